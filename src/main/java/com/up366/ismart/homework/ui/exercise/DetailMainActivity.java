/*
 * Shows an exercise as a ViewPager of question pages and coordinates answering, grading and
 * submission around it. The integer extra "from" picks one of five sources: homework, submitted
 * homework, two wrong-note modes, or a flipbook chapter. initIntentData sets the data source, path
 * manager, pageState and visible title buttons for that source. loadDatas then loads pages on a
 * background task, and the loader reports back through showPages and initAnswerSheet. The pager
 * adapter, card layout and answer-card fragment reach the activity through callActivityBack, which
 * handles text input, photo capture, title fading, page jumps and fullscreen video. Typed text and
 * cropped photos go back into the page scripts through callTopJSMethod or callSubJSMethod, chosen
 * by a flag. A TimerEvent counts down timed homework and submits it when time runs out.
 */
package com.up366.ismart.homework.ui.exercise;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bus.UploadEvent;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.BitmapUtil;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.FileUtilsHelper;
import com.up366.common.utils.NetworkStatus;
import com.up366.ismart.R;
import com.up366.ismart.Up366Application;
import com.up366.ismart.common.event_bus.SimliarQuestion;
import com.up366.ismart.common.event_bus.TimerEvent;
import com.up366.ismart.common.event_bus.UpdateCourseStatics;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseFragmentActivity;
import com.up366.ismart.common.utils.AnimUtils;
import com.up366.ismart.common.utils.CuDialog;
import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.course.logic.detail.book.CourseBookPathMgr;
import com.up366.ismart.course.logic.detail.book.ICourseBookMgr;
import com.up366.ismart.course.logic.detail.homework.CourseHomePathMgr;
import com.up366.ismart.course.logic.detail.homework.ICourseHomeMgr;
import com.up366.ismart.flipbook.logic.gjsbook.IGJSFlipbookMgr;
import com.up366.ismart.flipbook.logic.gjsbook.model.BookTaskLog;
import com.up366.ismart.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.ismart.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.ismart.homework.db.homework.Homework;
import com.up366.ismart.homework.logic.engine.page.PageData;
import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.ismart.homework.logic.markservice.ObjectiveJudgeHandle;
import com.up366.ismart.homework.logic.markservice.bizmodel.TestResultWithBLOBs;
import com.up366.ismart.homework.logic.mediastat.MediaStatUtil;
import com.up366.ismart.homework.logic.paper.ExcisePathMgr;
import com.up366.ismart.homework.logic.video.IHWVideoMgr;
import com.up366.ismart.homework.logic.wrongnote.IWrongnoteMgr;
import com.up366.ismart.homework.logic.wrongnote.elementParse.WrongNoteParse;
import com.up366.ismart.homework.ui.exercise.callback.IDetailCallBack;
import com.up366.ismart.homework.ui.exercise.callback.ISplitCallActivityBack;
import com.up366.ismart.homework.ui.exercise.viewpager.AnswerCardData;
import com.up366.ismart.homework.ui.exercise.viewpager.adapter.SplitPagerAdapter;
import com.up366.ismart.homework.ui.views.DetailCardLayout;
import com.up366.ismart.homework.ui.wrongnote.model.WrongNoteData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Implements IDetailCallBack so the page loaders started in loadDatas can hand their pages and
 * answer-sheet data back to this activity.
 */
public class DetailMainActivity extends BaseFragmentActivity implements IDetailCallBack {

    /**
     * In the two homework modes this holds the record reloaded by id through hwMgr. In the other
     * modes it stays a blank Homework, and hwMgr stays null, which makes onPause skip the
     * stay-time update.
     */
    Homework homework = null;
    /**
     * Set to 2 for homework and flipbook answering, 30 for submitted homework with status 3 and
     * for a flipbook after submit, 66 for other submitted homework, and 56 for both wrong-note
     * modes. Pages read it through getPageState.
     */
    private int pageState;
    private ViewPager pager;
    private SplitPagerAdapter adapter;
    private TextView pageNo;
    private ViewGroup titleBar;
    private boolean hasDestroy = false;
    /**
     * Sub-page index waiting to be applied once a page change settles; -1 means nothing is
     * pending. It starts at 0, so the first onPageSelected selects sub-page 0.
     */
    private int smallPos = 0;

    ICourseHomeMgr hwMgr;
    IWrongnoteMgr wrongnoteMgr;
    List<WrongNoteData> wrongnotes;
    private ExcisePathMgr pathMgr;

    /**
     * qId, qNo and qFlag stay set across the camera and crop round trip, so onActivityResult knows
     * which question gets the picture and whether the top or sub script receives it.
     */
    private String qId;
    private String qNo;
    private int qFlag;

