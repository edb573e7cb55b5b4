/*
 * Lets the user browse courses as a picture pager, filtered by subject, by tag and by difficulty,
 * and open, download or collect the course on screen. In onCreate the subject buttons are built
 * from the static SelectCourseFragment data, and checking one loads that subject's tags after a
 * delay. Loading a tag, whether chosen by default or by a click, goes through resetDbData, which
 * stores currCourseList and refills the pager. The difficulty radio group then filters
 * currCourseList without reloading. The current course in vCourseInfo is shared state, set by
 * pager page changes, by each refill and by bus events, and read by the detail, collect and
 * download actions.
 */
package com.up366.mobile.vcourse.select.scan;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.task.DbTask;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DeviceUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.BuyCourseSuccess;
import com.up366.logic.common.event_bus.CourseWebCollect;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.homework.db.dictdata.SubjectVCInfo;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.vcourse.db.SubjectTagInfo;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.IVCourseMgr;
import com.up366.logic.vcourse.logic.VCourseFileUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.ui.widget.SpicalRadioGroup;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.vcourse.coursedetail.BuyCourseDetailActivity;
import com.up366.mobile.vcourse.coursedetail.CourseDetailActivity;
import com.up366.mobile.vcourse.select.SelectCourseFragment;
import com.up366.mobile.vcourse.views.FlowViewPager;
import com.up366.mobile.vcourse.views.PictureView;
import com.up366.mobile.vcourse.views.flowlayout.FlowLayout;
import com.up366.mobile.vcourse.views.flowlayout.TagAdapter;
import com.up366.mobile.vcourse.views.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.scan_question)
public class ScanQuestionActivity extends BaseActivity {

    @ViewInject(R.id.scan_course_pager)//课程展示图片
    private FlowViewPager scanPager;

    @ViewInject(R.id.scan_quention_up_layout)//上部分布局
    private View portrait_up_layout;

    @ViewInject(R.id.scan_quention_bottom_layout)//下部分布局
    private View portrait_bottom_layout;

    @ViewInject(R.id.scan_inner_button_content)//横屏
    private View portrait_switch_button_inner_layout;

    @ViewInject(R.id.scan_outter_button_content)//竖屏
    private View portrait_switch_button_outter_layout;

    @ViewInject(R.id.subject_nav)//科目导航
    private SpicalRadioGroup scanGroup;

    @ViewInject(R.id.subject_hard)//科目侧边导航
    private RadioGroup subject_hard;

    @ViewInject(R.id.scan_expandView)//向下箭头
    private View downView;

    @ViewInject(R.id.scan_upView)//向上箭头
    private View upView;

    @ViewInject(R.id.scan_course_title)//课程标题
    private TextView scan_course_title;

    @ViewInject(R.id.scan_hard_level)//课程难易程度
    private TextView scan_hard_level;

    @ViewInject(R.id.scan_hor_ver)//旋转按钮
    private ImageView screenChange;

    @ViewInject(R.id.no_course_tip)//提示暂无课程
    private TextView no_course_tip;

    @ViewInject(R.id.scan_collect)//收藏按钮
    private ImageView scan_collect;

    @ViewInject(R.id.course_fragment_subject_tag_flowlayout)//流式布局
    private TagFlowLayout mFlowLayout;

