/*
 * Shows the current course's books in a RecyclerView through BookAdapter. onCreate registers on
 * the event bus and takes the hosting CourseMainActivity. onCreateView builds the list and calls
 * showBooks(true), which reads the course from Auth.cur().course(); when the course isn't known
 * yet, it shows a loading row and asks for the course list. Both that first read and a pull-down
 * end in a CourseListRefresh event on the main thread, which ends the refresh, shows any error as
 * a toast and calls showBooks(false). The bus registration lasts from onCreate to onDestroy.
 */
package com.up366.mobile.course.book;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.CourseListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.common.views.CourseBookItemView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.course.mgr.CourseInfo;
import com.up366.mobile.databinding.CourseBookFragmentLayoutBinding;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The books tab of a course: the course's books from the course list, refreshed by pulling down.
 */
public class BookFragment extends BaseFragment {

    /**
     * The hosting activity, cast once in onCreate; any other host throws ClassCastException there.
     */
    private CourseMainActivity context;
    /**
     * Null until onCreateView. The bus is registered in onCreate, so an event can arrive before
     * the view exists, which is why onMessageEvent checks it.
     */
    private CourseBookFragmentLayoutBinding binding;
    private BookAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtilsUp.register(this);
        // Must be hosted by CourseMainActivity, which knows the course.
        context = (CourseMainActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.course_book_fragment_layout, container, false);
        binding.titleBar.setTitle(context.getCourseName());
        binding.refreshLayout.setOnPullDownListener(() -> Auth.cur().course().fetchCourseList());
        adapter = new BookAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recycleView.setAdapter(adapter);
        showBooks(true);
        return binding.getRoot();
    }

    /**
     * @param load read the course list when the course is not known yet (only when the page is
     *             made: the list read answers with CourseListRefresh, which shows the books again)
     */
    private void showBooks(boolean load) {
        // The course is looked up by the activity's course id on every call, so a refreshed course
        // list is picked up without keeping an old CourseInfo.
        CourseInfo info = Auth.cur().course().getCourseInfo(context.getCourseId());
        if (info == null) {
            // With load false, when called from an event, an unknown course leaves the rows as
            // they are, so a read that still finds no course does not start another fetch.
            if (load) {
                // The course list has not been read yet; it comes as CourseListRefresh.
                adapter.setDatas(DataHolderUtils.getLoadingDataHolder());
                Auth.cur().course().fetchCourseList();
            }
            return;
        }
        // Replaces every row, including the loading row, with the course's books.
        adapter.setDatas(DataHolderUtils.convertToDataHolder(info.getBooks()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseListRefresh event) {
        if (binding == null) {
            return;
        }
        // Only an event that carries a response ends the pull-down and may show an error; every
        // event redraws the books.
        if (event.getResp() != null) {
            binding.refreshLayout.complete();
            if (event.getResp().isError()) {
                showToastMessage(event.getResp().getInfo());
            }
        }
        showBooks(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            return;
        }
        // Reapplies the light status bar each time the fragment is shown again after being hidden.
        binding.titleBar.setUpStatusBarLightMode(true);
    }

    /**
     * Type 1 is a book of the course, 3 the note that the course has no book, -2 loading.
     */
    static class BookAdapter extends BaseRecyclerAdapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 1 gets a book item; every other type, including 3 and -2, gets the big tip
            // view, which onBindViewHolder then fills.
            if (viewType == 1) {
                return new BaseViewHolder(new CourseBookItemView(parent.getContext()));
            }
            return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DataHolder dataHolder = datas.get(position);
            switch (dataHolder.viewType) {
                case 1:
                    ((CourseBookItemView) holder.itemView).setCourseBookInfo((CourseBookInfo) dataHolder.o);
                    break;
                case 3:
                    ((NoDataBigTipView) holder.itemView).setNoDataInfo(
                            new NoDataLoginInfo(3, R.drawable.no_data_book, "目前还没有书籍哦~"));
                    break;
                // Every type other than 1 and 3, such as the loading row, shows the loading text
                // and image.
                default:
                    ((NoDataBigTipView) holder.itemView).setNoDataInfo(
                            new NoDataLoginInfo(4, R.drawable.default_search, "正在加载..."));
                    break;
            }
        }
    }
}
