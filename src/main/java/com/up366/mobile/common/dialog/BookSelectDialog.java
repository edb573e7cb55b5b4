/*
 * Full-screen dialog that lists the user's courses containing a given book, so the user can pick
 * one or continue without one through SkipListener. setBookData starts a silent fetch and also
 * shows cached results from preferences keyed by "SBCAU" + bookId + Auth.UID(). When no usable
 * cache exists it instead fetches with a progress dialog. Every successful fetch rewrites that
 * cache, and a failed refresh falls back to it or shows an error dialog. The dialog registers with
 * the event bus on construction, so a JoinCourseEvent reloads the list, and it unregisters in
 * dismiss().
 */
package com.up366.mobile.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.JoinCourseEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.databinding.DialogBookSelectItemViewBinding;
import com.up366.mobile.main.FindCourseCodeDialog;
import com.up366.mobile.user.setting.UserCourseManangerData;
import com.up366.multimedia.base.BaseAdapter;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookSelectDialog extends BaseDialog {
    private PullRefreshLayout refreshLayout;
    private SelectBookCourseAdapter adapter;
    private String bookId;
    private String bookName;
    private SkipListener skipListener;
    private ProgressDialog progressDialog;
    private View noJoinLayout;

    public BookSelectDialog(@NonNull Context context) {
        super(context, R.style.DialogFullscreenLight);
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_book_select_layout, null);
        setContentView(view);

        // Paired with the unregister call in dismiss().
        EventBusUtilsUp.register(this);

        refreshLayout = findViewById(R.id.select_book_course_refresh_layout);
        // A pull-down runs the same path as the first load, including the progress dialog.
        refreshLayout.setOnPullDownListener(this::refreshDataFromWeb);
        noJoinLayout = findViewById(R.id.book_no_join_layout);

        TitleBarView titleView = findViewById(R.id.dialog_title_bar);
        titleView.setWindow(getWindow());
        titleView.setUpStatusBarLightMode(true);
        titleView.binding.back.setOnClickListener(view1 -> dismiss());

        findViewById(R.id.sb_join).setOnClickListener(view1 -> FindCourseCodeDialog.show(context));
        findViewById(R.id.sb_continue).setOnClickListener(view12 -> {
            // A courseId of -1 means no course was chosen. The dialog stays open, so the listener
            // decides what happens next.
            if(skipListener != null) skipListener.onSkip(bookId, -1);
        });

        RecyclerView recyclerView = findViewById(R.id.select_book_course_refresh_list);
        adapter = new SelectBookCourseAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new RecyclerViewDivider(context).column(1).height(DpUtilsUp.dp2px(10)));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Call this before showing the dialog. It runs loadWebData before initView, so with no cache
     * two requests go out: one silent and one with a progress dialog. Whichever returns last sets
     * the list.
     */
    public BookSelectDialog setBookData(String id, String name){
        this.bookId = id;
        this.bookName = name;
        loadWebData();
        initView();
        return this;
    }
    public BookSelectDialog setSkipListener(SkipListener listener){
        skipListener = listener;
        return this;
    }

    private void initView(){
        String cache = PreferenceUtils.getText("SBCAU"+bookId+ Auth.UID(), "");
        // A cached "[]" counts as no cache, so a book with no courses is fetched again every time
        // the dialog opens.
        if(StringUtils.isEmptyOrNull(cache) || "[]".equals(cache)){
            refreshDataFromWeb();
        }else {
            showCourseList(JSON.parseArray(cache, UserCourseManangerData.class));
        }
    }

    private void loadWebData(){
        // Errors are ignored here, and there is no progress dialog or refresh indicator to finish.
        Auth.cur().course().loadCourseWhichHasBook(bookId, (response, courseList) -> {
            if(!response.isError()){
                showCourseList(courseList);
                PreferenceUtils.putText("SBCAU"+bookId+Auth.UID(), JSON.toJSONString(courseList));
            }
        });
    }

    private void refreshDataFromWeb(){
        showProgressDialog();
        Auth.cur().course().loadCourseWhichHasBook(bookId, (response, courseList) -> {
            // The refresh indicator and progress dialog end whatever the outcome.
            refreshLayout.complete();
            dismissProgressDialog();
            if(response.isError()){
                String cache = PreferenceUtils.getText("SBCAU"+bookId+Auth.UID(), "");
                // Example: on error with cache "[]", the parse yields an empty list and the
                // no-join layout shows. With no cache at all, an error dialog appears on the
                // current activity.
                if(StringUtils.isEmptyOrNull(cache)){
                    new MaterialDialog.Builder(GB.getCallBack().getCurrentActivity())
                            .title("错误")
                            .content("获取课程列表失败："+response.getInfo())
                            .positiveText("确定")
                            .show();
                }else {
                    showCourseList(JSON.parseArray(cache, UserCourseManangerData.class));
                }
            }else {
                showCourseList(courseList);
                PreferenceUtils.putText("SBCAU"+bookId+Auth.UID(), JSON.toJSONString(courseList));
            }
        });
    }

    private void showCourseList(List<UserCourseManangerData> courseList){
        // An empty list shows the no-join layout in place of the list. Otherwise rows are built
        // for the adapter, whose binding treats view type 0 as the book header and 1 as a course
        // card.
        if(courseList.size() == 0){
            ViewUtil.visible(noJoinLayout);
            ViewUtil.gone(refreshLayout);
        }else {
            adapter.setDatas(DataHolderUtils.convertToDataHolderWithHead(courseList));
            ViewUtil.gone(noJoinLayout);
            ViewUtil.visible(refreshLayout);
        }
    }

    private void showProgressDialog(){
        if(progressDialog == null){
            // Created on first use, bound to whichever activity is current then, and reused
            // afterwards.
            progressDialog = new ProgressDialog(GB.getCallBack().getCurrentActivity());
            progressDialog.setMessage("请等待...");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JoinCourseEvent event) {
        // Both views stay hidden until the reload reaches showCourseList.
        ViewUtil.gone(noJoinLayout, refreshLayout);
        refreshDataFromWeb();
    }

    @Override
    public void dismiss() {
        // Unregisters after the dismiss, so closing by the back button in the title bar also stops
        // event delivery.
        super.dismiss();
        EventBusUtilsUp.unregister(this);
    }

    public interface  SkipListener{
        void onSkip(String bookId, int courseId);
    }

    class SelectBookCourseAdapter extends BaseRecyclerAdapter{


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            // View type 0 gets the header layout; every other type gets a course card.
            if(i != 0){
                BookCourseItemView itemView = new BookCourseItemView(parent.getContext());
                return new BaseAdapter.BaseViewHolder(itemView);
            }else {
                return new BaseAdapter.BaseViewHolder(inflate(parent, R.layout.dialog_book_select_head_layout));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            DataHolder dataHolder = datas.get(i);
            switch (dataHolder.viewType){
                // The header fills the book_select_tip format string with bookName.
                case 0:
                    ((TextView)holder.itemView).setText(
                            String.format(GB.getCallBack().getCurrentActivity().getResources().getString(R.string.book_select_tip), bookName));
                    break;
                case 1:
                    ((BookCourseItemView)holder.itemView).setData((UserCourseManangerData) dataHolder.o);
                    break;
            }
        }
    }

    class BookCourseItemView extends CardView {
        private DialogBookSelectItemViewBinding binding;
        private UserCourseManangerData courseInfo;

        public BookCourseItemView(Context context) {
            super(context);
            initAttr();
        }

        private void initAttr(){
            // In an editor preview the layout is inflated plainly, leaving binding null and no
            // click handler.
            if(isInEditMode()){
                View.inflate(getContext(), R.layout.dialog_book_select_item_view, this);
                return;
            }
            // Inflates with the current activity's inflater and attaches the result to this card.
            binding = DataBindingUtil.inflate(
                    GB.getCallBack().getCurrentActivity().getLayoutInflater(), R.layout.dialog_book_select_item_view, this, true);
            setOnClickListener(view -> {
                // Reports whichever course was bound last, since a card is reused for other rows
                // as the list scrolls.
                if(skipListener != null) skipListener.onSkip(bookId, courseInfo.getCourseId());
            });
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Each card fills the list width.
            getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            requestLayout();
        }

        public void setData(UserCourseManangerData data) {
            this.courseInfo = data;
            binding.courseName.setText(courseInfo.getCourseName());
            binding.teacherName.setText("老师："+courseInfo.getLecturerName());
        }
    }
}
