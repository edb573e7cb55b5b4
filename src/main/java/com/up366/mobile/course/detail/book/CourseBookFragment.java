/*
 * Shows the books of the current course and, above them, a banner for the first live session
 * found. initView builds and registers the adapter, starts a web load and then fills the list from
 * the local database. The web load answers with CourseBookRefresh and LivesUpdateEvent events,
 * which reread the database in a DbTask and update the views in onPostExecute. A tap opens a
 * downloaded book in the HTML reader or the chapter screen, or queues its download. A long press
 * can delete a downloaded book's files. The fragment and the adapter are both unregistered in
 * onDestroy.
 */
package com.up366.mobile.course.detail.book;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.recyclerview.RecycleViewDivider;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.task.DbTask;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.logic.common.event_bus.CourseBookRefresh;
import com.up366.logic.common.event_bus.LivesUpdateEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.course.db.CourseLive;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.course.logic.detail.live.ICourseLiveMgr;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.logic.gjsbook.GJSFileHelper;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.mobile.R;
import com.up366.mobile.common.DownloadHelper;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.common.ui.baseui.IPermissionsCallback;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.course.detail.BaseCourseFragment;
import com.up366.mobile.flipbook.gjsbook.BookData;
import com.up366.mobile.flipbook.gjsbook.chapter.GjsChapterActivity;
import com.up366.mobile.flipbook.htmlbook.HtmlBookActivityV1;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.Collections;
import java.util.List;

/**
 * 我的书架
 */
public class CourseBookFragment extends BaseCourseFragment {

    @ViewInject(R.id.title_text)
    private TextView tvTitle;
    @ViewInject(R.id.iscb_refresh_list)
    private RecyclerView listView;
    @ViewInject(R.id.iscb_pull_layout)
    private PullRefreshLayout pullRefreshLayout;

    @ViewInject(R.id.live_layout)
    private View live_layout;
    @ViewInject(R.id.is_live_tv_starttime)
    private TextView is_live_tv_starttime;
    @ViewInject(R.id.is_live_tv_name)
    private TextView is_live_tv_name;
    /**
     * Written on the DbTask background thread and read in onPostExecute.
     */
    private List<BookInfo> bookList;

    /**
     * Set only from a non-empty query, so once a live is found the banner keeps it even if later
     * queries return none.
     */
    private CourseLive courseLive;

