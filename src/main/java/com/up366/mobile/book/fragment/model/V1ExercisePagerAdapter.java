/*
 * Builds the pages of an exercise pager: one question view per entry in
 * dataHelper.getRealQuestions(), plus one extra completion page at the end. setParams must run
 * before the pager asks for pages, because getCount reports 0 while dataHelper is null. Live views
 * are tracked by position in a SparseArray, so callers can look up a built question view and
 * destroy() can reach the web view of each built question.
 */
package com.up366.mobile.book.fragment.model;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.book.fragment.view.V1ExerciseQuestionView;
import com.up366.mobile.book.fragment.view.V1WellDownView;
import com.up366.mobile.book.helper.V1AudioHelper;
import com.up366.mobile.book.helper.V1ChapterDataHelper;
import com.up366.mobile.book.helper.V1ListenerBookLogHelper;
import com.up366.mobile.book.webview.StudyPageWebView;

public class V1ExercisePagerAdapter extends PagerAdapter {

    private V1ChapterDataHelper dataHelper;
    private V1AudioHelper audioHelper;
    private V1ListenerBookLogHelper logHelper;

    /**
     * Views currently instantiated, keyed by adapter position. Entries are added in
     * instantiateItem and removed in destroyItem.
     */
    private SparseArray<View> map = new SparseArray<>();

    public void setParams(V1ChapterDataHelper mDataHelper, V1AudioHelper mAudioHelper, V1ListenerBookLogHelper mLogHelper) {
        this.dataHelper = mDataHelper;
        this.audioHelper = mAudioHelper;
        this.logHelper = mLogHelper;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        // The position one past the last question is the completion page. With 3 questions,
        // positions 0 to 2 are questions and position 3 is the completion view.
        if (position == dataHelper.getRealQuestions().size()) {
            V1WellDownView wellDownView = new V1WellDownView(container.getContext());
            wellDownView.setBackToCatalogListener(v -> {
                // Going back to the catalog goes through the activity's back handling.
                dataHelper.context.onBackPressed();
            });
            wellDownView.setNextUnitListener(dataHelper.getNextUnitListener());
            view = wellDownView;
        } else {
            V1ExerciseQuestionView questionView = new V1ExerciseQuestionView(container.getContext());
            questionView.setData(dataHelper, dataHelper.getRealQuestions().get(position), position, logHelper, audioHelper);
            view = questionView;
        }
        container.addView(view);
        map.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = map.get(position);
        // Only question views hold a web view, so the completion page skips the JavaScript
        // interface removal.
        if(view instanceof V1ExerciseQuestionView) {
            ((V1ExerciseQuestionView) view).binding.exerciseQuestionWebview.removeJavascriptInterface("jsObj");
        }
        container.removeView(view);
        map.delete(position);
    }

    @Override
    public int getCount() {
        // The +1 makes room for the completion page. Zero questions still give a count of 1, which
        // is just that page.
        return dataHelper == null || dataHelper.getRealQuestions() == null ? 0
                : dataHelper.getRealQuestions().size() + 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public V1ExerciseQuestionView getExerciseQuestionView(int position) {
        View view = map.get(position);
        // Returns null for positions that are not currently built and for the completion page.
        return view != null && view instanceof V1ExerciseQuestionView ? (V1ExerciseQuestionView) view : null;
    }

    /**
     * Unloads the web page and detaches the JavaScript interface of every built question. The
     * views stay in the container and in the map.
     */
    public void destroy() {
        for(int i=0; i<map.size(); i++) {
            View v = map.valueAt(i);
            if(v instanceof V1ExerciseQuestionView) {
                StudyPageWebView answerWebview = ((V1ExerciseQuestionView)v).binding.exerciseQuestionWebview;
                answerWebview.removeJavascriptInterface("jsObj");
                // The second argument is the SparseArray index, not the adapter position.
                answerWebview.loadUrlInQueue("about:blank", i);
            }
        }
    }
}
