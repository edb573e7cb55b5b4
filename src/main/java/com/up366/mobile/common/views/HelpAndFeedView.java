/*
 * A card for one help entry: a title with a collapsible list of sub-questions. Tapping the title
 * toggles the list and posts a HelpOnClickTitleItem carrying the title's view id. Every card
 * registered on EventBus between attach and detach receives that event, and each card whose title
 * id differs collapses. As a result, opening one card closes all the others.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.event.HelpOnClickTitleItem;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.databinding.ViewHelpFeedbackItemBinding;
import com.up366.mobile.user.HelpAndFeedBack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HelpAndFeedView extends CardView {


    public HelpAndFeedView(@NonNull Context context) {
        super(context);
        init();
    }

    public HelpAndFeedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HelpAndFeedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * A static counter shared by every card that starts at 1. setData takes the next value, so
     * each call gives a new id.
     */
    private static int nextTitleId = 1;

    private ViewHelpFeedbackItemBinding binding;
    private void init() {
        // In the layout preview the XML is inflated without data binding and none of the styling
        // below is applied.
        if (isInEditMode()) {
            inflate(getContext(), R.layout.view_help_feedback_item, this);
            return;
        }
        // Inflates through the current activity's layout inflater, taken from the GB callback, and
        // attaches to this card.
        binding = DataBindingUtil.inflate(GB.getCallBack().getCurrentActivity().getLayoutInflater(), R.layout.view_help_feedback_item, this, true);
        setRadius(DpUtilsUp.dp2px(8.0F));

        setCardBackgroundColor(0xFFFFFFFF);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtilsUp.register(this);
        // Like CourseTopView, the card forces full width once its layout params exist.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    /**
     * Can be called again for a new entry. Each call gives the title a fresh id, rebuilds the
     * sub-question rows and starts collapsed.
     */
    public void setData(HelpAndFeedBack data) {
        // The id is taken from a running counter, so it can tell this card's own event
        // apart from every other card's.
        int uniqueId = nextTitleId++;
        binding.helpFeedbackTitle.setId(uniqueId);
        binding.helpFeedbackTitle.setText(data.getName());
        final HelpAndFeedView self = this;
        binding.helpFeedbackTitle.setOnClickListener(v -> {
            // The divider line follows the list's visibility, and the list's state before the tap
            // decides the new state.
            int visible = self.binding.secondQueLl.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
            self.binding.secondQueLl.setVisibility(visible);
            self.binding.helpLine.setVisibility(visible);
            EventBusUtilsUp.post(new HelpOnClickTitleItem(v.getId()));
        });
        binding.secondQueLl.removeAllViews();
        for (String data2 : data.getDatas()) {
            binding.secondQueLl.addView(getSecondQuestionView(data2));
        }
        binding.secondQueLl.setVisibility(View.GONE);
        binding.helpLine.setVisibility(View.GONE);
    }

    private LinearLayout getSecondQuestionView(String data) {
        LinearLayout ret = (LinearLayout)inflate(getContext(), R.layout.view_help_feedback_second_item, null);
        // Splits on a literal dot. The part before the first dot, plus ".", becomes the number,
        // and the rest becomes the content, later dots included. For example, "3.How to log in"
        // gives "3." and "How to log in". Entries are expected to contain a dot.
        String[] split = data.split("\\.");
        String num = split[0] + ".";
        ((TextView)ret.findViewById(R.id.question_num)).setText(num);
        ((TextView)ret.findViewById(R.id.question_content)).setText(data.substring(num.length()));
        ret.setOnClickListener(v -> {
            ToastUtils.show("进入子问题");
        });
        return ret;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickTitleItemEvent(HelpOnClickTitleItem event) {
        // The card that was tapped sees its own event and keeps the state it just toggled to.
        if (event.getVid() == binding.helpFeedbackTitle.getId()) {
            return;
        }
        binding.secondQueLl.setVisibility(View.GONE);
        binding.helpLine.setVisibility(View.GONE);
    }

}
