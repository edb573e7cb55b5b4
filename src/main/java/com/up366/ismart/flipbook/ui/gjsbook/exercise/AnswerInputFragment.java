/*
 * Text-entry panel hosted by AnswerActivity. The activity calls show to fill it and raise the
 * keyboard; the OK button hides the keyboard and hands the label and typed text back through the
 * activity's showInput. The label is kept between those two calls so the answer is returned with
 * the label it was opened for.
 */
package com.up366.ismart.flipbook.ui.gjsbook.exercise;

import android.app.Activity;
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
import com.up366.ismart.R;
import com.up366.ismart.common.ui.baseui.BaseFragment;

public class AnswerInputFragment extends BaseFragment {
	private AnswerActivity ac;
	private String label;
	@ViewInject(R.id.isbaif_edit)
	private EditText edit;
	@ViewInject(R.id.isbaif_tip)
	private TextView tip;
	@ViewInject(R.id.isbaif_ok)
	private Button ok;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.is_book_answer_input_fragment, null);
		ViewUtils.inject(this, v);
		initView();
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast ties this fragment to AnswerActivity; attaching it to any other activity throws
		// ClassCastException.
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
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@OnClick({ R.id.isbaif_ok })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.isbaif_ok:
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(getActivity().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 2);
			// Passing false closes the panel, and the activity forwards the label and text to the
			// current page only when the text is non-empty.
			ac.showInput(false, label, edit.getText().toString(), "tip");
			break;
		}
	}

	private void initViewData() {

	}

	private void initView() {

	}

	private void initData() {

	}

	public void show(String label, String tip, String oldText) {
		this.label = label;
		// The tip is rendered as HTML.
		this.tip.setText(Html.fromHtml(tip));
		this.edit.setText(oldText);
		final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				getActivity().INPUT_METHOD_SERVICE);
		edit.requestFocus();
		imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
		Editable etext = edit.getText();
		// Moves the cursor to the end of the existing text.
		Selection.setSelection(etext, etext.length());

		// Focus and the keyboard are requested again after 200 ms, so the keyboard still opens if
		// the first request came before the view could take focus.
		TaskUtils.postMainTaskDelay(new Task() {
			@Override
			public void run() throws Exception {
				edit.requestFocus();
				imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 200);
	}
}
