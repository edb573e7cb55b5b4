/*
 * Pages through a list of ImageItem with a ViewPager, starting at the item that matches the
 * PictureVideo extra cur. The title shows position and total, and it is refreshed on every page
 * change and after each deletion. In add mode, the delete button removes the page on show from
 * both images and the adapter and posts the remaining list with viewId. The activity closes once
 * nothing is left.
 */
package com.up366.multimedia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialcamera.R;
import com.up366.common.EventBusUtilsUp;
import com.up366.multimedia.event.PictureDeleteUpdateEvent;
import com.up366.multimedia.model.PictureVideo;
import com.up366.multimedia.util.AlbumHelper.ImageItem;

import java.util.ArrayList;

/**
 * 图片预览界面
 * 左右滑动浏览 images，从 cur 对应的一项开始；添加模式下可删除当前项，删除后的列表以
 * PictureDeleteUpdateEvent 发给 viewId 对应的 PictureVideoGridView。
 */
public class PreviewActivity extends Activity {

    private ViewPager viewPager;
    private TextView titleView;
    private PreviewAdpter adapter;

    /**
     * This activity's own copy of the images extra; deleteCurrent edits it, and each posted event
     * carries a copy of it.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();
    private String viewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_preview_activity);

        PictureVideo cur = (PictureVideo) getIntent().getSerializableExtra("cur");
        ArrayList<ImageItem> list = getIntent().getParcelableArrayListExtra("images");
        if (list != null) {
            images.addAll(list);
        }
        viewId = getIntent().getStringExtra("viewId");
        // Deletion is offered only in add mode; otherwise the list never changes here.
        boolean isAddModel = getIntent().getBooleanExtra("isAddModel", false);

        viewPager = (ViewPager) findViewById(R.id.preview_pager);
        titleView = (TextView) findViewById(R.id.preview_title);
        View deleteView = findViewById(R.id.preview_delete);
        deleteView.setVisibility(isAddModel ? View.VISIBLE : View.GONE);

        adapter = new PreviewAdpter(this);
        adapter.setDatas(images);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // Jumps straight to the start page without animation; indexOf gives 0 when cur is missing
        // or not in the list.
        viewPager.setCurrentItem(indexOf(cur), false);
        // Sets the title for the start page, including when that is page 0 and no page change
        // takes place.
        updateTitle();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
    }

    /**
     * A picture's url is its image path and a video's url is its video path; 0 when not found.
     */
    private int indexOf(PictureVideo cur) {
        if (cur == null || cur.url == null) {
            return 0;
        }
        for (int i = 0; i < images.size(); i++) {
            ImageItem item = images.get(i);
            // Which path is compared depends on cur.isVideo(), so a video cur never matches an
            // item by its image path.
            if (cur.url.equals(cur.isVideo() ? item.videoPath : item.imagePath)) {
                return i;
            }
        }
        return 0;
    }

    private void updateTitle() {
        if (images.size() == 0) {
            titleView.setText("");
            return;
        }
        // One-based, so the third of seven pages shows 3/7.
        titleView.setText((viewPager.getCurrentItem() + 1) + "/" + images.size());
    }

    private void deleteCurrent() {
        if (images.size() == 0) {
            return;
        }
        // The page on show is the one removed, and the pager then shows a neighbouring page.
        int position = viewPager.getCurrentItem();
        images.remove(position);
        adapter.deleteItem(position);
        // Sent on every deletion, not only on leaving, and as a copy, so the receiver's list does
        // not change with later deletions here.
        EventBusUtilsUp.post(new PictureDeleteUpdateEvent(new ArrayList<>(images), viewId));
        // Deleting the last item closes the preview, because an empty pager has nothing to show.
        if (images.size() == 0) {
            finish();
            return;
        }
        updateTitle();
    }
}
