/*
 * Marks matching questions. The standard string from LineAnswer.getData and the student string are
 * both split on ";", and a standard pair counts as right when the student list contains the same
 * text. Per-pair scores come by position from the LineAnswer answers whose flag is 1. When those
 * add nothing, the question score is shared out in proportion to the right pairs. The returned map
 * carries qresult (1, 2 or 3), a Float score and per-pair mark_data XML.
 */
package com.up366.logic.homework.logic.markservice.processor.type;

import com.up366.logic.homework.logic.engine.answer.line.LineAnswer;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.markservice.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LigatureQuestionType {
    public static Map<String, Object> ligatureQuestionType(LineAnswer answerData, String stuanswer, String score) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        StringBuilder markdata = new StringBuilder();

        String answer = "";
        String qresult = "1";
        int correctNum = 0;
        float sc = 0;
        // 获取正确答案内容
        if (Validator.isNotNull(answerData) && Validator.isNotNull(stuanswer) && Validator.isNotNull(answerData.getData())) {
            answer = answerData.getData();

            List<Float> scores = new ArrayList<Float>();

            // scores is read with the same index i as answerlist, so the flagged answers must come
            // in the same order as the pairs in the data string.
            if (answerData.getAnswers() != null) {
                for (LineAnswer.Answer item : answerData.getAnswers()) {
                    if (item.getFlag() == 1)
                        scores.add(Float.valueOf(item.getScore()));
                }
            }
            List<String> answerlist = Arrays.asList(StringUtil.splitString(answer, ";"));
            List<String> stuanswerlist = Arrays.asList(StringUtil.splitString(stuanswer, ";"));

            // The loop runs from the last pair back, so mark_data ids come out in descending
            // order, e.g. 3, 2, 1.
            for (int i = answerlist.size() - 1; i >= 0; i--) {
                if (stuanswerlist.contains(answerlist.get(i))) {//contains比较每个连线题
                    if(scores.size()>0)
                        sc += scores.get(i);
                    correctNum++;
                    qresult = "1";
                } else {
                    qresult = "2";
                }
                markdata.append("<mark_data id=\""+(i+1)+"\">");
                markdata.append("<result>").append(qresult).append("</result>");
                markdata.append("<score>").append(scores.size() > 0 && !"2".equals(qresult) ? scores.get(i) : 0).append("</score>");
                markdata.append("<comment><![CDATA[ ]]></comment>");
                markdata.append("</mark_data>");
            }
            // After the loop, qresult holds the first pair's result; it is kept only when every
            // pair was right.
            if (correctNum == 0) {//全错误
                qresult = "2";
            } else if (correctNum < answerlist.size()) {
                qresult = "3";
            }

            // Fallback when the per-pair scores added nothing: with score "10", four pairs and
            // three right, sc = 10 * 3 / 4 = 7.5.
            if (sc == 0 && Validator.isDigit(score)) {
                float total = Float.parseFloat(score);
                sc = (total * correctNum) / answerlist.size();
            }
        } else {
            qresult = "2";
        }
        resultMap.put("qresult", qresult);
        if (qresult.equals("2"))
            sc = 0;
        resultMap.put("score", sc);
        resultMap.put("markdata", markdata.toString());
        return resultMap;
    }

    public static void main(String[] args) {

    }
}
