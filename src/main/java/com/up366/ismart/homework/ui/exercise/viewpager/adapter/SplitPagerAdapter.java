/*
 * ViewPager adapter in which each page is a SplitView with a top web view, an inner pager of sub
 * pages, a video area and a live view, built from one PagerData per PageData. Created pages are
 * cached by position so that callers can reach them. curPosition marks the single page whose JS
 * callbacks and video are active, and setCurPosition stops the old page before starting the new
 * one. setCallActivityBack should be called before pages are created, because each new page
 * receives the value it holds at that time. Event-bus handlers pause audio on phone state changes
 * and write updated answers into the matching question data.
 */
package com.up366.ismart.homework.ui.exercise.viewpager.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.Up366Application;
import com.up366.ismart.common.event_bus.PhoneState;
import com.up366.ismart.common.event_bus.UserAnswerUpdate;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.ismart.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.ismart.homework.logic.engine.media.base.BaseMediaData;
import com.up366.ismart.homework.logic.engine.media.live.Live;
import com.up366.ismart.homework.logic.engine.media.vod.Vod;
import com.up366.ismart.homework.logic.engine.page.PageData;
import com.up366.ismart.homework.logic.engine.page.QuestionDTO;
import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.ismart.homework.logic.video.VideoPathCache;
import com.up366.ismart.homework.ui.exercise.callback.ISplitCallActivityBack;
import com.up366.ismart.homework.ui.exercise.viewpager.PagerData;
import com.up366.ismart.homework.ui.exercise.webview.DetailWebView;
import com.up366.ismart.homework.ui.exercise.webview.HWJSInterface;
import com.up366.ismart.homework.ui.exercise.webview.PData;
import com.up366.ismart.homework.ui.views.SplitView;
import com.up366.ismart.homework.ui.views.VideoDownProgressView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分屏习题的处理
 */
public class SplitPagerAdapter extends PagerAdapter {
    private static final String TAG = "SplitPagerAdapter";


    private final Context context;
    /**
     * One PagerData per page, indexed by pager position; setPagerDatas replaces the whole list.
     */
    List<PagerData> dataList = new ArrayList<>();
    /**
     * 用于缓存的map(1:n)
     */
    private SparseArray<SplitView> map = new SparseArray<>();
    private LayoutInflater inflater;
    /**
     * 当前刷新的position
     */
    private int curPosition = 0;

    /**
     * Handed to each page's JS interface, VideoHelper, sub adapter and SplitView when the page is
     * instantiated.
     */
    private ISplitCallActivityBack callActivityBack;


