// Stand-in for the RongCloud IM SDK (io.rong.message.TextMessage).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
    private String content, extra;

    public static TextMessage obtain(String text) {
        TextMessage m = new TextMessage();
        m.content = text;
        return m;
    }

    public String getContent() {
        return content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
