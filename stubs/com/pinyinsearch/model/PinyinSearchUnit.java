// Stand-in for com.pinyinsearch.model.PinyinSearchUnit (not served; not the real library): a
// text and, once PinyinUtil.parse has run, its syllables: for each character the readings of a
// Chinese character (from pinyin4j), or the character itself.
package com.pinyinsearch.model;

import java.util.ArrayList;
import java.util.List;

public class PinyinSearchUnit {

    private final String baseData;
    /** One entry per character: its readings, lower case; the first is the one used for sorting. */
    private final List<String[]> syllables = new ArrayList<>();

    public PinyinSearchUnit(String baseData) {
        this.baseData = baseData;
    }

    public String getBaseData() {
        return baseData;
    }

    public List<String[]> getSyllables() {
        return syllables;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String[] s : syllables) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(s[0]);
        }
        return "PinyinSearchUnit{" + baseData + " [" + sb + "]}";
    }
}
