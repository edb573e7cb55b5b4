/*
 * Host-side operations that the message page's JavaScript bridge asks its container to perform.
 */
package com.up366.ismart.mine.ui.user.message.webview;

public interface IMessage {
    void callJSMethod(String method);
    void setRequestedOrientation(int screenOrientation);
    void hideHead(boolean hide);
    void hideTitle(boolean hide);

}
