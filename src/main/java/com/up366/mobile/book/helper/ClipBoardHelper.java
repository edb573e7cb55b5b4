/*
 * Reads and writes plain text on the system clipboard for the given context.
 */
package com.up366.mobile.book.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipBoardHelper {
    private final Context context;

    public ClipBoardHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns "" when there is no clip, the clip has no items, or its first item has no text;
     * otherwise returns the first item's text.
     */
    public String getText() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null)
            return "";
        if (clip.getItemCount() == 0)
            return "";
        // non-text clips (e.g. URIs or intents) have no text
        CharSequence text = clip.getItemAt(0).getText();
        if (text == null)
            return "";
        return text.toString();
    }

    public void copyTextToClipboard(String label) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);

        // The text is trimmed before copying, so " abc\n" is stored as "abc", under the clip label
        // "text".
        ClipData clip = ClipData.newPlainText("text", label.trim());
        // If the clipboard service is not available, nothing is copied.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }
}
