/*
 * Plays one video named by the video_src extra, as a file path or an http URL, inside an
 * EasyVideoPlayer. A 50dp head bar with back and delete buttons is laid over the player. The bar
 * hides while playing and shows again on pause or completion. In add mode the delete button
 * rebuilds the shared grid's list without this video, posts it as a PictureDeleteUpdateEvent and
 * closes the screen.
 */
package com.up366.multimedia.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.afollestad.materialcamera.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.log.Logger;
import com.up366.multimedia.event.PictureDeleteUpdateEvent;
import com.up366.multimedia.util.AlbumHelper;
import com.up366.multimedia.util.PictureVideoHelper;
import com.up366.multimedia.util.PxUtils;
import com.up366.multimedia.views.PictureVideoGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoPlayActivity extends Activity implements EasyVideoCallback {

    /**
     * Head bar inflated into the player; the player callbacks below toggle its visibility.
     */
    private View headView;
    private EasyVideoPlayer player;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_video_play_activity);

        final String video_src = getIntent().getStringExtra("video_src");
        boolean isAddModle = getIntent().getBooleanExtra("isAddModel", false);
        player = (EasyVideoPlayer) findViewById(R.id.player);
        // The player's own restart and submit buttons are hidden, leaving only playback controls
        // and the head bar.
        player.findViewById(R.id.btnRestart).setVisibility(View.INVISIBLE);
        player.findViewById(R.id.btnSubmit).setVisibility(View.INVISIBLE);
        // The bar is added inside the player, so it overlays the top of the video instead of
        // shrinking it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PxUtils.dp2px(this, 50.0F));
        layoutParams.gravity = Gravity.TOP;
        player.addView(LayoutInflater.from(this).inflate(R.layout.media_preview_video_head_layout, null), layoutParams);
        // Looked up only after addView, since the bar's views exist only once the inflated layout
        // is attached.
        headView = findViewById(R.id.headview);
        player.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        player.findViewById(R.id.video_delete_btn).setVisibility(isAddModle ? View.VISIBLE : View.INVISIBLE);
        player.findViewById(R.id.video_delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps every grid item whose videoPath differs from the played source, so items
                // without a video stay and all copies of this path go. The grid's own list is not
                // touched here; the event carries the new list and the grid's uuid so the matching
                // grid can replace its data.
                ArrayList<AlbumHelper.ImageItem> itemList = new ArrayList<>();
                PictureVideoGridView listView = PictureVideoHelper.getInstance().getGridView();
                Iterator<AlbumHelper.ImageItem> iterator = listView.getDatas().iterator();
                while (iterator.hasNext()) {
                    AlbumHelper.ImageItem next = iterator.next();
                    if (!video_src.equals(next.videoPath)) {
                        itemList.add(next);
                    }
                }
                EventBusUtilsUp.post(new PictureDeleteUpdateEvent(itemList, listView.getViewUuid()));
                finish();
            }
        });
        player.setCallback(this);
        // Example: /sdcard/a.mp4 becomes a file Uri, while any source beginning with http is
        // parsed as a network Uri.
        if (!video_src.startsWith("http")) {
            player.setSource(Uri.fromFile(new File(video_src)));
        } else {
            player.setSource(Uri.parse(video_src));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here keeps playback from going on while the screen is in the background.
        player.pause();
    }

    // Callback stuff

    @Override
    public void onStarted(EasyVideoPlayer player) {
        // The bar hides while the video plays and returns on pause or completion, so back and
        // delete are reachable only when playback stops.
        headView.setVisibility(View.GONE);
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
        headView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
        Log.d("EVP-Sample", "onPreparing()");
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
        Log.d("EVP-Sample", "onPrepared()");
    }

    @Override
    public void onBuffering(int percent) {
        Log.d("EVP-Sample", "onBuffering(): " + percent + "%");
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        // Shows the exception message in a dialog; the screen stays open.
        Logger.error("VideoPlayActivity onError : " + e.getMessage(), e);
        new MaterialDialog.Builder(this)
                .title("错误")
                .content(e.getMessage())
                .positiveText(android.R.string.ok)
                .show();
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
        headView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
        Toast.makeText(this, "Retry", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
        finish();
    }

}
