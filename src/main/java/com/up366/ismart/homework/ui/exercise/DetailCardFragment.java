/*
 * Shows an answer card: one radio button per question, with disabled title rows between groups,
 * over a background whose transparency the user sets with a seek bar and which is saved in
 * preferences. The host passes the list through setAnswerCardData, which builds the buttons, or
 * setAnswerCardDataState, which only recolors them. Neither touches views before onCreateView has
 * injected them, and onCreateView then builds from whatever list is held. Tapping a button or
 * calling gotoPageByQuestionNo routes to the host's gotoPage, and UserAnswerUpdate events mark a
 * question done and recolor the card.
 */
package com.up366.ismart.homework.ui.exercise;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.download.DownloadMgr;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.UserAnswerUpdate;
import com.up366.ismart.common.ui.baseui.BaseFragment;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.homework.ui.exercise.callback.ISplitCallActivityBack;
import com.up366.ismart.homework.ui.exercise.viewpager.AnswerCardData;
import com.up366.ismart.homework.ui.views.AnswerCardLayout;

import java.util.ArrayList;
import java.util.List;

public class DetailCardFragment extends BaseFragment {
	
	@ViewInject(R.id.hwf_answer_card_layout)
	private AnswerCardLayout cardLayout;
	
	@ViewInject(R.id.hwf_alpha_seek)
	private SeekBar alphaSeekBar;
	
	@ViewInject(R.id.hwf_scroll_view)
	private View scrollView;
	
	private ISplitCallActivityBack callActivityBack;
	private List<AnswerCardData> cardList = new ArrayList<AnswerCardData>();
	private LayoutInflater inflater;
	
	/**
	 * Only drags by the user are applied and saved; the programmatic setProgress in initViewData
	 * arrives with fromUser false and so does not write the preference again.
	 */
	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener  = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(fromUser){
				scrollView.getBackground().setAlpha(progress);
				PreferenceUtils.putInt("hwf_card_bg_alpha", progress);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so UserAnswerUpdate events reach
		// onEventMainThread for the whole fragment lifetime, even while no view exists.
		EventBusUtils.register(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		DownloadMgr.onEventBusMode();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	
	public void onDestroy() {
		super.onDestroy();

		EventBusUtils.unregister(this);
	}
	
	
	public void onStart() {
		super.onStart();
	}
	
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.hw_detail_answer_card_fragment_layout, null);
		ViewUtils.inject(this, v);
		// Buttons must be built before coloring, because initViewState finds them by child index.
		initViewData();
		initViewState();
		return v;
	}

	/**
	 * Does nothing until the fragment is attached and its views are injected. This covers setAnswerCardData being called
	 * before onCreateView, in which case onCreateView builds the views later.
	 */
	private void initViewData() {
		if(isAdded() && alphaSeekBar != null && cardLayout != null){
			alphaSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
			// 128 is used when no alpha has been saved yet.
			int bgAlpha = PreferenceUtils.getInt("hwf_card_bg_alpha",128);
			scrollView.getBackground().setAlpha(bgAlpha);
			alphaSeekBar.setProgress(bgAlpha);

			int side = (int)getResources().getDimension(R.dimen.hw_detail_answer_card_item_side);
			int pw = (int)getResources().getDimension(R.dimen.hw_detail_answer_card_item_title_padding);
			LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, side);
			LinearLayout.LayoutParams paramsAnswer = new LinearLayout.LayoutParams(side, side);
			paramsAnswer.setMargins(5, 5, 5, 5);
			// Children are added in cardList order, so child i belongs to entry i; initViewState
			// depends on this match.
			for (final AnswerCardData data : cardList) {
				RadioButton child = (RadioButton)inflater.inflate(R.layout.hw_detail_answer_card_item, null);
				cardLayout.addView(child);
				child.setText(Html.fromHtml(data.getName()));
				// Type 0 entries are section titles: full width, disabled and given no id or click
				// handler, so check never selects them.
				if(data.getType() == 0 ){
					child.setLayoutParams(paramsTitle);
					child.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					child.setPadding(pw, 0, 0, 0);
					child.setTag("title");
					child.setBackgroundColor(0xEEFFEE);
					child.setTextColor(0xFF0044FF);
					child.setEnabled(false);
					continue;
				}
				// The id packs both positions, for example big 3 and small 7 give 3007;
				// updateSelectAnswerCardItem rebuilds the same number to check this button. Ids
				// stay distinct only while smallPos is below 1000.
				child.setId(data.getBigPos()*1000+data.getSmallPos());
				child.setLayoutParams(paramsAnswer);
				// callActivityBack is read at click time, so setCallActivityBack must have been
				// called before any tap.
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callActivityBack.gotoPage(data.getBigPos(), data.getSmallPos());
					}
				});
			}
		}
	}


	/**
	 * Compares qNo with each entry's display name, titles included, and jumps to the first match;
	 * null or empty input and a missing match only log a warning.
	 */
	public void gotoPageByQuestionNo(String qNo){
		if(StringUtils.isEmptyOrNull(qNo)){
			Logger.warn("gotoPageByQuestionNo questionNo is null...");
			return;
		}
		for(final AnswerCardData data : cardList){
			if(qNo.equals(data.getName())){
				callActivityBack.gotoPage(data.getBigPos(), data.getSmallPos());
				return;
			}
		}
		Logger.warn("gotoPageByQuestionNo not found questionNo : "+qNo);
	}

	/**
	 * Colors only type 1 entries: state 1 gets the done background, any other state the not-done
	 * one.
	 */
	private void initViewState(){
		if(isAdded() && cardLayout != null){
			for (int i=0; i<cardList.size(); i++) {
				AnswerCardData cData = cardList.get(i);
				if(cData.getType() == 1){
					View child = cardLayout.getChildAt(i);
					if(cData.getState() == 1){
						child.setBackgroundResource(R.drawable.hw_detail_answercard_num_done_bg);
					}else{
						child.setBackgroundResource(R.drawable.hw_detail_answercard_num_nodone_bg);
					}
				}
			}
		}
	}
	
	
	public void setAnswerCardData(List<AnswerCardData> cardList){
		this.cardList = cardList;
		initViewData();
		initViewState();
	}
	
	/**
	 * Keeps the existing buttons and only recolors them, so the new list has to match the built
	 * one in length and order.
	 */
	public void setAnswerCardDataState(List<AnswerCardData> cardList){
		this.cardList = cardList;
		initViewState();
	}

	public void setCallActivityBack(ISplitCallActivityBack callActivityBack){
		this.callActivityBack = callActivityBack;
	}
	
	/**
	 * cardLayout is set only in onCreateView, so calling this earlier throws NullPointerException.
	 */
	public void updateSelectAnswerCardItem(int mainPage, int subPage) {
		cardLayout.check(mainPage*1000+subPage);
	}
	
	/**
	 * Marks the first entry with a matching key by setting its sheet status to 1, and redraws only
	 * when that status actually changed; empty keys and unmatched keys are ignored.
	 */
	public void onEventMainThread(UserAnswerUpdate u){
		String key = u.getKey();
		if(!StringUtils.isEmptyOrNull(key)){
			for (AnswerCardData c : cardList) {
				if(key.equals(c.getKey())){
					if(c.getSheetData().getStatus() != 1){
						c.getSheetData().setStatus(1);
						initViewState();
					}
					break;
				}
			}
		}
	}
}
