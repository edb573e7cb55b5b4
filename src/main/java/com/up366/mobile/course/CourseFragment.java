/*
 * Shows the user's courses and purchased courseware as one searchable list. refreshWebData starts
 * three fetches through Auth.cur() on every resume, pull-down and sign-in change. The EventBus
 * handlers, registered in onCreate and removed in onDestroy, store the course and product lists
 * they receive. After data arrives, each rebuild goes through refreshListBySearch, which filters
 * copies by the current search text, and then showData, which turns them into CourseAdapter rows.
 * The stored lists are replaced only by those handlers, so a search never discards data.
 */
package com.up366.mobile.course;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.event.AuthLoginout;
import com.up366.mobile.common.event.CourseListRefresh;
import com.up366.mobile.common.event.CourseStateListRefresh;
import com.up366.mobile.common.event.HasBuyProductRefresh;
import com.up366.mobile.common.event.ShowSearchClassEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.common.utils.KeyboardUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.course.mgr.CourseInfo;
import com.up366.mobile.databinding.CourseMainFragmentLayoutBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseFragment extends BaseFragment {

    /**
     * Set in onCreateView. The event handlers, the keyboard listener and the delayed focus tasks
     * all read it.
     */
    private CourseMainFragmentLayoutBinding binding;
    private Context context;
    private CourseAdapter adapter;
    /**
     * Last lists delivered by HasBuyProductRefresh and CourseListRefresh. Searches filter copies
     * of them, so the sort in showData leaves them unchanged.
     */
    private List<ProductInfo> myProductList = new ArrayList<>();
    private List<CourseInfo> myCourseList = new ArrayList<>();
    /**
     * Records that the soft keyboard was shown, so a hide resets the search view only after a
     * show.
     */
    private boolean keyBoardshow = false;
    /**
     * False between onPause and onResume. The course-list error handler uses it to give the
     * offline message only while resumed.
     */
    private boolean isResume = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.course_main_fragment_layout, container, false);
        binding.titleBar.setTitle("学习");
        initView();
        return binding.getRoot();
    }

    /**
     * 拉取网络数据
     */
    private void refreshWebData() {
        // The pull-down spinner started by this call is cleared by refreshLayout.complete in the
        // event handlers below, so the first of those events to arrive ends it.
        Auth.cur().course().fetchCourseList();
        Auth.cur().course().fetchCourseStatList();
        Auth.cur().book().fetchMyProducts();
    }

    private void initView() {
        binding.refreshLayout.setOnPullDownListener(this::refreshWebData);

        // The find-course and message buttons follow the sign-in state here and again in the login
        // and logout handlers.
        binding.titleBar.showFindCourse(Auth.isAuth());
        binding.titleBar.showMessage(Auth.isAuth());

        adapter = new CourseAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(context));
        binding.recycleView.setAdapter(adapter);

        // Until the first list arrives, the view holds one type-3 row, which CourseAdapter binds
        // as the no-match tip.
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        datas.add(new BaseRecyclerAdapter.DataHolder(3));
        adapter.setDatas(datas);

        binding.refreshLayout.setContentView(binding.recycleView);

        // Clearing the search rebuilds from the text left in the box. Typing rebuilds on every
        // change. Both go through refreshListBySearch.
        binding.msvSearchCourse.setSearchClearListener(v -> refreshListBySearch(binding.msvSearchCourse.getSearchText(), 0));
        binding.msvSearchCourse.setInputTextChangedListener(data -> refreshListBySearch(data, 1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBusUtilsUp.register(this);
        // onCreate runs before onCreateView, so context is already set when initView hands it to
        // the LinearLayoutManager.
        context = getActivity();

        KeyboardUtils.OnSoftKeyBoardChangeListener listener = new KeyboardUtils.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyBoardShow(int height) {
                keyBoardshow = true;
            }

            @Override
            public void onKeyBoardHide(int height) {
                // The search view is reset only when the keyboard closes with empty text, so a
                // typed query stays in place.
                if (keyBoardshow && StringUtils.isEmptyOrNull(binding.msvSearchCourse.getSearchText())) {
                    binding.msvSearchCourse.resetState();
                    keyBoardshow = false;
                }
            }
        };
        KeyboardUtils.setListener(getActivity(), listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // Data is refetched on every resume, not only on first creation.
        refreshWebData();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        // Focus is dropped 50 ms later on the main thread rather than inside onPause.
        TaskUtils.postMainTaskDelay(50, () -> binding.msvSearchCourse.loseSearchTextFocus());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title bar is restyled only when the fragment becomes visible again; hiding changes
        // nothing.
        if (hidden) return;

        binding.titleBar.setType(1);
        binding.titleBar.setUpStatusBarLightMode(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both the bus registration and the keyboard listener set up in onCreate.
        EventBusUtilsUp.unregister(this);
        KeyboardUtils.unregisterListener(getActivity());
    }

    /**
     * Builds the rows: for a signed-in user the top strip first; for each course a space (all but
     * the first), gray line, selector, its books or a no-book row, and a gray line; then a notice
     * if there are no courses; then an "own courseware" section.
     */
    private void showData(List<CourseInfo> courses, List<ProductInfo> products) {
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        // Collects the book ids of every course book listed, so a purchased product whose book
        // already appears under a course is kept out of own courseware below.
        Map<String, CourseBookInfo> bookIdMap = new HashMap<>();
        boolean isFirstCourse = true;
        for (CourseInfo courseInfo : courses) {
            if (!isFirstCourse)
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_SPACE));

            isFirstCourse = false;
            //灰色线
            datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_GRAY_LINE));
            //课程选择条
            datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_TITLE_SELECT, courseInfo));
            //设置购买状态
            courseInfo.setUpBookBuyStatus();
            //教材
            List<CourseBookInfo> books = courseInfo.getBooks();
            for (CourseBookInfo book : books) {
                bookIdMap.put(book.getBookId(), book);
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_BOOK_CLASS, book));
            }

            // A course with no books still gets one placeholder row between its selector and its
            // closing gray line.
            if (books.size() == 0)
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_COURSE_NO_BOOK));

            //灰色线
            datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_GRAY_LINE));
        }

        // Sorts newest addTime first: times 100, 300, 200 become 300, 200, 100. The sort works in
        // place on the list passed in, which refreshListBySearch always builds fresh.
        Collections.sort(products, (o1, o2) -> Long.compare(o2.getAddTime(), o1.getAddTime()));
        List<ProductInfo> list = new ArrayList<>(products.size());
        for (ProductInfo product : products) {
            // A product whose bookId is a key in bookIdMap, for example a book also listed under a
            // course, is left out here.
            if (!bookIdMap.containsKey(product.getBookId()))
                list.add(product);
        }
        // The no-course notices appear only when the search box is empty. A search that matches no
        // course adds none.
        boolean isSearch = !StringUtils.isEmptyOrNull(binding.msvSearchCourse.getSearchText());
        if (!isSearch && courses.size() == 0) {
            //没有班级
            if (Auth.isAuth()) {
                // When purchased courseware remains to be listed, the half-height join tip is used
                // so that the own-courseware section follows it.
                if (list.size() == 0)
                    datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_JOIN_CLASS));
                else
                    datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_JOIN_CLASS_HALF));

            } else {
                //没登录
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_LOGIN));
            }
        }

        // The own-courseware section is framed by a space, gray lines and a fixed title, with one
        // row per remaining product in sorted order.
        if (list.size() != 0) {
            datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_SPACE));
            datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_GRAY_LINE));
            datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_TITLE_TXT, "我的课件"));
            for (ProductInfo product : list) {
                datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_BOOK_MINE, product));
            }
            datas.add(new BaseRecyclerAdapter.DataHolder(CourseAdapter.TYPE_GRAY_LINE));
        }

        // datas is empty here only when a search matched no course and no product, because an
        // empty search box always adds a notice or course rows. For example, a search for xyz with
        // no matches yields just the type-3 no-match row.
        if (isSearch && datas.size() == 0)
            datas.add(new BaseRecyclerAdapter.DataHolder(3));

        // The top strip (live classes, word and wrong-question notebooks) heads the list of a
        // signed-in user.
        if (Auth.isAuth())
            datas.add(0, new BaseRecyclerAdapter.DataHolder(0));

        // The top row is inserted after the emptiness check above, so a signed-in search with no
        // match shows the top strip above the no-match row. setDatas then replaces every row at
        // once.
        adapter.setDatas(datas);
    }

    private void handleSearchView() {
        // The search bar is hidden while both stored lists are empty and shown once either list
        // has an item.
        if (myCourseList.size() == 0 && myProductList.size() == 0) {
            ViewUtil.gone(binding.msvSearchCourse);
        } else {
            ViewUtil.visible(binding.msvSearchCourse);
        }
    }

    public void refreshListBySearch(CharSequence text, int path) {
        // Matching ignores case and surrounding spaces: '  Math ' becomes 'math'.
        String str = text.toString().trim().toLowerCase();
        List<ProductInfo> products = new ArrayList<>();
        List<CourseInfo> courses = new ArrayList<>();
        // Empty text shows every stored course and product, copied so that showData can sort them.
        if (str.length() == 0) {
            courses.addAll(myCourseList);
            products.addAll(myProductList);
            showData(courses, products);
            return;
        }

        // A course is kept if its code, its name or any of its book names contains the text; for
        // example, 'eng' matches a course named 'English I'. All of that course's books are then
        // shown, not only the matching ones. The contains checks stop a course that matches
        // several ways from being added twice.
        for (CourseInfo course : myCourseList) {
            if (course.getCourseCode().toLowerCase().contains(str)
                    || course.getCourseName().toLowerCase().contains(str)) {
                if (!courses.contains(course))
                    courses.add(course);
            }
            for (CourseBookInfo book : course.getBooks()) {
                if (book.getBookName().toLowerCase().contains(str)) {
                    if (!courses.contains(course))
                        courses.add(course);
                }
            }
        }

        // Products match on book name only.
        for (ProductInfo product : myProductList) {
            if (product.getBookName().toLowerCase().contains(str))
                products.add(product);
        }

        showData(courses, products);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final CourseListRefresh event) {
        // With a null response, the event is treated as data: neither the spinner completion nor
        // the error check runs, and the course list is replaced.
        if (event.getResp() != null) {
            binding.refreshLayout.complete();
            // On error, the stored list and rows are kept. Offline while resumed gives the
            // smart-classroom message; otherwise a signed-in user gets the course-list message and
            // a signed-out user gets none.
            if (event.getResp().isError()) {
                if (!NetworkUtilsUp.isConnected() && isResume) {
                    showToastMessage("获取智能课堂数据出错，\n" + event.getResp().getInfo());
                } else if (Auth.isAuth()) {
                    showToastMessage("获取课程列表出错，\n" + event.getResp().getInfo());
                }
                return;
            }
        }
        myCourseList = event.getCourseInfos();
        handleSearchView();
        // Rebuilding with the current search text keeps an active filter in place across
        // refreshes.
        refreshListBySearch(binding.msvSearchCourse.getSearchText(), 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final HasBuyProductRefresh event) {
        // Unlike the course handler, this completes the spinner before checking the response, even
        // when the response is null.
        binding.refreshLayout.complete();
        if (event.getResp() != null && event.getResp().isError()) {
            // Product errors produce a toast only when online and signed in; the stored products
            // and rows are kept.
            if (NetworkUtilsUp.isConnected() && Auth.isAuth()) {
                showToastMessage("获取已购产品列表出错，\n" + event.getResp().getInfo());
            }
            return;
        }

        myProductList = event.getProducts();
        handleSearchView();
        refreshListBySearch(binding.msvSearchCourse.getSearchText(), 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final CourseStateListRefresh event) {
        // Course stats only stop the spinner and report errors; they never rebuild the list.
        binding.refreshLayout.complete();
        if (event.getResp() != null && event.getResp().isError()) {
            if (NetworkUtilsUp.isConnected() && Auth.isAuth())
                showToastMessage("获取测验数量失败," + event.getResp().getInfo());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginout event) {
        // Sign-out hides the buttons meant for signed-in users, resets the search view and
        // refetches, so the rows rebuilt afterwards match the signed-out state.
        binding.titleBar.showFindCourse(false);
        binding.titleBar.showMessage(false);
        binding.msvSearchCourse.resetState();
        refreshWebData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event) {
        binding.titleBar.showFindCourse(true);
        binding.titleBar.showMessage(true);
        refreshWebData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowSearchClassEvent event) {
        // Dropping focus is deferred 50 ms, as in onPause.
        TaskUtils.postMainTaskDelay(50, () -> binding.msvSearchCourse.loseSearchTextFocus());
    }
}
