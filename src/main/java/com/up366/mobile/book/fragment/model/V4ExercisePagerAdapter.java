/*
 * Creates one exercise view per page of the chapter taken from the activity's bookChapterInfo.
 * Each view is configured with its page, its position, the data helper and the fragment. Built
 * views are tracked by position so a caller can fetch the view at a position. The adapter and the
 * pager both call each view's destroy(): the pager does it per page as pages are dropped, and the
 * adapter's destroy() does it for every page still built.
 */
package com.up366.mobile.book.fragment.model;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.StudyV4Fragment;
import com.up366.mobile.book.fragment.view.V4ExerciseView;
import com.up366.mobile.book.helper.V4ChapterDataHelper;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.book.model.TreeBookChapter;

public class V4ExercisePagerAdapter extends PagerAdapter {

    private final BookStudyActivity context;
    /**
     * Captured once at construction. getCount reads its page list on every call, so the page count
     * follows that list.
     */
    private final TreeBookChapter bookChapterInfo;
    private V4ChapterDataHelper dataHelper;
    public final StudyV4Fragment studyFragment;
    /**
     * Views currently built, keyed by position. Positions that are not built return null from
     * getExerciseView.
     */
    private SparseArray<V4ExerciseView> map = new SparseArray<>();
    private SpeechRecordHelper speechRecordHelper;

    public V4ExercisePagerAdapter(BookStudyActivity context, V4ChapterDataHelper dataHelper, StudyV4Fragment fragment) {
        this.context = context;
        this.bookChapterInfo = context.bookChapterInfo;
        this.dataHelper = dataHelper;
        this.studyFragment = fragment;
        this.speechRecordHelper = speechRecordHelper;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        V4ExerciseView exerciseView = new V4ExerciseView(context);
        exerciseView.setParams(dataHelper, bookChapterInfo.getPages().get(position), position, studyFragment, speechRecordHelper);
        container.addView(exerciseView);
        map.put(position, exerciseView);
        return exerciseView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        V4ExerciseView exerciseView = map.get(position);
        // Releases the view's own resources before detaching it. This assumes the position is
        // still in the map; a missing entry would throw a NullPointerException here.
        exerciseView.destroy();
        container.removeView(exerciseView);
        map.delete(position);
    }

    @Override
    public int getCount() {
        return bookChapterInfo.getPages().size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public V4ExerciseView getExerciseView(int position) {
        return map.get(position);
    }

    /**
     * Destroys the remaining views but neither detaches them nor clears the map.
     */
    public void destroy() {
        for(int i=0; i<map.size(); i++) {
            map.valueAt(i).destroy();
        }
    }
}
