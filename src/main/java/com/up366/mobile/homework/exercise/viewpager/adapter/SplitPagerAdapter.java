/*
 * Drives the outer exercise ViewPager. setPagerDatas wraps each PageData in a PagerData.
 * instantiateItem builds or reuses a SplitView for that position, with a top DetailWebView, an
 * HWJSInterface and a SplitSubPagerAdapter for the bottom pager, and records it in a
 * position-keyed map. destroyItem blanks the top WebView and puts it into a recycle queue, and
 * every sub-adapter gets that same queue, so top and bottom pages draw from one pool. curPosition,
 * set through setCurPosition, decides which page receives JS calls, audio-state callbacks and the
 * load and position queries.
 */
package com.up366.mobile.homework.exercise.viewpager.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.up366.common.log.Logger;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.UserAnswerUpdate;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.logic.homework.PagerData;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.engine.page.QuestionDTO;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;
import com.up366.mobile.homework.exercise.callback.ISplitCallActivityBack;
import com.up366.mobile.homework.exercise.webview.DetailWebView;
import com.up366.mobile.homework.exercise.webview.HWJSInterface;
import com.up366.mobile.homework.exercise.webview.PData;
import com.up366.mobile.homework.views.SplitView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Outer pager: each page is a SplitView with a top WebView and a nested sub-pager of WebViews;
 * type ANSWER_CARD pages show the shared answer-card view instead.
 */
public class SplitPagerAdapter extends PagerAdapter {

    private static final String TAG = "SplitPagerAdapter";
    /**
     * One PagerData per PageData, in pager order; an index here is a pager position.
     */
    List<PagerData> dataList = new ArrayList<PagerData>();
    private ISplitCallActivityBack callActivityBack;
    /**
     * Holds only the currently instantiated non-answer-card pages, keyed by position. A position
     * absent here makes the per-page helpers below do nothing.
     */
    private SparseArray<SplitView> map = new SparseArray<SplitView>();
    // 回收的WEB,用来重复利用
    LinkedList<WebView> queue = new LinkedList<WebView>();
    private LayoutInflater inflater;
    private final Context context;

    /**
     * Registered with the audio manager in the constructor and cleared in destroy. The two
     * audio-id variants forward state changes as onAudioStateChange calls into the current page's
     * WebViews, while the int-only variant only logs.
     */
    private ISpeechAudioMgr.SpeechAudioCallBack audioCallBack = new ISpeechAudioMgr.SpeechAudioCallBack() {

        @Override
        public void onMediaStateResult(int sate) {
            Logger.debug("video state : " + sate);
        }

        @Override
        public void onMediaStateResult(String audioId, int state) {
            // Example: audioId "a1" with state 2 runs "onAudioStateChange('a1', 2)" in the current
            // top WebView and in the current sub page.
            callJSMethod("onAudioStateChange('%s', %d)", audioId, state);
        }

        @Override
        public void onMediaStateResult(String audioId, int state, int exState) {
            callJSMethod("onAudioStateChange('%s', %d, %d)", audioId, state, exState);
        }
    };
    private int curPosition = 0;