    public SplitPagerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // A view still cached for this position is reused together with its holder. Otherwise a
        // fresh page is inflated and every child view is looked up once into a new holder.
        SplitView splitView = map.get(position);
        final ItemHolder holder;
        if (splitView == null) {
            splitView = (SplitView) inflater.inflate(R.layout.hw_split_pager_item, null);
            holder = new ItemHolder();
            holder.head = splitView.findViewById(R.id.hw_spi_head);
            FrameLayout webLayout = (FrameLayout) splitView.findViewById(R.id.hw_spi_top);
            // The top web view is built on the application context and added in code so that it
            // fills the hw_spi_top frame.
            holder.top = new DetailWebView(Up366Application.getGlobalContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            holder.top.setLayoutParams(layoutParams);
            webLayout.addView(holder.top);
            holder.center = splitView.findViewById(R.id.hw_spi_drag);
            holder.pager = (ViewPager) splitView.findViewById(R.id.hw_spi_pager);
            holder.surface = (SurfaceView) splitView.findViewById(R.id.hw_spi_v_surface);
            holder.playButton = splitView.findViewById(R.id.hw_spi_v_play);
            holder.progress = splitView.findViewById(R.id.hw_spi_v_progress);
            holder.videoPost = splitView.findViewById(R.id.hw_spi_v_post);
            holder.videoList = splitView.findViewById(R.id.hw_spi_v_list);
            holder.VideoGroup = (ViewGroup) splitView.findViewById(R.id.hw_spi_v_list_layout);
            holder.videoDownLoad = (VideoDownProgressView) splitView.findViewById(R.id.hw_spi_v_download);
            holder.seek = (SeekBar) splitView.findViewById(R.id.hw_spi_v_seek);
            holder.seekLayout = splitView.findViewById(R.id.hw_spi_v_play_ctrl);
            holder.curTime = (TextView) splitView.findViewById(R.id.hw_spi_v_curtime);
            holder.totalTime = (TextView) splitView.findViewById(R.id.hw_spi_v_totaltime);
            holder.playTime = (TextView) splitView.findViewById(R.id.hw_spi_v_play_time);
            holder.lock = (ImageView) splitView.findViewById(R.id.hw_spi_v_lock);
            holder.fullScreen = (ImageView) splitView.findViewById(R.id.hw_spi_v_full_screen);
            holder.live_layout = (LiveView) splitView.findViewById(R.id.live_layout);

        } else {
            holder = (ItemHolder) splitView.getTag();
        }

        // Runs on every instantiate, including reuse, and replaces the holder's JS interface,
        // VideoHelper and sub adapter. Page script reaches the interface under the name "jsObj".
        HWJSInterface jsObj = new HWJSInterface(holder, callActivityBack, 0);
        holder.top.addJavascriptInterface(jsObj, "jsObj");
        holder.top.setJsObj(jsObj);

        holder.helper = new VideoHelper(holder, splitView, callActivityBack);
        // Each new helper is registered here and unregistered in the private destroyItem.
        EventBusUtils.register(holder.helper);
        splitView.setVideoHelper(holder.helper);

        holder.subAdapter = new SplitSubPagerAdapter(context, holder, callActivityBack);

        // The tag must be set before initHolderView, because that method reads the holder back
        // from the tag.
        splitView.setTag(holder);
        splitView.setCallActivityBack(callActivityBack);

        initHolderView(splitView, position);

        container.addView(splitView);
        // Caching the page lets the curPosition-based methods find it; destroyItem removes the
        // entry again.
        map.append(position, splitView);
        return splitView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The page is looked up in the cache rather than taken from the object argument. Its top
        // page stops loading before the holder's resources are released.
        SplitView spView = map.get(position);
        container.removeView(spView);
        DetailWebView web = ((ItemHolder) spView.getTag()).top;
        web.stopLoading();

        destroyItem(spView);
        map.delete(position);
    }

