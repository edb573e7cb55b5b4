/*
 * Search box with two states: a tap target showing hint text, and an input row with an EditText
 * and a clear button. Tapping the placeholder calls showInputAfter, which swaps the rows, focuses
 * the field and opens the keyboard. resetState swaps back, empties the text and makes the field
 * unfocusable. Text changes go to an optional listener, and the clear button resets the box before
 * calling its own optional listener.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up366.common.StringUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;

public class MiddleSearchView extends FrameLayout {

    private Context context;
    private TextView tvHint;
    private LinearLayout llSearchBefore;
    private RelativeLayout rlSearchAfter;
    private EditText etSearchInput;
    private ImageButton ibClear;
    private OnClickListener clearListener;

    private OnInputTextChangedListener textChangeListener;

    public MiddleSearchView(@NonNull Context context) {
        // The constructors chain to the three-argument form, so setup runs once.
        this(context, null);
    }

    public MiddleSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiddleSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for looking up the input method service in the keyboard helpers.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.middle_search_view, this);

        llSearchBefore = findViewById(R.id.ll_search_before);
        tvHint = findViewById(R.id.tv_search_hint);
        rlSearchAfter = findViewById(R.id.rl_search_after);
        etSearchInput = findViewById(R.id.et_search_input);
        ibClear = findViewById(R.id.ib_clear_search);

        llSearchBefore.setOnClickListener(v -> showInputAfter());

        ibClear.setOnClickListener(v -> {
            resetState();
            // The reset happens first, so the listener sees an empty field with the placeholder
            // row already visible.
            if (clearListener != null)
                clearListener.onClick(v);
        });

        etSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This also fires for the setText("") in resetState, so the listener must accept
                // empty input.
                if (textChangeListener != null) {
                    textChangeListener.onInputTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 让输入框失去焦点
     */
    public void loseSearchTextFocus() {
        // With text present the row stays expanded and only focus and the keyboard go away, so the
        // query stays visible.
        if (StringUtils.isEmptyOrNull(etSearchInput.getText().toString())) {
            // 没有输入文字时恢复初始状态
            resetState();
        } else {
            hideInputKeyBoard();
            etSearchInput.clearFocus();
            // The field is briefly unfocusable, so focus does not land back on it after
            // clearFocus. After 50 ms on the main thread it becomes focusable again, touch
            // included.
            etSearchInput.setFocusable(false);
            TaskUtils.postMainTaskDelay(50, () -> {
                etSearchInput.setFocusable(true);
                etSearchInput.setFocusableInTouchMode(true);
            });
        }
    }

    public void resetState() {
        hideInputKeyBoard();
        etSearchInput.setText("");
        // The field is not focusable in either mode while collapsed, so the hidden field cannot
        // take focus until showInputAfter enables it.
        etSearchInput.setFocusable(false);
        etSearchInput.setFocusableInTouchMode(false);
        rlSearchAfter.setVisibility(View.GONE);
        llSearchBefore.setVisibility(View.VISIBLE);
    }

    private void showInputAfter() {
        llSearchBefore.setVisibility(View.GONE);
        rlSearchAfter.setVisibility(View.VISIBLE);
        etSearchInput.setFocusable(true);
        etSearchInput.setFocusableInTouchMode(true);
        // Focus is requested before the keyboard is shown, because showSoftInput acts on the view
        // that has focus.
        etSearchInput.requestFocus();
        showInputKeyBoard();
    }

    public String getSearchText() {
        return etSearchInput.getText().toString();
    }

    public void setSearchClearListener(OnClickListener listener) {
        this.clearListener = listener;
    }

    public void setInputTextChangedListener(OnInputTextChangedListener listener) {
        this.textChangeListener = listener;
    }

    public void setHintText(String hintText) {
        tvHint.setText(hintText);
    }

    private void showInputKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null service skips the keyboard change without an error.
        if (imm != null) {
            imm.showSoftInput(etSearchInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideInputKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etSearchInput.getWindowToken(), 0);
        }
    }

    public interface OnInputTextChangedListener {
        void onInputTextChanged(CharSequence chars);
    }
}
