/*
 * Marks passage-correction questions. Each standard map entry is one correction point whose text
 * holds alternatives joined by "||". The student answer is a comma-separated list of edits such as
 * "U:1:sdf" or "D:4". A point is right when any alternative matches any student edit, and it then
 * earns its own stored score. Each point adds a mark_data fragment with result, score and, for
 * right points, the text shown as user_answer. The question is "1" only when every point is right,
 * so there is no half result.
 */
package com.up366.logic.homework.logic.markservice.processor.type;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.markservice.bizmodel.AnswerResolveInputObj;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.markservice.util.Validator;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 短文改错阅卷处理
 */
public class ParaCorrectQuestionType {
    public static Map<String, Object> paraCorrectQuestionType(Map<String, AnswerResolveInputObj> answer, String stuanswer, String score) {

        StringBuilder markdata = new StringBuilder();
        Map<String, Object> resultMap = new HashMap<String, Object>();
        String qresultquan = "1";//全题结果 1 正确 2 错误
        BigDecimal sumscoure = new BigDecimal(0);//全体分数

        if (Validator.isNotNull(answer) && answer.size() > 0) {

            for (Map.Entry<String, AnswerResolveInputObj> entry : answer.entrySet()) {
                String qresult = "1";
                BigDecimal onescore = new BigDecimal(0);
                AnswerResolveInputObj anserobj = entry.getValue();//标准答案
                //做比较
                String desc = "";
                String stdAnswer = anserobj.getText();
                // Every point is checked against the full student list, so one edit can satisfy
                // several points; a null student answer gives an empty list and every point is
                // wrong.
                String[] stus = stuanswer == null ? new String[0] : stuanswer.split(",");
                String[] stds = stdAnswer.split("\\|\\|");
                boolean right = false;
                try {
                    right:for(String d : stds) {
                        for(String s : stus) {
                            // Edits starting with "D" match on the second ":" field alone, so
                            // standard "D:4" matches student "D:4:x"; any other edit must be
                            // textually identical.
                            if(d.startsWith("D") && s.startsWith("D")) {
                                String[] ds = d.split(":");
                                String[] ss = s.split(":");
                                if(ds[1].equals(ss[1])) {
                                    right = true;
                                    break right;
                                }
                            } else if(d.equals(s)) {
                                right = true;
                                break right;
                            }
                        }
                    }
                } catch(Exception e) {
                    // An edit starting with "D" but without ":" throws on index 1; the exception
                    // is logged and the point stays wrong, since right is set only just before
                    // leaving the loops.
                    Logger.error("呀！！ 短文改错又出问题了！！" + e.getMessage());
                }
                if(right) {
                    onescore = StringUtil.StringToBigDecimal(anserobj.getScore());
                    sumscoure = sumscoure.add(onescore);
                } else {
                    // One wrong point is enough to mark the whole question "2".
                    qresultquan = "2";
                    qresult = "2";
                }
                //组成结构返回题对象
                markdata.append("<mark_data id=\""+entry.getKey()+"\">");

                markdata.append("<result>").append(qresult).append("</result>");
                markdata.append("<score>").append(onescore).append("</score>");
                // Only right points fill desc; wrong points write an empty user_answer.
                if(qresult == "1") {
                    desc = anserobj.getDesc();
                    if(StringUtil.isEmptyOrNull(desc)) {
                        desc = stdAnswer;
                    } else {
                        // For a desc like "X或Y", the part before the first "或" is shown when the
                        // whole student string starts stdAnswer, otherwise the part after it.
                        if(desc.contains("或")) {
                            if(stdAnswer.indexOf(stuanswer) == 0) {
                                desc = desc.substring(0, desc.indexOf("或"));
                            } else {
                                desc = desc.substring(desc.indexOf("或") + 1, desc.length());
                            }
                        }
                    }
                }
                markdata.append("<user_answer><![CDATA[").append(desc).append("]]></user_answer>");
                markdata.append("<comment><![CDATA[ ]]></comment>");
                markdata.append("</mark_data>");
            }
        } else {//全题错误
            // An absent or empty standard map marks the question wrong, with score 0 and no
            // markdata.
            qresultquan = "2";
        }
        resultMap.put("qresult", qresultquan);//全体结果赋值
        resultMap.put("score", sumscoure);//全体分数赋值
        resultMap.put("markdata", markdata.toString());
        return resultMap;
    }


    private static boolean boolAnserInput(String stuobjinput, String anserobjinput) {
        boolean bool = false;
        Logger.info("boolAnserInput-stuobjinput:" + stuobjinput + " anserobjinput:" + anserobjinput);
        // Strips all whitespace from both sides and returns true at the first "/" alternative
        // equal to the student text; e.g. "a b" matches "x/ab". Input rejected by
        // Validator.isNotNull gives false.
        if (Validator.isNotNull(stuobjinput) && Validator.isNotNull(anserobjinput)) {
            String[] cc = StringUtil.splitString(anserobjinput, "/");
            for (String o : cc) {
                String stuo = stuobjinput.replaceAll("\\s*", "");
                String foro = o.replaceAll("\\s*", "");
                Logger.info("boolAnserInput--for-stuo:" + stuo + " foro:" + foro);
                if (stuo.equals(foro)) {
                    Logger.info("forend.......");
                    return true;
                }
            }
        }
        return bool;
    }


    public static void main(String[] args) {
        Map<String, AnswerResolveInputObj> answer = new HashMap<String, AnswerResolveInputObj>();
        AnswerResolveInputObj obj1 = new AnswerResolveInputObj();
        obj1.setText("aaa");
        obj1.setScore("2");

        AnswerResolveInputObj obj2 = new AnswerResolveInputObj();
        obj2.setText("bbb");
        obj2.setScore("2");

        answer.put("1", obj1);
        answer.put("2", obj2);

        // None of the sample edits equals "aaa" or "bbb", so both points print result 2, and the
        // totals are "2" and 0.
        String stuanswer = "U:1:sdf,I:3:asdf,D:4";
        Map<String, Object> bbb = paraCorrectQuestionType(answer, stuanswer, "10");
        System.out.println(bbb.get("qresult") + "::" + bbb.get("score") + "=" + bbb.get("markdata"));
    }
}
