/*
 * Marks a question all-or-nothing by a case-insensitive comparison of the two strings, and returns
 * qresult and score.
 */
package com.up366.logic.homework.logic.markservice.processor.type;

import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.markservice.util.Validator;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 其它题类型
 * QResult.qresult: 1 全对；2 全错
 */
public class OtherQuestionType {

    public static Map<String, Object> otherQuestionType(String answer, String stuanswer, String score) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        String qresult = "1";

        if (Validator.isNotNull(answer) && Validator.isNotNull(stuanswer)) {
            if (!answer.equalsIgnoreCase(stuanswer)) {
                qresult = "2";
            }
        } else {
            qresult = "2";
        }
        resultMap.put("qresult", qresult);
        // A right answer stores the parsed BigDecimal score and a wrong one the Integer 0, so
        // callers reading "score" must not assume a single numeric type.
        resultMap.put("score", qresult.equals("1") ? StringUtil.StringToBigDecimal(score) : 0);
        return resultMap;
    }
}
