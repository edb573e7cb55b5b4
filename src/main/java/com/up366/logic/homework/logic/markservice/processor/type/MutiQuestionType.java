/*
 * Marks multiple-choice answers by comparing the student string with the answer string, and
 * returns qresult with a BigDecimal score.
 */
package com.up366.logic.homework.logic.markservice.processor.type;

import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.markservice.util.Validator;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class MutiQuestionType {


    /**
     * @param answer    答案
     * @param stuanswer 学生答案
     *                  QResult.qresult:
     *                  1 全对；2 全错；3半对
     */

    public static Map<String, Object> mutiQuestionType(String answer, String stuanswer, String score) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        String qresult = "1";


        BigDecimal bigDecimal = StringUtil.StringToBigDecimal(score);

        if (Validator.isNotNull(answer) && Validator.isNotNull(stuanswer)) {

            // An answer equal ignoring case keeps the full score. Otherwise a student answer that
            // is a case-sensitive substring of the answer gets half: answer "ABC", student "AB",
            // score 4 gives "3" and 2, while "AC" is not a substring and gets "2" with 0.
            if (!answer.equalsIgnoreCase(stuanswer)) {//学生答案和答案不一致

                if (answer.contains(stuanswer)) {//学生答案是答案的一部分 半对
                    qresult = "3";
                    bigDecimal = bigDecimal.divide(new BigDecimal(2));
                } else { //全错
                    qresult = "2";
                    bigDecimal = new BigDecimal(0);
                }

            }

        } else {//全部错
            qresult = "2";
            bigDecimal = new BigDecimal(0);
        }
        resultMap.put("qresult", qresult);
        resultMap.put("score", bigDecimal);
        return resultMap;
    }


}
