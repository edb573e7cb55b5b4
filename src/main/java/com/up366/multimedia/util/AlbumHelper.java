/*
 * Builds an in-memory album of the device's local pictures and videos from the MediaStore content
 * provider and hands it out through a lazily created singleton. Both public getters first call
 * buildImagesBucketList, which rebuilds at most once every three minutes. A rebuild queries images
 * and then videos, puts each item into one bucket per bucketId, prepends an all-files bucket and
 * sorts every bucket newest first. The bucket list and the flat item list are fields of the
 * singleton that are cleared and refilled in place, so callers get the same list objects back each
 * time. ImageItem is Parcelable, and its writer and reader share one fixed field order.
 */
package com.up366.multimedia.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.up366.common.TimeUtils;
import com.up366.common.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类定义了一个简单的获取本地图片和视频的相册工具
 * 这里只实现基础的功能
 */
public class AlbumHelper {

    /**
     * Created on the first getHelper call and kept in a static field from then on.
     */
    private static AlbumHelper instance;

    /**
     * Holds one bucket per distinct bucketId plus the all-files bucket at index 0, and is rebuilt
     * in place by buildImagesBucketList.
     */
    private List<ImageBucket> bucketList = new ArrayList<>();
    /**
     * Flat list of every image and video; the all-files bucket uses this same list object as its
     * imageList.
     */
    private List<ImageItem> imageItemList = new ArrayList<>();
    /**
     * NTP time in milliseconds of the last rebuild; the starting value of 0 makes the first call
     * run the queries.
     */
    private long lastQueryTime = 0;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * 将本地所有的图片和所有的视频放入到
     * bucketList 这个集合当中
     * bucketList 存放了起来了之后，用于展示目录与文件的关系
     * 距上次查询不足3分钟时直接使用已有结果
     */
    private void buildImagesBucketList(Context context) {
        // 180 * 1000 ms is three minutes. If the last query ran at t, a call at t + 120000 gives a
        // difference of 120000, which is below 180000, so the existing lists are returned
        // unchanged; a call at t + 200000 rebuilds them.
        if(TimeUtils.getCurrentNtpTimeInMillisecond() - lastQueryTime < 180 * 1000){
            return;
        }
        // The timestamp is stored before the queries run, so if a query throws, calls within the
        // next three minutes still get whatever the lists hold.
        lastQueryTime = TimeUtils.getCurrentNtpTimeInMillisecond();
        Map<String, ImageBucket> tmpDir = new LinkedHashMap<>();
        // The existing lists are cleared rather than replaced, so references already held by
        // callers see the new contents.
        bucketList.clear();
        imageItemList.clear();
        List<ImageItem> originImageList = new ArrayList<>();
        originImageList.addAll(getLocalImageList(context));
        originImageList.addAll(getLocalVideoList(context));
        // Images come before videos, so buckets enter bucketList in the order in which their first
        // item is met.
        for (ImageItem imageItem : originImageList) {
            String bid = imageItem.bucketId;
            ImageBucket imageBucket = tmpDir.get(bid);
            // The first item with a new bucketId creates the bucket and gives it that item's
            // bucketName.
            if (imageBucket == null) {
                imageBucket = new ImageBucket();
                bucketList.add(imageBucket);
                tmpDir.put(bid, imageBucket);
                imageBucket.imageList = new ArrayList<>();
                imageBucket.bucketName = imageItem.bucketName;
            }
            imageBucket.imageList.add(imageItem);
            imageItemList.add(imageItem);
        }
        // Example: two images in bucket A and one video in bucket B give [all files (3), A (2), B
        // (1)]; only the all-files bucket starts selected.
        ImageBucket allBucket = new ImageBucket();
        allBucket.bucketName = "所有文件";
        allBucket.isSelected = true;
        allBucket.imageList = imageItemList;
        bucketList.add(0, allBucket);

        //对bucketList里所有imageList按添加时间倒序排序
        for (ImageBucket bucket : bucketList) {
            // Sorts by dateAdd, largest first. With a.dateAdd 200 and b.dateAdd 100, b < a returns
            // -1, so a comes first. Because the all-files bucket shares imageItemList, the flat
            // list is sorted too.
            Collections.sort(bucket.imageList, new Comparator<ImageItem>() {
                public int compare(ImageItem a, ImageItem b) {
                    return b.dateAdd < a.dateAdd ? -1 : (b.dateAdd == a.dateAdd ? 0 : 1);
                }
            });
        }
    }


    /**
     * 拿到所有的目录
     *
     * @param context
     * @return
     */
    public List<ImageBucket> getImageBuckets(Context context) {
        // Exceptions during the rebuild are logged and swallowed, so the returned list may be
        // empty or only partly filled.
        try {
            buildImagesBucketList(context);
        } catch (Exception e) {
            Logger.error("getImageList error: " + e.getMessage(), e);
        }
        return bucketList;
    }

