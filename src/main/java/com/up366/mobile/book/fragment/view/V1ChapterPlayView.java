/*
 * Plays a chapter's exercise audio as a sequence of per-question clips through V1BigAudioHelper,
 * with play/pause, previous and next buttons, an animated indicator, and a time label and progress
 * bar covering the whole chapter. setParams must run first to wire the helper's pause listener and
 * playback callbacks. refresh then loads the question list, the jump targets and, asynchronously,
 * the total time; onShow rewinds to the first clip without playing. pCurrentBigAudioIndex is the
 * shared cursor that auto-advance, the buttons and the position callback move or read, and
 * pSetAudioFile loads whichever clip it points at.
 */
package com.up366.mobile.book.fragment.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.fragment.model.V1QuestionInfo;
import com.up366.mobile.book.helper.V1AudioHelper;
import com.up366.mobile.book.helper.V1BigAudioHelper;
import com.up366.mobile.book.helper.V1ChapterDataHelper;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.databinding.V1ExerciseChapterPlayViewLayoutBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class V1ChapterPlayView extends FrameLayout {
    private V1ChapterDataHelper dataHelper;
    private V1BigAudioHelper bigAudioHelper;
    /**
     * Index into questionList of the clip currently loaded in the helper.
     */
    private int pCurrentBigAudioIndex = 0;
    private List<V1QuestionInfo> questionList;
    //真实的题目
    private List<Integer> realQuestions;
    /**
     * Chapter length in milliseconds, delivered by loadTotalTime.
     */
    private int totalTime;
    private V1ExerciseChapterPlayViewLayoutBinding b;
    /**
     * Elapsed chapter time in milliseconds: the durations of earlier clips plus the position
     * within the current one.
     */
    private int curTime;

    public V1ChapterPlayView(@NonNull Context context) {
        this(context, null);
    }

    public V1ChapterPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V1ChapterPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            View.inflate(context, R.layout.v1_exercise_chapter_play_view_layout, this);
            return;
        }
        b = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.v1_exercise_chapter_play_view_layout, this, true);
        initView();
    }

    public void setParams(V1ChapterDataHelper dataHelper, V1BigAudioHelper bigAudioHelper) {
        this.dataHelper = dataHelper;
        this.bigAudioHelper = bigAudioHelper;
        // Keeps the button icon and the animation in step when the helper pauses playback.
        this.bigAudioHelper.setOnPauseListener(() -> {
            ((AnimationDrawable) b.chapterPlayContentAnim.getDrawable()).stop();
            b.chapterPlayContentBeginBtn.setBackgroundResource(R.drawable.zhangjiebofang_play_start_btn);
        });
        this.bigAudioHelper.setAudioCallback(new V1AudioHelper.IAudioCallback() {
            @Override
            public void onPlayFinished() {
                pAutoPlayNext();
            }

            @Override
            public void setDuration(int duration) {
                // Throws if invoked; the total time comes from loadTotalTime instead.
                throw new IllegalStateException("don't call this method ...");
            }

            @Override
            public void setCurrentPosition(int position) {
                int lastTime = 0;
                // Sums the durations of the clips before the current one: with durations of 3000,
                // 5000 and 4000 ms, index 2 and position 1500, lastTime is 8000 and curTime is
                // 9500.
                for (int i = 0; i < questionList.size(); i++) {
                    if (pCurrentBigAudioIndex <= i)
                        break;
                    lastTime += questionList.get(i).getDuration();
                }
                // A negative position, or one above an hour in milliseconds, reloads and resumes
                // the current clip and counts as position 0.
                if (position < 0 || position > 3600 * 1000) {
                    if (pSetAudioFile()) {
                        pResumePlay();
                    }
                    position = 0;
                }
                curTime = lastTime + position;
                updateTimeLabel();
            }
        });
    }

    private void pAutoPlayNext() {
        // When the index passes the last clip, pSetAudioFile clamps it and returns false, so the
        // chapter restarts paused at clip 0 with the clock at zero.
        pCurrentBigAudioIndex++;
        if (pSetAudioFile()) {
            pResumePlay();
        } else {
            ToastUtils.show("本章已经播完了");
            pCurrentBigAudioIndex = 0;
            pSetAudioFile();
            curTime = 0;
            updateTimeLabel();
            pPuasePlay();
        }
    }

    private void initView() {
        b.chapterPlayContentBeginBtn.setOnClickListener(v -> {
            // Toggles on the helper's actual playing state rather than on the icon.
            if (bigAudioHelper.isPlaying()) {
                pPuasePlay();
            } else {
                pResumePlay();
            }
        });
        b.chapterPlayContentLastBtn.setOnClickListener(v -> pPlayLast());
        b.chapterPlayContentNextBtn.setOnClickListener(v -> pPlayNext());
    }

    private void updateTimeLabel() {
        // Formats milliseconds as mm:ss, so 125000 becomes "02:05"; the progress bar also works in
        // milliseconds.
        String totalTimeStr = String.format(Locale.CHINA, "%02d:%02d", totalTime / 1000 / 60, totalTime / 1000 % 60);
        String curTimeStr = String.format(Locale.CHINA, "%02d:%02d", curTime / 1000 / 60, curTime / 1000 % 60);
        b.chapterPlayContentNowTime.setText(curTimeStr);
        b.chapterPlayContentTotalTime.setText(totalTimeStr);
        b.chapterPlayContentProgressBar.setMax(totalTime);
        b.chapterPlayContentProgressBar.setProgress(curTime);
    }

    private void pPuasePlay() {
        bigAudioHelper.pausePlay();
    }

    private void pPlayLast() {
        if (realQuestions == null) {
            Logger.error("EEEEE - realQuestions is null ...");
            ToastUtils.show("试题数据错误！");
            return;
        }
        // Scans backwards for the largest jump target below the current index; reaching index 0
        // without one means there is no earlier question, and nothing is loaded.
        for (int i = realQuestions.size() - 1; i > -1; i--) {
            if (realQuestions.get(i) < pCurrentBigAudioIndex) {
                pCurrentBigAudioIndex = realQuestions.get(i);
                ToastUtils.show("上一题");
                break;
            }
            if (i == 0) {
                ToastUtils.show("已经是第一题了");
                return;
            }
        }
        // A target that pSetAudioFile rejects is clamped back into range and reported as the first
        // question.
        if (pSetAudioFile()) {
            pResumePlay();
        } else {
            ToastUtils.show("已经是第一题了");
        }
    }

    private void pPlayNext() {
        if (realQuestions == null) {
            ToastUtils.show("文件错误！");
            Logger.error("EEEEE - realQuestions is null ...");
            return;
        }
        // Mirrors pPlayLast: it takes the smallest target above the current index, or shows a
        // last-question toast and returns when none exists.
        for (int i = 0; i < realQuestions.size(); i++) {
            if (realQuestions.get(i) > pCurrentBigAudioIndex) {
                pCurrentBigAudioIndex = realQuestions.get(i);
                ToastUtils.show("下一题");
                break;
            }
            if (i == realQuestions.size() - 1) {
                ToastUtils.show("已经是最后一题了");
                return;
            }
        }
        if (pSetAudioFile()) {
            pResumePlay();
        } else {
            ToastUtils.show("已经是最后一题了");
        }
    }

    public void pStopPlay() {
        bigAudioHelper.stopPlay();
        ((AnimationDrawable) b.chapterPlayContentAnim.getDrawable()).stop();
        b.chapterPlayContentBeginBtn.setBackgroundResource(R.drawable.zhangjiebofang_play_start_btn);
    }

    private void pResumePlay() {
        bigAudioHelper.resumePlaying();
        ((AnimationDrawable) b.chapterPlayContentAnim.getDrawable()).start();
        b.chapterPlayContentBeginBtn.setBackgroundResource(R.drawable.zhangjiebofang_play_begin_btn);
    }

    private boolean pSetAudioFile() {
        // Out-of-range indexes are clamped to the nearest end and return false without loading
        // anything; callers use the false result to stop advancing.
        if (pCurrentBigAudioIndex < 0) {
            pCurrentBigAudioIndex = 0;
            return false;
        } else if (pCurrentBigAudioIndex > questionList.size() - 1) {
            pCurrentBigAudioIndex = questionList.size() - 1;
            return false;
        }
        V1QuestionInfo questionInfo = questionList.get(pCurrentBigAudioIndex);
        Logger.debug("pCurrentBigAudioIndex : " + pCurrentBigAudioIndex + " mp3:" + questionInfo.getMp3());
        String path = dataHelper.getMp3Path(questionInfo);
        // The question's delay is converted to milliseconds before it is passed to the helper
        // along with the path.
        int delay = dataHelper.getTimeInMillSeconds(questionInfo.getDelay());
        // 设置音频前先停止播放
        bigAudioHelper.stopPlay();
        bigAudioHelper.setAudioFile(path, delay);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops playback so audio does not continue after the view leaves the window.
        pStopPlay();
    }

    public void refresh() {
        questionList = dataHelper.getQuestionList();
        realQuestions = new ArrayList<>();
        //真实的题目
        for (int i = 0; i < questionList.size(); i++) {
            if (questionList.get(i).getDisplay() == 1) {
                // Stores the index one before each question whose display flag is 1: flags at
                // indices 2 and 5 give targets 1 and 4.
                realQuestions.add(i - 1);
            }
        }
        dataHelper.loadTotalTime((code, message, obj) -> {
            // The callback's result is cast to int, and the clock is reset to zero before the
            // label is redrawn.
            totalTime = (int) obj;
            curTime = 0;
            updateTimeLabel();
        });
    }

    public void onShow() {
        pCurrentBigAudioIndex = 0;
        curTime = 0;
        updateTimeLabel();
        // Loading the first clip and pausing is posted as a global task, while the label reset
        // above happens immediately.
        TaskUtils.postGlobleTask(() -> {
            pSetAudioFile();
            pPuasePlay();
        });
    }

    public void onHide() {
        pPuasePlay();
    }
}
