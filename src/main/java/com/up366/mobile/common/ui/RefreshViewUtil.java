/*
 * Wires a PullRefreshLayout for pull-down refresh and, in the two initRefreshLayoutDownUp
 * variants, for load-more at the bottom. Each label is suffixed with the current user's UUID and
 * used as a preference key holding the last refresh time in seconds. That key plus "tip" records
 * whether the help tip has been dismissed. A ListFooter stored as the layout's tag carries the
 * footer views and paging state shared by the scroll listeners, complete and setOver. One of the
 * init methods must run before setOver or complete(layout, list), because both cast the tag
 * without a null check.
 */
package com.up366.mobile.common.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.up366.common.log.Logger;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.TimeUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.mobile.R;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.List;

public class RefreshViewUtil
{

    /**
     * Callback for pull-down only. It receives the UUID-suffixed label, which is the key to pass
     * to updateRefreshTimeByLabel.
     */
    public static interface OnRefresh
    {
        public void onRefresh(String lableName);
    }

    /**
     * Callback pair for the down/up variants: pullDown runs on pull-to-refresh and pullUp runs
     * when the list reaches the bottom.
     */
    public static interface OnRefresh2
    {
        public void pullDown(String lableName);

        public void pullUp(String lableName);
    }

    public static void initRefreshView(final String lableName,
                                       final PullRefreshLayout pullToRefreshLayout, final OnRefresh onRefresh)
    {
        initRefreshView(lableName, pullToRefreshLayout, null, null, onRefresh);
    }

    public static void initRefreshView(final String lableName,
                                       final PullRefreshLayout pullToRefreshLayout, TextView noItemTip, final OnRefresh onRefresh)
    {
        initRefreshView(lableName, pullToRefreshLayout, null, noItemTip, onRefresh);
    }

    /**
     * 在标签名后添加当前用户的uuid
     */
    public static String getLabelName(String lableName)
    {
        // For example, label "hw" and UUID "u1" give "hwu1". Both initRefreshLayoutDownUp methods
        // do the same concatenation inline, so their keys match this one.
        return lableName + AuthInfo.getUUID();
    }


