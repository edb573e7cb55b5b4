/*
 * One page of a paper: a top question, the bottom questions grouped under it, and values worked
 * out from them on first use. These are the URL for the top question's type, the combined video,
 * vod and live media, and a view-state bit set. Once the media list and state are stored they are
 * never recomputed, so bottomDatas must be complete before getMediaDatas or getViewState is first
 * called.
 */
package com.up366.ismart.homework.logic.engine.page;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.engine.media.base.BaseMediaData;
import com.up366.ismart.homework.logic.engine.question.QuestionHtmlMapUtils;

import java.util.ArrayList;
import java.util.List;

public class PageData {

	private int type;
	private int pageIndex;
	private QuestionDTO topData;
	private List<BaseMediaData> mediaDatas = null;
	private List<QuestionDTO> bottomDatas = new ArrayList<QuestionDTO>();

	private String topUrl = null;
	private int state = -1;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public QuestionDTO getTopData() {
		return topData;
	}


	public void setTopData(QuestionDTO topData) {
		this.topData = topData;
	}

	public List<QuestionDTO> getBottomDatas() {
		return bottomDatas;
	}

	public String getTopUrl() {
		if (topUrl != null) {
			return topUrl;
		}
		// A null top is logged and returns "" without caching it, so a later call tries again.
		if (topData == null) {
			Logger.error("topData is null");
			return "";
		}
		topUrl = QuestionHtmlMapUtils.convertUrlByType(topData
				.getQuestionType());
		return topUrl;
	}

	// state is a bit set, computed once and cached
	public int getViewState() {
		if (state != -1) {
			return state;
		}
		state = 0;
		// Bottoms set 4 and media sets 1 and 2. A page with both gives 7, a page with media only
		// gives 3, and a page with neither gives 0.
		if (bottomDatas.size() > 0) {
			state = 4;
		}
		if (mediaDatas == null) {
			mediaDatas = getMediaDatas();
		}
		if (mediaDatas != null && mediaDatas.size() > 0) {
			state |= 1;
			state |= 2;
		}
		return state;
	}


	public List<BaseMediaData> getMediaDatas() {
		if (mediaDatas != null) {
			return mediaDatas;
		}
		// Only videos, vods and lives are collected: the top question's first, then each bottom
		// question's in list order. Oral items are left out.
		mediaDatas = new ArrayList<BaseMediaData>();
		if (topData != null && topData.getMediaData() != null) {
			addMediaDatas(topData.getMediaData().getVideos());
			addMediaDatas(topData.getMediaData().getVods());
			addMediaDatas(topData.getMediaData().getLives());
		}
		if (bottomDatas != null && bottomDatas.size() > 0) {
			for (QuestionDTO e : bottomDatas) {
				MediaData data = e.getMediaData();
				if (data != null) {
					addMediaDatas(data.getVideos());					
					addMediaDatas(data.getVods());						
					addMediaDatas(data.getLives());						
				}
			}
		}
		return mediaDatas;
	}

	private void addMediaDatas(List<? extends BaseMediaData> datas) {
		if (datas != null) {
			mediaDatas.addAll(datas);
		}
	}

}