    private boolean onCreate=true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.is_course_book, null);
        ViewUtils.inject(this, v);
        onCreate=true;
        // Stays up until the database holds books or a CourseBookRefresh event arrives.
        showProgressDialog();
        initView();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; event handlers below depend on it.
        EventBusUtils.register(this);
        initData();
    }

    private ICourseBookMgr courseBookMgr;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Ends any running pull-refresh animation when the fragment is shown or hidden.
        RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Matches the registration made in initView.
        EventBusUtils.unregister(adapter);
    }

    @OnClick(R.id.iscdm_title_back)
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iscdm_title_back:
                getActivity().finish();
                break;
        }
    }

    private void initViewData(){
        courseBookMgr = ContextMgr.getService(ICourseBookMgr.class);
        DbTask.handle(new DbTask.DBNoParamHandler<String>() {
            @Override
            protected String doInBackground(Void... p) {
                // The database read runs off the main thread; a null result becomes an empty list,
                // so size() below is safe and the adapter shows its no-data row.
                bookList=courseBookMgr.getBookListFromDB(getCourseId());
                if(bookList==null){
                    bookList= Collections.emptyList();
                }
				//查询出直播
				List<CourseLive> liveList = ContextMgr.getService(ICourseLiveMgr.class).getLivesFromDB(""+getCourseId());
				// Only the first live returned is used for the banner.
				if(liveList!=null&&liveList.size()>0){
					courseLive = liveList.get(0);
				}
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // With no books yet, the dialog stays until the web refresh event dismisses it.
                if(bookList.size()>0)
                    dismissProgressDialog();
                // The adapter exists only after initView, and views are touched only in
                // onPostExecute on the main thread.
                if(adapter!=null)
                {
                    adapter.setDatas(bookList);
                    initLiveViewData();
                }
            }
        });
    }

    private CourseBookAdapter adapter;

    private void initView(){
        tvTitle.setText(getCourseInfo().getCourseName());
        adapter=new CourseBookAdapter(getActivity());
        // Needed so the adapter's DownloadEvent handler receives download progress.
        EventBusUtils.register(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.addItemDecoration(new RecycleViewDivider(getActivity()).height(DPUtils.dp2px(1)).color(0xFFF0F0F0));
        listView.setAdapter(adapter);
        // Pull-to-refresh only starts the web load; completion is signalled by CourseBookRefresh.
        RefreshViewUtil.initRefreshView("CourseBookFragment", pullRefreshLayout, null, new RefreshViewUtil.OnRefresh() {
            @Override
            public void onRefresh(String refreshId) {
                loadWebData();
            }
        });
        // The web load starts before the cached database read at the end of this method, so cached
        // rows show while it runs.
        loadWebData();
        adapter.setOnItemClickListener(new RecyclerCommonAdpter.OnItemClickListener<BookInfo>() {
            @Override
            public void onClick(View v, BookInfo book, int position) {
                // Only rows whose view type is 1 respond to taps.
                if(book.getViewType()==1) {
                    // A book not usable on mobile shows its tip in a dialog, and nothing else
                    // happens.
                    if (!book.canUseByMobile()) {
                        String tip = book.getCanUseTip();
                        CuDialog.showOkDialog(getActivity(), tip);
                        return;
                    }
                    //校本教材运行状态，直接置为已下载
                    if(book.getBookType()==2)
                        book.setDownState(4);

                    DownloadInfo info = book.getDownloadInfo();

                    // A downloaded type-1 book that needs an update is reset to state 0 on both
                    // the book and its download info, and its row is redrawn, before the isSuccess
                    // check below runs again.
                    if(info.isSuccess()&&
                            (book.getBookType()==1)&&book.isNeedUpdate()){
                        book.setDownState(0);
                        info.setState(0);
                        adapter.notifyItemChanged(position);
                    }
                    if(info.isSuccess()){

                        //对HTML电子书的处理
                        Bundle bundle = new Bundle();
                        BookData bookData = new BookData();
                        bookData.bookId = book.getBookId();
                        bookData.courseId = book.getCourseId();
                        bookData.castFrom("course");
                        // The reader screens receive the book and course ids under the key
                        // "bookData".
                        bundle.putSerializable("bookData", bookData);

                        //如果 首页存在，直接打开
                        if(FileUtils.isFileExists(FlipbookFileHelper.getCatalogHtmlPath(book)))
                        {
                            JumperUtils.JumpTo(getActivity(), HtmlBookActivityV1.class, bundle);
                        }
                        else
                        {//对gjs电子书的处理
                            // The book id is stored in preferences before opening the chapter
                            // screen.
                            PreferenceUtils.putString("RaletiveBookId", book.getBookId());
                            JumperUtils.JumpTo(getActivity(), GjsChapterActivity.class, bundle);
                        }
                    }else{
                        //检验下数据库是否有目录
                        courseBookMgr = ContextMgr.getService(ICourseBookMgr.class);
                        // If the database has no chapters for this book, they are requested from
                        // the web before the download is queued.
                        int chapter = courseBookMgr.countChapters(book.getBookId());
                        if(chapter<1){
                            courseBookMgr.getChaptersFromWeb(book,"labelId");
                        }

                        // Progress of this download comes back to the adapter as DownloadEvent.
                        DownloadHelper.addToDownload(getActivity(), book.getDownloadInfo());
                    }
                }
            }
        });
        adapter.setOnItemLongClickListener(new RecyclerCommonAdpter.OnItemLongClickListener<BookInfo>() {
            @Override
            public void onLongClick(View v, final BookInfo book, final int position) {
                // Long press acts only on rows of view type 1 whose download state is 4.
                if(book.getViewType()==1&&book.getDownState()== 4){

                    // Books of type 2 are not deleted; a debug message is logged.
                    if(book.getBookType()==2){
                        Logger.debug("校本教材不需要删除");
                    }else{
                        CuDialog.showDialog(getActivity(), getResources().getString(R.string.delete_mine_book), new CommonCallBack<String>() {
                            @Override
                            public void onResult(int code) {
                                // After the confirm dialog calls back, the book's root directory
                                // is removed and the state set to 0, so the redrawn row shows the
                                // download icon.
                                FileHelper.deleteDir(GJSFileHelper.getBookRootPath(book.getBookId()));
                                book.setDownState(0);
                                adapter.notifyItemChanged(position);
                            }
                        });
                    }
                }
            }
        });
        initViewData();
    }


    private void loadWebData(){
        courseBookMgr = ContextMgr.getService(ICourseBookMgr.class);
        // Results arrive later as a CourseBookRefresh event, not as a return value.
        courseBookMgr.getCourseBookList(RefreshViewUtil.getLabelName("CourseBookFragment"), getCourseId());
        // Results arrive later as a LivesUpdateEvent.
        ContextMgr.getService(ICourseLiveMgr.class).loadCourseLiveList(""+getCourseId());
    }

    private void initData()
    {

    }


    private void initLiveViewData() {
        // With no live found, the banner is hidden.
        if (courseLive == null) {
            live_layout.setVisibility(View.GONE);
        } else {
            live_layout.setVisibility(View.VISIBLE);
            is_live_tv_name.setText(courseLive.getLcName());
            // The start-time text is built from both the begin time and the status.
            is_live_tv_starttime.setText(TimeUtils.getBeginTime(courseLive.getBeginTime(), courseLive.getStatus()));
            live_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order: an ended live (status 2) is refused first, then any
                    // live with a non-empty Gensee code, then one not yet started (status 1); only
                    // the remaining cases request permissions.
                    if (courseLive.getStatus() == 2) {
                        showToastMessage("直播已结束,不能进入!");
                    } else if (!StringUtil.isEmptyOrNull(courseLive.getGenseeCode())) {
                        showToastMessage("此直播请在web端观看！！！");
                    }else if (courseLive.getStatus() == 1) {
                        showToastMessage("直播尚未开始，请耐心等待...");
                    }else{
                        PermissionUtils.permisionIndexCount=6;
                        PermissionUtils.requestToUserPermission(getActivity(), new IPermissionsCallback() {
                            @Override
                            public void onResult(int count) {
                            }
                        });
                    }
                }
            });
        }
    }

    public void onEventMainThread(CourseBookRefresh e) {
        // Events for other courses are ignored.
        if(e.getCourseId()==getCourseId()) {
            // A toast appears only for negative codes and only while the fragment is visible;
            // other non-zero codes show nothing.
            if(e.getCode()!=0&&isVisible())
            {
                if(e.getCode()<0)
                    showToastMessage("刷新失败！"+ HttpMsg.coverMsg(e.getCode()));
            }
            // The list is reread from the database whatever the code, then the dialog and the
            // pull-refresh animation are closed.
            initViewData();
            dismissProgressDialog();
            RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
        }
    }

    //直播
    public void onEventMainThread(LivesUpdateEvent e) {//重新拿到数据显示
        // Rereads the lives in the background; if the query returns none, the banner keeps any
        // live found earlier.
        DbTask.handle(new DbTask.DBNoParamHandler<String>() {
            @Override
            protected String doInBackground(Void... voids) {
                //查询出直播
                List<CourseLive> liveList = ContextMgr.getService(ICourseLiveMgr.class).getLivesFromDB(""+getCourseId());
                if (liveList == null || liveList.size() == 0) {
                    if (onCreate) {
                        onCreate = false;
                    }
                } else {
                    courseLive = liveList.get(0);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                initLiveViewData();
            }
        });
    }
}
