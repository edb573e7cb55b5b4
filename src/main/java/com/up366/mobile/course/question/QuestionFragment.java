/*
 * Shows a course's questions in a pull-to-refresh list, either as a tab in CourseMainActivity or
 * embedded in QuestionAskActivity as the related-questions list. Tab radio buttons post
 * EventQuestionTabSelected, whose handler maps the tab to queStatus and reloads page 1.
 * refreshWebData asks Auth.cur().question() for data, and results come back as QuestionListRefresh
 * events that are merged into questionList and turned into adapter rows. Upload success and
 * question deletion also reload page 1. The host activity is checked with instanceof to choose the
 * course ids, and when embedded it forces status 3 and a reduced header.
 */
package com.up366.mobile.course.question;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.EventDeleteQuestion;
import com.up366.mobile.common.event.EventQuestionTabSelected;
import com.up366.mobile.common.event.QuestionListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.question.modle.QuestionInfo;
import com.up366.mobile.databinding.CourseQuestionFragmentBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description :问答 问答列表
 */
public class QuestionFragment extends BaseFragment {

    private CourseQuestionFragmentBinding questionFragmentBinding;
    /**
     * Reset on each tab event and forced to 3 whenever the host is QuestionAskActivity.
     */
    private int queStatus = 0;//0全部 1我问的，2问我的，3相关提问
    /**
     * Accumulates every page received and is cleared only when page 1 is requested; its size
     * drives the next page number and the footer.
     */
    private List<QuestionInfo> questionList = new ArrayList<>();
    private QuestionAdapter adapter;
    private Activity context;
    private int courseId;
    private String courseName;