    /**
     * The only channel the adapter, cardLayout and cardFragment use to call into the activity. All
     * three receive this same instance in initView and initAnswerCard.
     */
    private ISplitCallActivityBack callActivityBack = new ISplitCallActivityBack() {

        // Tracks whether the title bar is shown, so fade animations run only on a real change of
        // state.
        private boolean isVisible = true;

        // The tag "id;ansNo" on the input panel and the flag on the edit field are read back by
        // getAnswer when the user confirms. The cursor is placed after the old answer so typing
        // continues at its end.
        @Override
        public void showInput(String id, String ansNo, String oldAns, String tip, int flag) {
            inputTip.setText(Html.fromHtml(tip));
            inputEdit.setText(oldAns);
            input.setVisibility(View.VISIBLE);
            input.setTag(id + ";" + ansNo);
            inputEdit.setTag(flag);
            InputMethodManager imm = (InputMethodManager) Up366Application.getGlobalContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputEdit.requestFocus();
            imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
            Editable etext = inputEdit.getText();
            Selection.setSelection(etext, etext.length());

            // Asks for focus and the keyboard a second time, 300 ms later, because the first
            // request runs while the panel has only just been made visible.
            TaskUtils.postMainTaskDelay(new Task() {

                @Override
                public void run() throws Exception {
                    inputEdit.requestFocus();
                    imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 300);
        }

        @Override
        public void setTitleAlpha(boolean force, int position, int alpha) {

            // A forced call always passes this check. Otherwise the position must be the current
            // page and the card layout state must not be 1.
            if ((force || position == pager.getCurrentItem())
                    && (force || cardLayout.getState() != 1)) {

                // Hiding below 100 and showing above 150 leaves a dead band, so alpha values from
                // 100 to 150 keep the current state. For example, 120 leaves a visible bar visible
                // and a hidden bar hidden.
                if (isVisible && alpha < 100) {
                    titleBar.setVisibility(View.INVISIBLE);
                    AnimUtils.fadeOut(titleBar);
                    isVisible = false;
                }

                if (!isVisible && alpha > 150) {
                    AnimUtils.fadeIn(titleBar);
                    titleBar.setVisibility(View.VISIBLE);
                    isVisible = true;
                }
            }
        }

        @Override
        public int getCurPageAlpha() {
            // Turns the adapter's split percent into a 0–255 alpha. For example, a percent of 0.2
            // gives 0.8 × 255 = 204.
            float pAlpa = (1 - adapter.getSplitAlphaPercent(pager.getCurrentItem()));
            return (int) (pAlpa * 255);
        }

        @Override
        public void gotoPage(int bigPos, int smallPosition) {

            // On the current page the sub-page is set at once. Otherwise the sub-page is stored in
            // smallPos and applied by onPageSelected after the pager moves.
            if (bigPos == pager.getCurrentItem()) {
                adapter.setSplitSmallPageNo(bigPos, smallPosition);
            } else {
                smallPos = smallPosition;
                pager.setCurrentItem(bigPos);
            }
        }

        @Override
        public void setFullScreenVideo(View video) {
            videoLayout.removeAllViews();
            videoLayout.addView(video);
            videoLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void setRequestedOrientation(int orientation) {
            DetailMainActivity.this.setRequestedOrientation(orientation);
            // Landscape turns on FLAG_FULLSCREEN and portrait clears it. Any other orientation
            // leaves the window flag as it was.
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:// 横屏
                    setFullscreen(true);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:// 竖屏
                    setFullscreen(false);
                    break;
            }
        }

        @Override
        public void updateSelectAnswerCardItem(int mainPage, int subPage) {
            cardFragment.updateSelectAnswerCardItem(mainPage, subPage);
        }

        @Override
        public void hideLoading() {
            // Keeps the loading cover up until the adapter reports that the current page has
            // loaded.
            if (adapter.isPageLoaded())
                showLoading(false);
        }

        @Override
        public void gotoByQuestionNo(String qNo) {
            cardFragment.gotoPageByQuestionNo(qNo);
        }

        // Stores the target question, then starts the capture, crop and callback chain.
        @Override
        public void getPicture(String id, String no, int flag) {
            qId = id;
            qNo = no;
            qFlag = flag;
            getPhoto();
        }

        @Override
        public int getPageState() {
            return pageState;
        }

        @Override
        public void setSplitViewRatio(float ratio) {
            adapter.setSplitViewRatio(ratio);
        }

        @Override
        public void showDeleteVideoDialog(final CommonCallBack<String> callback) {
            // The outer callback fires only for OK, with code 0, because showDialog does nothing
            // on cancel.
            DetailMainActivity.this.showDialog("删除视频？", new CommonCallBack<String>() {
                @Override
                public void onResult(int code) {
                    callback.onResult(code);
                }
            });
        }

        @Override
        public ExcisePathMgr getPathMgr() {
            return pathMgr;
        }
    };

    private ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(final int position) {

            // Pads page numbers 1 to 9 with a leading space. For example, position 4 of 12 shows "
            // 5/12" and position 9 shows "10/12".
            String page = (position < 9 ? " " : "") + (position + 1) + "/" + adapter.getCount();
            pageNo.setText(page);

            // The per-page work waits 400 ms after selection, and the pending smallPos is applied
            // inside this delayed task.
            TaskUtils.postMainTaskDelay(new Task() {

                @Override
                public void run() throws Exception {
                    adapter.setCurPosition(position);
                    // A pending sub-page from gotoPage is used once and then reset to -1.
                    // Otherwise the answer card follows the adapter's own sub-page.
                    if (smallPos > -1) {
                        callActivityBack.updateSelectAnswerCardItem(position, smallPos);
                        adapter.setSplitSmallPageNo(position, smallPos);
                        smallPos = -1;
                    } else {
                        callActivityBack.updateSelectAnswerCardItem(position, adapter.getSmallPos());
                    }

                    if (!adapter.isPageLoaded()) {
                        showLoading(true);
                    }
                    // Any audio still playing from the previous page is stopped before the new
                    // page's split view is refreshed.
                    ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
                    adapter.refreshSplitView(position);
                }
            }, 400);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Zero offset pixels means the pager is at rest, so no blending is needed.
            if (positionOffsetPixels != 0) {

                float leftAlpa = (1 - adapter.getSplitAlphaPercent(position));
                float rightAlpa = (1 - adapter.getSplitAlphaPercent(position + 1));

                // Blends the alphas of the two neighbouring pages by scroll offset. For example, a
                // left alpha of 1.0, a right alpha of 0.5 and an offset of 0.4 give 1.0 × 0.6 +
                // 0.5 × 0.4 = 0.8, which becomes 204.
                float alpaPercent = leftAlpa * (1 - positionOffset) + rightAlpa * positionOffset;

                if (cardLayout.getState() == 0) {

                    // Forced, so the current-page and card-state checks in setTitleAlpha are
                    // bypassed. This only runs while the card layout state is 0.
                    callActivityBack.setTitleAlpha(true, pager.getCurrentItem(), (int) (alpaPercent * 255));
                }
            }
        }
    };
    private DetailCardLayout cardLayout;
    private DetailCardFragment cardFragment;
    private TextView timeView;
    private ViewGroup answerCard;
    private View loading;
    private View more;
    private View mask;
    private View cardMenu;
    private View input;
    private EditText inputEdit;
    private TextView inputTip;
    /**
     * Request codes that tell onActivityResult which step of the photo flow just returned: camera
     * capture or crop.
     */
    private static final int TAKEPHOTO = 100;
    private LinearLayout videoLayout;
    private static final int PHOTO_REQUEST_CUT = 200;
    /**
     * picFile is the raw camera output in the image cache and is deleted after the crop.
     * picOutFile is the cropped image under the exercise camera directory.
     */
    private File picFile;
    private File picOutFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initIntentData, which uses cardLayout and the injected title
        // views. initData must follow both, because loadDatas reads from, homework and wrongnotes.
        setContentView(R.layout.hw_detail_main);
        ViewUtils.inject(this);
        initView();
        initIntentData();
        initData();
        hasDestroy = false;

        EventBusUtils.register(this);
    }

