/*
 * Shows one of three statistics detail lists (time, score or rank) for a course and book, chosen
 * by the "page" intent extra, and closes at once with a toast when there is no network. onCreate
 * reads the extras and calls initPage, which sets the title, asks showFragment to display the
 * matching fragment, then hands courseId and bookId to it through setData. showFragment keeps one
 * fragment per class in fragmentMap and reuses any the manager restored by tag. Each switch hides
 * every cached fragment and shows the chosen one in a single transaction.
 */
package com.up366.mobile.course.detail.count.detail;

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
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.course.detail.count.detail.score.ScoreListFragment;
import com.up366.mobile.course.detail.count.detail.scoreorder.ScoreOrderListFragment;
import com.up366.mobile.course.detail.count.detail.time.TimeListFragment;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.is_course_count_detail_main)
public class CountDetailActivity extends BaseFragmentActivity {

    /**
     * Page number taken from the intent: 1 is time, 2 is score and 3 is rank; it defaults to 1
     * when the extra is missing.
     */
    private int page = 1;
    /**
     * Starts at 0, which matches no page, so the first initPage call always passes the same-page
     * guard.
     */
    private int currTab = 0;
    private int courseId;
    private String bookId;

    @ViewInject(R.id.iccdm_text)
    private TextView title;

    /**
     * 缓存所有Fragment
     */
    private Map<Class<? extends Fragment>, Fragment> fragmentMap = new HashMap<Class<? extends Fragment>, Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 判断网络
        if (!NetworkStatus.isConnected()) {
            showToastMessage("请先连接网络！");
            finish();
            return;
        }

        // Views are injected only after the network check, so an activity that finishes early
        // never touches the title view.
        ViewUtils.inject(this);

        page = getIntent().getIntExtra("page", 1);
        // A missing courseId becomes 0 and a missing bookId stays null; both are passed to the
        // fragment unchanged.
        courseId = getIntent().getIntExtra("courseId", 0);
        bookId = getIntent().getStringExtra("bookId");
        initPage(page);
    }

    /**
     * 初始化分页信息
     *
     * @param page
     */
    private void initPage(int page) {
        // Asking again for the tab already shown does nothing, so no transaction is built and
        // setData is not repeated.
        if (currTab == page) {
            return;
        }
        currTab = page;
        switch (page) {
            case 1:
                title.setText("时间详情");
                showFragment(TimeListFragment.class);
                ((TimeListFragment)fragmentMap.get(TimeListFragment.class)).setData(courseId,bookId);
                break;
            case 2:
                title.setText("成绩详情");
                showFragment(ScoreListFragment.class);
                ((ScoreListFragment)fragmentMap.get(ScoreListFragment.class)).setData(courseId,bookId);
                break;
            case 3:
                title.setText("排名详情");
                showFragment(ScoreOrderListFragment.class);
                ((ScoreOrderListFragment)fragmentMap.get(ScoreOrderListFragment.class)).setData(courseId,bookId);
                break;
            default:
                // Any page outside 1 to 3 throws, so an intent with "page" set to 4 crashes
                // onCreate.
                throw new IllegalArgumentException("page id error ");
        }
    }

    /**
     * 根据fragment的class信息显示对应的fragment
     *
     * @param fragmentClass
     */
    private void showFragment(Class<? extends Fragment> fragmentClass) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideAllFragment(ft);
        Fragment fragment = fragmentMap.get(fragmentClass);
        if (fragment == null) {
            // A fragment the manager restored after a recreation is found by its tag and reused.
            fragment = getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
            try {
                if (fragment == null)
                    fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
            // A fragment restored by the manager is already added, so only a new instance is added
            // to the container, tagged with its class name so the findFragmentByTag lookup finds
            // it after a recreation.
            if (!fragment.isAdded()) {
                ft.add(R.id.iccdm_fragment_container, fragment, fragmentClass.getName());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
            fragmentMap.put(fragmentClass, fragment);
        }
        ft.show(fragment);
        // Allowing state loss keeps the commit from throwing if it happens after the activity
        // state was saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有的Fragment
     *
     * @param ft
     */
    private void hideAllFragment(FragmentTransaction ft) {
        // The target fragment is hidden here too when it is cached, but the later show in the same
        // transaction makes it visible again.
        for (Class<? extends Fragment> fragmentClass : fragmentMap.keySet()) {
            ft.hide(fragmentMap.get(fragmentClass));
        }
    }

    @OnClick({R.id.iccdm_title_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iccdm_title_back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; it is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
