/*
 * Per-stream callbacks carry the Stream bean, while onStreamChanged carries nothing.
 * Implementations of onStreamDestroyed must handle null.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Stream;

/**
 * Told by MediaManager when a stream of the room is created or destroyed and when its stream list
 * changes. onStreamDestroyed gets null when the stream was not in the list.
 */
public interface MediaListener {

    void onStreamCreated(Stream stream);

    void onStreamChanged();

    void onStreamDestroyed(Stream stream);
}
