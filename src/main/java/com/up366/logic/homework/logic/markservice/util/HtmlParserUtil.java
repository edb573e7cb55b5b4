/*
 * Strips tags from HTML by replacing every non-greedy <...> match with a space and trimming, so
 * "<b>a</b><i>b</i>" becomes "a  b"; rejected input gives "".
 */
package com.up366.logic.homework.logic.markservice.util;

public class HtmlParserUtil {
    private static final String Lable_Patern = "<.*?>";

    // 去除html中的标签
    public static String getBody(String html) {
        String body = "";
        if (Validator.isNotNull(html)) {
            body = html.replaceAll(Lable_Patern, " ").trim();
        }
        return body;
    }

    public static void main(String[] arge) {
        String str = getBody("<answer id='1' score='1'><![CDATA[<span>exactly<span style='background:white;'></span></span>]]></answer>");
        System.out.println(str);
    }


}
