/*
 * Turns a JSON scoring result into a colour-marked HTML string. Each sentence's text is copied
 * byte by byte in GBK, and each scored word's span is replaced by its content wrapped in a
 * coloured span chosen by its score.
 */
package com.up366.asecengine.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class JsonToColorHtml {
    public String parse(String json) {
        try {
            JSONObject joTemp = JSON.parseObject(json);
            JSONArray jaSentences = joTemp.getJSONArray("sentences");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (JSONObject joSentence : ((Iterable<JSONObject>) (Iterable) jaSentences)) {
                String sText = joSentence.getString("text");
                // Word start and length are byte offsets into the GBK encoding of the sentence,
                // not char indices, so the sentence must be encoded the same way.
                byte[] sBytes = sText.getBytes("GBK");
                JSONArray jaWords = joSentence.getJSONArray("words");
                int nLen = 0;
                for (JSONObject joWord : ((Iterable<JSONObject>) (Iterable) jaWords)) {
                    String text = joWord.getString("content");
                    byte[] bytes = text.getBytes("GBK");
                    int start = joWord.getIntValue("start");
                    int length = joWord.getIntValue("length");
                    float score = joWord.getFloatValue("score");

                    // This copies the unscored gap since the previous word. For example, with
                    // words at start 0 length 2 and start 3 length 4, bytes 0..-1 (none) are
                    // copied, then the first word, then byte 2, then the second word, leaving nLen
                    // at 7.
                    baos.write(sBytes, nLen, start - nLen);
                    buildColorWord(baos, "GBK", bytes, length, score);
                    nLen = start + length;
                }

                // Whatever follows the last word is copied unchanged. Overlapping or out-of-order
                // offsets make a negative length here or above, and the whole call then falls to
                // the catch.
                baos.write(sBytes, nLen, sBytes.length - nLen);
            }

            return new String(baos.toByteArray(), "GBK");
        } catch (Exception e) {
            Logger.error("TAG - 2019/4/4 - AsecSession - getHtmlResult - ", e);
        }
        return "";
    }

    protected void buildColorWord(ByteArrayOutputStream baos, String charset, byte[] bytes, int length, float score) throws IOException {
        baos.write(getScoreColor(score).getBytes(charset));
        baos.write(bytes, 0, length);
        baos.write("</span>".getBytes(charset));
    }

    /**
     * Scores below 60 are red, from 60 up to but not including 80 are black, and 80 or above are
     * green. For example, 59.9 is red and 80.0 is green.
     */
    protected String getScoreColor(float value) {
        if (value < 60)
            return "<span style=\"color:red;\">";
        else if (value < 80)
            return "<span style=\"color:black;\">";
        else
            return "<span style=\"color:green;\">";
    }
}
