/*
 * Runs web view loads one at a time and, when several wait, picks the one whose position is
 * closest to the current position. add starts a load at once when nothing waits and nothing is
 * loading, otherwise it queues the request; doLoad marks the queue busy and posts the actual load
 * to the main thread, and the view's page-finished callback calls doNext to clear the busy flag
 * and start the next choice.
 */
package com.up366.mobile.flipbook.gjsbook.exercise.webview;

import android.os.SystemClock;

import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

import java.util.ArrayList;
import java.util.List;

public class WebViewQuene {

    /**
     * Waiting requests, at most one per view; a started request stays here until its posted
     * main-thread task runs.
     */
    private List<WaitInfo> waitInfos = new ArrayList<>();

    /**
     * Reference point for choosing the next load, set from outside through setPosition.
     */
    private int position;

    private boolean loading;
    private long lastDoLoadTime;

    public synchronized void add(AnswerWebView webView, String url, int position) {
        WaitInfo info = new WaitInfo(webView, position, url);
        // A load that has not finished within 2 s is taken as stuck, as in the current version's
        // queue, and the queue moves on.
        if (loading && SystemClock.elapsedRealtime() - lastDoLoadTime > 2000) {
            doNext();
        }
        // A view that already waits is replaced, so only its newest URL is kept, and the request
        // goes to the end of the list.
        if (waitInfos.size() != 0 || loading) {
            for (WaitInfo waitInfo : waitInfos) {
                if (waitInfo.webView.equals(webView)) {
                    waitInfos.remove(waitInfo);
                    break;
                }
            }
            waitInfos.add(info);
            return;
        }
        waitInfos.add(info);
        doLoad(info);
    }

    private void doLoad(final WaitInfo info) {
        loading = true;
        lastDoLoadTime = SystemClock.elapsedRealtime();
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                waitInfos.remove(info);
                info.webView.loadUrl(info.url);
            }
        });
    }

    /**
     * Example: position 5 and waiting positions 2, 7, 4 give offsets 3, 2, 1, so 4 loads next.
     * Ties keep the earlier entry because the test is strict, and if every offset is 100 or more
     * the first waiting entry is used.
     */
    synchronized void doNext() {
        loading = false;
        if (waitInfos.size() != 0) {
            int offset = 100;
            WaitInfo find = waitInfos.get(0);
            for (int i = 0; i < waitInfos.size(); i++) {
                WaitInfo info = waitInfos.get(i);
                if (Math.abs(info.position - position) < offset) {
                    offset = Math.abs(info.position - position);
                    find = info;
                    if (offset == 0) {
                        break;
                    }
                }
            }
            doLoad(find);
        }
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    private static class WaitInfo {
        AnswerWebView webView;
        int position;
        String url;

        public WaitInfo(AnswerWebView webView, int position, String url) {
            this.webView = webView;
            this.position = position;
            this.url = url;
        }
    }

}
