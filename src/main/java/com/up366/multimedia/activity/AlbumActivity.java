/*
 * Lets the user pick up to maxSize local pictures and videos, one folder (bucket) at a time.
 * onCreate reads the extras and wires the views, then loadBuckets fetches the buckets on a
 * background task and hands them back on the main thread to showBucket, which fills the grid
 * adapter. Taps go through toggle, which edits selectedItems. The adapter draws each check mark by
 * asking indexOfSelected, so selectedItems is the one state shared by the grid, the count on the
 * done button and the posted result. submit posts a copy of that list with viewId and closes.
 */
package com.up366.multimedia.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialcamera.R;
import com.bumptech.glide.Glide;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.multimedia.dialog.TopPopupDialog;
import com.up366.multimedia.event.PictureLoadEvent;
import com.up366.multimedia.util.AlbumHelper;
import com.up366.multimedia.util.AlbumHelper.ImageBucket;
import com.up366.multimedia.util.AlbumHelper.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择界面
 * 按目录展示本地图片和视频，最多选择 maxSize 个；点击完成后以 PictureLoadEvent 带回
 * 选中的列表（含打开时已选的 images）和调用方的 viewId，由 viewId 对应的界面接收。
 */
public class AlbumActivity extends Activity {

    private GridView gridView;
    private TextView folderView;
    private TextView okView;
    private TextView emptyView;

    private AlbumGridAdapter adapter;
    private TopPopupDialog folderDialog;
    private List<ImageBucket> buckets = new ArrayList<>();
    /**
     * Index into buckets of the folder on show; the folder dialog opens with this entry marked.
     */
    private int curBucket = 0;