    /**
     * 拿到平铺所有的图片
     *
     * @param context
     * @return
     */
    public List<ImageItem> getImageList(Context context) {
        // Uses the same rebuild and throttling as getImageBuckets; after a successful rebuild, the
        // returned object is the all-files bucket's list.
        try {
            buildImagesBucketList(context);
        } catch (Exception e) {
            Logger.error("getImageList error: " + e.getMessage(), e);
        }
        return imageItemList;
    }

    /**
     * 获取本地的容器中的图片
     *
     * @param context
     * @return 图片列表
     */
    private static List<ImageItem> getLocalImageList(Context context) {
        List<ImageItem> imageList = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Rows arrive newest first, and buildImagesBucketList sorts them again anyway; a null
        // cursor produces an empty list.
        Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " desc");

        try {
            // If moveToFirst returns false there are no rows; a failure while reading rows keeps
            // the items parsed so far.
            if (cur != null && cur.moveToFirst()) {
                do {
                    imageList.add(parseImageCursor(cur));
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            Logger.error("getLocalImageList error :" + e.getMessage(), e);
        } finally {
            if (cur != null) cur.close();
        }
        return imageList;
    }

    /**
     * 获取本地的容器中的视频
     *
     * @param context
     * @return
     */
    private static List<ImageItem> getLocalVideoList(Context context) {
        List<ImageItem> videoList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        // No limit is given in the sort order string, so all rows are requested.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection
                , null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor returns an empty list before any cursor call is made.
        if (cursor == null) {
            return videoList;
        }
        try {
            // The count check ensures that a first row exists, so the result of moveToFirst is not
            // tested.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    videoList.add(parseVideoCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        } finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return videoList;
    }

    private static ImageItem parseVideoCursor(Cursor cursor) {
        String _id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        long date_add = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
        String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        // Videos keep the file path in videoPath and leave imagePath empty; parseImageCursor does
        // the reverse, which is what tells the two kinds apart in items built here.
        return new ImageItem(_id, "", data, date_add, bucketId, bucketName);
    }


    /**
     * 从cursor当中解析出来一个图片对象
     *
     * @param cursor
     * @return
     */
    private static ImageItem parseImageCursor(Cursor cursor) {
        String _id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        long date_add = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
        String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        return new ImageItem(_id, data, "", date_add, bucketId, bucketName);
    }

    /**
     * One folder of the album; in the code shown, isSelected is set only on the all-files bucket.
     */
    public static class ImageBucket {
        public String bucketName;
        public List<ImageItem> imageList = new ArrayList<>();
        public boolean isSelected = false;
    }

    public static class ImageItem implements Parcelable {
        public String imageId;
        public String imagePath;
        public String videoPath;
        public boolean isSelected = false;
        public String bucketId;
        public String bucketName;
        public long dateAdd;

        public ImageItem() {

        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them: imageId, imagePath,
         * isSelected, dateAdd, videoPath, bucketId, bucketName. Changing one side without the
         * other misreads every later field.
         */
        protected ImageItem(Parcel in) {
            imageId = in.readString();
            imagePath = in.readString();
            // isSelected travels as a one-element boolean array, so it is read back into a
            // one-element array.
            boolean[] selected = new boolean[1];
            in.readBooleanArray(selected);
            isSelected = selected[0];
            dateAdd = in.readLong();
            videoPath = in.readString();
            bucketId = in.readString();
            bucketName = in.readString();
        }

        /**
         * The long argument is stored as dateAdd; videoPath, bucketId and bucketName stay null.
         */
        public ImageItem(String id, String imagePath, long path) {
            this.imageId = id;
            this.imagePath = imagePath;
            this.dateAdd = path;
        }

        /**
         * Leaves dateAdd at 0 and bucketId and bucketName null; DataHolderUtils uses this form for
         * remote pictures and videos.
         */
        public ImageItem(String id, String path, String vPath) {
            this.imageId = id;
            this.imagePath = path;
            this.videoPath = vPath;
        }


        public ImageItem(String id, String path, String vPath, long dateAdd, String bucketId, String bucketName) {
            this.imageId = id;
            this.imagePath = path;
            this.videoPath = vPath;
            this.dateAdd = dateAdd;
            this.bucketId = bucketId;
            this.bucketName = bucketName;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imageId);
            dest.writeString(imagePath);
            dest.writeBooleanArray(new boolean[]{isSelected});
            dest.writeLong(dateAdd);
            dest.writeString(videoPath);
            dest.writeString(bucketId);
            dest.writeString(bucketName);
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel carries no file descriptors.
            return 0;
        }

        public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
            @Override
            public ImageItem createFromParcel(Parcel in) {
                return new ImageItem(in);
            }

            @Override
            public ImageItem[] newArray(int size) {
                return new ImageItem[size];
            }
        };
    }
}
