/*
 * Callback for a task that ends in success or in a coded failure with a message, and reports
 * progress as a current count out of a total.
 */
package com.up366.mobile.common.utils.alifile;

public interface IOSSCallback {
    void onSuccess();

    void onFailure(int errorCode, String errorInfo);

    void onProgress(long current, long total);
}