    private int from = FROM_TYPE_HOMEWORK;

    /**
     * Values of the "from" extra; anything unknown leaves the switches in initIntentData and
     * loadDatas without a matching case.
     */
    private static final int FROM_TYPE_HOMEWORK = 1;
    private static final int FROM_TYPE_HOMEWORK_SUBMITED = 2;
    private static final int FROM_TYPE_WRONG_NOTE_2 = 3;
    private static final int FROM_TYPE_WRONG_NOTE_3 = 4;
    private static final int FROM_TYPE_FLIPBOOK = 5;

    @ViewInject(R.id.hw_d_input_btn)
    private TextView inputBtn;

    private void initIntentData() {

        // Defaults to the homework mode when the extra is absent.
        from = getIntent().getIntExtra("from", FROM_TYPE_HOMEWORK);

        homework = new Homework();
        wrongnotes = new ArrayList<>();

        switch (from) {
            case FROM_TYPE_HOMEWORK:
                // The serialized homework is used only for its id; the record is then reloaded
                // through hwMgr.findById.
                homework = (Homework) getIntent().getSerializableExtra("homework");
                hwMgr = ContextMgr.getService(ICourseHomeMgr.class);
                homework = hwMgr.findById(homework.getHomeworkId());
                MediaStatUtil.needStaticMedia(homework.getHomeworkId());
                pathMgr = new CourseHomePathMgr(homework.getHomeworkId());
                // onTestStart is called only when no student answer file exists yet and the status
                // is 0.
                if (!FileHelper.isFileExists(pathMgr.getExciseStuAnswerXmlPath())) {
                    if (homework.getStatus() == 0) {
                        ContextMgr.getService(ICourseHomeMgr.class).onTestStart(homework);
                    }
                }
                initTimer();
                gone(showReport);
                pageState = 2;
                break;
            case FROM_TYPE_HOMEWORK_SUBMITED:
                homework = (Homework) getIntent().getSerializableExtra("homework");
                hwMgr = ContextMgr.getService(ICourseHomeMgr.class);
                homework = hwMgr.findById(homework.getHomeworkId());
                MediaStatUtil.needStaticMedia(homework.getHomeworkId());
                pathMgr = new CourseHomePathMgr(homework.getHomeworkId());
                gone(showReport, titleTime ,mSubmit);
                if (homework.getStatus() == 3) {
                    pageState = 30;
                } else {
                    pageState = 66;
                }
                break;
            case FROM_TYPE_WRONG_NOTE_2:
                wrongnotes = getIntent().getParcelableArrayListExtra("wrongnote");
                wrongnoteMgr = ContextMgr.getService(IWrongnoteMgr.class);
                // In both wrong-note modes the answer-card panel is disabled and its title button
                // hidden.
                cardLayout.setEnabled(false);
                visible(similarNote, titleDelete);
                gone(titleAnswercard, mSubmit, titleTime,showReport);
                pageState = 56;
                break;
            case FROM_TYPE_WRONG_NOTE_3:
                wrongnoteMgr = ContextMgr.getService(IWrongnoteMgr.class);
                cardLayout.setEnabled(false);
                // FROM_TYPE_WRONG_NOTE_3 leaves wrongnotes as the empty list; its pages come from
                // loadSimliarPages instead.
                gone(similarNote, titleDelete, titleAnswercard, mSubmit, titleTime,showReport);
                pageState = 56;
                break;
            case FROM_TYPE_FLIPBOOK:
                gone(titleTime, showReport);
                pageState = 2;
                String bookId = getIntent().getStringExtra("bookId");
                String chapterId = getIntent().getStringExtra("chapterId");
                // The flipbook path manager is built from the book and chapter ids in that order.
                // hwMgr and wrongnoteMgr stay null in this mode.
                String[] datas = new String[]{bookId, chapterId};
                pathMgr = new CourseBookPathMgr(datas);
                break;
        }
    }

