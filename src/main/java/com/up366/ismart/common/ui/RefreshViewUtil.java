/*
 * Sets up pull-to-refresh list views: each pull first goes through initTip, which retires a
 * one-time help tip, updates the last-refreshed label and checks the network, and only then calls
 * the caller's callback with a per-user preference key. Both setup methods read the last-refresh
 * time under that key and schedule a delayed prompt for an empty-list text view. Every stop of the
 * spinner is posted through complete.
 */
package com.up366.ismart.common.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.mine.logic.authlogin.AuthInfo;

public class RefreshViewUtil {


    /**
     * Both tips are passed as null, so no help tip is shown and no empty-list prompt is set.
     */
    public static void initRefreshView(String labelName, final PullToRefreshListView pullToRefreshListView, final OnRefresh onRefresh) {
    	initRefreshView(labelName, pullToRefreshListView, null, null, onRefresh);
    }
    
    public static void initRefreshView(String labelName, final PullToRefreshListView pullToRefreshListView, final TextView noItemTip, final OnRefresh onRefresh) {
    	initRefreshView(labelName, pullToRefreshListView, null, noItemTip, onRefresh);
    }

    /**
     * Appends the current user's UUID so keys are per user: for label "x", both the last-refresh
     * key and the derived "x<uuid>tip" help-tip key differ between users.
     */
    public static String getLabelName(String labelName){
        return labelName + AuthInfo.getUUID();
    }

    /**
     * pullToRefreshListView must be non-null; helpTip and noItemTip may be null and are then
     * skipped.
     */
    public static void initRefreshView(String labelName, final PullToRefreshListView pullToRefreshListView,
    		final ImageView helpTip, final TextView noItemTip, final OnRefresh onRefresh){
        final String fullLabelName = getLabelName(labelName);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        complete(pullToRefreshListView);

        final String helpTipTag = fullLabelName + "tip";
        if(helpTip != null) {
        	// The default 0 means the user has not pulled yet, so the tip shows; initTip stores 1
        	// on the first pull and the tip stays hidden afterwards.
        	if (PreferenceUtils.getInt(helpTipTag, 0) == 0) {
                helpTip.setVisibility(View.VISIBLE);
            	helpTip.setImageResource(R.drawable.shuaxin);
            } else {
                helpTip.setVisibility(View.GONE);
            }
        }

        // Read as seconds and never written in this class; 0 selects the never-refreshed label
        // instead of formatting time zero.
        int lastRefreshTime = PreferenceUtils.getInt(fullLabelName, 0);
        String label = "上次刷新时间  : " + TimeUtils.getDateTimeStringInSeconds(lastRefreshTime);
        if (lastRefreshTime == 0) {
            label = "上次刷新时间 : 从未刷新过!";
        }
        pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The caller's callback runs only when initTip found a network connection.
                if(initTip(refreshView, helpTip, helpTipTag, fullLabelName, pullToRefreshListView)){
                    onRefresh.onRefresh(fullLabelName);
                }
            }
        });
		// Five seconds after setup, replaces the empty-list text with a pull-down prompt, on the
		// main thread.
		TaskUtils.postMainTaskDelay(new Task() {
			@Override
			public void run() throws Exception {
				if(noItemTip != null){
		    		noItemTip.setText("下拉刷新...");
		    	}
			}
		}, 5000);
    }
    
    /**
     * Like initRefreshView but allows pulling from both ends, each routed to its own OnRefresh2
     * method; the tip is any View and gets no image.
     */
    public static void initRefreshViewBoth(String labelName, final PullToRefreshListView pullToRefreshListView,
    		final View helpTip, final TextView noItemTip, final OnRefresh2 onRefresh){
        final String fullLabelName = labelName + AuthInfo.getUUID();
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        complete(pullToRefreshListView);

        final String helpTipTag = fullLabelName + "tip";
        if(helpTip != null) {
        	if (PreferenceUtils.getInt(helpTipTag, 0) == 0) {
                helpTip.setVisibility(View.VISIBLE);
            } else {
                helpTip.setVisibility(View.GONE);
            }
        }

        int lastRefreshTime = PreferenceUtils.getInt(fullLabelName, 0);
        String label = "上次刷新时间  : " + TimeUtils.getDateTimeStringInSeconds(lastRefreshTime);
        if (lastRefreshTime == 0) {
            label = "上次刷新时间 : 从未刷新过!";
        }
        pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                if(initTip(refreshView, helpTip, helpTipTag, fullLabelName, pullToRefreshListView)){
                    onRefresh.pullDown(fullLabelName);
                }
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                if(initTip(refreshView, helpTip, helpTipTag, fullLabelName, pullToRefreshListView)){
                    onRefresh.pullUp(fullLabelName);
                }
            }
        });
        
		TaskUtils.postMainTaskDelay(new Task() {
			@Override
			public void run() throws Exception {
				if(noItemTip != null){
		    		noItemTip.setText("下拉刷新...");
		    	}
			}
		}, 5000);
    }

    /**
     * Offline, it shows a toast, stops the spinner after 100 ms and returns false. Online, it
     * returns true and schedules a stop after 10 seconds regardless of what the caller's work
     * does.
     */
    private static boolean initTip(PullToRefreshBase<ListView> refreshView, View helpTip
            , final String helpTipTag, final String fullLabelName, final PullToRefreshListView pullToRefreshListView) {
        boolean refreshing = false;
        if(helpTip != null) {
            PreferenceUtils.putInt(helpTipTag, 1);
            helpTip.setVisibility(View.GONE);
        }
        int lastRefreshTime = PreferenceUtils.getInt(fullLabelName, 0);
        String label = "上次刷新时间  : " + TimeUtils.getDateTimeStringInSeconds(lastRefreshTime);
        if (lastRefreshTime == 0) {
            label = "上次刷新时间 : 从未刷新过!";
        }
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        if (! NetworkStatus.isConnected()) {
            ToastUtils.showToastMessage("请连网...");
            complete(pullToRefreshListView);
        }else {
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                	complete(pullToRefreshListView);
                }
            }, 10000);
            refreshing = true;
        }
        return refreshing;
    }


    /**
     * Posted to the main thread with a 100 ms delay rather than called directly, so it runs after
     * the current event finishes.
     */
    public static void complete(final PullToRefreshListView pullToRefreshListView){
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                pullToRefreshListView.onRefreshComplete();
            }
        }, 100);
    }


    /**
     * Receives the per-user key under which the last-refresh time is read.
     */
    public interface OnRefresh{
        void onRefresh(String fullLabelName);
    }

    public interface OnRefresh2{
        void pullDown(String fullLabelName);
        void pullUp(String fullLabelName);
    }
}
