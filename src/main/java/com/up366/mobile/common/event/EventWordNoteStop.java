package com.up366.mobile.common.event;

/**
 * @ Describe: WordNoteStop
 */
public class EventWordNoteStop {
}
