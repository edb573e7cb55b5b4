// Stand-in for xUtils 2 (not served): the form fields HttpUtils.send posts, in the order added.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public RequestParams() {
    }

    /**
     * Only string fields here, while xUtils 2's RequestParams also takes files, headers and
     * query-string parameters.
     */
    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** The fields as {name, value} pairs. */
    public List<String[]> getBodyParams() {
        return Collections.unmodifiableList(bodyParams);
    }
}