    @ViewInject(R.id.hw_d_m_submit)
    private TextView mSubmit;

    @ViewInject(R.id.hw_d_m_show_report)
    private TextView showReport;

    @ViewInject(R.id.wn_find_similar_note)
    private ImageView similarNote;

    @ViewInject(R.id.hw_d_title_answercard)
    private ImageView titleAnswercard;

    @ViewInject(R.id.hw_d_title_back)
    private ImageView titleBack;

    @ViewInject(R.id.wn_d_title_delete)
    private ImageView titleDelete;

    @ViewInject(R.id.hw_d_title_more)
    private ImageView titleMore;

    @ViewInject(R.id.hw_d_title_time)
    private TextView titleTime;

    @ViewInject(R.id.hw_d_total_page)
    private TextView totalPage;

    @ViewInject(R.id.hw_d_main_pager)
    private ViewPager mainPager;

    @ViewInject(R.id.hw_d_m_zoom_out)
    private TextView zoomOut;
    @ViewInject(R.id.hw_d_m_zoom_in)
    private TextView zoomIn;
    @ViewInject(R.id.hw_d_loading)
    private FrameLayout dLoading;
    @ViewInject(R.id.hw_d_mask)
    private View dMask;
    @ViewInject(R.id.hw_d_titlebar)
    private LinearLayout dTitlebar;
    @ViewInject(R.id.hw_d_input)
    private LinearLayout dInput;
    @ViewInject(R.id.hw_d_fullscreen_layout)
    private LinearLayout fullscreenLayout;

    /**
     * Installs one empty placeholder page so the pager has content before the real pages arrive,
     * then starts the speech record engine and the background load. showConfirmDialog calls this
     * again to reload after a deletion.
     */
    private void initData() {
        List<PageData> pDatas = new ArrayList<>();
        PageData pD = new PageData();
        pDatas.add(pD);

        adapter.setPagerDatas(pDatas);
        pager.setAdapter(adapter);
        ContextMgr.getService(ISpeechRecordMgr.class).startEngine();
        loadDatas();
    }

