/*
 * Shows one page of the parent StudyV6Fragment's pager in a V6ExerciseView created without
 * auto-loading. setParams stores the page index in the bundle, and initByArguments binds the view
 * to that page together with the parent's shared data and recording helpers. loadPage stores a URL
 * and reloads the view. Both paths can run before the view exists; they then return early, and
 * onViewCreated repeats the setup.
 */
package com.up366.mobile.book.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.view.V6ExerciseView;
import com.up366.mobile.book.helper.V6ChapterDataHelper;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.book.model.CatalogPage;

public class StudyV6SubFragment extends BaseStudyFragment{

    public V6ExerciseView view;

    private int position;

    private int resumeCount;

    private CatalogPage page;

    private StudyV6Fragment studyFragment;

    private V6ChapterDataHelper dataHelper;

    private BookStudyActivity context;

    private SpeechRecordHelper speechRecordHelper;

    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (BookStudyActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new V6ExerciseView(context);
        // Content loads only through refreshView, using the URL passed to loadPage.
        view.setAutoLoadPage(false);
        return view;
    }

    public void onResumeBack(){
        // The first call only counts; each later call makes this web view the activity's current
        // one and calls the page script's onResume().
        if (resumeCount++>0) {
            context.setCurWebView(view.b.webView);
            view.b.webView.callJSMethod("onResume()");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initByArguments();
    }

    public void loadPage(String url) {
        this.url = url;
        refreshView();
    }

    private void refreshView(){
        // Before onCreateView the URL is only stored, and initByArguments applies it later.
        if (view == null)
            return;
        view.setUrl(url);
        view.refresh();
    }

    private void initByArguments() {
        Bundle arguments = getArguments();
        if (arguments == null || context == null || view == null)
            return;
        // Must be hosted as a child of StudyV6Fragment; position indexes the same page list the
        // parent pages through.
        studyFragment = (StudyV6Fragment) getParentFragment();
        position = arguments.getInt("position");
        page = context.bookChapterInfo.getPages().get(position);
        dataHelper = studyFragment.dataHelper;
        speechRecordHelper = studyFragment.speechRecordHelper;
        view.setParams(dataHelper, page, position, studyFragment, speechRecordHelper);

        refreshView();
    }

    public void setParams(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        setArguments(bundle);
        initByArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void destroy(){
        view.destroy();
    }

    @Override
    public void refresh() {

    }

    /**
     * Never consumes the back press.
     */
    @Override
    public boolean onBackPress() {
        return false;
    }
}
