/*
 * Shows one chapter as a two-page ViewPager: page 0 plays chapter audio, page 1 shows the
 * exercises and is where the screen opens. A chapter id kept in the arguments is resolved into
 * info; refresh then records progress, stops if the chapter still needs downloading, and otherwise
 * loads the shared data helper and refreshes both pages. A timer started in onCreate ticks both
 * audio helpers about every 100 ms until onDestroyView cancels it. A back press first returns from
 * the audio page to the exercises, and otherwise stops audio, saves the log and tears down the
 * exercise view.
 */
package com.up366.mobile.book.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.model.V1PagerAdapter;
import com.up366.mobile.book.fragment.view.V1ChapterPlayView;
import com.up366.mobile.book.fragment.view.V1ExerciseView;
import com.up366.mobile.book.helper.V1AudioHelper;
import com.up366.mobile.book.helper.V1BigAudioHelper;
import com.up366.mobile.book.helper.V1ChapterDataHelper;
import com.up366.mobile.book.helper.V1ListenerBookLogHelper;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.databinding.BookStudyV1FragmentLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class StudyV1Fragment extends BaseStudyFragment {

    public BookStudyV1FragmentLayoutBinding b;
    private V1ChapterPlayView chapterView;
    private V1ExerciseView subView;
    /**
     * Null until initByArguments resolves the chapter id; refresh does nothing while it is null.
     */
    private com.up366.mobile.book.model.CatalogChapter info;

    private BookStudyActivity context;
    private V1ChapterDataHelper dataHelper;
    private V1BigAudioHelper bigAudioHelper;    //播放
    private V1AudioHelper audioHelper;
    /**
     * Built per chapter in initByArguments; onPause, onResume and onBackPress use it without a
     * null check, so arguments must be set before they run.
     */
    private V1ListenerBookLogHelper logHelper;
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (BookStudyActivity) getActivity();
        dataHelper = new V1ChapterDataHelper(context);
        bigAudioHelper = new V1BigAudioHelper();
        audioHelper = new V1AudioHelper();
        //音频时间监听
        countDownTimer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                bigAudioHelper.onTimeOut();
                audioHelper.onTimeOut();
            }

            @Override
            public void onFinish() {
                countDownTimer.start();
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling ends the restart loop; only onCreate builds a new timer.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b = DataBindingUtil.inflate(inflater, R.layout.book_study_v1_fragment_layout, container, false);
        initView();
        return b.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initByArguments();
    }

    private void initView() {
        chapterView = new V1ChapterPlayView(context);
        subView = new V1ExerciseView(context);
        //设置数据
        List<View> listViews = new ArrayList<>();
        // The order fixes page indexes, 0 for the player and 1 for the exercises, which
        // setCurrentItem, the listener and onBackPress rely on.
        listViews.add(chapterView);
        listViews.add(subView);
        V1PagerAdapter adapter = new V1PagerAdapter(listViews);
        b.viewpager.setAdapter(adapter);
        //初始化章节播放页面数据
        chapterView.setParams(dataHelper, bigAudioHelper);
        //初始化试题页面数据
        subView.setParams(dataHelper, audioHelper, (v) -> b.viewpager.setCurrentItem(0));
        // The listener is added after this call, so this first switch does not reach
        // onPageSelected.
        b.viewpager.setCurrentItem(1);
        b.viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Entering the player pauses exercise audio so only one source plays; leaving it
                // hides the player.
                if (position == 0) {
                    chapterView.onShow();
                    audioHelper.pausePlay();
                }
                if (position == 1) {
                    chapterView.onHide();
                }
            }
        });
        // Returns at once while info is null; onViewCreated then calls initByArguments, which
        // refreshes again.
        refresh();
    }

    private void initByArguments() {
        Bundle args = getArguments();
        // Before onCreate, context is null, so setParams only stores the arguments; onViewCreated
        // reads them again later.
        if (args == null || context == null) {
            return;
        }
        String chapterId = args.getString("chapterId");
        info = context.bookChapterInfo.getChapter(chapterId);
        // A new log helper is made for each chapter from that chapter's next page.
        logHelper = new V1ListenerBookLogHelper(info.getNextPage());
        refresh();
    }

    /**
     * Putting the chapter id in the arguments lets it be read back after the fragment is
     * recreated.
     */
    public void setParams(CatalogChapter info) {
        Bundle args = new Bundle();
        args.putString("chapterId", info.obj.getId());
        setArguments(args);
        initByArguments();
        Logger.info("TAG - 2018/5/24 - StudyV1Fragment - setParams - info = [" + info + "]");
    }

    @Override
    public void refresh() {
        if (info == null || context == null) {
            return;
        }
        //设置当前的学习进度
        Auth.cur().bookProgress().set(context.bookChapterInfo.getBook(), info.getNextPage());
        //假如需要下载或者更新
        if (context.contentDownloadHelper.isNeedDownloadOrUpdateChapter(info.obj)) {
            // No loading-hide event is posted on this path.
            return;
        }
        dataHelper.init(context.bookChapterInfo.getBook(), info);
        // Every refresh resets the pager to the exercise page.
        b.viewpager.setCurrentItem(1);
        chapterView.refresh();
        subView.setLogHelper(logHelper);
        subView.refresh();
        // The hide-loading event is posted 10 ms later through the main-thread queue, after the
        // pages have refreshed.
        TaskUtils.postMainTaskDelay(10, () -> EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.HIDE_LOADING)));
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //生命周期
    @Override
    public void onPause() {
        super.onPause();
        //暂停音频，保存日志
        audioHelper.pausePlay();
        logHelper.onPagePause();
        logHelper.saveLogOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        logHelper.onPageResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            chapterView.onHide();
        }
    }

    @Override
    public boolean onBackPress() {
        // Returns true when it only moved from the player back to the exercises, so the caller
        // stays.
        if (b.viewpager.getCurrentItem() == 0) {
            b.viewpager.setCurrentItem(1);
            return true;
        }
        // Leaving: clear the current page id, stop audio, save the log and destroy the exercise
        // view, then return false so the caller goes on with its own back handling.
        Auth.cur().bookProgress().setCurrentPageId(null);
        audioHelper.stopPlay();
        logHelper.saveLogOnPause();
        subView.destroy();
        return false;
    }
}