    /**
     * Each tap on a course picture passes the in-pager button layout to AnimUtils.delay2sHide, the
     * same call the previous and next buttons make.
     */
    private final PictureView.OnClickListener clickListener = new PictureView.OnClickListener() {
        @Override
        public void onClick() {
            AnimUtils.delay2sHide(portrait_switch_button_inner_layout);
        }
    };
    /**
     * Starts as an empty list, so initRadioBtn still gets a non-null list when initData finds no
     * subject data.
     */
    private List<SubjectVCInfo> subjectInfos = new ArrayList<SubjectVCInfo>();
    /**
     * Keeps vCourseInfo and the title, level and collect views in step with the page the user
     * swipes to.
     */
    private final ViewPager.OnPageChangeListener callBack = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            vCourseInfo = scanPager.getCourse(position);
            initCourseInfo(vCourseInfo);
        }

    };

    // 课程列表
    private List<VCourseInfo> currCourseList;
    // 标记当前是通过选中radiobtn顺便改变的还是通过点击radiobtn改变的,true_选中改变的,false_点击改变的
    private boolean levelChangeFromCheck = false;
    // 标记是否有课程,true-没有课程
    private boolean isNoCourse = false;
    // 是否是竖屏
    private boolean isPortrait = true;
    /**
     * Tag list of the checked subject. The flow layout's positions are indexes into it, because
     * resetTag builds the tag names in the same order.
     */
    List<SubjectTagInfo> tagList = null;
    // 当前选中的课程
    private VCourseInfo vCourseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        EventBusUtils.register(this);
        // The pager is registered on the event bus as well, so it receives the same posted events
        // as this activity.
        EventBusUtils.register(scanPager);
        // The saved choice defaults to true, so the first launch follows the sensor rather than
        // locking to portrait.
        setScreenOrientation(PreferenceUtils.getBoolean("ScanQuestionScreenOrientationCanChange", true));
        initData();
        // Checking the first button here triggers the subject listener, which posts a delayed
        // task. That task runs only after onCreate returns, by which point courseMgr below has
        // been assigned for resetDbData.
        initRadioBtn(subjectInfos);
        initPagerView();
        courseMgr = ContextMgr.getService(IVCourseMgr.class);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        EventBusUtils.unregister(scanPager);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initPagerView() {
        scanPager.setRandom(true);
        scanPager.setAutoScroll(false);
        scanPager.hideCirclePageView(true);
        scanPager.setScrollSpeed(150);
        scanPager.setClickListener(clickListener);
        scanPager.setCallBack(callBack);
    }

    /**
     * 设置屏幕是横屏且自适应旋转还是竖屏
     *
     *
     */
    private void setScreenOrientation(boolean canChange) {
        // The icon reflects the mode. The pressed image means rotation follows the sensor; the
        // plain image means the screen is locked to portrait.
        if (canChange) {
            screenChange.setImageResource(R.drawable.hor_ver_pressed);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            screenChange.setImageResource(R.drawable.btn_hor_ver);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The mode is persisted so that the next launch restores it through onCreate.
        PreferenceUtils.putBoolean("ScanQuestionScreenOrientationCanChange", canChange);
    }

    /**
     * 改变屏幕方向
     */
    private void changeScreenOrientation() {
        // The mode toggles. Sensor mode becomes a portrait lock, and any other requested
        // orientation becomes sensor mode.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            setScreenOrientation(false);
        } else {
            setScreenOrientation(true);
        }
    }

    /**
     * 初始化单选按钮组
     */
    private void initRadioBtn(List<SubjectVCInfo> suInfos) {
        // A null list adds no buttons, so no subject is checked and nothing is loaded.
        if (suInfos != null) {
            RadioButton radioButton;
            final int length = suInfos.size();
            //每个单选按钮的布局属性是一样的，所以为了节约空间，在这里应该写在循环意外
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, -1, 1f);
            for (int i = 0; i < length; i++) {
                final SubjectVCInfo suInfo = suInfos.get(i);
                radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.scan_nav_radio_btn, null);
                params.setMargins(1, 1, 0, 1);
                if (i == length - 1) {
                    params.rightMargin = 1;
                }
                radioButton.setLayoutParams(params);
                radioButton.setText(suInfo.getName());
                // The SubjectVCInfo is kept as the tag, so the checked-change listener can recover
                // which subject was picked.
                radioButton.setTag(suInfo);
                radioButton.setOnCheckedChangeListener(onSubjectCheckedChangeListener);
                scanGroup.addView(radioButton);

                //默认选第一个
                if (i == 0) {
                    radioButton.setChecked(true);
                }
            }
        }
    }

    private void initData() {
        // The subject data is held statically by SelectCourseFragment. When it is absent, an empty
        // list is used and the screen shows no subjects.
        if (SelectCourseFragment.getSubjectAndTags() != null) {
            subjectInfos = SelectCourseFragment.getSubjectAndTags().getSubjectList();
        } else {
            subjectInfos = new ArrayList<>();
        }
    }

    @OnClick({R.id.scan_back, R.id.scan_hor_ver, R.id.scan_btn_last, R.id.scan_btn_next, R.id.scan_go_watch})
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.scan_back://返回键
                finish();
                break;
            case R.id.scan_hor_ver:
                changeScreenOrientation();
                break;
            case R.id.scan_btn_last:
                // Previous and next also call delay2sHide on the in-pager button layout, just as
                // tapping a picture does.
                scanPager.lastPage();
                AnimUtils.delay2sHide(portrait_switch_button_inner_layout);
                break;
            case R.id.scan_btn_next:
                scanPager.nextPage();
                AnimUtils.delay2sHide(portrait_switch_button_inner_layout);
                break;
            case R.id.scan_go_watch:
                // The target is vCourseInfo, the course last selected by a page change or by a
                // pager refill.
                gotoDetail(vCourseInfo);
                break;
            case R.id.scan_expandView:
                upView.setVisibility(View.VISIBLE);
                downView.setVisibility(View.GONE);
                break;
            case R.id.scan_upView:
                upView.setVisibility(View.GONE);
                downView.setVisibility(View.VISIBLE);
                break;
            case R.id.scan_collect:
                switchCollectCourse();
                break;
        }
    }

    /**
     * 单选科目改变监听
     */
    private final CompoundButton.OnCheckedChangeListener onSubjectCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the newly checked button acts. The button being unchecked at the same moment
            // also calls this listener and is ignored.
            if (isChecked) {
                final SubjectVCInfo subjectInfo = (SubjectVCInfo) buttonView.getTag();
                // The 500 ms delay runs the lookup on the main thread after the current event
                // finishes, and in onCreate it runs after courseMgr is set.
                TaskUtils.postMainTaskDelay(new Task() {
                    @Override
                    public void run() throws Exception {
                        //当前科目下的标签列表
                        tagList = SelectCourseFragment.getSubjectAndTags().getSubjects().get(subjectInfo).getSubjectTagList();
                        resetTag();
                        // The first tag is loaded by default, matching setSelectedList(0) in
                        // resetTag. Nothing is loaded when tagList has no entries.
                        if (tagList != null && !tagList.isEmpty()) {
                            resetDbData(tagList.get(0));
                        }
                    }
                }, 500);
            }
        }

    };

    @OnRadioGroupCheckedChange({R.id.subject_hard})
    public void onCheckChanged(RadioGroup group, int checkedId) {
        // The tip text is reset on every change. initCoursePagerDatas overwrites it when the
        // filtered list is empty.
        no_course_tip.setText("加载中...");// 初始提示信息
        // resetDbData sets the flag just before its clearCheck. This skips filtering for the
        // callback that call causes, because currCourseList has already been shown in full.
        if (!levelChangeFromCheck) {
            switchCourseLeavel(checkedId);
        }
        levelChangeFromCheck = false; // 恢复状态
    }

    // 改变课程难易程度
    private void switchCourseLeavel(int id) {
        // Filtering reads only currCourseList, so no reload happens. If no tag load has finished
        // yet (the list is null), the pager is left unchanged.
        final List<VCourseInfo> tempList = new ArrayList<VCourseInfo>();
        if (currCourseList != null) {
            int leavel;
            // The checked view id maps to a difficulty level: nan gives 1, yi gives 3, and zhong
            // or any other id gives 2. For example, courses with levels [1,2,2,3] and zhong
            // checked leave the two level-2 courses.
            switch (id) {
                case R.id.nan:
                    leavel = 1;
                    break;
                case R.id.yi:
                    leavel = 3;
                    break;
                case R.id.zhong:
                default:
                    leavel = 2;
            }
            for (VCourseInfo info : currCourseList) {
                if (info.getDiffLevel() == leavel) {
                    tempList.add(info);
                }
            }
            initCoursePagerDatas(tempList);
        }
    }

    /**
     * Assigned at the end of onCreate and used by resetDbData for both the web request and the
     * local read.
     */
    private IVCourseMgr courseMgr;

    // 收藏课程
    private void switchCollectCourse() {
        // Without a logged-in user, only a toast is shown and nothing is sent.
        if (!AuthInfo.isAuth()) {
            showToastMessage("请先登录再使用收藏功能,谢谢!");
        } else {
            // The course is read from the pager's current item rather than from vCourseInfo.
            VCourseInfo info = this.scanPager.getCurrentItem().courseInfo;
            if (info != null) {
                showToastMessage("后台操作中...");
            }
            // 添加收藏
            ContextMgr.getService(IVCourseMgr.class).addCollectedCourseToWeb(info, new CommonCallBack<Integer>() {
                @Override
                public void onResult(int resultCode) {
                    // The callback's code decides the icon. Codes 1 and 3 mean the course is now
                    // collected, 2 means the collection was removed, and any other code only shows
                    // an error. The success cases post CourseWebCollect so that other subscribers
                    // can refresh their collected lists.
                    switch (resultCode) {
                        case 1:// 加入收藏
                        case 3:
                            showToastMessage("收藏成功!");
                            EventBusUtils.post(new CourseWebCollect()); // 收藏通知
                            scan_collect.setImageResource(R.drawable.collect_pressed);
                            break;
                        case 2:// 取消收藏
                            showToastMessage("取消收藏成功!");
                            EventBusUtils.post(new CourseWebCollect()); // 收藏通知
                            scan_collect.setImageResource(R.drawable.btn_collect);
                            break;
                        default:
                            showToastMessage("出错了!");
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides every portrait panel and gives the pager the whole screen. isPortrait
        // records the orientation so that initCoursePagerDatas can pick which button layout to
        // show.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait_up_layout.setVisibility(View.GONE);
            portrait_bottom_layout.setVisibility(View.GONE);
            scanGroup.setVisibility(View.GONE);
            if (!isNoCourse) {
                // INVISIBLE keeps the layout's space, unlike GONE. It is skipped when there are no
                // courses, so no buttons appear over an empty pager.
                portrait_switch_button_inner_layout.setVisibility(View.INVISIBLE);// 保证交换按钮是不可见但能制造出整块控件的高度
                portrait_switch_button_outter_layout.setVisibility(View.GONE);
                AnimUtils.delay2sHide(portrait_switch_button_inner_layout);
            }
            // 重设置pager
            Point p = DeviceUtils.getScreenSize(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(p.x, p.y);
            scanPager.setLayoutParams(params);
            setFullscreen(true);
            isPortrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Point p = DeviceUtils.getScreenSize(this);
            // In portrait the pager keeps the full screen width, but its height comes from a
            // dimension resource, which must match the height set in the layout xml.
            p.y = this.getResources().getDimensionPixelSize(R.dimen.course_scan_activity_pager_layout_height); // 注意,跟xml里的高度一样
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(p.x, p.y);
            scanPager.setLayoutParams(params);
            portrait_up_layout.setVisibility(View.VISIBLE);
            portrait_bottom_layout.setVisibility(View.VISIBLE);
            scanGroup.setVisibility(View.VISIBLE);
            if (!isNoCourse) {
                portrait_switch_button_inner_layout.setVisibility(View.GONE);
                portrait_switch_button_outter_layout.setVisibility(View.VISIBLE);
            }
            setFullscreen(false);
            isPortrait = true;
        }
    }

    private void setFullscreen(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Only the FLAG_FULLSCREEN bit is changed. OR sets it and AND-NOT clears it, so the
        // window's other flags are left as they were.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    // 同步云端数据,然后执行
    public void resetDbData(final SubjectTagInfo tagInfo) {
        // The web request is issued first, and then the local copy is read on a database task. The
        // pager shows whatever the local store returns at that moment.
        courseMgr.getListDataOfCourseFromWeb(tagInfo);
        DbTask.handle(new DbTask.DBNoParamHandler<List<VCourseInfo>>(getClass().getName()) {
            @Override
            protected List<VCourseInfo> doInBackground(Void... params) {
                return courseMgr.getListDataOfCourseFromLocal(tagInfo);
            }

            @Override
            protected void onPostExecute(List<VCourseInfo> result) {
                currCourseList = result;
                // The flag is set before clearCheck so that onCheckChanged does not refilter. A
                // new tag therefore always starts with every difficulty shown.
                levelChangeFromCheck = true;
                subject_hard.clearCheck();
                // A null or empty result shows the no-course tip. initCoursePagerDatas then clears
                // the pager and hides its buttons.
                if (result == null || result.size() < 1) {
                    no_course_tip.setText("本分类下暂无课程,敬请期待!");
                }
                initCoursePagerDatas(result);
            }
        }, new Void[0]);
    }

    /**
     * 流式布局重置
     */
    private void resetTag() {
        final List<String> names = new ArrayList<String>();
        // When tagList is null, the flow layout keeps its old adapter and click listener.
        if (tagList != null) {
            for (final SubjectTagInfo subjectTagInfo : tagList) {
                names.add(subjectTagInfo.getName());
            }
            final TagAdapter<String> tagAdapter = new TagAdapter<String>(names) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    LayoutInflater inflater = LayoutInflater.from(ScanQuestionActivity.this);
                    TextView tv = (TextView) inflater.inflate(R.layout.vc_flow_layout_tv, mFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            };
            mFlowLayout.setAdapter(tagAdapter);
            // This matches the loader, which loads tagList.get(0) right after resetTag, so the
            // highlighted tag and the shown courses agree.
            tagAdapter.setSelectedList(0); //默认选中第一个标签
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // A click highlights the tag and reloads its courses. Clicking the tag that is
                    // already selected still triggers a reload.
                    tagAdapter.setSelectedList(position);
                    resetDbData(tagList.get(position));
                    return true;
                }
            });
        }
    }

    /**
     * 初始化单个课程层的显示信息
     */
    private void initCourseInfo(VCourseInfo vCourseInfo) {
        // The collect icon is updated first, because it also handles a null course.
        changeCollectBtnState(vCourseInfo);
        if (vCourseInfo == null) {
            scan_course_title.setText("");
            scan_hard_level.setText("");
            scan_hard_level.setBackgroundResource(android.R.color.transparent);
        } else {
            scan_course_title.setText(vCourseInfo.getClassName());
            // Level 1 shows as hard and 3 as easy. Any other value, including 2, falls to default
            // and shows as medium, even though the default case is written between the other two.
            switch (vCourseInfo.getDiffLevel()) {
                case 1:
                    scan_hard_level.setText(this.getResources().getText(R.string.vcourse_hard));
                    scan_hard_level.setBackgroundResource(R.drawable.course_level_hard_text_bg);
                    break;
                default:
                    scan_hard_level.setText(this.getResources().getText(R.string.vcourse_mid));
                    scan_hard_level.setBackgroundResource(R.drawable.course_level_medium_text_bg);
                    break;
                case 3:
                    scan_hard_level.setText(this.getResources().getText(R.string.vcourse_easy));
                    scan_hard_level.setBackgroundResource(R.drawable.course_level_easy_text_bg);
                    break;
            }
        }
    }

    /**
     * 根据课程列表初始化课程列表pager
     */
    private void initCoursePagerDatas(final List<VCourseInfo> courseInfos) {
        List<FlowViewPager.DataHolder> picDatas = new ArrayList<FlowViewPager.DataHolder>();
        if (courseInfos != null) {
            for (final VCourseInfo vCourseInfo : courseInfos) {
                // DataHolder is an inner class of the pager, so it is built against that instance.
                // Each course's image is requested as it is added.
                picDatas.add(scanPager.new DataHolder(vCourseInfo));
                downLoadCoursePic(vCourseInfo);
            }
        }
        scanPager.setPicDatas(picDatas);
        if (courseInfos != null && courseInfos.size() > 0) {
            // Whenever there is at least one course, the pager is moved to page 1. The course
            // shown is taken at index 1 when there are more than two courses and at index 0
            // otherwise: three courses give getCourse(1), and two give getCourse(0).
            scanPager.gotoPage(1);
            if (courseInfos.size() > 2) {
                vCourseInfo = scanPager.getCourse(1);
            } else {
                vCourseInfo = scanPager.getCourse(0);
            }
            changeCollectBtnState(vCourseInfo);
            // Exactly one of the two button layouts is shown, chosen by isPortrait: the outer one
            // in portrait and the inner one in landscape.
            portrait_switch_button_outter_layout.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
            portrait_switch_button_inner_layout.setVisibility(!isPortrait ? View.VISIBLE : View.GONE);
            isNoCourse = false;
        } else {
            no_course_tip.setText("本分类下暂无课程,敬请期待!");
            portrait_switch_button_outter_layout.setVisibility(View.GONE);
            portrait_switch_button_inner_layout.setVisibility(View.GONE);
            // vCourseInfo is cleared so that gotoDetail does nothing and initCourseInfo blanks the
            // title and level.
            vCourseInfo = null;
            isNoCourse = true;
        }
        initCourseInfo(vCourseInfo);
    }

    private void downLoadCoursePic(VCourseInfo courseInfo) {
        // Asks BitmapMgr for the course's attachment image, with kind 1, ahead of display.
        String courseImgUrl = VCourseFileUtils.getAttachUrl(courseInfo, 1);
        BitmapMgr.loadImage(courseImgUrl);
    }

    // 用收藏数据改变按钮状态
    private void changeCollectBtnState(final VCourseInfo course) {
        // Only a collect value of 1 counts as collected. A null course, or any other value, shows
        // the uncollected icon.
        if (course != null && course.getCollect() == 1) { // 已收藏
            scan_collect.setImageResource(R.drawable.collect_pressed);
        } else { // 未收藏
            scan_collect.setImageResource(R.drawable.btn_collect);
        }
    }

    // 跳转到课程详情页
    private void gotoDetail(VCourseInfo info) {
        if (info != null) {
            // A bought course whose download state is not 4 is queued for download instead of
            // opened. Otherwise the detail page opens.
            if (info.getHasBuy() == 1 && info.getDownState() != 4) {
                showToastMessage("已加入下载队列中,请等待下载完成后观看...");
                ContextMgr.getService(IVCourseMgr.class).toDownloadCourseVideo(info);
            } else {
                // 重新查询本地最新的课程购买状态
                IVCourseMgr courseMgr = ContextMgr.getService(IVCourseMgr.class);
                // The course is re-read by uclassId so that the target page is chosen by the
                // latest stored purchase state. A hasBuy of 1 opens CourseDetailActivity; anything
                // else opens BuyCourseDetailActivity.
                VCourseInfo courseByUClassid = courseMgr.getCourseByUClassid(info.getUclassId());
                Class c = courseByUClassid.getHasBuy() == 1 ? CourseDetailActivity.class : BuyCourseDetailActivity.class;
                Intent intent = new Intent(this, c);
                intent.putExtra("VCourseInfo", courseByUClassid);
                startActivity(intent);
            }
        }
    }

    public void onEventMainThread(DownloadEvent e) {
        DownloadInfo info = e.getDownloadInfo();
        // Only downtype 0 events are handled. The key is compared with each course's uclassId, and
        // the matching courses take the new download state. This keeps gotoDetail's download-state
        // check current without a reload.
        if (info.getDowntype() == 0) { // 课程下载
            String key = info.getKey();
            if (!StringUtils.isEmptyOrNull(key)) {
                if (vCourseInfo != null && key.equals(vCourseInfo.getUclassId())) {
                    vCourseInfo.setDownState(info.getState());
                }
                // The list is updated as well as vCourseInfo, so that paging back to the course
                // later shows the same state.
                if (currCourseList != null) {
                    for (VCourseInfo cInfo : currCourseList) {
                        if (key.equals(cInfo.getUclassId())) {
                            cInfo.setDownState(info.getState());
                        }
                    }
                }
            }
        }
    }

    // 课程购买成功通知,更新当前课程信息
    public void onEventMainThread(BuyCourseSuccess e) {
        VCourseInfo info = e.getCourseInfo();
        // The current course is replaced only when its uclassId matches, so that gotoDetail then
        // sees the bought state. Entries in currCourseList are left as they were.
        if (vCourseInfo != null && vCourseInfo.getUclassId().equals(info.getUclassId())) {
            vCourseInfo = info;
        }
    }

}
