/*
 * Marks fill-in questions. Each blank in the standard answer map is looked up by key in the
 * student map. Both texts pass through HtmlParserUtil.getBody and are compared by boolAnserInput,
 * and a matching blank earns that blank's own stored score. For every blank a mark_data XML
 * fragment with result and score is appended. The returned map holds the whole-question result (1
 * all right, 2 all wrong, 3 mixed), the summed BigDecimal score and the joined markdata.
 */
package com.up366.logic.homework.logic.markservice.processor.type;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.markservice.bizmodel.AnswerResolveInputObj;
import com.up366.logic.homework.logic.markservice.util.HtmlParserUtil;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.markservice.util.Validator;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 输入题阅卷处理
 */
public class InputQuestionType {
    /**
     * Blanks are judged independently and only the standard map drives the loop, so extra keys in
     * stuanswer are ignored and a blank missing from stuanswer counts as wrong.
     */
    public static Map<String, Object> inputQuestionType(Map<String, AnswerResolveInputObj> answer, Map<String, AnswerResolveInputObj> stuanswer, String score) {

        StringBuilder markdata = new StringBuilder();
        Map<String, Object> resultMap = new HashMap<String, Object>();
        String qresultquan = "1";//全题结果 1 正确 2 错误 3 对半
        BigDecimal sumscoure = new BigDecimal(0);//全体分数

        int correctNum = 0;
        int errorNum = 0;

        // With a null or empty standard map no blank is counted and both counters stay 0, so the
        // result keeps its initial "1" with score 0 and empty markdata.
        if (Validator.isNotNull(answer) && answer.size() > 0) {

            for (Map.Entry<String, AnswerResolveInputObj> entry : answer.entrySet()) {
                String qresult = "1";
                BigDecimal onescore = new BigDecimal(0);
                if (stuanswer.containsKey(entry.getKey())) {//学生答案和标准答案配置中都存在,准备比较结果

                    AnswerResolveInputObj stuobj = stuanswer.get(entry.getKey());
                    AnswerResolveInputObj anserobj = entry.getValue();
                    //做比较
                    String stuobjinput = HtmlParserUtil.getBody(stuobj.getText().trim());

                    // One trailing slash is dropped from the student text, so "aa/" is compared as
                    // "aa".
                    if(stuobjinput != null && stuobjinput.endsWith("/")){
                        stuobjinput = stuobjinput.substring(0, stuobjinput.length() - 1);
                    }

                    String anserobjinput = HtmlParserUtil.getBody(anserobj.getText().trim());

                    if (boolAnserInput(stuobjinput, anserobjinput)) {
                        correctNum++;//输入题对 分加1
                        Logger.info("end ssssss-----");
                        // A right blank earns the score stored on its standard entry, not a share
                        // of the question score; a wrong blank keeps onescore at 0, and that 0 is
                        // what its mark_data shows.
                        onescore = StringUtil.StringToBigDecimal(anserobj.getScore());
                        sumscoure = sumscoure.add(onescore);
                    } else {
                        Logger.info("end error-----");
                        errorNum++;//输入题 错 结果 加 1
                        qresult = "2";
                    }
                }else{
                    errorNum++;//输入题 错 结果 加 1
                    qresult = "2";
                }
                //组成结构返回题对象

                markdata.append("<mark_data id=\""+entry.getKey()+"\">");

                markdata.append("<result>").append(qresult).append("</result>");
                markdata.append("<score>").append(onescore).append("</score>");
                markdata.append("<comment><![CDATA[ ]]></comment>");
                markdata.append("</mark_data>");
            }
        }

        // The three checks are mutually exclusive; e.g. two blanks with one right give correctNum
        // 1 and errorNum 1, hence "3".
        if (correctNum == 0 && errorNum > 0) {//全错误
            qresultquan = "2";
        }
        if (correctNum > 0 && errorNum == 0) {//全正确
            qresultquan = "1";
        }
        if (correctNum > 0 && errorNum > 0) {//半题
            qresultquan = "3";
        }
        resultMap.put("qresult", qresultquan);//全体结果赋值
        resultMap.put("score", sumscoure);//全体分数赋值
        resultMap.put("markdata", markdata.toString());
        return resultMap;
    }


