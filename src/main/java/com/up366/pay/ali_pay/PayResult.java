/*
 * Splits the raw result on ';' and takes each known key's value from between "key={" and the last
 * '}' of that part. Only the status has a getter, and toString writes the three parts back in the
 * same form.
 */
package com.up366.pay.ali_pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果: PayTask.pay 返回的结果串 "resultStatus={9000};memo={...};result={...}".
 * 9000 为支付成功, 8000 为结果确认中, 其他为失败或取消.
 */
public class PayResult {

    private String resultStatus;
    private String memo;
    private String result;

    /**
     * A missing or malformed string leaves every part null.
     */
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // "resultStatus" also starts with "result", so this branch must stay first; otherwise
            // the status part would overwrite result with null.
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            }
        }
    }

    /**
     * 取 key={value} 中花括号里的值.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // The part must begin with the prefix and close after it. For example, "memo={ok}" gives
        // start 0, end 8 and "ok"; "memo={}" gives an empty string; "memo={" gives null.
        if (start != 0 || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
