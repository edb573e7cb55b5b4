/*
 * Formats an amount as a currency-sign string with two decimals and shrinks the leading sign to
 * 70% size.
 */
package com.up366.mobile.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.up366.common.StringUtils;

public class MoneyUtils {
    public static SpannableString format(double money) {
        // For example 12.5 becomes "¥12.50"; the span covers index 0 only, the sign.
        SpannableString txt = new SpannableString(StringUtils.format("¥%.2f", money));
        txt.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return txt;
    }
}
