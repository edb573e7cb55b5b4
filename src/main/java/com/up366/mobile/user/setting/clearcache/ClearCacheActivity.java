/*
 * Shows the clear-cache screen and deletes the folders the user picks. onCreate registers for
 * events, shows one no-data placeholder row, then asks CacheMgr for book caches. When the callback
 * arrives, the list is rebuilt as an optional homework section and an optional book section, each
 * framed by header and footer rows. Item views flip the shared CacheInfo flags and post
 * CacheSelectEvent, which onCacheSelectedEvent uses to keep the whole-book row and the single-book
 * rows consistent. The confirm button gathers the selected directories, deletes them on a
 * background task and reloads the list.
 */
package com.up366.mobile.user.setting.clearcache;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.Up366AppMonitor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClearCacheActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    Button mConfirmBtn;
    ClearCacheAdapter mClearCacheAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_cache_activity_layout);
        // Registered before any data loads so selection events from item views reach
        // onCacheSelectedEvent; unregistered in onDestroy.
        EventBusUtilsUp.register(this);
        initView();
        initData();
    }

    private void initView() {
        mConfirmBtn = findViewById(R.id.clear_cache_confirm_btn);
        mRecyclerView = findViewById(R.id.clear_cache_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mClearCacheAdapter = new ClearCacheAdapter();
        mRecyclerView.setAdapter(mClearCacheAdapter);
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        // View type 3 is the adapter's no-data row, shown until the first load completes.
        datas.add(new BaseRecyclerAdapter.DataHolder(3));
        mClearCacheAdapter.setDatas(datas);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCache();
            }
        });
    }

    private void initData() {
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        // Resets to the placeholder before each load, including the reload that follows a
        // deletion.
        datas.add(new BaseRecyclerAdapter.DataHolder(3));
        mClearCacheAdapter.setDatas(datas);

        Auth.cur().getCacheMgr().getBookCaches(new ICallbackCodeInfoObj<List<CacheInfo>>() {
            @Override
            public void onResult(int code, String info, List<CacheInfo> cacheInfos) {
                // This callback runs on the main thread, so the homework lookup and the adapter
                // update below run there too.
                datas.clear();

                CacheInfo homeworkCache = Auth.cur().getCacheMgr().getHomeWorkCache();
                if (homeworkCache != null) {
                    //添加头部
                    datas.add(new BaseRecyclerAdapter.DataHolder(ClearCacheAdapter.VIEW_TYPE_HEADER_HALF_ROUND));
                    datas.add(new BaseRecyclerAdapter.DataHolder(ClearCacheAdapter.VIEW_TYPE_HOMEWORK, homeworkCache));
                    //添加尾部
                    datas.add(new BaseRecyclerAdapter.DataHolder(ClearCacheAdapter.VIEW_TYPE_FOOTER_HALF_ROUND));
                }

                // Example: a homework folder plus two matched books gives header, homework,
                // footer, header, whole-book, book, book, footer.
                if (cacheInfos != null && cacheInfos.size() > 0) {
                    //添加头部
                    datas.add(new BaseRecyclerAdapter.DataHolder(ClearCacheAdapter.VIEW_TYPE_HEADER_HALF_ROUND));
                    for (CacheInfo cacheInfo : cacheInfos) {
                        if (cacheInfo.getCacheType() == CacheInfo.CACHE_TYPE_TOTAL_BOOK) {
                            datas.add(new BaseRecyclerAdapter.DataHolder(ClearCacheAdapter.VIEW_TYPE_TOTAL_BOOK, cacheInfo));
                        } else if (cacheInfo.getCacheType() == CacheInfo.CACHE_TYPE_SINGLE_BOOK) {
                            datas.add(new BaseRecyclerAdapter.DataHolder(ClearCacheAdapter.VIEW_TYPE_SINGLE_BOOK, cacheInfo));
                        }
                    }
                    //添加尾部
                    datas.add(new BaseRecyclerAdapter.DataHolder(ClearCacheAdapter.VIEW_TYPE_FOOTER_HALF_ROUND));
                }

                //如果说啥缓存都没有，则显示没有数据的视图
                if (datas.size() == 0) {
                    // Only reached when there is neither a homework folder nor any matched book
                    // folder.
                    datas.add(new BaseRecyclerAdapter.DataHolder(3));
                    //关闭button的点击
                    mConfirmBtn.setEnabled(false);
                }

                //执行更新操作
                mClearCacheAdapter.setDatas(datas);
            }
        });
    }

    /**
     * The picked folders are deleted on a background task behind the progress dialog; success is
     * shown one second after the deletion finished.
     */
    private void clearCache() {
        // Rows without a CacheInfo (headers, footers, the placeholder) are skipped. The two flags
        // only choose the toast and the analytics events, while every selected row's directory is
        // queued for deletion.
        boolean hasDeleteTotalBook = false;
        boolean hasDeleteHomework = false;
        final List<String> dirs = new ArrayList<>();
        for (BaseRecyclerAdapter.DataHolder dataHolder : mClearCacheAdapter.getDatas()) {
            CacheInfo cacheInfo = (CacheInfo) dataHolder.o;
            if (cacheInfo == null) {
                continue;
            }
            if (cacheInfo.isSelected()) {
                if (cacheInfo.getCacheType() == CacheInfo.CACHE_TYPE_HOMEWORK) {
                    hasDeleteHomework = true;
                }
                if (cacheInfo.getCacheType() == CacheInfo.CACHE_TYPE_TOTAL_BOOK || cacheInfo.getCacheType() == CacheInfo.CACHE_TYPE_SINGLE_BOOK) {
                    hasDeleteTotalBook = true;
                }
                // Selecting the whole-book row queues the entire download folder, which contains
                // every single-book folder.
                dirs.add(cacheInfo.getCacheDir());
            }
        }
        // No selected row means nothing to delete, so the user is prompted and no task starts.
        if (!hasDeleteTotalBook && !hasDeleteHomework) {
            showToastMessage("请选择清除内容");
            return;
        } else {
            if (hasDeleteTotalBook) {
                Up366AppMonitor.onEvent(CustomEvent.我_设置_清除缓存_教材);
            }
            if (hasDeleteHomework) {
                Up366AppMonitor.onEvent(CustomEvent.我_设置_清除缓存_作业);
            }
        }
        showProgressDialog();
        // Deletion runs off the main thread. dirs is fully built before the task is posted and is
        // not changed afterwards.
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                for (String dir : dirs) {
                    FileUtilsUp.deleteDirOrFile(dir);
                }
                // The one-second delay keeps the dialog up briefly after deletion. initData then
                // rescans, so removed folders drop out of the list.
                TaskUtils.postMainTaskDelay(1000, new Task() {
                    @Override
                    public void run() throws Exception {
                        dismissProgressDialog();
                        showToastMessage("清除成功");
                        initData();
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread after any item click. A whole-book click copies its new state to
     * every single book. Any other click leaves the single books as they are and selects the
     * whole-book row only if every single book is selected. Example with two books: selecting one
     * leaves the whole-book row unselected, and selecting the second selects it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheSelectedEvent(CacheSelectEvent event) {
        List<BaseRecyclerAdapter.DataHolder> datas = mClearCacheAdapter.getDatas();
        CacheInfo totalBookCache = null;
        CacheInfo sourcecInfo = event.getmCacheInfo();
        // Cleared as soon as a single-book row is seen unselected. Each row is checked after its
        // state may have been set from a whole-book click.
        boolean bookSingleAllSelected = true;
        //刷新单本书的选中状态
        for (BaseRecyclerAdapter.DataHolder data : datas
                ) {
            CacheInfo cacheInfo = (CacheInfo) data.o;
            if (cacheInfo == null) {
                continue;
            }
            if (sourcecInfo.getCacheType() == CacheInfo.CACHE_TYPE_TOTAL_BOOK && sourcecInfo.isSelected()) {
                if (cacheInfo.getCacheType() == CacheInfo.CACHE_TYPE_SINGLE_BOOK) {
                    //推荐添加判断是否是已经清除的缓存书籍，如果是就不应该设置为选中。
                    cacheInfo.setSelected(true);
                }
            }
            if (sourcecInfo.getCacheType() == CacheInfo.CACHE_TYPE_TOTAL_BOOK && !sourcecInfo.isSelected()) {
                if (cacheInfo.getCacheType() == CacheInfo.CACHE_TYPE_SINGLE_BOOK) {
                    cacheInfo.setSelected(false);
                }
            }
            if (cacheInfo.getCacheType() == CacheInfo.CACHE_TYPE_SINGLE_BOOK && !cacheInfo.isSelected()) {
                bookSingleAllSelected = false;
            }
            if (cacheInfo.getCacheType() == CacheInfo.CACHE_TYPE_TOTAL_BOOK) {
                totalBookCache = cacheInfo;
            }

        }
        //逻辑：1、当点击时，直接通知显示正确的状态
        //      2、当点击的是全部教材时，全部教材项跟随自身的选中状态
        if (sourcecInfo.getCacheType() == CacheInfo.CACHE_TYPE_TOTAL_BOOK) {
            bookSingleAllSelected = sourcecInfo.isSelected();//根据选中状态调整单本书的选中状态
        }


        if (totalBookCache != null) {//容错
            totalBookCache.setSelected(bookSingleAllSelected);
        }
        // The same list is passed back so every row redraws with the updated flags.
        mClearCacheAdapter.setDatas(datas);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }
}
