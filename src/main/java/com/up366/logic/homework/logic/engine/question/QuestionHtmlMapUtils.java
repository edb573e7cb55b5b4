/*
 * Maps a question type code to the local HTML page that renders it, built as the asset URL prefix
 * plus a relative path.
 */
package com.up366.logic.homework.logic.engine.question;

import java.util.HashMap;
import java.util.Map;

public class QuestionHtmlMapUtils {

    private static final String FILE_PREFIX = "file:///android_asset/question/";
    private static Map<Integer, String> qMap = new HashMap<Integer, String>();

    static {
        qMap.put(HwQuestionType.Q_TYPE_SINGLE, "q_single/single.html");
        qMap.put(HwQuestionType.Q_TYPE_MULTI, "q_multi/multi.html");
        qMap.put(HwQuestionType.Q_TYPE_TF, "q_tf/tf.html");
        qMap.put(HwQuestionType.Q_TYPE_BLANK, "q_blank/blank.html");
        qMap.put(HwQuestionType.Q_TYPE_CORRECTION, "q_correction/correction.html");
        qMap.put(HwQuestionType.Q_TYPE_LINE, "q_line/line.html");
        qMap.put(HwQuestionType.Q_TYPE_QA, "q_qa/qa.html");
        qMap.put(HwQuestionType.Q_TYPE_DRAG, "q_drag/drag.html");
        qMap.put(HwQuestionType.Q_TYPE_ORAL, "q_oral/oral.html");
        qMap.put(HwQuestionType.Q_TYPE_CORRECTION_NEW, "q_corr_new/corr_new.html");
        qMap.put(HwQuestionType.Q_TYPE_SQF, "q_sqf/sqf.html");
        qMap.put(HwQuestionType.Q_TYPE_COMPLEX, "q_complex/complex.html");
        qMap.put(HwQuestionType.Q_TYPE_ELEMENT_TEXT, "q_text/text.html");
        // All three oral codes share one page.
        qMap.put(HwQuestionType.Q_TYPE_ORAL_PART_B, "q_oral/oral.html");
        qMap.put(HwQuestionType.Q_TYPE_ORAL_PART_C, "q_oral/oral.html");
    }

    /**
     * For a code with no entry (section -2, caption -3, question -4), get returns null and
     * concatenation appends the text null to the prefix; e.g. 3 gives the prefix followed by
     * q_tf/tf.html.
     */
    public static String convertUrlByType(int type) {
        return FILE_PREFIX + qMap.get(type);
    }
}
