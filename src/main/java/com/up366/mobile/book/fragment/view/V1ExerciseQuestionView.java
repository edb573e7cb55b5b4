/*
 * Shows one exercise question as a local HTML page in a web view, with a JavaScript bridge that
 * reports back to the caller's helpers. setData stores the helpers and pager position, builds the
 * bridge and queues the page load, then binds the check button. Pressing the button calls
 * checkAnswer() in the page and slides the button out; the page brings it back through the
 * bridge's showCheckButton. Progress and exercise logs sent by the page are forwarded to the log
 * helper. The view does nothing useful until setData is called.
 */
package com.up366.mobile.book.fragment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.up366.common.FileUtilsUp;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.fragment.model.V1QuestionInfo;
import com.up366.mobile.book.helper.V1AudioHelper;
import com.up366.mobile.book.helper.V1ChapterDataHelper;
import com.up366.mobile.book.helper.V1ListenerBookLogHelper;
import com.up366.mobile.book.jsinterface.JSInterfaceV1;
import com.up366.mobile.book.model.AnswerEleAttrInfo;
import com.up366.mobile.databinding.V1ExerciseQuestionViewLayoutBinding;

import java.util.List;

public class V1ExerciseQuestionView extends FrameLayout {
    private V1ChapterDataHelper dataHelper;
    private V1QuestionInfo questionInfo;
    private int position;
    private V1ListenerBookLogHelper logHelper;
    private V1AudioHelper audioHelper;

    /**
     * The field initializer runs right after the super constructor, so the binding exists before
     * any constructor body. It is public so the hosting pager can call JavaScript on this page's
     * web view.
     */
    public V1ExerciseQuestionViewLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.v1_exercise_question_view_layout, this, true);

    public V1ExerciseQuestionView(@NonNull Context context) {
        this(context, null);
    }

    public V1ExerciseQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V1ExerciseQuestionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(V1ChapterDataHelper dataHelper, V1QuestionInfo questionInfo, int position, V1ListenerBookLogHelper logHelper, V1AudioHelper audioHelper) {
        this.questionInfo = questionInfo;
        this.dataHelper = dataHelper;
        this.position = position;
        this.logHelper = logHelper;
        this.audioHelper = audioHelper;
        // initWebView reads the fields assigned above, so they must be set before it runs.
        initWebView();

        binding.exerciseQuestionViewAnswerButton.setOnClickListener(v -> {
            binding.exerciseQuestionWebview.callJSMethod("checkAnswer()");
            Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.exercise_check_button_out_to_right);
            binding.exerciseQuestionViewAnswerButton.startAnimation(inAnim);
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not jump
            // when it slides out or back in.
            binding.exerciseQuestionViewAnswerButton.setVisibility(INVISIBLE);
        });
    }

    @SuppressLint("AddJavascriptInterface")
    private void initWebView() {
        final V1QuestionInfo info = questionInfo;

        final String fmp3Path = FileUtilsUp.join(dataHelper.getBookPath(), info.getMp3());
        final JSInterfaceV1 jsInterface = new JSInterfaceV1(dataHelper.getBook(), dataHelper.getChapter(), getContext(), info.getQuestionId(), fmp3Path, audioHelper, new JSInterfaceV1.ShowAnswerCallBack() {
            @Override
            public void showCheckButton() {
                // The view change is posted to the main task queue, so it runs there whichever
                // thread invokes the callback. The visibility check skips replaying the slide-in
                // when the button is already shown.
                if (binding.exerciseQuestionViewAnswerButton.getVisibility() != VISIBLE) {
                    TaskUtils.postMainTask(new Task() {
                        @Override
                        public void run() {
                            binding.exerciseQuestionViewAnswerButton.setVisibility(VISIBLE);
                            Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.exercise_check_button_in_from_right);
                            binding.exerciseQuestionViewAnswerButton.startAnimation(inAnim);
                        }
                    });
                }
            }

            @Override
            public void addTaskProgress(String progress, float rate) {
                logHelper.addTaskProgress(progress, rate);
            }

            @Override
            public void submitManyExerlogToServer(List<AnswerEleAttrInfo.AnswerJSLog> jsLogs) {
                logHelper.submitManyExerlogToServer(jsLogs);
            }
        });

        // "jsObj" is the global name under which the page's script reaches the bridge.
        binding.exerciseQuestionWebview.addJavascriptInterface(jsInterface, "jsObj");
        // The page lives at <chapter path>/questions/<question id>/question.html under a file URL.
        String qUriStr = FileUtilsUp.join("file:///", dataHelper.getChapterPath(), "questions", info.getQuestionId(), "question.html");
        binding.exerciseQuestionWebview.setBackgroundColor(0xFFF0F0F0);
        binding.exerciseQuestionWebview.loadUrlInQueue(qUriStr, position);
        // onEnterPage() is called only after the page has finished loading, so the script exists
        // when it is invoked.
        binding.exerciseQuestionWebview.setOnFinishedInterface(() -> {
            binding.exerciseQuestionWebview.callJSMethod("onEnterPage()");
        });
    }

}