    /**
     * Read once in onCreate; it is 1 when the caller passes no maxSize.
     */
    private int maxSize;
    /**
     * Passed back unchanged in the event so the receiver can tell which of its views asked.
     */
    private String viewId;
    /**
     * In selection order; starts with the items the caller already has, so they stay in the
     * result unless unselected here.
     */
    private ArrayList<ImageItem> selectedItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_album_activity);

        maxSize = getIntent().getIntExtra("maxSize", 1);
        viewId = getIntent().getStringExtra("viewId");
        // Items the caller already chose count against maxSize from the start: with maxSize 9 and
        // 4 passed in, only 5 more can be added.
        ArrayList<ImageItem> images = getIntent().getParcelableArrayListExtra("images");
        if (images != null) {
            selectedItems.addAll(images);
        }

        gridView = (GridView) findViewById(R.id.media_album_grid);
        folderView = (TextView) findViewById(R.id.media_album_folder);
        okView = (TextView) findViewById(R.id.media_album_ok);
        emptyView = (TextView) findViewById(R.id.media_album_empty);

        adapter = new AlbumGridAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter.getItem returns an item of the bucket on show, and toggle matches it
                // against selectedItems by path rather than by identity.
                toggle(adapter.getItem(position));
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        folderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolderDialog();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Called before the buckets load, so the button already shows the count of the preselected
        // items and is enabled if there are any.
        updateOkView();
        loadBuckets();
    }

    /**
     * The media store is queried off the main thread; AlbumHelper keeps the result for three
     * minutes.
     */
    private void loadBuckets() {
        // The application context is captured instead of the activity, so the background task
        // holds no reference to the activity.
        final Context context = getApplicationContext();
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                // Copied into a new list, so later changes to AlbumHelper's list do not reach the
                // adapter.
                final List<ImageBucket> list = new ArrayList<>(AlbumHelper.getHelper().getImageBuckets(context));
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        // The query may finish after the user has left; a finishing activity's
                        // views are not updated.
                        if (isFinishing()) {
                            return;
                        }
                        buckets = list;
                        // Always opens on the first bucket after loading.
                        showBucket(0);
                    }
                });
            }
        });
    }

    private void showBucket(int position) {
        // With no buckets at all, the grid is cleared and the empty text shown; curBucket and the
        // folder title are left as they were.
        if (buckets.size() == 0) {
            adapter.setDatas(new ArrayList<ImageItem>());
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        curBucket = position;
        ImageBucket bucket = buckets.get(position);
        folderView.setText(bucket.bucketName);
        // The adapter keeps a reference to the bucket's own list, not a copy.
        adapter.setDatas(bucket.imageList);
        emptyView.setVisibility(bucket.imageList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void showFolderDialog() {
        // There is nothing to choose from before the buckets arrive or when there are none, so the
        // dialog is not opened.
        if (buckets.size() == 0) {
            return;
        }
        // A fresh dialog is built on each open; its listener switches the grid to the chosen
        // bucket and then closes the dialog.
        folderDialog = new TopPopupDialog(this, buckets);
        folderDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBucket(position);
                folderDialog.dismiss();
            }
        });
        folderDialog.setSelectedPostion(curBucket);
        folderDialog.show();
    }

    /**
     * A picture is matched by its image path and a video by its video path, so an item of the
     * caller's list is found again in the album.
     */
    private static String keyOf(ImageItem item) {
        return StringUtils.isEmptyOrNull(item.imagePath) ? item.videoPath : item.imagePath;
    }

    private int indexOfSelected(ImageItem item) {
        // A null key (neither path set) never matches, so the result is -1.
        String key = keyOf(item);
        for (int i = 0; i < selectedItems.size(); i++) {
            if (key != null && key.equals(keyOf(selectedItems.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    private void toggle(ImageItem item) {
        int index = indexOfSelected(item);
        // Tapping a selected item removes it, whatever the limit.
        if (index >= 0) {
            selectedItems.remove(index);
        } else {
            // Example: with maxSize 3 and three chosen, a fourth tap shows the toast and leaves
            // the list and the views unchanged.
            if (selectedItems.size() >= maxSize) {
                Toast.makeText(this, "最多只能选择" + maxSize + "个", Toast.LENGTH_SHORT).show();
                return;
            }
            selectedItems.add(item);
        }
        updateOkView();
        // Redraws every cell so the check marks follow selectedItems.
        adapter.notifyDataSetChanged();
    }

    private void updateOkView() {
        // With two chosen out of nine this reads 完成(2/9); the button stays disabled while nothing
        // is selected.
        okView.setText("完成(" + selectedItems.size() + "/" + maxSize + ")");
        okView.setEnabled(selectedItems.size() > 0);
    }

    private void submit() {
        // Repeats the check behind updateOkView's disabled state, for a click that arrives while
        // nothing is selected.
        if (selectedItems.size() == 0) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // The event carries a copy of selectedItems in the order they were chosen, with the
        // preselected items first unless they were removed.
        EventBusUtilsUp.post(new PictureLoadEvent(new ArrayList<>(selectedItems), viewId));
        finish();
    }

    /**
     * Grid adapter over the items of one bucket; it reads the enclosing activity's selection to
     * draw the check marks.
     */
    private class AlbumGridAdapter extends BaseAdapter {
        private final Context context;
        private List<ImageItem> datas = new ArrayList<>();

        AlbumGridAdapter(Context context) {
            this.context = context;
        }

        void setDatas(List<ImageItem> datas) {
            // Replaced wholesale on each bucket switch; getCount and getItem read this list
            // directly.
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across bucket switches.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.media_album_item, parent, false);
            }
            // Square cells: three columns share the grid's width.
            int size = parent.getWidth() / 3;
            // Example: a grid 1080 px wide gives cells 360 px tall. Before the grid is laid out
            // its width is 0, and the height is left as inflated.
            if (size > 0 && convertView.getLayoutParams() != null) {
                convertView.getLayoutParams().height = size;
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.media_album_item_image);
            ImageView videoView = (ImageView) convertView.findViewById(R.id.media_album_item_video);
            ImageView checkView = (ImageView) convertView.findViewById(R.id.media_album_item_check);

            ImageItem item = datas.get(position);
            // An item with a video path shows the video marker and a frame loaded by Glide from
            // the file. Otherwise the picture path is shown, with the default drawable as
            // placeholder.
            if (StringUtils.isEmptyOrNull(item.videoPath)) {
                videoView.setVisibility(View.GONE);
                BitmapUtilsUp.display(imageView, item.imagePath, R.drawable.media_default);
            } else {
                videoView.setVisibility(View.VISIBLE);
                Glide.with(context).load(Uri.fromFile(new File(item.videoPath))).into(imageView);
            }
            // Recomputed on every bind, so a recycled cell never keeps a stale check mark; each
            // call scans selectedItems once.
            checkView.setImageResource(indexOfSelected(item) >= 0 ? R.drawable.radio_selected : R.drawable.radio_unslected);
            return convertView;
        }
    }
}
