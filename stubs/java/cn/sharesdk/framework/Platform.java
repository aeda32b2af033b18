// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): share() hands title, text and link to Intent.ACTION_SEND.
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class Platform {
    public static class ShareParams {
        private HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            this.params = params;
        }

        public String getTitle() {
            return (String) params.get(params.get("title") == null ? "site" : "title");
        }

        public String getText() {
            return (String) params.get("text");
        }

        public String getUrl() {
            return (String) params.get(params.get("url") == null ? "siteUrl" : "url");
        }
    }

    private Context context;

    Platform(Context context) {
        this.context = context;
    }

    /**
     * This stub calls back no PlatformActionListener, unlike ShareSDK, which reports completion,
     * error or cancel to the listener set on the platform.
     */
    public void share(ShareParams sp) {
        String text = sp.getText(), url = sp.getUrl();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, sp.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text == null ? url : url == null ? text : text + "\n" + url);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