    public static void initRefreshView(String lable, final PullRefreshLayout pullToRefreshLayout, final ImageView helpTip, final TextView noItemTip, final OnRefresh onRefresh)
    {
        final String lableName = getLabelName(lable);
        // Ends any refresh already running on this layout without changing the footer text.
        completeOnlyPullDown(pullToRefreshLayout);

        int cCount = pullToRefreshLayout.getChildCount();
        for (int i = 0; i < cCount; i++)
        {
            View view = pullToRefreshLayout.getChildAt(i);
            if (view instanceof RecyclerView)
            {
                // change动画后将item透明度恢复为1，避免刷新时闪烁
                ((RecyclerView) view).setItemAnimator(new DefaultItemAnimator()
                {
                    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY)
                    {
                        boolean result = super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY);
                        ViewCompat.setAlpha(newHolder.itemView, 1);
                        return result;
                    }
                });
                // Only the first RecyclerView child gets the alpha-restoring animator.
                break;
            }
        }

        final String helpTipTag = lableName + "tip";
        if (helpTip != null)
        {
            // A stored value of 0 (the default) means the tip was never dismissed; initTip writes
            // 1 on the first pull.
            if (PreferenceUtils.getInt(helpTipTag, 0) == 0)
            {
                helpTip.setVisibility(View.VISIBLE);
                helpTip.setImageResource(R.drawable.shuaxin);
            }
            else
            {
                helpTip.setVisibility(View.GONE);
            }
        }

        int lastRefreshTime = PreferenceUtils.getInt(lableName, 0);
        String label = TimeUtils.getDateTimeStringInSeconds(lastRefreshTime);
        // Zero means no time was ever saved under this key, so the formatted time is replaced with
        // the never-refreshed text.
        if (lastRefreshTime == 0)
        {
            label = "从未刷新过!";
        }

        pullToRefreshLayout.getRefreshView().setRefreshTime(label);
        final ListFooter listFooter = new ListFooter(pullToRefreshLayout);
        // The footer made here has no views, so setView and setDownView do nothing for it. Its
        // role is to carry hasComplate for the 10-second watchdog in initTip.
        pullToRefreshLayout.setTag(listFooter);

        pullToRefreshLayout.setOnPullDownListener(new PullRefreshLayout.OnPullDownListener()
        {
            @Override
            public void onRefresh()
            {
                // Cleared before each refresh so that the watchdog scheduled by initTip can end a
                // refresh that no caller completes.
                listFooter.hasComplate = false;
                if (initTip(helpTip, helpTipTag, lableName, pullToRefreshLayout))
                {
                    // Skipped when initTip reports no network; in that case the spinner was
                    // already closed.
                    onRefresh.onRefresh(lableName);
                }
            }
        });

        // Five seconds after setup, the empty-list text is set to the no-content message, whatever
        // has loaded by then.
        TaskUtils.postMainTaskDelay(new Task()
        {

            @Override
            public void run() throws Exception
            {
                if (noItemTip != null)
                {
                    noItemTip.setText("暂无内容");
                }
            }
        }, 5000);
    }

    public static void initRefreshLayoutDownUp(String lable, Context context,
                                               final PullRefreshLayout pullToRefreshLayout, ListView listView,
                                               final View helpTip, final OnRefresh2 onRefresh)
    {
        // Same key scheme as getLabelName.
        final String lableName = lable + AuthInfo.getUUID();
        final String helpTipTag = lableName + "tip";
        if (helpTip != null)
        {
            if (PreferenceUtils.getInt(helpTipTag, 0) == 0)
            {
                helpTip.setVisibility(View.VISIBLE);
            }
            else
            {
                helpTip.setVisibility(View.GONE);
            }
        }

        int lastRefreshTime = PreferenceUtils.getInt(lableName, 0);
        String label = TimeUtils.getDateTimeStringInSeconds(lastRefreshTime);
        if (lastRefreshTime == 0)
        {
            label = " 从未刷新过!";
        }

        pullToRefreshLayout.getRefreshView().setRefreshTime(label);
        pullToRefreshLayout.setOnPullDownListener(new PullRefreshLayout.OnPullDownListener()
        {
            @Override
            public void onRefresh()
            {
                if (initTip(helpTip, helpTipTag, lableName, pullToRefreshLayout))
                {
                    onRefresh.pullDown(lableName);
                }
            }
        });

        // The context is cast to an Activity to inflate the footer, and the footer is then added
        // to the ListView.
        final ListFooter listFooter = new ListFooter(context, pullToRefreshLayout);
        pullToRefreshLayout.setTag(listFooter);
        listView.addFooterView(listFooter.footer);

        pullToRefreshLayout.setOnScrollBottomListener(new PullRefreshLayout.OnScrollBottomListener()
        {
            @Override
            public void onScrollBottom()
            {
                // This variant shows the loading footer and calls pullUp on every bottom scroll;
                // it does not check endPage.
                listFooter.setView();
                onRefresh.pullUp(lableName);
            }
        });
    }

    /**
     * Runs at the start of every pull-down. It dismisses the help tip for good, refreshes the
     * shown time from preferences, and returns whether the caller should load. Offline, it shows a
     * toast, completes at once and returns false. Online, it schedules a 10-second watchdog and
     * returns true.
     */
    private static boolean initTip(final View helpTip, final String helpTipTag, final String lableName, final PullRefreshLayout pullToRefreshLayout)
    {
        boolean shouldRefresh = false;
        if (helpTip != null)
        {
            PreferenceUtils.putInt(helpTipTag, 1);
            helpTip.setVisibility(View.GONE);
        }

        int lastRefreshTime = PreferenceUtils.getInt(lableName, 0);
        String label = TimeUtils.getDateTimeStringInSeconds(lastRefreshTime);
        if (lastRefreshTime == 0)
        {
            label = "从未刷新过!";
        }

        pullToRefreshLayout.getRefreshView().setRefreshTime(label);

        if (!NetworkStatus.isConnected())
        {
            ToastUtils.showToastMessage("请联网...");
            complete(pullToRefreshLayout, true, false);
        }
        else
        {
            TaskUtils.postMainTaskDelay(new Task()
            {

                @Override
                public void run() throws Exception
                {
                    // The watchdog completes the refresh only if hasComplate is still false,
                    // meaning no complete call happened in those 10 seconds. initRefreshView's
                    // listener resets the flag before each refresh.
                    if (pullToRefreshLayout.getTag() != null && !((ListFooter) pullToRefreshLayout.getTag()).hasComplate)
                    {
                        RefreshViewUtil.complete(pullToRefreshLayout, true,
                                false);
                    }
                }
            }, 10 * 1000);
            shouldRefresh = true;
        }
        return shouldRefresh;
    }

    /**
     * Used at init to close the spinner while leaving the footer text unchanged.
     */
    public static void completeOnlyPullDown(PullRefreshLayout pullToRefreshLayout)
    {
        complete(pullToRefreshLayout, false, true);
    }

    public static void complete(PullRefreshLayout pullToRefreshLayout)
    {
        complete(pullToRefreshLayout, false, false);
    }

    /**
     * Closes the spinner, then applies the paging code through setOver. The layout must already
     * carry a ListFooter tag.
     */
    public static void complete(PullRefreshLayout pullToRefreshLayout, int code)
    {
        pullToRefreshLayout.complete();
        setOver(pullToRefreshLayout, code);
    }

    /**
     * A null layout is ignored. Unless isOnlyPullDown is true, the footer shows the end text.
     * Whenever a tag exists, hasComplate is set so the initTip watchdog stays idle.
     */
    public static void complete(PullRefreshLayout pullToRefreshLayout, boolean isBottomShow, boolean isOnlyPullDown)
    {
        if (pullToRefreshLayout != null)
        {
            if (!isOnlyPullDown && pullToRefreshLayout.getTag() != null)
            {
                ((ListFooter) pullToRefreshLayout.getTag()).setDownView();
            }
            if (pullToRefreshLayout.getTag() != null)
            {
                ((ListFooter) pullToRefreshLayout.getTag()).hasComplate = true;
            }
            pullToRefreshLayout.complete();
        }
    }

    /**
     * Takes the raw label and adds the UUID. For the already-suffixed name passed to the
     * callbacks, use updateRefreshTimeByLabel instead.
     */
    public static void updateRefreshTimeByLabelName(String labelName)
    {
        labelName = getLabelName(labelName);
        updateRefreshTimeByLabel(labelName);
    }

    public static void updateRefreshTimeByLabel(String labelName)
    {
        // The current time in whole seconds is stored as an int, and later formatted for the
        // refresh header.
        int lastRefreshTime = TimeUtils.getCurrentTimeInSeconds();
        PreferenceUtils.putInt(labelName, lastRefreshTime);
    }

    /**
     * Per-layout footer state kept in the layout's tag. Its views are inflated (ListView variant),
     * fetched lazily from the adapter's footer, or absent.
     */
    static class ListFooter
    {
        /**
         * True once complete has run since the last reset; the initTip watchdog reads it.
         */
        private boolean hasComplate = false;
        View footer;
        ProgressBar footProgressBar;
        TextView footTextView;
        PullRefreshLayout pullToRefreshLayout;
        private RecyclerCommonAdpter adapter;

        public ListFooter(PullRefreshLayout pullToRefreshLayout)
        {
            this.pullToRefreshLayout = pullToRefreshLayout;
        }

        /**
         * Set by setOver when code 100 arrives. The RecyclerView bottom listener then shows the
         * end text instead of calling pullUp.
         */
        private boolean endPage = false;

        /**
         * Set by complete(layout, list). While it is false, setOver and the bottom listener hide
         * the footer text and the progress bar.
         */
        public boolean isShowFooterView = false;

        /**
         * Last code given to setOver; complete(layout, list) applies it again.
         */
        public int code = 0;

        public ListFooter(Context context, PullRefreshLayout pullToRefreshLayout)
        {
            if (context != null)
            {
                footer = ((Activity) context).getLayoutInflater().inflate(
                        R.layout.listview_footerview, null);
                footProgressBar = (ProgressBar) footer
                        .findViewById(R.id.listview_footview_progressBar);
                footTextView = (TextView) footer
                        .findViewById(R.id.listview_footview_textview);
                this.pullToRefreshLayout = pullToRefreshLayout;
            }
        }

        public ListFooter(RecyclerCommonAdpter adapter, PullRefreshLayout pullToRefreshLayout)
        {
            this.adapter = adapter;
            this.pullToRefreshLayout = pullToRefreshLayout;
            // Only the layout id is handed to the adapter. initAdapterView fetches the footer
            // views later, once the adapter has created them.
            adapter.footerLayoutId = R.layout.listview_footerview;
        }

        /**
         * Shows the loading text with a visible progress bar, when footer views exist.
         */
        public void setView()
        {

            initAdapterView();

            if (footTextView != null)
            {
                footTextView.setText("加载中...");
                footProgressBar.setVisibility(View.VISIBLE);
            }
        }

        public void setDownView()
        {
            initAdapterView();

            if (footTextView != null && footProgressBar != null)
            {
                footTextView.setText("到底了");
                footProgressBar.setVisibility(View.GONE);
            }
        }

        /**
         * 从adapter的footer中初始化view
         */
        private void initAdapterView()
        {
            // Looks up the views only while either one is still null and the adapter already has a
            // footer view. Before that, the footer has no views and callers see footTextView as
            // null.
            if (footTextView == null || footProgressBar == null)
            {
                if (adapter != null && adapter.getFooterView() != null)
                {
                    footer = adapter.getFooterView();
                    footProgressBar = (ProgressBar) adapter.getFooterView().findViewById(
                            R.id.listview_footview_progressBar);
                    footTextView = (TextView) adapter.getFooterView().findViewById(
                            R.id.listview_footview_textview);
                }
            }
        }
    }

    /**
     * 初始化上拉刷新。
     */
    public static void initRefreshLayoutDownUp(String lable, final PullRefreshLayout pullToRefreshLayout,
                                               RecyclerCommonAdpter adapter, View helpTip, final OnRefresh2 onRefresh)
    {
        final String lableName = lable + AuthInfo.getUUID();

        int cCount = pullToRefreshLayout.getChildCount();
        for (int i = 0; i < cCount; i++)
        {
            View view = pullToRefreshLayout.getChildAt(i);
            if (view instanceof RecyclerView)
            {
                // change动画后将item透明度恢复为1，避免刷新时闪烁
                ((RecyclerView) view).setItemAnimator(new DefaultItemAnimator()
                {
                    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY)
                    {
                        boolean result = super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY);
                        ViewCompat.setAlpha(newHolder.itemView, 1);
                        return result;
                    }
                });
                break;
            }
        }

        final String helpTipTag = lableName + "tip";
        if (helpTip != null)
        {
            if (PreferenceUtils.getInt(helpTipTag, 0) == 0)
            {
                helpTip.setVisibility(View.VISIBLE);
            }
            else
            {
                helpTip.setVisibility(View.GONE);
            }
        }

        int lastRefreshTime = PreferenceUtils.getInt(lableName, 0);
        String label = TimeUtils.getDateTimeStringInSeconds(lastRefreshTime);
        if (lastRefreshTime == 0)
        {
            label = " 从未刷新过!";
        }

        pullToRefreshLayout.getRefreshView().setRefreshTime(label);
        pullToRefreshLayout.setOnPullDownListener(new PullRefreshLayout.OnPullDownListener()
        {
            @Override
            public void onRefresh()
            {
                if (initTip(helpTip, helpTipTag, lableName, pullToRefreshLayout))
                {
                    onRefresh.pullDown(lableName);
                }
            }
        });

        final ListFooter listFooter = new ListFooter(adapter, pullToRefreshLayout);
        pullToRefreshLayout.setTag(listFooter);

        pullToRefreshLayout.setOnScrollBottomListener(new PullRefreshLayout.OnScrollBottomListener() {
            @Override
            public void onScrollBottom() {

                Logger.debug("onScrollBottom endPage : " +listFooter.endPage);
                listFooter.setView();
                // If the adapter has not built its footer yet, this scroll does nothing, not even
                // pullUp.
                if (null != listFooter.footTextView) {


                    // While endPage is false, the next page is requested. After setOver(layout,
                    // 100), the end text is shown instead and no request is made.
                    if (!listFooter.endPage) {
                        onRefresh.pullUp(lableName);
                        ViewUtil.visible(listFooter.footProgressBar, listFooter.footTextView);
                        listFooter.footTextView.setText("加载中...");
                    } else {
                        ViewUtil.visible(listFooter.footTextView);
                        ViewUtil.gone(listFooter.footProgressBar);
                        listFooter.footTextView.setText("到底了");
                    }

                    // Hidden again when complete(layout, list) judged the list too short, so short
                    // lists never show a footer.
                    if (!listFooter.isShowFooterView)
                    {
                        ViewUtil.gone(listFooter.footProgressBar, listFooter.footTextView);
                    }
                }
            }
        });
    }

    /**
     * Code 100 marks the last page, 0 shows loading, and any other code shows the load-failed
     * text. The last two both clear endPage, so scrolling can request again. For example,
     * setOver(layout, 100) followed by a bottom scroll shows the end text without calling pullUp.
     */
    public static void setOver(PullRefreshLayout pullRefreshLayout, int code) {
        Logger.debug("complete code : " +code);
        // The tag must hold a ListFooter, which only the init methods set.
        ListFooter listFooter = ((ListFooter) pullRefreshLayout.getTag());
        listFooter.code = code;
        listFooter.setView();
        if (null != listFooter.footTextView) {
            if (100 == code) {
                listFooter.endPage = true;
                listFooter.footTextView.setText("到底了");
                ViewUtil.visible(listFooter.footTextView);
                ViewUtil.gone(listFooter.footProgressBar);
            } else if (code==0){
                ViewUtil.visible(listFooter.footProgressBar, listFooter.footTextView);
                listFooter.footTextView.setText("加载中...");
                listFooter.endPage = false;
            }
            else {
                listFooter.endPage = false;
                listFooter.footTextView.setText("加载失败");
                ViewUtil.visible(listFooter.footTextView);
                ViewUtil.gone(listFooter.footProgressBar);
            }
            // The visibility set above is overridden when the footer is not meant to show.
            if (!listFooter.isShowFooterView) {
                ViewUtil.gone(listFooter.footProgressBar, listFooter.footTextView);
            }
        }
    }

    /**
     * Recomputes footer visibility from the loaded list and applies the last code again. For
     * example, a list of 9 items hides the footer while 10 or more show it, and a null list also
     * hides it.
     */
    public static void complete(PullRefreshLayout pullRefreshLayout, List<?> list) {
        //从adapter获取footer view
        ListFooter listFooter = ((ListFooter) pullRefreshLayout.getTag());
        listFooter.initAdapterView();
        listFooter.isShowFooterView = list != null && list.size() >= 10; // 不少于10条数据时显示footer
        setOver(pullRefreshLayout, listFooter.code);
    }


}
