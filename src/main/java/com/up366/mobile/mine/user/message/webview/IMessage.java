/*
 * Lets a message page change the host's header and orientation and run JavaScript.
 */
package com.up366.mobile.mine.user.message.webview;

public interface IMessage {

	void hideHead(boolean hide);

	void callJSMethod(String format, Object... args);

	void callJSMethod(String scriptSrc);

	void setRequestedOrientation(int orientation);
}
