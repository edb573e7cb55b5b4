/*
 * Market screen that hosts a book shelf child fragment below a title; tapping the title opens a
 * drop-down of book categories that filters the shelf. onCreate registers for event bus messages.
 * onCreateView inflates the layout, binds the annotated views, then builds the menu and attaches
 * or reuses the shelf. Login success, login failure, logout and category updates each rebuild the
 * menu from the market service. When the fragment is shown again after being hidden, the shelf is
 * refreshed if the network is connected and more than three minutes have passed.
 */
package com.up366.mobile.market.bookshelf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.logic.common.event_bus.AuthLoginFailed;
import com.up366.logic.common.event_bus.AuthLoginSuccess;
import com.up366.logic.common.event_bus.AuthLogout;
import com.up366.logic.common.event_bus.BookTypesHasUpdate;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.market.logic.IMarketMgr;
import com.up366.logic.market.logic.urlmodel.UrlBookCategoryType;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.utils.DropDownMenu;
import com.up366.mobile.market.bookshelf.sub.BookShelfFragment;

import java.util.Collections;
import java.util.List;

public class MarketFragment extends BaseFragment {

    /**
     * dropdown list
     */
    private DropDownMenu dropMenu;

    /**
     * 书架Fragment
     */
    private BookShelfFragment bookShelf;

    /**
     * 标题和游标
     */
    @ViewInject(R.id.title_text)
    TextView title;
    @ViewInject(R.id.title_text_spinner_cursor)
    View cursor;
    /**
     * 书类型
     */
    private List<UrlBookCategoryType> bookCategoryTypes = Collections.emptyList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.is_market_main, null);
        // Binding must happen before initView, because the drop-down is built around the injected
        // title and cursor views.
        ViewUtils.inject(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts from onCreate to the unregister call in onDestroy.
        EventBusUtils.register(this);
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported to the analytics library under the class's simple name,
        // paired across onResume and onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The annotation library binds this to the title view; a click opens the drop-down anchored on
     * the title.
     */
    @OnClick({R.id.title_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_text: {
                dropMenu.showMenuAt(title);
                break;
            }
            default:
                break;
        }
    }

    private void initData() {

    }

    private void initView(View view) {
        dropMenu = new DropDownMenu(getActivity(), title, cursor);
        initFragment();
        initViewData();
    }

    /**
     * 初始化书架Fragment
     */
    private void initFragment() {
        // If the child fragment manager already holds a shelf in the container, it is reused
        // instead of adding a second one.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.ismm_book_shelf);
        if (existing instanceof BookShelfFragment) {
            bookShelf = (BookShelfFragment) existing;
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        bookShelf = new BookShelfFragment();
        ft.add(R.id.ismm_book_shelf, bookShelf);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Allowing state loss means the commit does not throw if the host's state has already been
        // saved.
        ft.commitAllowingStateLoss();
    }

    private void initViewData() {
        IMarketMgr marketMgr = ContextMgr.getService(IMarketMgr.class);
        bookCategoryTypes = marketMgr.getBookTypes();
        // Clearing first lets this run again on each event without duplicating entries; id 0 is
        // the all-products entry, and every other entry uses its category id.
        dropMenu.clear();
        dropMenu.addItem(0, "所有产品");
        for (UrlBookCategoryType t : bookCategoryTypes) {
            dropMenu.addItem(t.getId(), t.getName());
        }
        dropMenu.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's id is the menu item id; the title shows the matching category
                // name, or stays unchanged if none matches, and the shelf receives the id either
                // way, with 0 meaning all products.
                switch (v.getId()) {
                    case 0:
                        title.setText("所有产品");
                        break;
                    default:
                        for (UrlBookCategoryType t : bookCategoryTypes) {
                            if (v.getId() == t.getId()) {
                                title.setText(t.getName());
                                break;
                            }
                        }
                        break;
                }
                bookShelf.setBookCategoryType(v.getId());
            }
        });
    }

    /**
     * Each handler below reloads the categories from the market service and rebuilds the menu.
     */
    public void onEventMainThread(AuthLoginSuccess e) {
        initData();
        initViewData();
    }

    public void onEventMainThread(AuthLoginFailed e) {
        initData();
        initViewData();
    }

    public void onEventMainThread(AuthLogout e) {
        initData();
        initViewData();
    }

    public void onEventMainThread(BookTypesHasUpdate e) {
        initData();
        initViewData();
    }

    private boolean isHidden = false;
    /**
     * This starts at creation time, so no auto refresh can run in the first three minutes of the
     * fragment's life.
     */
    private long lastAutoRefreshTime = System.currentTimeMillis();

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only a hidden-to-shown transition triggers a refresh; the first show does not, because
        // isHidden starts false.
        if (isHidden && !hidden) {
            beginAutoRefresh();
        }
        isHidden = hidden;
    }

    public void beginAutoRefresh() {
        // 3 * 60 * 1000 is 180000 ms; the timestamp is updated only when a refresh actually runs,
        // so returning while offline does not restart the wait.
        if (NetworkStatus.isConnected()
                && (System.currentTimeMillis() - lastAutoRefreshTime) > 3 * 60 * 1000) {
            bookShelf.onRefreshBookShelf();
            lastAutoRefreshTime = System.currentTimeMillis();
        }
    }
}
