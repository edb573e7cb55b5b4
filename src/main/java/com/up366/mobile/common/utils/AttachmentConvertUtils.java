/*
 * Converts activity show, activity vote and question image models into MediaAttachInfo lists. Each
 * overload returns a new list, which is empty for null input. The single-model overloads give one
 * entry with extension "png", size 0, the picture URL in both URL positions, and empty strings for
 * the last two fields.
 */
package com.up366.mobile.common.utils;

import com.up366.common.StringUtils;
import com.up366.mobile.course.activity.modle.ActivityShowInfo;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;
import com.up366.mobile.course.question.modle.ImageAttachInfo;
import com.up366.multimedia.model.MediaAttachInfo;

import java.util.ArrayList;
import java.util.List;

public class AttachmentConvertUtils {

    /**
     * 活动神器转换多路功能附件
     *
     * @param info
     * @return
     */
    public static List<MediaAttachInfo> covert(ActivityShowInfo info) {
        List<MediaAttachInfo> attachInfos = new ArrayList<>();
        if (info != null) {
            // The show model's own id becomes the attachment id, and its picture URL doubles as
            // the file name.
            attachInfos.add(new MediaAttachInfo(
                    String.valueOf(info.getId()),
                    info.getShowPictureUrl(), "png", 0,
                    info.getShowPictureUrl(), "", ""));
        }
        return attachInfos;
    }

    public static List<MediaAttachInfo> covert(List<ImageAttachInfo> imageAttachInfos){
        List<MediaAttachInfo> attachInfos = new ArrayList<>();
        if (imageAttachInfos != null) {
            MediaAttachInfo attachInfo;
            for (ImageAttachInfo info : imageAttachInfos) {
                // The picture URL is preferred. The download URL is used only when the picture URL
                // is null or empty. The view URL fills both trailing positions. For example, an
                // image with no picture URL gets its download URL as the source.
                attachInfo = new MediaAttachInfo(String.valueOf(info.getId()), info.getFileName(), info.getExt(),
                        info.getSize(), StringUtils.isEmptyOrNull(info.getPictureUrl()) ? info.getDownloadUrl() : info.getPictureUrl(), info.getViewUrl(),
                        info.getViewUrl());
                attachInfos.add(attachInfo);
            }
        }
        return attachInfos;
    }

    public static List<MediaAttachInfo> covert(ActivityVoteInfo info) {
        List<MediaAttachInfo> attachInfos = new ArrayList<>();
        if (info != null) {
            // The vote's activity id, not a vote id, becomes the attachment id.
            attachInfos.add(new MediaAttachInfo(
                    String.valueOf(info.getActivityId()),
                    info.getVotePictureUrl(), "png", 0,
                    info.getVotePictureUrl(), "", ""));
        }
        return attachInfos;
    }

}
