/*
 * Empty marker event; its type alone carries the signal.
 */
package com.up366.multimedia.event;

public class MediaPauseEvent {
}
