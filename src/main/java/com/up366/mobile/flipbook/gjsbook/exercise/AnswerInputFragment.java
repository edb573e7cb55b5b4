/*
 * Input panel for one answer, made of a prompt, an edit box and an OK button. The host must be an
 * AnswerActivity, since onAttach casts to it. The host calls show to fill in a label, an HTML
 * prompt and the previous text and to raise the keyboard. OK hides the keyboard and passes the
 * label and the typed text back through the host's showInput with false. Page start and end are
 * reported to Umeng analytics on resume and pause.
 */
package com.up366.mobile.flipbook.gjsbook.exercise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragment;

public class AnswerInputFragment extends BaseFragment {

    /**
     * Set in onAttach; onClick relies on it.
     */
    private AnswerActivity ac;

    @ViewInject(R.id.isbaif_tip)
    private TextView tip;

    @ViewInject(R.id.isbaif_edit)
    private EditText edit;

    @ViewInject(R.id.isbaif_ok)
    private Button ok;

    /**
     * Stored by the last show call and returned to the host unchanged on OK, together with the
     * typed text.
     */
    private String label;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are injected right after inflation, so show works only after onCreateView has run.
        View v = inflater.inflate(
                R.layout.is_book_answer_input_fragment, null);
        ViewUtils.inject(this, v);
        initView();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (AnswerActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    private void initViewData() {
    }

    private void initView() {
    }

    private void initData() {
    }

    @OnClick({R.id.isbaif_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.isbaif_ok:
                // Hides the keyboard from the edit box's window before the text is handed back.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                ac.showInput(false, label, edit.getText().toString(),"tip");
                break;
        }
    }

    /**
     * The tip is parsed as HTML and the cursor is put after the last character of oldText. Focus
     * and a SHOW_IMPLICIT keyboard request are made at once and again 200 ms later on the main
     * thread, in case the first request did not bring the keyboard up.
     */
    public void show(String label, String tip, String oldText) {
        this.label = label;
        this.tip.setText(Html.fromHtml(tip));
        this.edit.setText(oldText);
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        edit.requestFocus();
        imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        Editable etext = edit.getText();
        Selection.setSelection(etext, etext.length());
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                edit.requestFocus();
                imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }
}