    /**
     * 初始化HolderView的内容
     *
     * @param splitView
     * @param position
     */
    private void initHolderView(SplitView splitView, final int position) {
        // Bits of viewState are tested separately. For example, 5 gives 5&1=1, so video is shown;
        // 5&4=4, so sub pages are shown; and 5&2=0, so there is no image area.
        PagerData pagerData = dataList.get(position);
        final ItemHolder holder = (ItemHolder) splitView.getTag();
        // 视图状态位：1 视频，2 图片，4 网页
        int viewState = pagerData.getViewState();

        // Only the current page gets its JS callbacks set up and its video started; other pages
        // wait until setCurPosition selects them.
        if (curPosition == position) {
            holder.top.getJsObj().initCallBack();
            if ((viewState & 1) > 0) {
                initVideo(splitView, holder, pagerData);
            }
        }

        // The page type and question JSON go into PData. Together with the top question (null when
        // the page has no top data), these are given to the JS interface before the top URL loads.
        PData pData = new PData(pagerData.getPageData().getType(), pagerData.getQuestionJson());

        BaseQuestion qes = null;
        QuestionDTO topData = pagerData.getPageData().getTopData();
        if (topData != null) qes = topData.getQuestion();
        holder.top.getJsObj().initParams(position, pagerData, pData, qes);
        holder.top.loadUrl(pagerData.getTopUrl());


        // Pages with the web bit get their sub adapter filled from pagerData and attached to the
        // inner pager.
        if ((viewState & 4) > 0) {
            holder.subAdapter.initWebPages();
            holder.subAdapter.initData(pagerData);
            holder.pager.setAdapter(holder.subAdapter);
            holder.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int sPosition) {
                    // When a sub page is selected, the activity highlights answer card cell
                    // (position, sPosition). The sub adapter then records its new current page,
                    // zoom() runs on the current big page's current sub page, and all sub audio is
                    // paused.
                    callActivityBack.updateSelectAnswerCardItem(position, sPosition);
                    holder.subAdapter.setCurPosition(sPosition);
                    callSubJSMethod("zoom()");
                    ContextMgr.getService(ISpeechAudioMgr.class).pausePlayAllSub();
                }
            });
        }

        splitView.setPosition(position);
        // The SplitView receives the three area flags from viewState together with the page's t_b
        // value.
        splitView.initViewState((viewState & 1) > 0,
                (viewState & 2) > 0,
                (viewState & 4) > 0, pagerData.getT_b());
    }

    /**
     * Does nothing unless the SplitView has video. The helper is reset, then each media item is
     * added as a "path#key#lessonId" string, and finally the helper's initVideo runs.
     */
    private void initVideo(SplitView splitView, final ItemHolder iHolder, final PagerData pagerData) {
        if (splitView.hasVideo()) {
            iHolder.helper.initData();
            iHolder.helper.destroy();
            List<BaseMediaData> datas = pagerData.getPageData().getMediaDatas();
            for (final BaseMediaData data : datas) {
                String videoPath = data.getPath();
                if (data instanceof Live) {
                    iHolder.helper.addVideo(comboLivePath((Live)data));
                    continue;
                }


                // A Vod without a path is looked up by lesson id, and its entry is added only when
                // the cache callback delivers pathOrError. Non-Vod items without a path are
                // skipped.
                if (StringUtils.isEmptyOrNull(videoPath)) {
                    if (data instanceof Vod) {
                        VideoPathCache.getVideoHttpPathByLessionId(((Vod) data).getLessionId(),
                                //传入回调进行获取视频路径
                                new VideoPathCache.CacheCallback() {
                                    @Override
                                    public void onResult(String pathOrError, String lenssonId) {
                                        iHolder.helper.addVideo(comboPath(data.getKey(), ((Vod) data).getLessionId(), pathOrError));
                                    }
                                });
                    }
                } else {
                    // Vod items keep their lesson id as the third field; every other type gets the
                    // literal "NoLession".
                    String s = data instanceof Vod ? ((Vod) data).getLessionId() : "NoLession";
                    iHolder.helper.addVideo(comboPath(data.getKey(), s, videoPath));
                }
            }
            iHolder.helper.initVideo();
        }
    }

    private String comboLivePath(Live data){
        // The "Live&" prefix marks a live entry in front of the serialized Live, and
        // LiveView.setData strips it off. The live item's key and lesson id are then appended like
        // any other path.
        String path = "Live&" + JSON.toJSONString(data);
        return comboPath(data.getKey(), data.getLessonId(), path);
    }

    /**
     * 组合路径
     *
     * @param key
     * @param lessionId
     * @param path
     * @return
     */
    private String comboPath(String key, String lessionId, String path) {
        // For example, path "/v.mp4", key "q1" and lesson id "123" give "/v.mp4#q1#123".
        return path + "#" + key + "#" + lessionId;
    }


    /**
     * Each PageData is wrapped in a new PagerData in the same order; cached views are left as they
     * are.
     */
    public void setPagerDatas(List<PageData> pages) {
        dataList.clear();
        for (PageData d : pages) {
            dataList.add(new PagerData(d));
        }
    }

    /**
     * Returns a new list of the wrapped PageData in pager order.
     */
    public List<PageData> getDataList() {
        List<PageData> pageDatas = new ArrayList<>();
        for (PagerData p : dataList) {
            pageDatas.add(p.getPageData());
        }
        return pageDatas;
    }


    /**
     * 获取图片的百分比透明度
     *
     * @param position
     * @return
     */
    public float getSplitAlphaPercent(int position) {
        // Gives 0 when no view exists for that position.
        return map.get(position) == null ? 0 : map.get(position).getAlphaPercent();
    }

    /**
     * 刷新当前的分屏
     */
    public void refreshSplitView(int position) {
        if (map.get(position) != null)
            map.get(position).countLayout();
    }

    public void setCallActivityBack(ISplitCallActivityBack callActivityBack) {
        this.callActivityBack = callActivityBack;
    }


    /**
     * 设置小页码
     *
     * @param position
     * @param smallPagerPosition
     */
    public void setSplitSmallPageNo(int position, int smallPagerPosition) {
        if (map.get(position) != null) {
            map.get(position).setSmallPagerPosition(smallPagerPosition);
        }
    }


    /**
     * 调用当前top页面的js方法
     *
     * @param method
     */
    public void callTopJSMethod(String method) {
        // Acts only on the current page, and does nothing when that page has no view.
        if (map.get(curPosition) != null) {
            ((ItemHolder) map.get(curPosition).getTag()).top.callJSMethod(method);
        }
    }

    /**
     * 回调当前子页面的js方法
     *
     * @param method
     */
    public void callSubJSMethod(String method) {
        if (map.get(curPosition) != null) {
            ((ItemHolder) map.get(curPosition).getTag()).subAdapter.callCurJSMethod(method);
        }
    }

    public void setCurPosition(int position) {

        // The order matters. The old page first stops its video, top loading and sub pages and
        // drops its offscreen limit to 1. Only then does curPosition change, after which both JS
        // views zoom, video starts and JS callbacks are set up. Passing the same position stops
        // the page and then restarts it.
        SplitView splitView = map.get(this.curPosition);
        if (splitView != null) {
            ItemHolder holder = (ItemHolder) splitView.getTag();
            holder.helper.stop();
            holder.top.stopLoading();
            holder.subAdapter.stopAll();
            holder.pager.setOffscreenPageLimit(1);
        }
        this.curPosition = position;

        SplitView splitView1 = map.get(position);
        callTopJSMethod("zoom()");
        callSubJSMethod("zoom()");
        initVideo(splitView1,(ItemHolder) splitView1.getTag(),  dataList.get(this.curPosition));

        if (map.get(curPosition) != null) {
            ItemHolder holder = (ItemHolder) map.get(curPosition).getTag();
            holder.top.getJsObj().initCallBack();
            // With a limit of 5, up to five sub pages on each side of the current one stay loaded.
            holder.pager.setOffscreenPageLimit(5);
        }
    }

    /**
     * 设置边框比例
     *
     * @param ratio
     */
    public void setSplitViewRatio(float ratio) {
        if (map.get(curPosition) != null) {
            map.get(curPosition).setSplitViewRatio(ratio);
        }
    }


    public boolean isVideoFullscreen() {
        SplitView splitView = map.get(curPosition);
        return splitView != null && splitView.isFullScreen();
    }

    /**
     * Gives true when the current page has no view. Otherwise it is true only if the top page and
     * the current sub page have both finished loading.
     */
    public boolean isPageLoaded() {
        boolean result = true;
        if (map.get(curPosition) != null) {
            ItemHolder holder = (ItemHolder) map.get(curPosition).getTag();
            result = holder.top.isPageLoaded();
            result &= holder.subAdapter.isCurSubPageLoaded();
        }
        return result;
    }

    public void toggleFullScreen() {
        SplitView splitView = map.get(curPosition);
        if (splitView != null) {
            ((ItemHolder) splitView.getTag()).helper.switchFullScreenState();
        }
    }

    /**
     * Gives 0 when the current page has no view.
     */
    public int getSmallPos() {
        int position = 0;
        if (map.get(curPosition) != null) {
            position = ((ItemHolder) map.get(curPosition).getTag()).subAdapter.getCurPosition();
        }
        return position;
    }

    /**
     * 重新加载所有webView
     */
    public void reloadAllWebviews() {
        // Each cached page stops loading, reloads its sub pages and then reloads its top page.
        int size = map.size();
        for (int i = 0; i < size; i++) {
            SplitView view = map.valueAt(i);
            reloadWebView(view);
        }
    }


    /**
     * 销毁相关资源
     */
    public void destroy() {
        // Releases every cached page, then sets the cache and the data list to null and clears the
        // speech audio and recording callbacks. After this, no method that reads map or dataList
        // can be used.
        int size = map.size();
        for (int i = 0; i < size; i++) {
            SplitView view = map.valueAt(i);
            destroyItem(view);
        }
        map.clear();
        map = null;
        dataList.clear();
        dataList = null;
        ContextMgr.getService(ISpeechAudioMgr.class).setCallback(null);
        ContextMgr.getService(ISpeechRecordMgr.class).setCallback(null);
    }

    /**
     * 销毁界面
     *
     * @param view
     */
    private void destroyItem(SplitView view) {
        // Stops loading, unregisters and destroys the video helper, destroys the sub pages, and
        // then detaches the JS object, removes child views and destroys the web view.
        ItemHolder holder = (ItemHolder) view.getTag();
        DetailWebView webView = holder.top;
        webView.stopLoading();
        if (holder.helper != null) {
            EventBusUtils.unregister(holder.helper);
            holder.helper.destroy();
        }
        holder.subAdapter.destroy();

        webView.setJsObj(null);
        webView.removeAllViews();
        webView.destroy();
    }

    private void reloadWebView(SplitView view) {
        ItemHolder holder = (ItemHolder) view.getTag();
        DetailWebView webView = holder.top;
        webView.stopLoading();
        holder.subAdapter.reloadWebView();
        webView.reload();
    }


    public void onEventMainThread(PhoneState state) {
        // States 1 and 2 pause all audio and stop any recording (passing true); every other state
        // is ignored.
        switch (state.getState()) {
            case 1:
            case 2:
                ContextMgr.getService(ISpeechAudioMgr.class).pausePlayAll();
                ISpeechRecordMgr recordMgr = ContextMgr.getService(ISpeechRecordMgr.class);
                if (recordMgr != null) {
                    recordMgr.stopRecord(true);
                }
                break;
        }
    }

    /**
     * Pages are searched in order, each by its own question id first and then by its bottom
     * questions. Only the first match is updated. An empty key or no match changes nothing.
     */
    public void onEventBackgroundThread(UserAnswerUpdate u) {
        String key = u.getKey();
        if (StringUtils.isEmptyOrNull(key)) return;

        String answer = u.getAnswer();
        for (PagerData p : dataList) {
            final String qId = p.getQuestionId();
            if (key.equals(qId)) {
                p.updateStuAnswer(answer);
                return;
            } else {
                List<QuestionDTO> questions = p.getPageData().getBottomDatas();

                if (questions == null || questions.size() == 0) continue;
                for (QuestionDTO q : questions) {
                    if (key.equals(q.getQuestion().getQuestionId())) {
                        q.updateStuAnswer(answer);
                        return;
                    }
                }
            }

        }
    }


    /**
     * Holds the child views and per-page helpers of one SplitView, and is stored as that view's
     * tag.
     */
    public class ItemHolder {
        public View center;
        public ViewPager pager;
        public DetailWebView top;

        public View head;
        public SurfaceView surface;

        public View playButton;
        public View progress;
        public View videoPost;
        public View videoList;
        public VideoDownProgressView videoDownLoad;
        public ViewGroup VideoGroup;

        public SeekBar seek;
        public TextView curTime;
        public TextView totalTime;
        public TextView playTime;
        public ImageView lock;
        public ImageView fullScreen;
        public View seekLayout;
        public LiveView live_layout;

        public VideoHelper helper;
        public SplitSubPagerAdapter subAdapter;
    }

}
