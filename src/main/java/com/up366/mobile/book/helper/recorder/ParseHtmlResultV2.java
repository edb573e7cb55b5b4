/*
 * Callers construct it, call invoke() once, then read getResult() and getScore(). Before invoke()
 * the result is null and the score is the value passed in.
 */
package com.up366.mobile.book.helper.recorder;

import com.up366.asecengine.englishengine.AsecSession;

/**
 * Builds the html result of a session; a rejected result gets score 0 and every word marked red.
 */
public class ParseHtmlResultV2 {
    private AsecSession session;
    private String result;
    private float score;
    private boolean isRej;

    ParseHtmlResultV2(AsecSession session, float score, boolean isRej) {
        this.session = session;
        this.score = score;
        this.isRej = isRej;
    }

    public float getScore() {
        return score;
    }

    public String getResult() {
        return result;
    }

    ParseHtmlResultV2 invoke() {
        result = session.getHtmlResult();
        // The replacement string is a backslash followed by a quote, so each ' becomes \' and it's
        // turns into it\'s.
        result = result.replaceAll("\'", "\\\\'");
        if (this.isRej){
            score = 0;
            result = result.replaceAll("<span[^>]+>", "");
            result = result.replaceAll("</span>", "");
            // Splitting on single spaces means good day yields two red spans, each followed by a
            // space, including the last.
            String[] results = result.split(" ");
            StringBuilder stringBuilder = new StringBuilder();
            for (String item :
                    results) {
                stringBuilder.append("<span style=\"color:red;\">").append(item).append("</span> ");
            }
            result = stringBuilder.toString();
        }
        return this;
    }
}
