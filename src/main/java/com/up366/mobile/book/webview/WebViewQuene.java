/*
 * Runs loads for StudyPageWebView instances one at a time. add starts a load right away when none
 * is running and queues it otherwise; doNext finishes the current load and starts the waiting one
 * whose position is nearest setPosition's value. Each load runs on the main thread after 80 ms.
 */
package com.up366.mobile.book.webview;

import android.os.SystemClock;

import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;

import java.util.ArrayList;
import java.util.List;

public class WebViewQuene {
    private List<WaitInfo> waitInfos = new ArrayList<>();
    private int position;
    private long lastDoLoadTime;
    private WaitInfo current;

    /**
     * Keeps at most one waiting entry per view by dropping that view's older entry. If the current
     * load started more than 2000 ms ago, it is discarded and add runs again, which then starts
     * this load immediately.
     */
    public synchronized void add(final StudyPageWebView webView, String url, int position) {
        WaitInfo curr = new WaitInfo(webView, position, url);
        if (current != null) {
            Logger.info("TAG - 2018/6/12 - WebViewQuene - add - waitInfos:" + waitInfos.size() + " current:" + current.url);
            for (WaitInfo wait : waitInfos) {
                if (wait.webView.equals(webView)) {
                    waitInfos.remove(wait);
                    break;
                }
            }
            if (SystemClock.elapsedRealtime() - lastDoLoadTime > 2000) {
                Logger.error("TAG - 2018/6/13 - WebViewQuene - add - lastDoLoadTime diff:" + (SystemClock.elapsedRealtime() - lastDoLoadTime));
                waitInfos.remove(current);
                current = null;
                add(webView, url, position);
            } else
                waitInfos.add(curr);
        } else {
            waitInfos.add(curr);
            current = curr;
            doLoad(current);
        }
    }

    private void doLoad(final WaitInfo curr) {
        lastDoLoadTime = SystemClock.elapsedRealtime();
        TaskUtils.postMainTaskDelay(80, () -> curr.webView.loadUrl(curr.url));
    }

    /**
     * Nothing else advances the queue. Example: with position 5 and entries at 3, 9 and 6, the
     * distances are 2, 4 and 1, so 6 loads next. If every distance is 100 or more, the first entry
     * is used.
     */
    synchronized void doNext() {
        waitInfos.remove(current);
        current = null;
        if (waitInfos.size() == 0) return;
        WaitInfo nearest = waitInfos.get(0);
        int diff = 100;
        for (int i = 0; i < waitInfos.size(); i++) {
            WaitInfo info = waitInfos.get(i);
            if (Math.abs(info.position - position) < diff) {
                diff = Math.abs(info.position - position);
                nearest = info;
                if (diff == 0) break;
            }
        }
        current = nearest;
        doLoad(nearest);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private static class WaitInfo {
        StudyPageWebView webView;
        int position;
        String url;

        public WaitInfo(StudyPageWebView webView, int position, String url) {
            this.webView = webView;
            this.position = position;
            this.url = url;
        }
    }
}
