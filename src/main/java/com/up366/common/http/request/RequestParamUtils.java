/*
 * Turns a map of request parameters into one URL-encoded query string in a single pass over its
 * entries.
 */
package com.up366.common.http.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Request parameter helpers.
 */
public class RequestParamUtils {

    /**
     * The parameters as a query string, "a=1&b=2", names and values URL-encoded as UTF-8 (a null
     * value as empty); "" for none.
     */
    public static String encodeStringParts(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs come out in the map's own iteration order, so a HashMap gives no fixed order;
            // checking the builder's length keeps a '&' from leading the string.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder writes a space as '+', so the entry q -> "a b" gives "q=a+b".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
