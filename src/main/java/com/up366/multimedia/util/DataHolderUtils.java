/*
 * Turns lists of data into BaseAdapter.DataHolder rows. A generic wrapper gives every element the
 * view type TYPE_NORMAL. A media layout gathers pictures and videos into one TYPE_PICTURE row,
 * followed by a header row and the remaining attachments.
 */
package com.up366.multimedia.util;

import com.up366.multimedia.base.BaseAdapter;
import com.up366.multimedia.model.MediaAttachInfo;

import java.util.ArrayList;
import java.util.List;

public class DataHolderUtils {

    /**
     * Passed as the first MediaAttachInfo argument of the synthetic header row.
     */
    public static final String ATTCHME_TITLE = "ATTCHETITLE";//附件标题的标示符

    /**
     * 将一个数据集合封装为 DataHolder 类型集合
     * 且 DataHolder 的 viewType = TYPE_NORMAL
     * @param data
     * @param <T>
     * @return
     */
    public static <T> List<BaseAdapter.DataHolder> convertToDataHolder(List<T> data){
        List<BaseAdapter.DataHolder> holderList = new ArrayList<>();
        // data must not be null; an empty list gives an empty result, and element order is kept.
        for(T t : data){
            holderList.add(new BaseAdapter.DataHolder(BaseAdapter.TYPE_NORMAL, t));
        }
        return holderList;
    }

    /**
     * Example: [picture, document, video] becomes [TYPE_PICTURE with (picture, video),
     * TYPE_HEADER, TYPE_NORMAL document]; a list with no attachments gets no header.
     */
    public static List<BaseAdapter.DataHolder> convertToMediaDataHolder(List<MediaAttachInfo> data){
        List<BaseAdapter.DataHolder> attachList = new ArrayList<>();
        List<BaseAdapter.DataHolder> holderList = new ArrayList<>();
        List<AlbumHelper.ImageItem> imageItems = new ArrayList<>();
        for (MediaAttachInfo mediaAttachInfo : data) {
            if(mediaAttachInfo.isPicture() || mediaAttachInfo.isVideo()){
                // Videos store their poster URL as imagePath and their own URL as videoPath;
                // pictures store their URL as imagePath and an empty videoPath.
                imageItems.add(new AlbumHelper.ImageItem(mediaAttachInfo.getId(), mediaAttachInfo.isVideo() ? mediaAttachInfo.getPosterUrl() : mediaAttachInfo.getUrl(), mediaAttachInfo.isVideo() ? mediaAttachInfo.getUrl() : ""));
            }else{
                attachList.add(new BaseAdapter.DataHolder(BaseAdapter.TYPE_NORMAL, mediaAttachInfo));
            }
        }
        // Runs before the attachment step, so any picture row comes ahead of the header and the
        // attachments.
        handlePicture(holderList, imageItems);
        hanleAttach(holderList, attachList);
        return holderList;
    }

    /**
     * 处理 媒体数据集合中的图片资源
     * 图片和视频聚合为一个 viewType = TYPE_PICTURE 的 DataHolder 展示
     */
    private static void handlePicture(List<BaseAdapter.DataHolder> holderList, List<AlbumHelper.ImageItem> imageItems) {
        // If there are no pictures or videos, no TYPE_PICTURE row is added at all.
        if(imageItems == null || imageItems.size() == 0 ){
            return;
        }
        List<AlbumHelper.ImageItem> items = new ArrayList<>();
        items.addAll(imageItems);
        holderList.add(new BaseAdapter.DataHolder(BaseAdapter.TYPE_PICTURE, items));
    }


    /**
     * 处理 媒体数据集合中的附件数据
     * @param holderList
     */
    private static void hanleAttach(List<BaseAdapter.DataHolder> holderList, List<BaseAdapter.DataHolder> attachList) {
        if(attachList.size() == 0){
            return;
        }
        // View type TYPE_HEADER is the title row, inserted ahead of the attachments with view type
        // TYPE_NORMAL.
        attachList.add(0, new BaseAdapter.DataHolder(BaseAdapter.TYPE_HEADER, new MediaAttachInfo(ATTCHME_TITLE, "附件", "", 0, "", "", "")));
        holderList.addAll(attachList);
    }
}
