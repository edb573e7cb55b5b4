// Stand-in for com.pinyinsearch.util.QwertyUtil (not served; not the real library): matches a
// typed keyword against a parsed PinyinSearchUnit, as the text itself or as pinyin typed on a
// full keyboard: whole syllables, initials, or a mix over consecutive characters ("zhangsan",
// "zs", "zhangs" and "san" all match "张三"); an empty keyword matches everyone.
package com.pinyinsearch.util;

import com.pinyinsearch.model.PinyinSearchUnit;

import java.util.List;
import java.util.Locale;

public class QwertyUtil {

    public static boolean match(PinyinSearchUnit unit, String keyword) {
        if (unit == null || keyword == null) {
            return false;
        }
        String key = keyword.replace(" ", "").toLowerCase(Locale.ROOT);
        if (key.length() == 0) {
            return true;
        }
        String base = unit.getBaseData();
        if (base != null && base.toLowerCase(Locale.ROOT).contains(key)) {
            return true;
        }
        List<String[]> syllables = unit.getSyllables();
        for (int start = 0; start < syllables.size(); start++) {
            if (matchFrom(syllables, start, key, 0)) {
                return true;
            }
        }
        return false;
    }

    /** Each syllable from index s on takes a non-empty prefix of itself from the rest of the key. */
    private static boolean matchFrom(List<String[]> syllables, int s, String key, int k) {
        if (k == key.length()) {
            return true;
        }
        if (s == syllables.size()) {
            return false;
        }
        for (String reading : syllables.get(s)) {
            int max = Math.min(reading.length(), key.length() - k);
            for (int n = max; n >= 1; n--) {
                if (reading.regionMatches(0, key, k, n) && matchFrom(syllables, s + 1, key, k + n)) {
                    return true;
                }
            }
        }
        return false;
    }
}
