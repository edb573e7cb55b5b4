/*
 * Full-screen image viewer with paging. Each entry of the "imgUrlList" extra becomes a zoomable
 * SubsamplingScaleImageView, built before the pager adapter is created. Pages then open at the
 * "ID" index. An entry is shown in one of three ways: an empty path, or a local file that is
 * missing, gets a fixed-scale placeholder; a path that BitmapUtil.isPicture accepts is loaded
 * directly; anything else is downloaded through BitmapMgr and shown from its disk cache. All
 * downloads report progress to the one ProgressView. While the screen is alive it listens on the
 * event bus for a close event, which can reset the Bimp selection before finishing.
 */
package com.up366.mobile.course.detail.addimg.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.bitmap.MyDownloader;
import com.up366.common.utils.BitmapUtil;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.ImageSelectColseEvent;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.course.detail.addimg.util.Bimp;
import com.up366.mobile.course.detail.addimg.util.FileUtils;
import com.up366.mobile.course.detail.addimg.zoom.ViewPagerFixed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The layout supplies the pager, the progress view and the title; the back button and a tap on any
 * image both close the screen.
 */
@ContentView(R.layout.plugin_preview_image)
public class PreviewImgActivity extends BaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.preview_img)
    private ViewPagerFixed pager;
    @ViewInject(R.id.preview_load_progress)
    private ProgressView load;
    @ViewInject(R.id.title_tv)
    private TextView tvTitle;

    private MyPageAdapter adapter;
    private int location = 0;
    private ArrayList<View> listViews = null;
    private List<String> imgList;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        EventBusUtils.register(this);//在内部申请事件总线
        // Each entry is a URL or a local file path; the list must be present, since it is iterated
        // right away.
        imgList = (List<String>) getIntent().getSerializableExtra("imgUrlList");
        String name = getIntent().getStringExtra("name");
        tvTitle.setText(name);
        // All pages are built now, one per entry in order, so page i shows imgList.get(i).
        for (int i = 0; i < imgList.size(); i++) {
            initListViews(imgList.get(i));
        }

        pager.addOnPageChangeListener(pageChangeListener);
        adapter = new MyPageAdapter(listViews);
        pager.setAdapter(adapter);
        pager.setPageMargin(getResources().getDimensionPixelOffset(
                R.dimen.ui_10_dip));
        // Missing "ID" opens the first page.
        int id = getIntent().getIntExtra("ID", 0);
        pager.setCurrentItem(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so onEventMainThread gets no events after the screen
        // is destroyed.
        EventBusUtils.unregister(this);//在内部注销事件总线
    }

    @OnClick({R.id.title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    private void initListViews(final String path) {
        if (listViews == null)
            listViews = new ArrayList<View>();
        // A tap on the image finishes the activity.
        final SubsamplingScaleImageView img = new SubsamplingScaleImageView(this);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // && binds tighter than ||, so the placeholder is used when the path is empty or null, or
        // when it is not an http path and no file exists there; for example a missing
        // "/sdcard/a.jpg" lands here, while any "http" path never does.
        if (StringUtils.isEmptyOrNull(path) || !path.startsWith("http") && !FileUtils.fileIsExists(path)) {
            img.setImage(ImageSource.resource(R.drawable.default_no_pic));
            img.setBackgroundColor(Color.WHITE);
            img.setMaxScale(1);
            img.setMinScale(1);
            gone(load);
        } else if (BitmapUtil.isPicture(path)) {
            img.setImage(ImageSource.uri(path));
            img.setMaxScale(20);
            img.setMinScale(0.1f);
            gone(load);
        }else{
            // The default loading and failure images are set on BitmapMgr as a whole before this
            // load.
            BitmapMgr.configDefLoadingImage(R.drawable.default_picture);
            BitmapMgr.configDefLoadFailedImage(R.drawable.default_picture);
            BitmapMgr.loadImage(path, new MyDownloader.ImgCallBack() {
                @Override
                public void onSuccess(String uri) {
                    // After a download, the view is fed the cached file's path rather than the
                    // remote URI.
                    File imgFile = BitmapMgr.getBitmapFileFromDiskCache(uri);
                    img.setImage(ImageSource.uri(imgFile.getAbsolutePath()));
                    img.setMaxScale(20);
                    img.setMinScale(0.1f);
                    gone(load);
                }

                @Override
                public void onUpdate(String uri, int total, int c) {
                    // Skips a zero total; otherwise c = 512 of total = 2048 gives 25 percent.
                    if (total != 0) {
                        load.setProgress(c * 100 / total);
                    }
                }

                @Override
                public void onFailed(String uri) {
                    // A failed download gets the same fixed-scale placeholder as a missing path.
                    img.setImage(ImageSource.resource(R.drawable.default_no_pic));
                    img.setMaxScale(1);
                    img.setMinScale(1);
                }
            });
        }
        // The page fills the pager in both directions.
        img.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        listViews.add(img);
    }

    /**
     * A close event whose isOk() is false restores tempSelectBitmap to the contents of
     * startSelectBitmap; the screen finishes either way.
     */
    public void onEventMainThread(ImageSelectColseEvent e) {
        if (!e.isOk()) {
            Bimp.tempSelectBitmap.clear();
            Bimp.tempSelectBitmap.addAll(Bimp.startSelectBitmap);
        }
        finish();
    }

    /**
     * Only onPageSelected does anything: it records the shown page in location.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int arg0) {
            location = arg0;
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int arg0) {

        }

    };

    /**
     * Serves the views built in initListViews; each page's key object is the view itself.
     */
    class MyPageAdapter extends PagerAdapter {

        private List<View> listViews;

        public MyPageAdapter(ArrayList<View> listViews) {
            // A null list becomes an empty one, so getCount returns 0 and nothing is shown.
            this.listViews = listViews == null ? Collections.<View>emptyList() : listViews;
        }

        public int getCount() {
            return listViews.size();
        }

        /**
         * POSITION_NONE makes the pager treat every item as changed on notifyDataSetChanged and
         * rebuild it.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(listViews.get(position));
        }

        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // An exception from addView, for example when the view still has a parent, is
                // ignored, and the same view is still returned as the key.
                container.addView(listViews.get(position), 0);
            } catch (Exception e) {
            }
            return listViews.get(position);
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking by class name, ended in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
