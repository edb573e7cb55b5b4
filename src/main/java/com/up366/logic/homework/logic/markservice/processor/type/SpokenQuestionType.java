/*
 * Converts a spoken-answer score into question points and a result code: stuScore times the
 * question score, divided by 100, then rounded by question type.
 */
package com.up366.logic.homework.logic.markservice.processor.type;

import com.up366.logic.homework.logic.markservice.util.Validator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class SpokenQuestionType {

    public static Map<String, Object> spokenQuestionType(String stuScore, String score, int qType) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        String qresultquan = "3";//全题结果 1 正确 2 错误 3 对半
        BigDecimal sumscoure = new BigDecimal(0);//全体分数

        if (Validator.isDigit(stuScore)) {
            Double sScore = Double.parseDouble(stuScore);

            // A non-numeric or non-positive question score falls back to 2 points.
            float qScore = Float.parseFloat(Validator.isDigit(score) ? score : "2");
            if(qScore <= 0)
            {
            	qScore = 2;
            }
            Double dScore = sScore * qScore / 100;

            // Type 9 rounds to one decimal, half-up. Types 12 and 13 go through getScoreBC; e.g.
            // stuScore 85 with score 4 gives 3.4, then 3.5. Other types leave the score at 0 but
            // still get a result.
            if (qType == 9) {
                sumscoure = BigDecimal.valueOf(dScore).setScale(1, RoundingMode.HALF_UP);
            }
            if(qType == 12 || qType ==13){
                dScore = getScoreBC(dScore);
                // getScoreBC yields whole or half values, which a double holds exactly, so this
                // BigDecimal carries no binary noise.
                sumscoure = new BigDecimal(dScore);
            }
            // The result stays "3" when stuScore is not numeric or the points fall short. It
            // becomes "1" once the points reach 70% of the question score, compared after any
            // rounding. A raw score of 0 forces "2".
            if (qScore * 0.7 <= dScore) qresultquan = "1";
            if (sScore == 0.0) qresultquan = "2";
        }
        resultMap.put("qresult", qresultquan);//全体结果赋值
        resultMap.put("score", sumscoure);//全体分数赋值
        return resultMap;
    }
    // 非整数向上取到最近的 0.5 档
    private static double getScoreBC(double number){
        double result = 0.0;
        double floorNumber = Math.floor(number);
        // 3.4 becomes 3.5 and 3.7 becomes 4.0; exactly 3.5 is kept because the test is strictly
        // greater.
        if(number != floorNumber){
            if(number > (floorNumber + 0.5)){
                result = floorNumber + 1.0;
            }else{
                result = floorNumber + 0.5;
            }
        }else {
            result = number;
        }
        return result;
    }
    public static void main(String[] args) {
    }
}
