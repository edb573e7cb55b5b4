/*
 * Builds a scrollable catalogue of demo cards, one per screen, widget or app feature, so each can
 * be tried by hand on a device. onCreate loads the layout, registers with the event bus, sets up
 * the RecyclerView and its adapter with an empty list, then fills that list in addItemData. Each
 * entry's initView gets a title TextView and a FrameLayout. It inflates its own demo layout into
 * the FrameLayout and attaches click handlers that start activities, show dialogs or toasts, or
 * drive the demo views. One card posts a TestEvent that comes back through the bus to
 * onMessageEvent, which shows a dialog while the activity is registered, from onCreate until
 * onDestroy.
 */
package com.up366.mobile.temp;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.mobile.CommonWebViewActivity;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.dialog.DialogTip;
import com.up366.mobile.common.event.TestEvent;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.UpdateModule;
import com.up366.mobile.common.utils.VideoRecordUtil;
import com.up366.mobile.common.views.CourseBookExternalItemView;
import com.up366.mobile.common.views.CourseBookItemView;
import com.up366.mobile.common.views.CourseModuleSelectorView;
import com.up366.mobile.common.views.CourseTitleTxtView;
import com.up366.mobile.common.views.RedPointImageView;
import com.up366.mobile.common.views.TitleMessageView;
import com.up366.mobile.common.views.TitleSearchClassView;
import com.up366.mobile.common.views.WelcomeDialog;
import com.up366.mobile.course.live.LiveBigItem;
import com.up366.mobile.course.live.LiveItem;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.main.MainActivity;
import com.up366.mobile.mine.register.RegisterActivity;
import com.up366.mobile.user.setting.ResetPasswordActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;

/**
 * Hosts the demo list and also receives TestEvent broadcasts; it must stay registered with the
 * event bus for the broadcast card to show its dialog.
 */
public class StyleguideActivity extends BaseActivity {
    /**
     * Looked up in onCreate; it must be set before initRecycleView runs, which configures it.
     */
    RecyclerView recyclerView;