    private void initView() {

        pager = (ViewPager) findViewById(R.id.hw_d_main_pager);

        titleBar = (ViewGroup) findViewById(R.id.hw_d_titlebar);
        pageNo = (TextView) findViewById(R.id.hw_d_total_page);
        pageNo.setText("  ");
        timeView = (TextView) findViewById(R.id.hw_d_title_time);

        answerCard = (ViewGroup) findViewById(R.id.hw_d_answer_card_layout);

        loading = findViewById(R.id.hw_d_loading);
        loading.setVisibility(View.VISIBLE);

        cardLayout = (DetailCardLayout) findViewById(R.id.hw_d_card_layout);
        more = findViewById(R.id.hw_d_title_more);
        mask = findViewById(R.id.hw_d_mask);
        cardMenu = findViewById(R.id.hw_d_card_menu);
        videoLayout = (LinearLayout) findViewById(R.id.hw_d_fullscreen_layout);
        input = findViewById(R.id.hw_d_input);
        inputEdit = (EditText) findViewById(R.id.hw_d_input_edit);
        inputTip = (TextView) findViewById(R.id.hw_d_input_tip);
        input.setVisibility(View.GONE);

        adapter = new SplitPagerAdapter(this);
        // The adapter gets its own event-bus registration, which onDestroy removes along with the
        // activity's.
        EventBusUtils.register(adapter);
        adapter.setCallActivityBack(callActivityBack);
        cardLayout.setCallActivityBack(callActivityBack);

        pager.setAdapter(adapter);
        // The offscreen limit is raised to 5 after 500 ms; hasDestroy keeps the task from touching
        // a pager that is already destroyed.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                if (!hasDestroy) {
                    pager.setOffscreenPageLimit(5);
                }
            }
        }, 500);
        pager.addOnPageChangeListener(pagerChangeListener);

        initAnswerCard();
        initPopMenu();
    }

    /**
     * Only showing is animated; hiding is immediate.
     */
    private void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            AnimUtils.fadeIn(loading);
        }
    }

    private void initPopMenu() {
        cardMenu.setVisibility(View.INVISIBLE);
        mask.setVisibility(View.GONE);
        // While the menu is open, a touch on the mask closes it and consumes the touch. Otherwise
        // false lets the touch pass through.
        mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handle = false;
                if (cardMenu.getVisibility() == View.VISIBLE) {
                    toggleMenu();
                    handle = true;
                }
                return handle;
            }
        });
    }

    private void initAnswerCard() {

        cardFragment = new DetailCardFragment();
        cardFragment.setCallActivityBack(callActivityBack);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.hw_d_answer_card, cardFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.show(cardFragment);
        // commitAllowingStateLoss lets the transaction commit even if the activity state has
        // already been saved, instead of throwing.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Set first, so the delayed offscreen-limit task sees it.
        hasDestroy = true;
        super.onDestroy();
        EventBusUtils.unregister(adapter);
        EventBusUtils.unregister(this);
        adapter.destroy();
        ContextMgr.getService(ISpeechRecordMgr.class).endEngine();
        ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
        MediaStatUtil.onDestroyClearTestId();
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: fullscreen video, then the popup menu, then the
        // expanded card, then the input panel. Only then does it leave the activity.
        if (adapter.isVideoFullscreen()) {
            adapter.toggleFullScreen();
        } else if (isMenuVisible()) {
            toggleMenu();
        } else if (cardLayout.isExpend()) {
            cardLayout.toggle();
        } else if (isEditMode()) {
            hideInput();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The hardware menu key opens or closes the popup menu; returning false keeps the system
     * options menu from showing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        toggleMenu();
        return false;
    }

    private boolean isEditMode() {
        return input.getVisibility() == View.VISIBLE;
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

        // Stay time is saved only in homework modes, where hwMgr is set, and only while the status
        // is below 2.
        if (homework.getStatus() < 2 && hwMgr != null) {
            hwMgr.updateHWStayTime(homework);
        }
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        ContextMgr.getService(IHWVideoMgr.class).pausePlay();
    }

    /**
     * Called by the page loaders. Resetting the adapter rebuilds the pages, and the label shows
     * "0/0" for an empty list or " 1/N" otherwise.
     */
    @Override
    public void showPages(List<PageData> pDatas) {
        adapter.setPagerDatas(pDatas);
        pager.setAdapter(adapter);
        String page = " 1/" + adapter.getCount();
        if (adapter.getCount() == 0) {
            page = "0/0";
        }
        pageNo.setText(page);
    }

    @Override
    public void initAnswerSheet(List<AnswerCardData> sheetDatas) {
        cardFragment.setAnswerCardData(sheetDatas);
    }

    @OnClick({R.id.hw_d_title_back, R.id.hw_d_title_more, R.id.hw_d_title_answercard, R.id.hw_d_m_submit,
            R.id.hw_d_input_btn, R.id.hw_d_m_zoom_in, R.id.hw_d_m_zoom_out, R.id.hw_d_m_show_report,
            R.id.wn_find_similar_note, R.id.wn_d_title_delete})
    public void onClick(View v) {

        PageData pageData = null;

        // pageData stays null while the list is empty. The delete branch checks for this.
        if (adapter.getDataList().size() > 0) {
            // The current pager index selects the page the title buttons act on.
            pageData = (PageData) adapter.getDataList().get(pager.getCurrentItem());
        }
        switch (v.getId()) {
            case R.id.hw_d_title_back:

                if (isEditMode()) {
                    hideInput();
                } else {
                    finish();
                }
                break;
            case R.id.wn_find_similar_note:
                if (!NetworkStatus.isConnected()) {
                    showToastMessage("同类题需在联网状态下查看！");
                } else {
                    // Similar questions need a network connection; with no page loaded a null
                    // question is passed, which makes downJsonJumpToSimilarDetail return at once.
                    downJsonJumpToSimilarDetail(pageData != null ? pageData.getTopData().getQuestion() : null);
                }
                break;
            case R.id.wn_d_title_delete:
                if (pageData == null) {
                    break;
                }
                pageData.getTopData().getQuestion().getQuestionId();
                // The guid is the name of the directory that holds the resource. For example,
                // "a/b/g1/q.xml" gives the path "a/b/g1" and the guid "g1". resPath must contain
                // at least one "/".
                String resPath = pageData.getTopData().getResPath();
                String path = resPath.substring(0, resPath.lastIndexOf("/"));
                String pathGuid = path.substring(path.lastIndexOf("/") + 1);
                showConfirmDialog(pathGuid, 1, resPath);
                break;
            case R.id.hw_d_title_answercard:
                cardLayout.toggle();
                break;
            case R.id.hw_d_m_submit:
                submit();
                break;
            case R.id.hw_d_title_more:
                toggleMenu();
                break;
            case R.id.hw_d_input_btn:
                getAnswer();
                hideInput();
                break;
            case R.id.hw_d_m_zoom_out:
                // Zoom is sent to both the top and the sub web view so the two halves of a split
                // page stay the same size.
                adapter.callTopJSMethod("zoomOut()");
                adapter.callSubJSMethod("zoomOut()");
                break;
            case R.id.hw_d_m_zoom_in:
                adapter.callTopJSMethod("zoomIn()");
                adapter.callSubJSMethod("zoomIn()");
                break;
            case R.id.hw_d_m_show_report:
                toggleMenu();
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("homework", homework);
                startActivity(intent);
                break;
        }
    }

    /**
     * A negative code shows the server message and an empty array shows a not-found toast.
     * Otherwise the array is parsed as the question's type and a SimliarQuestion event is posted.
     * Parse errors are logged and shown as a toast.
     */
    private void downJsonJumpToSimilarDetail(final BaseQuestion question) {
        if (question == null) {
            return;
        }
        wrongnoteMgr.getSimilarQuestionsJsonFromWeb(question.getQuestionId(), new CommonCallBack<String>() {
            @Override
            public void onResult(int code, String result) {
                if (code < 0) {
                    ToastUtils.showToastMessage("获取同类题失败，" + result);
                    return;
                }
                try {
                    JSONArray array = JSON.parseArray(result);
                    if (array.size() == 0) {
                        ToastUtils.showToastMessage("未找到同类题");
                    } else {
                        WrongNoteParse.ParseSmiliarWrongs(array, question.getQuestionType());
                        EventBusUtils.post(new SimliarQuestion());
                    }
                } catch (Exception e) {
                    Logger.error("getSimilarQuestionsJsonFromWeb error " + e.getMessage());
                    ToastUtils.showToastMessage("获取同类题出错");
                }
            }
        });
    }

    public void showConfirmDialog(final String guid, final int status, final String resPath) {
        showDialog(getResources().getString(R.string.delete_wrongnote), new CommonCallBack<String>() {
            @Override
            public void onResult(int code) {
                // Only the first note with the matching guid is removed. The break right after
                // removal matters, because continuing a for-each over an ArrayList after remove
                // can throw ConcurrentModificationException.
                for (WrongNoteData wrongNoteData : wrongnotes) {
                    if (guid.equals(wrongNoteData.getGuid())) {
                        DetailMainActivity.this.wrongnotes.remove(wrongNoteData);
                        break;
                    }
                }
                // Status 1 comes from the delete button. After deletion the pages are reloaded
                // from the shortened list through initData.
                DetailMainActivity.this.wrongnoteMgr.deleteWrongNote(guid, status, resPath);
                DetailMainActivity.this.initData();
				DetailMainActivity.this.showToastMessage(R.string.delete_wrongnote_success);
            }
        });
    }

    private void submit() {
        showDialog("确定提交?", new CommonCallBack<String>() {
            @Override
            public void onResult(int code) {

                // A flipbook is graded on the device, while every other mode goes to
                // submitHomeworkPaper.
                switch (from) {
                    case FROM_TYPE_FLIPBOOK:
                        showLoading(true);
                        // pageState changes to 30 before the reload so the regraded pages are
                        // built in the submitted state.
                        gone(mSubmit);
                        pageState = 30;
                        TaskUtils.postGlobleTask(new Task() {
                            @Override
                            public void run() throws Exception {
                                // Runs on a background task: the paper, standard-answer and
                                // student-answer XML are read and judged, the mark data is wrapped
                                // in an <elements> root and saved, the pages are reloaded, and a
                                // progress log is recorded.
                                ExcisePathMgr mgr  = callActivityBack.getPathMgr();
                                String paperData = FileHelper.getFullPathFile(mgr.getExcisePaperXMLPath());
                                String stardData = FileHelper.getFullPathFile(mgr.getExciseStandardAnswerXMLPath());
                                String stuData = FileHelper.getFullPathFile(mgr.getExciseStuAnswerXmlPath());
                                TestResultWithBLOBs result = ObjectiveJudgeHandle.handleObjectResult(paperData, stardData, stuData);
                                String xmlData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<elements>" + result.getMarkDataO() + "</elements>";
                                mgr.saveMarkDataXml(xmlData);
                                loadDatas();
                                BookTaskLog log = castToLog(result);
                                ContextMgr.getService(IGJSFlipbookMgr.class).addTaskProgress(log);
                            }

                            // Each log gets a fresh random guid; book, chapter and task fields
                            // come from the launching intent's string extras. The score is left
                            // unset when the judge returns none.
                            private BookTaskLog castToLog(TestResultWithBLOBs result) {
                                BookTaskLog log = new BookTaskLog();
                                log.setGuid(UUID.randomUUID().toString());
                                log.setBookId(getData("bookId"));
                                log.setChapterId(getData("chapterId"));
                                log.setChapterName(getData("chapterName"));
                                log.setTaskId(getData("taskId"));
                                log.setTaskNo(getData("taskNo"));
                                if(result.getTestScore() != null) {
                                    log.setScore(result.getTestScore().floatValue());
                                }
                                log.setStudyDate(System.currentTimeMillis());
                                return log;
                            }

                            String getData(String name) {
                                return getIntent().getStringExtra(name);
                            }
                        });
                        break;
                    default:
                        submitHomeworkPaper();
                        break;
                }
            }
        });
    }

    /**
     * Status 6 and the submit time are stored before the upload and the course-statistics and
     * upload events. The countdown also calls this when the time reaches zero.
     */
    public void submitHomeworkPaper(){
        homework.setSubmitTime(TimeUtils.getCurrentDateTimeString());
        homework.setStatus(6);
        hwMgr.updateHWSubmitTime(homework);
        hwMgr.updateHWStatus(homework);

        hwMgr.submitToServer(homework);
        finish();
        EventBusUtils.post(new UpdateCourseStatics());
        EventBusUtils.post(new UploadEvent(6, homework.getHomeworkId(),
                homework.getHomeworkName()));
    }

    private void getAnswer() {

        if (input.getTag() != null) {

            // The tag holds "id;ansNo" from showInput; a tag with fewer than two parts is ignored.
            String[] tag = ((String) input.getTag()).split(";");

            if (tag.length >= 2) {

                String ansId = tag[0];
                String ansNo = tag[1];
                String ansValue = inputEdit.getText().toString().trim();

                // Escapes the value for a single-quoted script string. Backslashes are doubled
                // first and then quotes get a backslash, so the added backslashes are not doubled
                // again. For example, it's becomes it\'s and a\b becomes a\\b.
                ansValue = ansValue.replaceAll("\\\\", "\\\\\\\\").replaceAll("'", "\\\\'");
                int flag = (int) inputEdit.getTag();

                // Flag 0 targets the top web view; any other flag targets the sub view.
                if (flag == 0) {
                    adapter.callTopJSMethod("inputText('" + ansId + "','" + ansNo + "','" + ansValue + "')");
                } else {
                    adapter.callSubJSMethod("inputText('" + ansId + "','" + ansNo + "','" + ansValue + "')");
                }
            }
        }
    }

    private void hideInput() {
        // INVISIBLE rather than GONE keeps the layout space, and it is enough to make isEditMode
        // return false.
        input.setVisibility(View.INVISIBLE);
        AnimUtils.fadeOut(input);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    /**
     * The mask is shown together with the menu so that touches outside the menu can close it.
     */
    private void toggleMenu() {
        if (isMenuVisible()) {
            cardMenu.setVisibility(View.INVISIBLE);
            AnimUtils.popOut(cardMenu);
            mask.setVisibility(View.GONE);
        } else {
            cardMenu.setVisibility(View.VISIBLE);
            mask.setVisibility(View.VISIBLE);
            AnimUtils.popIn(cardMenu);
        }
    }

    private boolean isMenuVisible() {
        return cardMenu.getVisibility() == View.VISIBLE;
    }

    /**
     * 获取图片
     */
    private void getPhoto() {

        // Two random file names keep each capture separate. The camera writes to the cache file,
        // the crop writes under the exercise camera directory, and that directory's parent folders
        // are created in advance.
        String photoCachePath = FileHelper.getImgCacheDir() + UUID.randomUUID().toString() + ".jpg";
        String photoOutPath = pathMgr.getExciseStuCameraDir() + UUID.randomUUID().toString() + ".jpg";
        picFile = new File(photoCachePath);
        picOutFile = new File(photoOutPath);
        FileUtilsHelper.mkdirParentDir(picOutFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
        try {
            // If no camera activity can be started, the error is logged and a toast is shown
            // instead.
            startActivityForResult(intent, TAKEPHOTO);
        } catch (Exception e) {
            Logger.error("start IMAGE_CAPTURE error ...", e);
            showToastMessage("照相机不可用...");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Canceled or failed results are ignored, so a dismissed camera or crop leaves the answer
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case TAKEPHOTO:

                    if (picFile != null) {
                        startPhotoZoom(Uri.fromFile(picFile));
                    }
                    break;
                case PHOTO_REQUEST_CUT:

                    String ansValue = picOutFile.getAbsolutePath();
                    // Sends the script the question id and number, the cropped file's absolute
                    // path, and its size in bytes.
                    String jsMethod = "getPicture('" + qId + "','" + qNo + "','" + ansValue + "'," + picOutFile.length() + ")";

                    if (qFlag == 0) {
                        adapter.callTopJSMethod(jsMethod);
                    } else {
                        adapter.callSubJSMethod(jsMethod);
                    }

                    // Only the raw capture is deleted; the cropped file stays as the answer image.
                    FileUtils.deleteFile(picFile);
                    break;
            }
        }
    }

    private void startPhotoZoom(Uri uri) {

        BitmapUtil.getWH(picFile);

        // Asks for a 3:4 crop scaled to 900×1200 JPEG, written to picOutFile instead of being
        // returned inline. Its result arrives as PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        intent.putExtra("outputX", 900);
        intent.putExtra("outputY", 1200);

        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picOutFile));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 设置全屏与非全屏切换
     */
    private void setFullscreen(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Only the FLAG_FULLSCREEN bit is set or cleared; the other window flags are kept.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * True only for homework with a positive duration; onEventMainThread ignores timer ticks while
     * it is false.
     */
    private boolean timerStart = false;

    private void initTimer() {
        if (homework.getDuration() > 0) {
            timerStart = true;
            visible(timeView);
        } else {
            timerStart = false;
            gone(timeView);
        }
    }

    private CuDialog dialog;

    /**
     * A single dialog is created once and reused, but its click listener is replaced on every call
     * so OK runs the latest callback. Cancel only closes the dialog.
     */
    private void showDialog(String msg, final CommonCallBack<String> callBack) {

        if (dialog == null) {
            dialog = new CuDialog(this).create(R.layout.dialog_ok_cancle).setText(R.id.dialog_d_f_msg, msg);
        } else {
            dialog.setText(R.id.dialog_d_f_msg, msg);
        }

        dialog.setOnClickListener(new int[]{R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_d_f_ok:
                        callBack.onResult(0);
                        break;
                    case R.id.dialog_d_f_cancel:

                        break;
                }
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * lastTimer throttles the one-second countdown step and lastMinTimer throttles the ten-second
     * save.
     */
    private long lastTimer;
    private long lastMinTimer;

    private void onTimeout() {

        // A tick is processed only when more than 1000 ms have passed since the last one; each
        // processed tick adds one second of stay time.
        if (System.currentTimeMillis() - lastTimer > 1000) {

            int duration = homework.getDuration();
            int stayTime = homework.getStayTime();

            // 剩余多少秒
            int time = duration * 60 - stayTime;
            // 小时
            int first = time / 3600;
            // 分
            int second = (time / 60) % 60;

            // Below one hour the display switches to minutes:seconds. For example, 1700 s shows
            // "28:20".
            if (time < 3600) {
                first = time / 60;
                second = time % 60;
            }

            String nowTime = String.format("%02d:%02d", first, second);
            timeView.setText(nowTime);
            // When the remaining time drops below 1 second, the paper is submitted automatically.
            if (time < 1) {
                submitHomeworkPaper();
            }
            lastTimer = System.currentTimeMillis();
            homework.setStayTime(homework.getStayTime() + 1);
        }

        // 10秒更新一次数据库
        if (System.currentTimeMillis() - lastMinTimer > 10 * 1000) {
            lastMinTimer = System.currentTimeMillis();
            hwMgr.updateHWStayTime(homework);
        }
    }

    /**
     * Delivered on the main thread through the event bus registration made in onCreate; ticks are
     * counted only when timerStart is set.
     */
    public void onEventMainThread(TimerEvent e) {
        if (timerStart) {
            onTimeout();
        }
    }

    private void loadDatas() {
        // Runs the loader for the current mode on a background task. Each loader receives this
        // activity as its IDetailCallBack.
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                switch (from) {
                    case FROM_TYPE_HOMEWORK:
                    case FROM_TYPE_HOMEWORK_SUBMITED:
                        ContextMgr.getService(ICourseHomeMgr.class).loadPages(homework, DetailMainActivity.this);
                        break;
                    case FROM_TYPE_WRONG_NOTE_2:
                        wrongnoteMgr.loadPages(wrongnotes, DetailMainActivity.this);
                        break;
                    case FROM_TYPE_WRONG_NOTE_3:
                        wrongnoteMgr.loadSimliarPages(DetailMainActivity.this);
                        break;
                    case FROM_TYPE_FLIPBOOK:
                        ContextMgr.getService(ICourseBookMgr.class).loadPages(DetailMainActivity.this);
                        break;
                }
            }
        });
    }



    /**
     * Returns the same manager that pages get through callActivityBack; it is null in the
     * wrong-note modes.
     */
    public ExcisePathMgr getPathMgr() {
        return pathMgr;
    }

}
