/*
 * Sets up one exercise screen and then routes input to it. onCreate builds dataHolder from the
 * intent extras, creates the download and photo helpers, and reuses or adds the fragment; onStart
 * then hands these to the fragment once. After that, the back key goes to the page first, activity
 * results go to the photo helper, and bus events go to their handlers: picked pictures to
 * cropping, this screen's exercise events to back, close or loading, and finished downloads to a
 * reload. The activity stays registered on the event bus from onCreate until onDestroy.
 */
package com.up366.mobile.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.event.DownloadEvent;
import com.up366.mobile.R;
import com.up366.mobile.book.helper.ContentDownloadHelper;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.exercise.js.TakePhotoHelper;
import com.up366.mobile.exercise.model.ExerciseDataHolder;
import com.up366.multimedia.event.PictureLoadEvent;
import com.up366.multimedia.util.PictureSelectHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full-screen host of the answering engine (ExerciseHtmlFragment) for homework, homework reports,
 * wrong-question and new-word review, self study and MyLab. The intent carries "exercise_type" and
 * "exercise_data" (a JSON object of the exercise's ids and names).
 */
public class ExerciseHtmlActivity extends BaseFragmentActivity {

    private ExerciseHtmlFragment fragment;
    private ContentDownloadHelper downloadHelper;
    private TakePhotoHelper takePhotoHelper;
    private ExerciseDataHolder dataHolder;
    /**
     * This makes the handover to the fragment happen once, although onStart runs again each time
     * the screen returns to the foreground.
     */
    private boolean paramsSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_html_activity);
        EventBusUtilsUp.register(this);
        String exerciseType = getIntent().getStringExtra("exercise_type");
        String exerciseData = getIntent().getStringExtra("exercise_data");
        // A missing "exercise_data" extra becomes "{}", so the holder always gets JSON text to
        // parse.
        dataHolder = new ExerciseDataHolder(exerciseType, exerciseData == null ? "{}" : exerciseData);
        downloadHelper = new ContentDownloadHelper(this);
        takePhotoHelper = new TakePhotoHelper(this);

        FragmentManager fm = getSupportFragmentManager();
        // When the activity is re-created, the fragment manager may already hold the fragment in
        // R.id.content; it is reused so no second one is added.
        if (fm.findFragmentById(R.id.content) instanceof ExerciseHtmlFragment) {
            fragment = (ExerciseHtmlFragment) fm.findFragmentById(R.id.content);
        } else {
            fragment = new ExerciseHtmlFragment();
            // commitNow attaches the fragment at once, before onStart uses it. Allowing state loss
            // means no exception is thrown if the state was already saved.
            fm.beginTransaction().add(R.id.content, fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's web view exists from here on, so the exercise is handed over only now.
        if (!paramsSet) {
            paramsSet = true;
            fragment.setParams(dataHolder, downloadHelper, takePhotoHelper);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The page may keep the key for itself (to ask before leaving, for example).
        if (fragment != null && fragment.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, and the helper itself decides which request codes concern it.
        takePhotoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PictureLoadEvent event) {
        // Only the first picked image is cropped; an empty list would throw
        // IndexOutOfBoundsException.
        PictureSelectHelper.getInstance().startPhotoZoom(event.getImageItems().get(0).imagePath);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ExerciseEvent event) {
        // Events of other screens are not ours.
        if (event.getContext() != this) {
            return;
        }
        switch (event.getEvent()) {
            case ExerciseEvent.BACKPRESS:
                onBackPressed();
                break;
            case ExerciseEvent.BACKPRESS_EXERCISE:
                // Unlike BACKPRESS, this does not ask the page: the fragment is destroyed first
                // and then the activity finishes.
                fragment.destroy();
                finish();
                break;
            case ExerciseEvent.SHOW_LOADING:
            case ExerciseEvent.HIDE_LOADING:
                downloadHelper.onMessageEvent(event);
                break;
            default:
                // Any other event kind throws on the main thread, so each new ExerciseEvent kind
                // needs a case here.
                throw new IllegalStateException("未知事件类型！" + event.getEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadEvent event) {
        // The helper sees every download event, including those that are not state 4 or are for
        // other keys.
        downloadHelper.onDownloadEvent(event);
        // Only state 4 goes on to the reload check; other states just update the helper.
        if (event.getState() != 4) {
            return;
        }
        // A finished paper or engine download (type 14) reloads the exercise.
        String paperId = dataHolder.exerciseData.getString("paperId");
        if (event.getDownType() == 14 || (paperId != null && paperId.equals(event.getKey()))) {
            // The web view's cache is cleared only for type 14, and only if the fragment's binding
            // b exists. A matching paper download just refreshes.
            if (event.getDownType() == 14 && fragment.b != null) {
                fragment.b.webView.clearCache(true);
            }
            fragment.refresh();
        }
    }
}
