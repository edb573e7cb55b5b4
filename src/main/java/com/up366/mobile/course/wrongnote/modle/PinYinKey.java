/*
 * Turns a name into an upper-cased pinyin sort key for ordering lists by name; a null name gives
 * an empty key.
 */
package com.up366.mobile.course.wrongnote.modle;

import com.pinyinsearch.model.PinyinSearchUnit;
import com.pinyinsearch.util.PinyinUtil;

/**
 * Sort key of a name by its pinyin, so the notebook and ranking lists can be ordered by name.
 */
class PinYinKey {
    static String of(String name) {
        if (name == null) {
            return "";
        }
        PinyinSearchUnit unit = new PinyinSearchUnit(name);
        PinyinUtil.parse(unit);
        // Upper-casing makes keys that differ only in letter case compare equal.
        return PinyinUtil.getSortKey(unit).toUpperCase();
    }
}
