/*
 * Shows one of three detail lists for a course and book: time, score or ranking. The "page" intent
 * extra picks the list, and the title is set to match. onCreate closes the screen with a toast
 * when there is no network. Otherwise it injects views, reads page, courseId and bookId, and calls
 * initPage. initPage runs showFragment, which hides every cached fragment and shows the chosen one
 * in a single transaction. It then passes the ids to that fragment through setData. fragmentMap
 * keeps one fragment instance per class, and resume and pause are reported to analytics.
 */
package com.up366.ismart.course.ui.detail.count.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.Logger;
import com.up366.common.utils.NetworkStatus;
import com.up366.ismart.R;
import com.up366.ismart.common.ui.baseui.BaseFragmentActivity;
import com.up366.ismart.course.ui.detail.count.detail.score.ScoreListFragment;
import com.up366.ismart.course.ui.detail.count.detail.scoreorder.ScoreOrderListFragment;
import com.up366.ismart.course.ui.detail.count.detail.time.TimeListFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@ContentView(R.layout.is_course_count_detail_main)
public class CountDetailActivity extends BaseFragmentActivity {

    @ViewInject(R.id.iccdm_text)
    private TextView title;

    /**
     * Defaults to 1, the time list, when the intent carries no "page" extra.
     */
    private int page = 1;

    /**
     * Starts at 0, which matches no page, so the first initPage call always passes its guard.
     */
    private int currTab = 0;

    private int courseId;

    private String bookId;

    /**
     * Holds at most one instance per fragment class. showFragment fills it, initPage reads the
     * instance back to call setData, and hideAllFragment walks it.
     */
    private Map<Class<? extends Fragment>, Fragment> fragmentMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a connection the activity finishes before injection, so no view or fragment is
        // ever set up.
        if (!NetworkStatus.isConnected()) {
            showToastMessage("请先连接网络！");
            finish();
        } else {
            // Must run before initPage, because initPage writes to the injected title.
            ViewUtils.inject(this);
            page = getIntent().getIntExtra("page", 1);
            // courseId falls back to 0 and bookId to null when the extras are missing, and both go
            // unchanged to the fragment.
            courseId = getIntent().getIntExtra("courseId", 0);
            bookId = getIntent().getStringExtra("bookId");
            initPage(page);
        }
    }

    /**
     * 根据页面id初始化相应页面
     */
    private void initPage(int page) {
        // Asking for the tab already shown does nothing, so no second transaction is built.
        if (currTab == page)
            return;
        currTab = page;
        switch (page) {
            case 1:
                title.setText("时间详情");
                // showFragment has put the instance into fragmentMap, so the lookup below finds
                // it. The commit is scheduled rather than run at once, so setData sets the ids
                // before the fragment's initView reads them.
                showFragment(TimeListFragment.class);
                ((TimeListFragment) fragmentMap.get(TimeListFragment.class)).setData(courseId, bookId);
                break;
            case 2:
                title.setText("成绩详情");
                showFragment(ScoreListFragment.class);
                ((ScoreListFragment) fragmentMap.get(ScoreListFragment.class)).setData(courseId, bookId);
                break;
            case 3:
                title.setText("排名详情");
                showFragment(ScoreOrderListFragment.class);
                ((ScoreOrderListFragment) fragmentMap.get(ScoreOrderListFragment.class)).setData(courseId, bookId);
                break;
            // 页面index错误抛出异常
            default:
                // Any page outside 1 to 3, for example 4 from the intent, throws here after
                // currTab has already been set to that value.
                throw new IllegalArgumentException("page id error ");
        }
    }

    /**
     * 根据要显示的类来动态显示切换
     */
    private void showFragment(Class<? extends Fragment> fragmentClass) {
        // Hiding and showing happen in one transaction, so only the chosen fragment ends up
        // visible.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideAllFragment(ft);
        // Lookup order is the cache, then the fragment manager by tag, then a new instance. An
        // instance the manager already holds under the class-name tag is reused, not duplicated.
        Fragment fragment = fragmentMap.get(fragmentClass);
        if (fragment == null) {
            fragment = getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
            // Class.newInstance needs a public no-argument constructor on the fragment class.
            try {
                if (fragment == null)
                    fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
            // A fragment found by tag is already added, so only a new instance is added to the
            // container. It is tagged with its class name so the lookup above can find it later.
            if (!fragment.isAdded()) {
                ft.add(R.id.iccdm_fragment_container, fragment, fragmentClass.getName());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
            // Once cached, later calls for this class skip straight to show.
            fragmentMap.put(fragmentClass, fragment);
        }
        // 显示出来已经存在的fragment
        ft.show(fragment);
        // Unlike commit, this does not throw if the activity state has already been saved, but the
        // change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有的fragment
     */
    private void hideAllFragment(FragmentTransaction ft) {
        // This also hides the fragment about to be shown; the later show in the same transaction
        // makes it visible again.
        Iterator<Class<? extends Fragment>> iterator = fragmentMap.keySet().iterator();
        while (iterator.hasNext()) {
            ft.hide(fragmentMap.get(iterator.next()));
        }
    }

    @OnClick(R.id.iccdm_title_back)
    public void onClick(View v) {
        // Only the back button is bound, and it closes the screen.
        switch (v.getId()) {
            case R.id.iccdm_title_back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library can time this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
