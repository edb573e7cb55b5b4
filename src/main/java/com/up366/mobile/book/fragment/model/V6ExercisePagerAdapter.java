/*
 * Creates one exercise view per page of the chapter taken from the activity's bookChapterInfo.
 * Each view receives the data helper, its page, its position, the fragment and the speech recorder
 * passed into the constructor. Built views are tracked by position for lookup. Each view's
 * destroy() is called when the pager drops its page, and the adapter's destroy() calls it for
 * every page still built.
 */
package com.up366.mobile.book.fragment.model;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.StudyV6Fragment;
import com.up366.mobile.book.fragment.view.V6ExerciseView;
import com.up366.mobile.book.helper.V6ChapterDataHelper;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.book.model.TreeBookChapter;

public class V6ExercisePagerAdapter extends PagerAdapter {

    private final BookStudyActivity context;
    private final TreeBookChapter bookChapterInfo;
    private V6ChapterDataHelper dataHelper;
    public final StudyV6Fragment studyFragment;
    /**
     * Only pages the pager has currently built are kept here. getExerciseView returns null for any
     * other position.
     */
    private SparseArray<V6ExerciseView> map = new SparseArray<>();
    private SpeechRecordHelper speechRecordHelper;

    public V6ExercisePagerAdapter(BookStudyActivity context, V6ChapterDataHelper dataHelper, StudyV6Fragment fragment, SpeechRecordHelper speechRecordHelper) {
        this.context = context;
        // Read once from the activity. getCount then takes the size of this chapter's page list on
        // each call.
        this.bookChapterInfo = context.bookChapterInfo;
        this.dataHelper = dataHelper;
        this.studyFragment = fragment;
        this.speechRecordHelper = speechRecordHelper;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        V6ExerciseView exerciseView = new V6ExerciseView(context);
        exerciseView.setParams(dataHelper, bookChapterInfo.getPages().get(position), position, studyFragment, speechRecordHelper);
        container.addView(exerciseView);
        map.put(position, exerciseView);
        return exerciseView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        V6ExerciseView exerciseView = map.get(position);
        // Lets the view release its resources before detaching it. This expects the position to be
        // present in the map.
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

    public V6ExerciseView getExerciseView(int position) {
        return map.get(position);
    }

    /**
     * Destroys every built view but leaves the views attached and the map unchanged.
     */
    public void destroy() {
        for(int i=0; i<map.size(); i++) {
            map.valueAt(i).destroy();
        }
    }
}