    public QuestionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        questionFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.course_question_fragment, container, false);
        initView();
        // Selects the first tab 20 ms after the view is built; the tab handler turns this into
        // queStatus 0, or 3 when embedded, followed by a page-1 load.
        TaskUtils.postMainTaskDelay(20L, () -> EventBusUtilsUp.post(new EventQuestionTabSelected(1)));
        return questionFragmentBinding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtilsUp.register(this);

        context = getActivity();
        // Only these two hosts supply a course; under any other activity courseId stays 0 and
        // courseName null.
        if (context instanceof CourseMainActivity) {
            courseId = ((CourseMainActivity) context).getCourseId();
            courseName = ((CourseMainActivity) context).getCourseName();
        }

        if (context instanceof QuestionAskActivity) {
            courseId = ((QuestionAskActivity) context).getCourseId();
            courseName = ((QuestionAskActivity) context).getCourseName();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshWebData(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // When embedded in the ask screen, the title bar and tabs are hidden and the background
        // heights are set to fixed values for that layout.
        if (context instanceof QuestionAskActivity) {
            gone(questionFragmentBinding.titleBar, questionFragmentBinding.tabIndicator);
            questionFragmentBinding.bg.setSideHeight(DpUtilsUp.dp2px(60.0F));
            questionFragmentBinding.bg.setCenterHeight(DpUtilsUp.dp2px(80.0F));
            questionFragmentBinding.bg.setMinSideHeight(DpUtilsUp.dp2px(0.0F));
        }
        questionFragmentBinding.titleBar.setTitle(courseName);
        questionFragmentBinding.titleBar.addRightButton(R.drawable.answer_add, view -> {
            // Only courseId is passed, so the ask screen opens without a book and submits a
            // course-wide question.
            Intent intent = new Intent(getActivity(), QuestionAskActivity.class);
            intent.putExtra("courseId", courseId);
            startActivity(intent);
        });

        //下拉刷新和滑动监听
        questionFragmentBinding.refreshLayout.setOnPullDownListener(() -> refreshWebData(1));
        questionFragmentBinding.refreshLayout.setOnScrollListener(offset -> questionFragmentBinding.bg.setOffset(offset));
        questionFragmentBinding.bg.setMinSideHeight(questionFragmentBinding.titleBar, questionFragmentBinding.tabIndicator);
        // The next page is derived from the items held, at 10 per page: 20 items give 20/10+1 = 3,
        // and 25 items also give 3.
        adapter = new QuestionAdapter(() -> refreshWebData(questionList.size() / 10 + 1));
        questionFragmentBinding.recycleView.setLayoutManager(new LinearLayoutManager(context));
        questionFragmentBinding.recycleView.setAdapter(adapter);
        questionFragmentBinding.recycleView.addItemDecoration(new RecyclerViewDivider(getActivity())
                .height(DpUtilsUp.dp2px(10.0F)).column(1));

        //点击切换过滤列表
        questionFragmentBinding.radioAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) EventBusUtilsUp.post(new EventQuestionTabSelected(1));
        });
        questionFragmentBinding.radioMine.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) EventBusUtilsUp.post(new EventQuestionTabSelected(2));
        });
        questionFragmentBinding.radioAskMe.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) EventBusUtilsUp.post(new EventQuestionTabSelected(3));
        });
    }

    /**
     * 获取数据
     */
    private void refreshWebData(int page) {
        // lastInfo is read before any page-1 clear, so it is the last item as the list stood at
        // the call, or null if the list was empty.
        QuestionInfo lastInfo = null;
        if (this.questionList.size() > 0) {
            lastInfo = questionList.get(questionList.size() - 1);
        }
        String bookId = "";
        String chapterId = "";
        if (context instanceof QuestionAskActivity) {
            bookId = ((QuestionAskActivity) context).getBookId();
            chapterId = ((QuestionAskActivity) context).getChapterId();
            // Embedded mode lists related questions for the host's book and chapter; otherwise
            // bookId and chapterId stay empty strings.
            queStatus = 3;
        }
        // Page 1 empties the list and calls loadQuestionList before fetchQuestionList; later pages
        // only fetch.
        if (page == 1) {
            questionList.clear();
            Auth.cur().question().loadQuestionList(courseId, bookId, chapterId, queStatus);
        }
        Auth.cur().question().fetchQuestionList(courseId, bookId, chapterId, queStatus, lastInfo, page);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventQuestionTabSelected event) {
        switch (event.getType()) {
            case 1:
                queStatus = 0;
                break;
            case 2:
                queStatus = 1;
                break;
            case 3:
                queStatus = 2;
                break;
            default:
                throw new IllegalStateException("unknown type " + event.getType());
        }
        // The host check runs after the switch, so embedded mode keeps status 3 whichever tab
        // event arrives.
        if (context instanceof QuestionAskActivity)
            queStatus = 3;
        refreshWebData(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionListRefresh resp) {
        questionFragmentBinding.refreshLayout.complete();
        if (resp.getResp() != null && resp.getResp().isError()) {
            // Errors are toasted only while the list holds at most 10 items, so failures while
            // paging deeper stay silent.
            if (questionList.size() <= 10) {//只有第一次加载出错提示
                showToastMessage("获取问答列表出错,\n" + resp.getResp().getInfo());
            }
            return;
        }

        for (QuestionInfo info : resp.getQuestionList()) {
            // indexOf compares items with QuestionInfo's equals, so an item already held, such as
            // one from an overlapping page, is not added twice.
            if (questionList.indexOf(info) < 0) {
                questionList.add(info);//为了去重
            }
        }
        List<BaseRecyclerAdapter.DataHolder> holders = new ArrayList<>();
        for (QuestionInfo info : questionList) {
            holders.add(new BaseRecyclerAdapter.DataHolder(1, info));
        }
        // An empty list gives a single no-data row; 10 or more items add a load-more footer, so 9
        // items show no footer and 10 items show one.
        if (holders.size() == 0) {
            holders.add(new BaseRecyclerAdapter.DataHolder(3));
        }
        if (questionList.size() >= 10) {
            holders.add(new BaseRecyclerAdapter.DataHolder(2));
        }
        adapter.setDatas(holders);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent event) {
        // Reloads page 1 on any successful upload, whatever its type.
        if (event.isSuccess()) {
            refreshWebData(1);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDeleteQuestion resp) {
        if (resp.getResp().isError()) {
            // On failure the list is left as it is and the server message is shown.
            DialogOk.showDialog("删除问题失败", resp.getResp().getInfo(), "确定", 0, v -> v.getId());
        } else {
            refreshWebData(1);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The status bar style is reapplied only when the fragment is shown again.
        if (hidden) return;

        questionFragmentBinding.titleBar.setUpStatusBarLightMode(false);
    }

}
