/*
 * Maps question type codes to HTML pages bundled under the Android asset folder "question/",
 * giving each type the page that renders it. The table is filled once when the class loads and is
 * only read through convertUrlByType.
 */
package com.up366.ismart.homework.logic.engine.question;

import java.util.HashMap;
import java.util.Map;

public class QuestionHtmlMapUtils {
	
	private static Map<Integer, String> qMap = new HashMap<Integer, String>();
    private static final String FILE_PREFIX = "file:///android_asset/" +
            "question/";
	static{
        qMap.put(HwQuestionType.Q_TYPE_SINGLE,"q_single/single.html");
        qMap.put(HwQuestionType.Q_TYPE_MULTI,"q_multi/multi.html");
        qMap.put(HwQuestionType.Q_TYPE_TF,"q_tf/tf.html");
        qMap.put(HwQuestionType.Q_TYPE_BLANK,"q_blank/blank.html");
        qMap.put(HwQuestionType.Q_TYPE_CORRECTION,"q_correction/correction.html");
        qMap.put(HwQuestionType.Q_TYPE_LINE,"q_line/line.html");
        qMap.put(HwQuestionType.Q_TYPE_QA,"q_qa/qa.html");
        qMap.put(HwQuestionType.Q_TYPE_DRAG,"q_drag/drag.html");
        qMap.put(HwQuestionType.Q_TYPE_ORAL,"q_oral/oral.html");
        qMap.put(HwQuestionType.Q_TYPE_CORRECTION_NEW,"q_corr_new/corr_new.html");
		qMap.put(HwQuestionType.Q_TYPE_SQF,"q_sqf/sqf.html");
        qMap.put(HwQuestionType.Q_TYPE_COMPLEX,"q_complex/complex.html");
        qMap.put(HwQuestionType.Q_TYPE_ELEMENT_TEXT,"q_text/text.html");
    }

    /**
     * 通过类型获取html路径
     */
    public static String convertUrlByType(int qType){
        // A type with no entry, such as caption (-3) or section (-2), makes the map return null.
        // String concatenation then produces a path ending in "question/null" instead of returning
        // null.
        return FILE_PREFIX + qMap.get(qType);
    }
}