    /**
     * Created empty in initRecycleView and then filled by addItemData, so addItemData must run
     * after initRecycleView or the add calls hit a null list.
     */
    List<StyleguideActivityItemData> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.styleguide_activity_main_layout);
        // Registers before any card exists, so a TestEvent posted from the dialog card always
        // finds this subscriber; unregistered again in onDestroy.
        EventBusUtilsUp.register(this);
        // The order of these three steps matters: the view is found first, initRecycleView then
        // creates the list and adapter, and only then does addItemData append entries.
        recyclerView =  findViewById(R.id.activity_main_recycle_view);
        initRecycleView();
        addItemData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this instance once it is destroyed, so onMessageEvent cannot try
        // to show a dialog on a finished activity.
        EventBusUtilsUp.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the application-wide current-activity
        // reference points back here after a launched test screen is closed.
        Up366Application.setCurrentActivity(this);
    }

    /**
     * Sets up a vertical list: a new empty data list, a LinearLayoutManager, the adapter, and a
     * zero-offset item decoration. The list is passed to the adapter last, while it is still
     * empty.
     */
    private void initRecycleView(){
        datas = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        StyleguideActivityAdapter adapter = new StyleguideActivityAdapter();
        recyclerView.setAdapter(adapter);

        // Forces all four item offsets to zero after the default call, so consecutive demo cards
        // sit flush with no added spacing.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0,0,0,0);
            }
        });

        // Hands over the still-empty list; entries are appended afterwards in addItemData.
        adapter.setDatas(datas);
    }

    /**
     * Appends the demo cards in display order; the list position of each card equals the order of
     * these add calls. Each anonymous entry does its work only inside initView, when the adapter
     * binds it, so no view is touched here.
     */
    public void addItemData(){
        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                // Sets the card's heading, here the account section; each card below does the same
                // with its own label.
                txt_view.setText("账户");
                // View.inflate with a non-null root attaches the layout to view_group and returns
                // view_group itself, so contentView.findViewById searches exactly the children
                // just added.
                View contentView = View.inflate(view_group.getContext(), R.layout.styleguide_test_reset_psssword, view_group);

                contentView.findViewById(R.id.test_reset_password).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // Uses the activity as context so the new screen opens on this activity's
                       // task and back returns to the list.
                       Intent intent = new Intent(StyleguideActivity.this, ResetPasswordActivity.class);
                       StyleguideActivity.this.startActivity(intent);
                    }
                });

                contentView.findViewById(R.id.test_register).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(StyleguideActivity.this, RegisterActivity.class);
                        StyleguideActivity.this.startActivity(intent);
                    }
                });

            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("顶部半圆背景测试");
                // This card only inflates its layout; everything it shows comes from the XML.
                View.inflate(view_group.getContext(), R.layout.styleguide_test_head_semicircle_background_layout, view_group);
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("获取权限测试");
                View contentView = View.inflate(view_group.getContext(), R.layout.styleguide_test_check_permission_layout, view_group);
                // The callback receives two values, and both are shown in a toast. The camera is
                // started only when the first value equals 0; any other value stops after the
                // toast.
                contentView.findViewById(R.id.camera).setOnClickListener(v -> {

                    PermissionUtils.checkCameraPermission(StyleguideActivity.this, (splashView, permiss)->{
                        ToastUtils.show("获取照相权限："+splashView+" - "+permiss);
                        if(splashView == 0){
                            VideoRecordUtil.startCamera(StyleguideActivity.this);
                        }
                    });

                });

                contentView.findViewById(R.id.record).setOnClickListener(v -> {

                    // Same flow as the camera button, but the result is only toasted; nothing is
                    // started afterwards.
                    PermissionUtils.checkRecordPermission(StyleguideActivity.this, (splashView, permiss)->{
                        ToastUtils.show("获取录音权限："+splashView+" - "+permiss);
                    });

                });
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("应用更新");
                View contentView = View.inflate(view_group.getContext(), R.layout.styleguide_test_update_layout, view_group);

                // feeds canned update responses to the private parser of UpdateModule
                contentView.findViewById(R.id.check_new_version_planA).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // getDeclaredMethod looks only at the singleton's runtime class for a
                            // method taking one String. If it is absent there,
                            // NoSuchMethodException is thrown and caught below.
                            Method methodAnalyze = UpdateModule.getInstance().getClass().getDeclaredMethod("analyzeResponse", String.class);

                            // Sample response with a multi-line desc, status 1, a download url,
                            // version 69 and a versionName. The Java escapes put real newline
                            // characters into the desc text.
                            String json = "{\"desc\":\"更新内容：\n" +
                                    "1.界面全新改版，用起来Fell倍儿爽~\n" +
                                    "2.直播再也不卡咯~\n" +
                                    "3.新增智能课堂-为学习加速~\n" +
                                    "4.修复了评分时长过长的问题~\n" +
                                    "5.您可以在设置页关注我们的微信公众号啦，尽情吐槽哦~\n" +
                                    "6.使用遇到问题先看看常见问题解答哦~~\n" +
                                    "温馨提示: 升级新版本不会删除您的任何数据哦~\",\"status\":1,\"url\":\"http://files.eduapp.example/download/49961652723187712\",\"version\":69,\"versionName\":\"V3.2.2.9a7ad73\"}";

                            // Without this, invoking a method that is not accessible from this
                            // class throws IllegalAccessException and the parser never runs.
                            methodAnalyze.setAccessible(true);
                            methodAnalyze.invoke(UpdateModule.getInstance(), json);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                // Plan B runs the same reflective call as plan A but with a one-line desc. Plans B
                // and C differ only in the leading digits of that text.
                contentView.findViewById(R.id.check_new_version_planB).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Method methodAnalyze = UpdateModule.getInstance().getClass().getDeclaredMethod("analyzeResponse", String.class);

                            String json = "{\"desc\":\"01015402发现了新版本:V3.2.2.9a7ad73\",\"status\":1,\"url\":\"http://files.eduapp.example/download/49961652723187712\",\"version\":69,\"versionName\":\"V3.2.2.9a7ad73\"}";

                            methodAnalyze.setAccessible(true);
                            methodAnalyze.invoke(UpdateModule.getInstance(), json);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                contentView.findViewById(R.id.check_new_version_planC).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Method methodAnalyze = UpdateModule.getInstance().getClass().getDeclaredMethod("analyzeResponse", String.class);

                            // Same fields as plan B; only the digits at the start of desc change,
                            // so their effect on the parser's output can be compared.
                            String json = "{\"desc\":\"01015403发现了新版本:V3.2.2.9a7ad73\",\"status\":1,\"url\":\"http://files.eduapp.example/download/49961652723187712\",\"version\":69,\"versionName\":\"V3.2.2.9a7ad73\"}";

                            methodAnalyze.setAccessible(true);
                            methodAnalyze.invoke(UpdateModule.getInstance(), json);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                contentView.findViewById(R.id.check_new_version_plan0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the three canned plans, this runs the module's real version check
                        // instead of a hard-coded response.
                        UpdateModule.getInstance().checkNewVersion();
                    }
                });

            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("直播课");
                View contentView = View.inflate(view_group.getContext(), R.layout.styleguide_test_live_layout, view_group);

                LiveBigItem liveBigItem = (LiveBigItem) contentView.findViewById(R.id.live_item);
                // The countdown target is now plus 10*1000 = 10000 ms, so the big live item counts
                // down ten seconds each time the card is bound. The four smaller items below are
                // each given a different state value, 1 to 4, so their looks can be compared side
                // by side.
                liveBigItem.setCountDownTime(System.currentTimeMillis()+10*1000);

                ((LiveItem) contentView.findViewById(R.id.live_item1)).setLiveState(1);
                ((LiveItem) contentView.findViewById(R.id.live_item2)).setLiveState(2);
                ((LiveItem) contentView.findViewById(R.id.live_item3)).setLiveState(3);
                ((LiveItem) contentView.findViewById(R.id.live_item4)).setLiveState(4);

            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("公用WebView");
                View contentView = View.inflate(view_group.getContext(), R.layout.styleguide_test_webview_layout, view_group);

                // Each of the first three buttons opens CommonWebViewActivity with a different
                // page passed in the "url" extra; the extra key must match what that activity
                // reads.
                contentView.findViewById(R.id.user_real).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent  = new Intent(StyleguideActivity.this, CommonWebViewActivity.class);
                        intent.putExtra("url", "http://account.eduapp.example/front/real.html");
                        StyleguideActivity.this.startActivity(intent);
                    }
                });
                contentView.findViewById(R.id.official_website).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent  = new Intent(StyleguideActivity.this, CommonWebViewActivity.class);
                        intent.putExtra("url", "http://www.eduapp.example/");
                        StyleguideActivity.this.startActivity(intent);
                    }
                });
                contentView.findViewById(R.id.rotation_map).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent  = new Intent(StyleguideActivity.this, CommonWebViewActivity.class);
                        intent.putExtra("url", "http://www.eduapp.example/html/app_news/1/1.html");
                        StyleguideActivity.this.startActivity(intent);
                    }
                });
                contentView.findViewById(R.id.load_error).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens no page; it only shows a toast telling the tester to visit other
                        // pages with the network off, to see the load-error state.
                        StyleguideActivity.this.showToastMessage("断网环境下访问其他页面");
                    }
                });

            }
        });


        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("学段类型选择器 BookTypeSelectorView");
                // Layout-only cards like this one have no code beyond inflating, so the widget
                // shows whatever its XML attributes set.
                View.inflate(view_group.getContext(), R.layout.styleguide_test_book_type_selector_layout, view_group);
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("自定义CardView2");
                View.inflate(view_group.getContext(), R.layout.styleguide_test_cardview2_layout, view_group);


            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("流式布局 FlowRadioGroupLayout");
                View.inflate(view_group.getContext(), R.layout.styleguide_test_flow_radio_group_layout, view_group);


            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("Tab 换页指示器");
                View.inflate(view_group.getContext(), R.layout.styleguide_test_tab_indicator_layout, view_group);


            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("对话框测试");
                View contentView = View.inflate(view_group.getContext(), R.layout.style_guide_old_activity_main, view_group);

                // A plain system AlertDialog; the null listener on the positive button means
                // pressing it only dismisses the dialog.
                contentView.findViewById(R.id.btn_test_1).setOnClickListener((View v)->{
                    new AlertDialog.Builder(v.getContext())
                            .setTitle("提示")
                            .setMessage("点击按钮！")
                            .setPositiveButton("确定", null)
                            .show();
                });


                contentView.findViewById(R.id.dialog_tip).setOnClickListener((View v)->{
                    // Called with just a message and no Context argument.
                    DialogTip.showDialog("dialog tip showing ");
                });


                contentView.findViewById(R.id.btn_test_2).setOnClickListener((View v)->{
                    // Posts a TestEvent on the bus. Because this activity registered in onCreate,
                    // onMessageEvent receives it and shows the broadcast dialog, which exercises
                    // the post-to-subscriber path end to end.
                    EventBusUtilsUp.post(new TestEvent());
                });


                contentView.findViewById(R.id.btn_test_4).setOnClickListener((View v)->{
                    // Arguments are title, message, button label and a listener whose body is
                    // empty, so pressing the button has only DialogOk's own effect.
                    DialogOk.showDialog("提示", "一个按钮", "打开两个按钮对话框", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                });

                contentView.findViewById(R.id.btn_test_5).setOnClickListener((View v)->{
                    // Arguments are title, message, confirm label, 0, cancel label, 0 and a shared
                    // listener. The listener tells the two buttons apart by view id:
                    // dialog_common_confirm toasts the confirm text, dialog_common_cancel the
                    // cancel text, and any other id does nothing.
                    DialogOkCancle.showDialog("购买失败","请检查支付密码或网络环境","查看订单",0,
                            "取消", 0, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()){
                                        case R.id.dialog_common_confirm:
                                            ToastUtils.show("点击了确定按钮");
                                            break;
                                        case R.id.dialog_common_cancel:
                                            ToastUtils.show("点击了取消按钮");
                                            break;
                                    }
                                }
                            });
                });

                contentView.findViewById(R.id.btn_test_6).setOnClickListener((View v)->{
                    // Creates the no-media marker, writes a fixed byte array to a file named
                    // "test" under the app root, then lists every app directory path. The paths
                    // are separated by blank lines and shown in one dialog, so the on-device file
                    // layout can be checked at a glance.
                    AppFileUtils.createNoMediaFile();
                    AppFileUtils.saveBinaryFileRecord(FileUtilsUp.join(AppFileUtils.getAppRootPath(),"test"), new byte[]{1,0,0,0,0,0,0,0,1});
                    String text = "appRoot: "+ AppFileUtils.getAppRootPath()+
                    "\n\ncacheDir: "+AppFileUtils.getCacheDir()+
                    "\n\nFilpbookDir: "+AppFileUtils.getFilpbookDir()+
                    "\n\nHomeworkDir: "+AppFileUtils.getHomeworkDir()+
                    "\n\nHttpCacheDir: "+AppFileUtils.getHttpCacheDir()+
                    "\n\nImgCacheDir: "+AppFileUtils.getImgCacheDir()+
                    "\n\nLogPath: "+AppFileUtils.getLogPath()+
                    "\n\nOnlineTestDir: "+AppFileUtils.getOnlineTestDir()+
                    "\n\nResourcesRootDir: "+AppFileUtils.getResourcesRootDir()+
                    "\n\nUpdateApkRootDir: "+AppFileUtils.getUpdateApkRootDir()+
                    "\n\nUserRootPath: " + AppFileUtils.getUserRootPath();

                    new AlertDialog.Builder(v.getContext())
                            .setTitle("提示")
                            .setMessage(text)
                            .setPositiveButton("确定", null)
                            .show();
                });

                contentView.findViewById(R.id.btn_test_1).setOnClickListener((View v)->{
                    new AlertDialog.Builder(v.getContext())
                            .setTitle("提示")
                            .setMessage("点击按钮！")
                            .setPositiveButton("确定", null)
                            .show();
                });
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                // Layout-only card for the title bar views.
                txt_view.setText("标题栏View");
                View.inflate(view_group.getContext(), R.layout.styleguide_test_titlebar_layout, view_group);


            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("未登录/没有数据View");
                View contentView = View.inflate(view_group.getContext(), R.layout.styleguide_test_no_data_login_btn_layout, view_group);

                // Stands in for a real login action; a click only toasts the word for login.
                contentView.findViewById(R.id.no_data_login_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.show("登录");
                    }
                });

            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("Dialog");
                View contentView = View.inflate(view_group.getContext(), R.layout.test_dialog_layout, view_group);

                contentView.findViewById(R.id.dialog1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dialog1 shows the welcome dialog with only the activity; dialog3 below
                        // passes an extra message, so the two variants can be compared.
                        WelcomeDialog.show(StyleguideActivity.this);
                    }
                });

                contentView.findViewById(R.id.dialog2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Despite its id, dialog2 opens MainActivity rather than a dialog.
                        StyleguideActivity.this.startActivity(new Intent(StyleguideActivity.this,
                                MainActivity.class));
                    }
                });

                contentView.findViewById(R.id.dialog3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WelcomeDialog.show(StyleguideActivity.this, "你还没有绑定手机号，请在个人资料中绑定手机号。");
                    }
                });

            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("智能课堂—Top View");
                View.inflate(view_group.getContext(), R.layout.styleguide_test_couse_top_view_layout, view_group);

            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("智能课堂—Title View");
                View contentView = View.inflate(view_group.getContext(), R.layout.styleguide_test_book_title_btn_layout, view_group);
                CourseTitleTxtView courseTitleTxtView = (CourseTitleTxtView) contentView.findViewById(R.id.course_title);
                // Sets the title text shown by both the plain title view and the selector, with
                // sample course text.
                courseTitleTxtView.setTitleTxt("音乐");
                CourseModuleSelectorView courseModuleSelectorView =  (CourseModuleSelectorView)contentView.findViewById(R.id.course_title_btn);
                courseModuleSelectorView.setTitleTxt("音乐 35ban");
                // Each of the five module buttons only toasts its own label (quiz, textbook,
                // statistics, Q&A, activity), confirming the click area without opening anything.
                contentView.findViewById(R.id.homework_btn_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.show("测验");
                    }
                });

                contentView.findViewById(R.id.book_btn_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.show("教材");
                    }
                });

                contentView.findViewById(R.id.count_btn_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.show("统计");
                    }
                });

                contentView.findViewById(R.id.question_btn_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.show("问答");
                    }
                });

                contentView.findViewById(R.id.activity_btn_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.show("活动");
                    }
                });

            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("智能课堂—课程教材跟已购教材View");
                View contentView = View.inflate(view_group.getContext(), R.layout.styleguide_test_exter_book_btn_layout, view_group);
                // One ProductInfo is filled for the purchased-book view, with validDays 1, then
                // changed to validDays 0 with another name and image for the second view, so both
                // states appear together.
                ProductInfo productInfo = new ProductInfo();
                productInfo.setBookName("听力满分·培优营（高中)III");
                // A fixed end time in epoch milliseconds, cast to long for the setter.
                productInfo.setEndDate((long)1802964600000l);
                productInfo.setValidDays(1);
                productInfo.setGoodsImg("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1525359898040&di=7c7d87760d8598111d77bd86856bf438&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimgad%2Fpic%2Fitem%2F9e3df8dcd100baa1706f8e964c10b912c8fc2e58.jpg");
                CourseBookExternalItemView courseBookExternalItemView = (CourseBookExternalItemView) contentView.findViewById(R.id.exter_book_view_buy);
                courseBookExternalItemView.setProductInfo(productInfo);
                productInfo.setBookName("听力满分er");
                productInfo.setValidDays(0);
                productInfo.setGoodsImg("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1525359950718&di=c3f48475fcf4df8ec630ca996b04cc75&imgtype=0&src=http%3A%2F%2Fimg07.tooopen.com%2Fimages%2F20170517%2Ftooopen_sy_210674161557.jpg");
                // Reuses the same variable for the second view; the same productInfo object, now
                // with the changed fields, is passed below.
                courseBookExternalItemView = contentView.findViewById(R.id.exter_book_view);

                courseBookExternalItemView.setProductInfo(productInfo);
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("智能课堂—产品推荐View");
                View.inflate(view_group.getContext(), R.layout.styleguide_test_recommend_book_btn_layout, view_group);

            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("测验按钮");
                View contentView = View.inflate(view_group.getContext(), R.layout.styleguide_test_homework_btn_layout, view_group);
                // The listener below reads this local, which Java requires to be effectively
                // final; it is never reassigned.
                RedPointImageView redPointImageView = contentView.findViewById(R.id.homeworkIconView);
                redPointImageView.setOnClickListener(new View.OnClickListener() {
                    // Toggle state kept in the listener object. It starts false, so the first
                    // click calls showRedPoint(false) and then flips, and later clicks alternate
                    // true, false, true.
                    boolean isShow = false;
                    @Override
                    public void onClick(View v) {
                        redPointImageView.showRedPoint(isShow);
                        isShow=!isShow;
                    }
                });

            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("课程码按钮");
                View contentView = View.inflate(view_group.getContext(), R.layout.styleguide_test_search_btn_layout, view_group);
                TitleSearchClassView titleSearchClassView = contentView.findViewById(R.id.titleSearchClassView);

                titleSearchClassView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every click passes the same type value 1, so only the first click can
                        // change the view's look.
                        titleSearchClassView.setType(1);
                    }
                });

            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("消息按钮");
                View contentView = View.inflate(view_group.getContext(), R.layout.styleguide_test_message_btn_layout, view_group);
                TitleMessageView titleMessageView = (TitleMessageView) contentView.findViewById(R.id.title_message_black);
                titleMessageView.setOnClickListener(new View.OnClickListener() {

                    // The counter lives in this listener and starts at 1. setMsgNum(i++) passes
                    // the old value, so clicks send 1, 2, 3 and so on. A new listener, made when
                    // initView runs again, starts over at 1.
                    int i=1;

                    @Override
                    public void onClick(View v) {
                        titleMessageView.setMsgNum(i++);
                    }
                });
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("返回按钮");
                View.inflate(view_group.getContext(), R.layout.styleguide_test_back_btn_layout, view_group);

            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("Dialog");
                View contentView = View.inflate(view_group.getContext(), R.layout.test_dialog_layout, view_group);

                contentView.findViewById(R.id.dialog1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same wiring as the earlier Dialog card's first two buttons: the welcome
                        // dialog with only the activity, and MainActivity.
                        WelcomeDialog.show(StyleguideActivity.this);
                    }
                });

                contentView.findViewById(R.id.dialog2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StyleguideActivity.this.startActivity(new Intent(StyleguideActivity.this,
                                MainActivity.class));
                    }
                });

            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("按钮");
                View contentView = View.inflate(view_group.getContext(), R.layout.styleguide_test_button_style_layout, view_group);

                // Only the book name is set; every other field keeps its default, showing how the
                // item view copes with a mostly empty record.
                CourseBookInfo info = new CourseBookInfo();
                info.setBookName("听力满分·培优营（高中)III");
                CourseBookItemView courseBookItemView = (CourseBookItemView) contentView.findViewById(R.id.test_button_style_activity_course_book_view);
                courseBookItemView.setCourseBookInfo(info);
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("ToastUtils");
                View contentView = View.inflate(view_group.getContext(), R.layout.styleguide_test_toast_layout, view_group);

                contentView.findViewById(R.id.test_button_style_activity_toast_utils_test).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks that ToastUtils shows a message from a plain click with no extra
                        // setup.
                        ToastUtils.show("HELLO!");
                    }
                });
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("按钮");
                // Layout-only card of button styles.
                View.inflate(view_group.getContext(), R.layout.test_button_layout, view_group);
            }
        });

        // Both helper calls append more cards to the same list after everything above, so their
        // cards appear at the end in call order.
        HttTestHelper.addView(datas);

        WangzhouTestHelper.addView(datas);
    }



    /**
     * Declared through the xUtils Event annotation for the btn_test_1 id; it builds the same
     * prompt dialog as the card's button, using the activity as context.
     */
    @Event(value = R.id.btn_test_1, type = View.OnClickListener.class)
    private void onTestBaidu1Click(View view){
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("点击按钮！")
                .setPositiveButton("确定", null)
                .show();
    }

    @Event(value = { R.id.btn_test_1, R.id.btn_test_2, R.id.btn_test_3, R.id.btn_test_4 }, type = View.OnClickListener.class)
    private void onTestBaidu1Click1(View view){

    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which building and showing an
     * AlertDialog requires. It runs once for each TestEvent posted while this activity is
     * registered, for example from the btn_test_2 card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TestEvent event) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("收到广播！")
                .setPositiveButton("确定", null)
                .show();
    }
}
