/*
 * The exercise screen for a chapter: a ViewPager of question pages, a header page indicator, and
 * one shared audio player with a play button and progress bar. setParams supplies the data and
 * audio helpers, hooks the audio callbacks to the progress bar and button, then calls refresh to
 * build the adapter and select the first question. setLogHelper must be called before setParams
 * for the adapter to receive the log helper on that first refresh. On each page change the page
 * being left is notified, the indicator and player are reset, and the new question's mp3 is loaded
 * lazily on the next play. The position equal to the question count has no question and hides the
 * play button.
 */
package com.up366.mobile.book.fragment.view;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.mobile.R;
import com.up366.mobile.book.fragment.model.V1ExercisePagerAdapter;
import com.up366.mobile.book.fragment.model.V1QuestionInfo;
import com.up366.mobile.book.helper.V1AudioHelper;
import com.up366.mobile.book.helper.V1ChapterDataHelper;
import com.up366.mobile.book.helper.V1ListenerBookLogHelper;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.question.QuestionAskActivity;
import com.up366.mobile.databinding.V1ExerciseViewLayoutBinding;

public class V1ExerciseView extends FrameLayout {
    private V1ChapterDataHelper dataHelper;
    private V1QuestionInfo questionInfo;
    private int currentQuestion;
    private boolean hasSetAudioFile;
    private V1AudioHelper audioHelper;
    private int lastPosition;
    private V1ExercisePagerAdapter adapter;
    /**
     * Inflated in the field initializer, which runs before the constructor's edit-mode check.
     */
    private V1ExerciseViewLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.v1_exercise_view_layout, this, true);
    private V1ListenerBookLogHelper logHelper;
    private OnClickListener chapterListener;

    public V1ExerciseView(@NonNull Context context) {
        this(context, null);
    }

    public V1ExerciseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V1ExerciseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In edit mode no adapter or page listener is created, so setParams would fail there.
        if (isInEditMode()) {
            return;
        }
        initView();
    }

    private void initView() {
        adapter = new V1ExercisePagerAdapter();
        // Keeps up to five pages on each side alive, so their web views are not reloaded on nearby
        // swipes.
        binding.exerciseContentViewpager.setOffscreenPageLimit(5);
        binding.exerciseContentViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Logger.debug("EEEEE - cPageChangeListener onPageSelected begin");
                // Tells the page being left that it is leaving before the current position moves
                // on.
                V1ExerciseQuestionView lastExerciseQuestionView = adapter.getExerciseQuestionView(lastPosition);
                if (lastExerciseQuestionView != null) {
                    lastExerciseQuestionView.binding.exerciseQuestionWebview.callJSMethod("onPageExchange()");
                }
                // Updated only after the old page has been notified, so the next change notifies
                // this one.
                lastPosition = position;
                binding.page.setPage(position);
                binding.exerciseActivityProgressBar.setProgress(0);
                binding.exerciseActivityPlayButton.setVisibility(INVISIBLE);
                // The play button is shown only for real question pages; the extra page at index
                // equal to the question count keeps it hidden.
                if (position != dataHelper.getRealQuestions().size()) {
                    binding.exerciseActivityPlayButton.setVisibility(VISIBLE);
                }
                // Stopping before switching questions keeps the previous question's audio from
                // playing over the new page.
                cStopPlay();
                if (position != dataHelper.getRealQuestions().size()) {
                    questionInfo = dataHelper.getRealQuestions().get(position);
                    currentQuestion = position;
                    // Clearing the flag makes the next play load the new question's mp3 through
                    // cSetAudioFile.
                    hasSetAudioFile = false;
                }
                Logger.debug("EEEEE - cPageChangeListener onPageSelected end");
            }
        });
        binding.exerciseActivityPlayButton.setOnClickListener(v -> {
            playAudio();
        });
    }

    private void cSetAudioFile() {
        // The flag is set before the null check, so with no question nothing loads until a page
        // change or refresh clears it again.
        if (hasSetAudioFile) return;
        hasSetAudioFile = true;
        V1QuestionInfo cquestionInfo = questionInfo;
        if (cquestionInfo == null) return;

        final String cmp3 = cquestionInfo.getMp3();
        // The question's stored duration is a first estimate; the audio helper's setDuration
        // callback replaces it once the file is read.
        binding.exerciseActivityProgressBar.setMax(cquestionInfo.getDuration());
        binding.exerciseActivityProgressBar.setProgress(0);
        cStopPlay();

        final String fmp3Path = FileUtilsUp.join(dataHelper.getBookPath(), cmp3);
        audioHelper.setAudioFile(fmp3Path);
    }

    /**
     * Toggles playback. On the first tap after a page change the file is set and stopped; since it
     * is not playing, it resumes and the button switches to the pause icon.
     */
    private void playAudio() {
        cSetAudioFile();
        if (audioHelper.isPlaying()) {
            cPuasePlay();
        } else {
            cResumePlay();
        }
    }

    private void cStopPlay() {
        audioHelper.stopPlay();
        binding.exerciseActivityPlayButton.setBackgroundResource(R.drawable.zuoti_play_btn_start);
    }

    /**
     * The button icon is not changed here; the pause listener registered in setParams restores the
     * start icon.
     */
    private void cPuasePlay() {
        audioHelper.pausePlay();
    }

    private void cResumePlay() {
        audioHelper.resumePlaying();
        binding.exerciseActivityPlayButton.setBackgroundResource(R.drawable.zuoti_play_btn_pause);
    }

    public void setParams(V1ChapterDataHelper dataHelper, V1AudioHelper audioHelper, OnClickListener listener) {
        this.dataHelper = dataHelper;
        this.audioHelper = audioHelper;
        this.chapterListener = listener;

        // Each of these callbacks only updates the button or progress bar; none of them changes
        // the current question.
        audioHelper.setOnPauseListener(() -> binding.exerciseActivityPlayButton.setBackgroundResource(R.drawable.zuoti_play_btn_start));
        audioHelper.setAudioCallback(new V1AudioHelper.IAudioCallback() {
            @Override
            public void setDuration(int duration) {
                binding.exerciseActivityProgressBar.setMax(duration);
                binding.exerciseActivityProgressBar.setProgress(0);
            }

            @Override
            public void onPlayFinished() {
                binding.exerciseActivityProgressBar.setProgress(0);
                binding.exerciseActivityPlayButton.setBackgroundResource(R.drawable.zuoti_play_btn_start);
            }

            @Override
            public void setCurrentPosition(int pos) {
                binding.exerciseActivityProgressBar.setProgress(pos);
            }
        });
        refresh();
    }

    public void refresh() {
        // With no questions nothing is set up and the adapter is never attached.
        if (dataHelper.getRealQuestions().size() == 0) return;
        final BookInfoStudy book = dataHelper.getBook();
        // The ask button is shown only when the book's course id is not -1.
        if (book.getCourseId() != -1) {
            binding.titleBar.binding.rightText.setText("提问");
            binding.titleBar.binding.rightText.setVisibility(VISIBLE);
            binding.titleBar.binding.rightText.setOnClickListener(itemV -> {
                // Progress is looked up at click time, so the request carries the chapter and page
                // current at that moment.
                BookScheduleInfo sinfo = Auth.cur().bookProgress().get(book.getBookId());
                Intent intent = new Intent(getContext(), QuestionAskActivity.class);
                intent.putExtra("courseId", book.getCourseId());
                intent.putExtra("bookId", book.getBookId());
                intent.putExtra("chapterId", sinfo.getChapterId());
                intent.putExtra("pageId", sinfo.getPageId());
                intent.putExtra("fullName", sinfo.getSchedule());
                getContext().startActivity(intent);
            });
        }

        hasSetAudioFile = false;
        binding.titleBar.setTitle(dataHelper.getChapter().obj.getName());

        // Attaching the adapter again rebuilds the pages from the first one, so lastPosition is
        // reset to 0 to match.
        adapter.setParams(dataHelper, audioHelper, logHelper);
        binding.exerciseContentViewpager.setAdapter(adapter);
        lastPosition = 0;
        binding.exerciseActivityPlayButton.setVisibility(VISIBLE);

        binding.page.setTotal(dataHelper.getRealQuestions().size());
        binding.page.setChapterListener(chapterListener);
        if (dataHelper.getRealQuestions().size() != 0) {
            questionInfo = dataHelper.getRealQuestions().get(0);
        }
        binding.page.setPage(0);
        // Loads the first question's audio and leaves it paused, so nothing plays until the button
        // is pressed.
        cSetAudioFile();
        cPuasePlay();
    }

    public void destroy() {
        adapter.destroy();
    }

    public void setLogHelper(V1ListenerBookLogHelper logHelper) {
        this.logHelper = logHelper;
    }
}
