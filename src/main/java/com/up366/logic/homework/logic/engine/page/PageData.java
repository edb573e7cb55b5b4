/*
 * Holds one displayed page: a top question, optional bottom questions grouped under it, and view
 * data computed on demand. getTopUrl, getMediaDatas and getViewState each compute once and cache
 * the result in a field, and getViewState fills the media cache, so later changes to the bottom
 * list are not reflected after a first call. shuffleBottoms reorders and renumbers the bottoms and
 * re-serialises each.
 */
package com.up366.logic.homework.logic.engine.page;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.engine.media.base.BaseMediaData;
import com.up366.logic.homework.logic.engine.question.QuestionHtmlMapUtils;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageData {

    public static final int ANSWER_CARD = 9999;

    private int pageIndex; // from index=0
    private int type;
    private QuestionDTO topData;

    /**
     * Null until getMediaDatas first runs.
     */
    private List<BaseMediaData> mediaDatas = null;
    private List<QuestionDTO> bottomDatas = new ArrayList<QuestionDTO>();

    private String topUrl = null;
    /**
     * -1 means the view state has not been computed yet.
     */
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

        if (this.topUrl != null) {
            return this.topUrl;
        }

        // Returns "" without caching, so a later call tries again once topData is set.
        if (this.topData == null) {
            Logger.warn("topData is null");
            return "";
        }

        this.topUrl = QuestionHtmlMapUtils.convertUrlByType(topData.getQuestionType());

        return this.topUrl;

    }

    /**
     * Bit flags: value 4 when the page has bottom questions, and bits 0 and 1 (value 3) when any
     * media exist; for example bottoms plus one video give 7, and neither gives 0.
     */
    public int getViewState() {

        if (this.state != -1) {
            return this.state;
        }

        state = 0;
        if (bottomDatas.size() > 0) {
            state = 1 << 2;
        }

        if (mediaDatas == null) {
            mediaDatas = getMediaDatas();
        }
        if (mediaDatas != null && mediaDatas.size() > 0) {
            state = state | (1 << 0);
            state = state | (1 << 1);
        }

        return this.state;

    }

    public List<BaseMediaData> getMediaDatas() {

        if (this.mediaDatas != null) {
            return this.mediaDatas;
        }

        // Collected in order: the top question's videos, vods and lives, then the same for each
        // bottom in list order.
        this.mediaDatas = new ArrayList<>();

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

        return this.mediaDatas;

    }

    private void addMediaDatas(List<? extends BaseMediaData> datas) {

        if (datas != null) {
            mediaDatas.addAll(datas);
        }

    }

    /**
     * Numbers continue after NoStart, so NoStart 3 with three bottoms gives "4", "5" and "6". Each
     * DTO is rebuilt so its JSON carries the new number.
     */
    public void shuffleBottoms(int NoStart) {

        Collections.shuffle(this.bottomDatas);
        for (QuestionDTO q : bottomDatas) {
            BaseQuestion question = q.getQuestion();
            question.setQuestionNo(++NoStart + "");
            q.build();
        }

    }

}
