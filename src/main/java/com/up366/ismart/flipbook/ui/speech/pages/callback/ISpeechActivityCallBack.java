/*
 * Defines the calls that the speech pages make on their host screen: page navigation, title and
 * button visibility, and slide rectangles plus a top offset for the SpeechViewPager.
 */
package com.up366.ismart.flipbook.ui.speech.pages.callback;

import com.up366.ismart.flipbook.ui.speech.pages.viewpager.SpeechViewPager;

import java.util.Map;

public interface ISpeechActivityCallBack {

    SpeechViewPager getViewPager();

    void showBackToPageBtn(boolean show);

    void showSetBtn(boolean show);

    void setTitle(String title);

    void gotoNextPage();

    void gotoLastPage();

    void setSlideRectMap(Map<String, SpeechViewPager.Rect> rectMap);

    void setSlideTopPosition(int top);

    void onPageCreate();

}
