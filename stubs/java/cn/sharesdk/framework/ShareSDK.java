// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): every platform shares through Android's own share sheet.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    /** The stand-in needs no app key or platform set-up. */
    public static void initSDK(Context context) {
    }

    /** The name picks the platform in the real SDK; here every platform is the system share sheet. */
    public static Platform getPlatform(Context context, String name) {
        return new Platform(context);
    }
}
