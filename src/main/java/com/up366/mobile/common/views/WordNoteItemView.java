/*
 * Shows one word note row: the word, its paraphrase, how many times it was recorded, a
 * required-skill label and an audio button. The word and the paraphrase sit in MaskView instances
 * whose masks follow the static switch flags of WordNoteHeadView. While attached, the row
 * subscribes to WordNoteDetailShowTxt and redraws from its stored WordNoteInfo whenever a switch
 * changes. Tapping the row opens a list of the word's sources, or for a single source fetches it
 * and opens either the word detail or the question screen; the play button only posts an
 * EventWordNoteAudioPlay for the stored item.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ViewUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.event.EventWordNoteAudioPlay;
import com.up366.mobile.common.event.WordNoteDetailShowTxt;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.common.MaskView;
import com.up366.mobile.course.wordnote.WordNoteFromActivity;
import com.up366.mobile.course.wordnote.WordShowDetailActivity;
import com.up366.mobile.course.wrongnote.modle.WordNoteFromInfo;
import com.up366.mobile.course.wrongnote.modle.WordNoteInfo;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifImageView;

public class WordNoteItemView extends FrameLayout {
    /**
     * Set by setWordNoteInfo. The click handlers and the event subscriber all read it, so it must
     * be set before the row is tapped or a switch event arrives.
     */
    private WordNoteInfo data;
    private Context context;

    @ViewInject(R.id.word_count)
    private TextView wordCount;
    @ViewInject(R.id.word_name_mask)
    private MaskView wordNameMask;
    @ViewInject(R.id.word_notes_mask)
    private MaskView wordNotesMask;
    @ViewInject(R.id.word_needs)
    private TextView wordNeeds;
    @ViewInject(R.id.word_play)
    private GifImageView wordPlay;

    public WordNoteItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WordNoteItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WordNoteItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.course_word_note_item_view, this);
        ViewUtils.inject(this);
        // If the word was recorded more than once, the source list opens directly with bookId,
        // wordId and word; otherwise the single source is fetched first to choose the screen.
        setOnClickListener((view) -> {
            if (data.getWordTimes() > 1) {
                Intent wordNoteListIntent = new Intent(context, WordNoteFromActivity.class);
                wordNoteListIntent.putExtra("bookId", data.getBookId());
                wordNoteListIntent.putExtra("wordId", data.getWordId());
                wordNoteListIntent.putExtra("word", data.getWord());
                context.startActivity(wordNoteListIntent);
            } else {
                // The show and dismiss tasks both use the key showProgressDialog, and the casts
                // require the view to be hosted in a BaseActivity.
                TaskUtils.postLazyTaskMain("showProgressDialog", () -> {
                    ((BaseActivity) getContext()).showProgressDialog();
                });
                // The callback's data parameter is the fetched source list and hides the field,
                // which is why the field is reached below as WordNoteItemView.this.data.
                Auth.cur().wrongnote().fetchWordNoteFromList(data.getBookId(), data.getWordId(), (resp, data) -> {
                    TaskUtils.postLazyTaskMain("showProgressDialog", 1, () -> {
                        ((BaseActivity) getContext()).dismissProgressDialog();
                    });
                    if (resp.isError()) {
                        ToastUtils.show(resp.getInfo());
                    } else {
                        // Only the first source entry is used: fromType 1 opens the word detail by
                        // wordId, and any other value opens the question view.
                        WordNoteFromInfo info = data.get(0);
                        if (info.getFromType() == 1) {
                            Intent wordNoteDetailIntent = new Intent(getContext(), WordShowDetailActivity.class);
                            wordNoteDetailIntent.putExtra("wordId", info.getWordId());
                            getContext().startActivity(wordNoteDetailIntent);
                        } else {
                            Intent questionIntent = new Intent(getContext(), ExerciseHtmlActivity.class);
                            // The exercise screen takes its input as a JSON string: questionId,
                            // word and wordId go under exercise_data, with exercise_type set to
                            // question_text.
                            com.alibaba.fastjson.JSONObject object = new JSONObject();
                            object.put("questionId", info.getQstId());
                            object.put("word", WordNoteItemView.this.data.getWord());
                            object.put("wordId", WordNoteItemView.this.data.getWordId());
                            questionIntent.putExtra("exercise_type", "question_text");
                            questionIntent.putExtra("exercise_data", object.toJSONString());
                            getContext().startActivity(questionIntent);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
        // The row is registered only while attached and is unregistered in onDetachedFromWindow,
        // so detached rows receive no events.
        EventBusUtilsUp.register(this);
        // A row misses any event posted while it was detached, so the masks are read again from
        // the static flags on attach.
        wordNotesMask.setMaskVisibility(WordNoteHeadView.isChineseChecked ? View.INVISIBLE : View.VISIBLE);
        wordNameMask.setMaskVisibility(WordNoteHeadView.isEnglishChecked ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }


    public void setWordNoteInfo(WordNoteInfo info) {
        data = info;
        // For example, a wordTimes of 3 shows 3次.
        wordCount.setText(String.valueOf(info.getWordTimes()) + "次");
        wordNameMask.setText(info.getWord());
        wordNameMask.setTextSize(16);
        wordNameMask.setTextStyleBold();
        // An empty or null paraphrase is shown as empty text instead of being passed to
        // Html.fromHtml.
        if (StringUtils.isEmptyOrNull(info.getParaphrase())) {
            wordNotesMask.setText("");
        } else {
            wordNotesMask.setText(Html.fromHtml(info.getParaphrase()));
        }
        wordNotesMask.setTextSize(14);
        // The Chinese switch controls the paraphrase mask and the English switch controls the word
        // mask; a checked switch hides the mask so the text shows.
        wordNotesMask.setMaskVisibility(WordNoteHeadView.isChineseChecked ? View.INVISIBLE : View.VISIBLE);
        wordNameMask.setMaskVisibility(WordNoteHeadView.isEnglishChecked ? View.INVISIBLE : View.VISIBLE);
        // Degrees 1 to 4 each pick a label; any other value, such as 0 or 5, keeps the default 听说.
        String strNeed = "听说";
        switch (info.getDegree()) {
            case 1:
                strNeed = "听说";
                break;
            case 2:
                strNeed = "认读";
                break;
            case 3:
                strNeed = "拼写";
                break;
            case 4:
                strNeed = "运用";
                break;
        }
        wordNeeds.setText(strNeed);

        //判断是否有语音
        wordPlay.setVisibility(StringUtils.isEmptyOrNull(info.getVoiceFile()) ? View.GONE : View.VISIBLE);
        // States -1, 1 and 4 share the plain sound image, 9 shows sound_loading and 0 shows
        // sound_playing; any other state leaves whatever image the view showed before.
        switch (data.getState()) {
            case -1:
            case 1:
            case 4:
                wordPlay.setImageResource(R.drawable.sound);
                break;
            case 9:
                wordPlay.setImageResource(R.drawable.sound_loading);
                break;
            case 0:
                wordPlay.setImageResource(R.drawable.sound_playing);
                break;
        }
    }

    @Event(type = OnClickListener.class, value = {
            R.id.word_play
    })
    private void onClick(View v) {
        EventBusUtilsUp.post(new EventWordNoteAudioPlay(data));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)//需要更新界面
    public void onMessageEvent(WordNoteDetailShowTxt msg) {
        // The header sets its static flag before posting, so redrawing from data picks up the new
        // visibility; the message's own fields are not read.
        setWordNoteInfo(data);
    }


}
