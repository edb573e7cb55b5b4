// Stand-in for com.pinyinsearch.util.PinyinUtil (not served; not the real library), on top of the
// served pinyin4j: parse() splits a text into pinyin syllables, getSortKey() gives the text's
// pinyin (e.g. "张三" -> "zhang san") for sorting by Chinese reading.
package com.pinyinsearch.util;

import com.pinyinsearch.model.PinyinSearchUnit;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class PinyinUtil {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** Fills the unit's syllables from its text; a null text gives none. */
    public static void parse(PinyinSearchUnit unit) {
        if (unit == null) {
            return;
        }
        unit.getSyllables().clear();
        String text = unit.getBaseData();
        if (text == null) {
            return;
        }
        // Runs of other letters and digits (e.g. "Tom") stay one syllable.
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (Exception e) {
                readings = null;
            }
            if (readings != null && readings.length > 0) {
                flush(unit, word);
                Set<String> distinct = new LinkedHashSet<>();
                for (String r : readings) {
                    distinct.add(r);
                }
                unit.getSyllables().add(distinct.toArray(new String[0]));
            } else if (Character.isLetterOrDigit(c)) {
                word.append(Character.toLowerCase(c));
            } else {
                flush(unit, word);
                if (!Character.isWhitespace(c)) {
                    unit.getSyllables().add(new String[]{String.valueOf(c)});
                }
            }
        }
        flush(unit, word);
    }

    private static void flush(PinyinSearchUnit unit, StringBuilder word) {
        if (word.length() > 0) {
            unit.getSyllables().add(new String[]{word.toString()});
            word.setLength(0);
        }
    }

    /** The first reading of each syllable, joined by spaces; "" for an empty or unparsed unit. */
    public static String getSortKey(PinyinSearchUnit unit) {
        StringBuilder sb = new StringBuilder();
        if (unit != null) {
            for (String[] s : unit.getSyllables()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(s[0]);
            }
        }
        return sb.toString();
    }
}
