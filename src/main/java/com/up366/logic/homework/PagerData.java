/*
 * Adapts a PageData for one pager page. Each view getter prefers the wrapped PageData and falls
 * back to locally set values only when it is null. The question helpers read through the
 * PageData's top data.
 */
package com.up366.logic.homework;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.engine.page.PageData;

public class PagerData {
    private String topUrl;

    public static final int STATE_HEAD = 1 ;  //显示题目
    public static final int STATE_SHOWHEAD = 2;  //全部隐藏标题 隐藏标题 显示所有
    public static final int STATE_BOTTOM = 4;  //点击上一个下一个 显示底部工具栏目
    /**
     * The default combines all three flags, 1|2|4 = 7.
     */
    private int viewState = STATE_SHOWHEAD | STATE_HEAD | STATE_BOTTOM;
    private float t_b = 0.666666666666666666666f;
    private PageData pageData;
    public PagerData(PageData pageData){
        this.pageData = pageData;
    }
    public String getTopUrl() {
        return pageData != null ? pageData.getTopUrl() : topUrl;
    }

    public void setTopUrl(String topUrl) {
        this.topUrl = topUrl;
    }

    public int getViewState() {
        return pageData != null ? pageData.getViewState() : viewState;
    }

    /**
     * Has an effect only while pageData is null, because getViewState reads from PageData
     * otherwise.
     */
    public void setViewState(int viewState) {
        this.viewState = viewState;
    }

    public float getT_b() {
        return t_b;
    }

    public void setT_b(float t_b) {
        this.t_b = t_b;
    }

    public PageData getPageData() {
        return pageData;
    }
    /**
     * 获取标准中的question json 用于加载显示答案
     * */
    public String getQuestionJson(){
        String json = "";
        // pageData itself must not be null here. A missing top data only logs a warning and
        // returns an empty string.
        if(pageData.getTopData() == null){
            Logger.warn("getQuestionJson data is null");
        }else {
            json = pageData.getTopData().getQuestionJsonStr();
        }
        return json;
    }
    /**
     * 更新之前存本地的数据, 更新网页答案的场合
     *  */
    public void updateStuAnswer(String data){
        // Requires both pageData and its top data to be non-null.
        pageData.getTopData().updateStuAnswer(data);
    }
    public String getQuestionId(){
        // Any missing link in the chain returns null instead of throwing.
        if(pageData==null || pageData.getTopData()==null
                || pageData.getTopData().getQuestion()==null){
            return null;
        }
        return pageData.getTopData().getQuestion().getQuestionId();
    }
}