    /**
     * Both sides are normalised the same way: full-width spaces, &nbsp; and all whitespace are
     * removed, angle brackets are escaped and the ASCII apostrophe becomes the typographic one.
     * Each side is then split on "/" into alternatives.
     */
    private static boolean boolAnserInput(String stuobjinput, String anserobjinput) {
        boolean result = false;
        Logger.info("boolAnserInput-stuobjinput:" + stuobjinput + " anserobjinput:" + anserobjinput);
        // When Validator.isNotNull rejects either side, false is returned. Otherwise every
        // alternative the student gave must be among the standard alternatives, in any order and
        // with repeats allowed; e.g. standard "a/aa" accepts "aa" and "aa/a" but rejects "a/b"
        // because "b" has no entry.
        if (Validator.isNotNull(stuobjinput) && Validator.isNotNull(anserobjinput)) {
            //去空字符
            String stuo = stuobjinput.replaceAll("　+", "");
            stuo = stuo.replaceAll("&nbsp;", "");
            stuo = stuo.replaceAll("\\s+", "");
            stuo = stuo.replaceAll("<", "&lt;");
            stuo = stuo.replaceAll(">", "&gt;");
            stuo = stuo.replaceAll("'", "’");

            String old = anserobjinput.replaceAll("　+", "");
            old = old.replaceAll("&nbsp;", "");
            old = old.replaceAll("\\s+", "");
            old = old.replaceAll("<", "&lt;");
            old = old.replaceAll(">", "&gt;");
            old = old.replaceAll("'", "’");

            String[] cc = StringUtil.splitString(old, "/");
            String[] stuAn = StringUtil.splitString(stuo, "/");
            // If splitting leaves no pieces on either side, the method falls through to false.
            if (stuAn.length != 0 && cc.length != 0) {
                Map<String, Boolean> staMap = new HashMap<String, Boolean>();
                for (String s : cc) {
                    // The same trim and replaceAll run on the keys here and on the lookups below,
                    // so a change to one must be made to both or lookups stop matching.
                    staMap.put(s.trim().replaceAll("\\s*", " "), true);
                }
                //学生的每个答案都须在标准答案中
                for (String stu : stuAn) {
                    if (staMap.get(stu.trim().replaceAll("\\s*", " ")) == null) {
                        // result is still false here, so the first unmatched student alternative
                        // ends the check.
                        return result;
                    }
                }
                result = true;
            }
        }
        return result;
    }


    /**
     * Sample run: blank 1 pairs standard "a/aa" with student "/", blank 2 pairs "b/bb" with "bb",
     * 2 points each; it prints qresult, score and markdata.
     */
    public static void main(String[] args) {
        Map<String, AnswerResolveInputObj> answer = new HashMap<String, AnswerResolveInputObj>();

        AnswerResolveInputObj obj1 = new AnswerResolveInputObj();
        obj1.setText("a/aa");
        obj1.setScore("2");

        AnswerResolveInputObj obj2 = new AnswerResolveInputObj();
        obj2.setText("b/bb");
        obj2.setScore("2");

        answer.put("1", obj1);
        answer.put("2", obj2);

        Map<String, AnswerResolveInputObj> stuanswer = new HashMap<String, AnswerResolveInputObj>();

        AnswerResolveInputObj obj11 = new AnswerResolveInputObj();
        obj11.setText("/");
        obj11.setScore("2");

        AnswerResolveInputObj obj12 = new AnswerResolveInputObj();
        obj12.setText("bb");
        obj12.setScore("2");

        stuanswer.put("1", obj11);
        stuanswer.put("2", obj12);

        Map<String, Object> bbb = inputQuestionType(answer, stuanswer, "10");
        System.out.println(bbb.get("qresult") + "::" + bbb.get("score") + "=" + bbb.get("markdata"));
    }
}
