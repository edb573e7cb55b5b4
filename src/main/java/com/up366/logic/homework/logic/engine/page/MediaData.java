/*
 * Collects a question's media by kind (orals, audios, attachments, vods, lives and videos)
 * together with the question text and an attachment string. Each list is held as given and stays
 * null until set. The getters return the same list objects, so changes made through them show in
 * this holder. The text is reached only through loadText and setText, since there is no getText.
 */
package com.up366.logic.homework.logic.engine.page;

import com.up366.logic.homework.logic.engine.media.attachment.Attachment;
import com.up366.logic.homework.logic.engine.media.audio.Audio;
import com.up366.logic.homework.logic.engine.media.live.Live;
import com.up366.logic.homework.logic.engine.media.oral.Oral;
import com.up366.logic.homework.logic.engine.media.video.Video;
import com.up366.logic.homework.logic.engine.media.vod.Vod;
import java.util.List;

/**
 * 一道题的媒体数据, filled by the MediaBuilder handlers from the question text.
 */
public class MediaData {
    private String text;
    /** 口语题的附件 (attachment xml) */
    private String attachment;
    /**
     * Stays null, not empty, until setOrals is called, so callers must check for null before
     * iterating; the same holds for every other list here.
     */
    private List<Oral> orals;
    private List<Audio> audios;
    private List<Attachment> attachs;
    private List<Vod> vods;
    private List<Live> lives;
    private List<Video> videos;

    public String getAttachment() {
        return attachment;
    }

    /**
     * A single string, unlike the lists below, so only one attachment text is kept per question.
     */
    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public List<Oral> getOrals() {
        return orals;
    }

    public void setOrals(List<Oral> orals) {
        this.orals = orals;
    }

    public List<Audio> getAudios() {
        return audios;
    }

    public void setAudios(List<Audio> audios) {
        this.audios = audios;
    }

    public List<Attachment> getAttachs() {
        return attachs;
    }

    public void setAttachs(List<Attachment> attachs) {
        this.attachs = attachs;
    }

    public List<Vod> getVods() {
        return vods;
    }

    public void setVods(List<Vod> vods) {
        this.vods = vods;
    }

    public List<Live> getLives() {
        return lives;
    }

    public void setLives(List<Live> lives) {
        this.lives = lives;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    /**
     * 题干文本: read through loadText rather than a getter, so it stays out of the JSON the page
     * gets; the handlers strip the media tags from it and the result goes back into the question.
     */
    public String loadText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