    public SplitPagerAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ContextMgr.getService(ISpeechAudioMgr.class).setCallback(audioCallBack);
    }

    /**
     * Formats the script and sends it to the current top WebView and then to the current sub page.
     */
    private void callJSMethod(String format, Object... os) {
        callTopJSMethod(String.format(format, os));
        callSubJSMethod(String.format(format, os));
    }

    /**
     * Passes the string through without String.format, so a literal '%' in it is not read as a
     * format specifier.
     */
    private void callJSMethod(String format) {
        callTopJSMethod(format);
        callSubJSMethod(format);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v;
        PagerData pagerData = dataList.get(position);
        // ANSWER_CARD marks the answer-card page; that one view is reused and never goes into map.
        if (pagerData.getPageData().getType() == PageData.ANSWER_CARD) {
            container.addView(answerCardViewInPager);
            v = answerCardViewInPager;
        } else {
            // A map hit reuses that SplitView and recovers its holder from the tag. A miss
            // inflates a new SplitView and builds a holder.
            SplitView splitView = map.get(position);
            ItemHolder holder;
            if (splitView == null) {
                splitView = (SplitView) inflater.inflate(R.layout.exercise_mylab_split_pager_item, null);
                holder = new ItemHolder();
                FrameLayout webLayout = (FrameLayout) splitView.findViewById(R.id.hw_spi_top);
                // A recycled WebView is taken only once the queue holds at least 8; below that a
                // new one is made. Example: 5 queued gives a new view, 8 queued gives a polled
                // one.
                if (queue.isEmpty() || queue.size() < 8) {
                    holder.top = new DetailWebView(Up366Application.getGlobalContext());
                } else {
                    holder.top = (DetailWebView) queue.poll();
                }
                holder.top.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                webLayout.addView(holder.top);
                holder.center = splitView.findViewById(R.id.hw_spi_drag);
                holder.pager = (ViewPager) splitView.findViewById(R.id.hw_spi_pager);
            } else {
                holder = (ItemHolder) splitView.getTag();
            }
            // A new JS interface (mode 0, the sub pages use 1) and a new sub-adapter are made on
            // every instantiation, including reuse of a SplitView from map.
            HWJSInterface jsObj = new HWJSInterface(holder, callActivityBack, 0, context);
            holder.top.addJavascriptInterface(jsObj, "jsObj");
            holder.top.setJsObj(jsObj);
            holder.subAdapter = new SplitSubPagerAdapter(context, holder, callActivityBack);
            // The sub-adapter shares this adapter's queue, so its WebViews join the same pool.
            holder.subAdapter.setQueue(queue);
            // The tag must be set before initHolderView, which reads the holder back from it.
            splitView.setTag(holder);
            splitView.setCallActivityBack(callActivityBack);
            initHolderView(splitView, position);
            container.addView(splitView);
            map.append(position, splitView);
            v = splitView;
        }
        return v;

    }

    private View answerCardViewInPager;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // After setPagerDatas shrinks dataList, the pager can still destroy positions past its
        // end; those views are only removed from the container.
        if (position < dataList.size()) {
            PagerData pagerData = dataList.get(position);
            if (pagerData.getPageData().getType() != PageData.ANSWER_CARD) {
                SplitView spView = map.get(position);
                if (spView == null) {
                    map.delete(position);
                } else {
                    ItemHolder itemHolder = (ItemHolder) spView.getTag();
                    DetailWebView web = itemHolder.top;
                    // The view is blanked before it is queued, so a reused WebView does not still
                    // show the old page.
                    web.loadUrl("about:blank");
                    queue.add(web);
                    ((ViewGroup) web.getParent()).removeView(web);
                    // Tears down the sub-adapter, which returns its sub WebViews to the same queue
                    // and unregisters itself from EventBus.
                    destroyItem(spView);
                    map.delete(position);
                }
            }
        }
    }

    private void initHolderView(final SplitView splitView, final int position) {
        final PagerData pagerData = dataList.get(position);
        final ItemHolder holder = (ItemHolder) splitView.getTag();
        int viewState = pagerData.getViewState();
        splitView.setPosition(position);

        // Bits 2 and 4 of viewState are passed to initViewState. Bit 4 also decides below whether
        // the bottom sub-pager is built.
        splitView.initViewState(false, (viewState & 2) > 0, (viewState & 4) > 0, pagerData.getT_b());

        PData pData = new PData(pagerData.getPageData().getType(), pagerData.getQuestionJson());
        BaseQuestion qes = null;
        QuestionDTO top = pagerData.getPageData().getTopData();
        if (top != null) {
            qes = top.getQuestion();
        }
        // The top JS object gets the position, page data, question JSON and top question (null
        // when there is no top data) before the top URL is loaded.
        holder.top.getJsObj().initParams(position, pagerData, pData, qes);
        holder.top.loadUrl(pagerData.getTopUrl());
        if ((viewState & 4) > 0) {
            // initWebPages blanks any sub WebViews left from an earlier use of this SplitView, and
            // initData then rebuilds the sub-page list from this page's bottom questions.
            holder.subAdapter.initWebPages();
            holder.subAdapter.initData(pagerData);
            // Clearing listeners stops them from piling up when a reused SplitView is set up
            // again.
            holder.pager.clearOnPageChangeListeners();
            holder.pager.setAdapter(holder.subAdapter);
            splitView.setSubPageCount(holder.subAdapter.getCount());
            // The sub-page number shown is 1-based, so the listener below passes sPosition + 1.
            splitView.setSubPage(1);
            holder.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(final int sPosition) {
                    // On each sub-page change this reports to the activity, pauses all sub audio
                    // and stops recordings, then updates the sub-adapter's current position.
                    callActivityBack.updateSelectAnswerCardItem(position, sPosition);
                    ContextMgr.getService(ISpeechAudioMgr.class).pausePlayAllSub();
                    ContextMgr.getService(ISpeechRecordMgr.class).stopAllRecord(true);
                    holder.subAdapter.setCurPosition(sPosition);
                    splitView.setSubPage(sPosition + 1);
                }
            });
        }
    }

    public void setPagerDatas(List<PageData> data) {
        // destroyItems tears down the old sub-adapters and empties both map and dataList before
        // the new data is wrapped. The method does not call notifyDataSetChanged itself.
        destroyItems();
        map = new SparseArray<SplitView>();
        dataList.clear();
        for (PageData pageData : data) {
            dataList.add(new PagerData(pageData));
        }
    }

    /**
     * Builds a new list on each call, in pager order.
     */
    public List<PageData> getDataList() {
        List<PageData> pageDataList = new ArrayList<PageData>();
        for (PagerData data : dataList) {
            pageDataList.add(data.getPageData());
        }
        return pageDataList;
    }

    public float getSplitAlphaPercent(int pagenum) {
        // Returns 0 when that page is not instantiated.
        return map.get(pagenum) == null ? 0 : map.get(pagenum).getAlphaPercent();
    }

    public void refreshSplitView(int pagenum) {
        if (map != null && map.get(pagenum) != null) {
            map.get(pagenum).countLayout();
        }
    }

    public void setCallActivityBack(ISplitCallActivityBack callActivityBack) {
        this.callActivityBack = callActivityBack;
    }

    public void setSplitSmallPageNo(int pagerNum, int smallPagerNum) {
        if (map != null && map.get(pagerNum) != null) {
            map.get(pagerNum).setSmallPagerPosition(smallPagerNum);
        }
    }

    /**
     * Acts only on the current page, and does nothing when that page is not instantiated or map is
     * null after destroy.
     */
    public void callTopJSMethod(String format) {
        if (map != null && map.get(curPosition) != null) {
            ((ItemHolder) map.get(curPosition).getTag()).top.callJSMethod(format);
        }
    }


    public void callSubJSMethod(String format) {
        if (map.get(curPosition) != null) {
            ((ItemHolder) map.get(curPosition).getTag()).subAdapter.callCurJSMethod(format);
        }
    }

    /**
     * The ANSWER_CARD page only moves curPosition; other pages also hand the higher offscreen limit from
     * the old page to the new one.
     */
    public void setCurPosition(int position) {
        // Ignored when the position is unchanged or past the end of dataList.
        if (position != curPosition && position < dataList.size()) {
            PagerData pagerData = dataList.get(position);
            if (pagerData.getPageData().getType() == PageData.ANSWER_CARD) {
                curPosition = position;

            } else {
                // The old page's sub-pager drops to an offscreen limit of 1 and the new one gets
                // 5, so only the visible page keeps extra sub WebViews alive.
                SplitView oldSplitView = map.get(curPosition);
                if (oldSplitView != null) {
                    ((ItemHolder) oldSplitView.getTag()).pager.setOffscreenPageLimit(1);
                }
                curPosition = position;
                SplitView newSplitView = map.get(position);
                // onEnterPage is sent only when both the old and the new page are instantiated,
                // for example not when arriving from the answer card.
                if (oldSplitView != null && newSplitView != null) {
                    if (map.get(curPosition) != null) {
                        ((ItemHolder) map.get(curPosition).getTag()).pager.setOffscreenPageLimit(5);
                    }
                    callJSMethod("onEnterPage()");

                }
            }
        }
    }
    public void setSplitViewRatio(float ratio){
        if(map!=null&&map.get(curPosition)!=null){
            map.get(curPosition).setSplitViewRatio(ratio);
        }
    }


    public boolean isVideoFullscreen() {
        SplitView splitView = map.get(curPosition);

        return splitView != null && splitView.isFullScreen();
    }

    /**
     * True when the current page is not instantiated. Otherwise it is the AND of the top WebView
     * and the current sub page having loaded.
     */
    public boolean isPageLoaded() {
        boolean flag = true;
        if (map != null && map.get(curPosition) != null) {
            ItemHolder holder = (ItemHolder) map.get(curPosition).getTag();
            flag &= holder.top.isPageLoaded();
            flag &= holder.subAdapter.isCurSubPageLoaded();
        }
        return flag;
    }

    public int getCurPos() {
        return curPosition;
    }

    public int getSmallPos() {
        // Returns 0 when the current page is not instantiated.
        if (map.get(curPosition) != null)
            return ((ItemHolder) map.get(curPosition).getTag()).subAdapter.getCurPosition();
        return 0;
    }

    /**
     * Stored as each SplitView's tag and passed to the HWJSInterface and the sub-adapter of that
     * page.
     */
    public class ItemHolder {
        public DetailWebView top;
        public View center;
        public ViewPager pager;
        public SplitSubPagerAdapter subAdapter;
    }


    /**
     * Tears down each instantiated page's sub-adapter, then empties map and dataList.
     */
    private void destroyItems() {

        int size = map.size();
        for (int i = 0; i < size; i++) {
            SplitView splitView = map.valueAt(i);
            destroyItem(splitView);
        }
        map.clear();
        dataList.clear();

    }

    /**
     * Leaves map null, so only the methods that check map for null stay usable afterwards. The
     * record callback is cleared only when that service exists.
     */
    public void destroy() {
        destroyItems();
        map = null;
        ContextMgr.getService(ISpeechAudioMgr.class).setCallback(null);
        if (ContextMgr.getService(ISpeechRecordMgr.class) != null)
            ContextMgr.getService(ISpeechRecordMgr.class).setCallback(null);
    }

    private void destroyItem(SplitView splitView) {
        ItemHolder holder = (ItemHolder) splitView.getTag();
        holder.subAdapter.destroy();
    }

    /**
     * Ignores an empty key. Pages are checked in order, first the page's own question id and then
     * its bottom questions, and the answer is stored at the first match only.
     */
    public void onEventBackgroundThread(UserAnswerUpdate ed) {
        String qid = ed.getKey();
        if (StringUtils.isEmptyOrNull(qid))
            return;
        String list = ed.getAnswer();
        for (PagerData data : dataList) {
            String questionid = data.getQuestionId();
            if (qid.equals(questionid)) {
                data.updateStuAnswer(list);
                return;
            }
            List<QuestionDTO> questionItems = data.getPageData().getBottomDatas();
            if (questionItems == null || questionItems.size() == 0)
                continue;
            for (QuestionDTO item : questionItems) {
                if (qid.equals(item.getQuestion().getQuestionId())) {
                    item.updateStuAnswer(list);
                    return;
                }
            }
        }
    }

    /**
     * Must be set before an ANSWER_CARD page is instantiated, since instantiateItem adds this view
     * directly.
     */
    public void setAnswerCardViewInPager(View answerCardViewInPager) {
        this.answerCardViewInPager = answerCardViewInPager;
    }
}
