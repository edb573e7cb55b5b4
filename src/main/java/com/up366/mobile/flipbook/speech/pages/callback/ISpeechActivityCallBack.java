/*
 * Declares what the page adapter and its page callbacks need from the hosting screen: notice of
 * page creation, paging, title, slide touch regions with their top offset, and button visibility.
 */
package com.up366.mobile.flipbook.speech.pages.callback;

import com.up366.mobile.flipbook.speech.pages.viewpager.SpeechViewPager;

import java.util.Map;

public interface ISpeechActivityCallBack {

    public void onPageCreate();

    public void gotoNextPage();

    public void gotoLastPage();

    public void setTitle(String title);

    public void setSlideRectMap(Map<String, SpeechViewPager.Rect> rectMap);

    public void setSlideTopPosition(int top);

    public SpeechViewPager getViewPager();

    public void showSetBtn(boolean isShow);

    public void showBackToPageBtn(boolean isShow);
}
