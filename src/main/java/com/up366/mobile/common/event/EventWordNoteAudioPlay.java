/*
 * Carries the WordNoteInfo whose audio is to be played.
 */
package com.up366.mobile.common.event;

import com.up366.mobile.course.wrongnote.modle.WordNoteInfo;

/**
 * @ Describe: WordNoteAudioPlay
 */
public class EventWordNoteAudioPlay {
    /**
     * Not final, but no setter exists, so it keeps the constructor value.
     */
    private WordNoteInfo data;

    public EventWordNoteAudioPlay(WordNoteInfo data) {
        this.data = data;
    }

    public WordNoteInfo getData() {
        return data;
    }
}
