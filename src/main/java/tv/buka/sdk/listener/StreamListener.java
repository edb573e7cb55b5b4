/*
 * Each result names the SurfaceView it is for, so one listener can tell several play or publish
 * requests apart. A success also hands over the Stream; a failure does not.
 */
package tv.buka.sdk.listener;

import android.view.SurfaceView;

import tv.buka.sdk.entity.Stream;

/**
 * Outcome of MediaManager.startPlay and startPublishWithLocalCamera for the given surface.
 */
public interface StreamListener {

    void onStreamPlaySuccess(Stream stream, SurfaceView surfaceView);

    void onStreamPlayError(SurfaceView surfaceView);

    void onStreamPublishSuccess(Stream stream, SurfaceView surfaceView);

    void onStreamPublishError(SurfaceView surfaceView);
}
