/*
 * Shows the pages of the open book one per ViewPager item, each backed by a page script object
 * that the adapter stores by position. onCreate reads the start index and the static chapter tree
 * from ChapterActivity, then builds the pager. After short delays it adds the text-input fragment
 * and enters the first page. Each page change submits the old page's enter log, pauses it, enters
 * the new page, and updates the title and study progress through BookProgressHelper. Pages ask for
 * text through callActivity, and showInput sends the entered text back to the current page's
 * script.
 */
package com.up366.ismart.flipbook.ui.gjsbook.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AuthLogout;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseFragmentActivity;
import com.up366.ismart.common.utils.AnimUtils;
import com.up366.ismart.course.ui.detail.question.mine.publish.QuestionPublishActivity;
import com.up366.ismart.flipbook.db.BookProgressInfo;
import com.up366.ismart.flipbook.db.CourseBookInfo;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.ismart.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.ismart.flipbook.ui.gjsbook.chapter.ChapterActivity;
import com.up366.ismart.flipbook.ui.gjsbook.chapter.TreeBookChapter;
import com.up366.ismart.flipbook.ui.gjsbook.chapter.TreeBookChapter.Page;
import com.up366.ismart.flipbook.ui.gjsbook.exercise.viewpager.AnswerPagerAdapter;
import com.up366.ismart.flipbook.ui.gjsbook.exercise.viewpager.AnswerViewPager;
import com.up366.ismart.flipbook.ui.gjsbook.exercise.viewpager.IAnswerActivityCallJs;
import com.up366.ismart.flipbook.ui.gjsbook.exercise.viewpager.IAnswerJsCallActivity;
import com.up366.ismart.homework.logic.video.IHWVideoMgr;

import java.util.List;

@ContentView(R.layout.is_ldx_m_activity_main)
public class AnswerActivity extends BaseFragmentActivity {
    /**
     * Static flag set once setup completes; this class only ever sets it to true.
     */
    public static boolean isAlive = false;

    @ViewInject(R.id.is_ldx_m_a_viewpager)
    private AnswerViewPager viewPager;
    @ViewInject(R.id.is_ldx_m_a_title_back)
    private View backBtn;
    @ViewInject(R.id.is_ldx_m_a_title_text)
    private TextView title;
    @ViewInject(R.id.islmam_input)
    private FrameLayout inputLayout;
    @ViewInject(R.id.is_course_book_question_btn)
    private View questionBtn;
    private AnswerInputFragment inputFragment;
    private List<Page> pages;
    /**
     * Page scripts keyed by pager position and shared with the adapter; an entry may be missing,
     * so every lookup here is null-checked.
     */
    private SparseArray<IAnswerActivityCallJs> mapJs;
    /**
     * Script of the page entered last, kept so its enter log can be submitted and the page paused
     * when the user leaves it or the activity is destroyed.
     */
    protected IAnswerActivityCallJs lastPageJs;
    /**
     * Index into pages, the chapter tree's flat page list, and also the key into mapJs.
     */
    private int page = 0;
    private String from;
    BookProgressHelper bpiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewUtils.inject(this);
        EventBusUtils.register(this);
        initData();
        // no chapter data: the activity is already finishing
        if (pages == null) {
            return;
        }
        initView();
        initViewData();
        isAlive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The study time is recorded on each resume and pause, and the lifecycle call is passed on
        // to the current page's script.
        bpiHelper.setLastStudyTime(System.currentTimeMillis());
        if(mapJs.get(page)!=null){
            mapJs.get(page).onResume();
        }
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bpiHelper.setLastStudyTime(System.currentTimeMillis());
        if(mapJs.get(page)!=null){
            mapJs.get(page).onPause();
        }
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The last page shown gets no page-change event, so its enter log is submitted here.
        if (lastPageJs != null) {
            lastPageJs.submitPageEnterLog();
        }
        EventBusUtils.unregister(this);
        // Releases the speech engine that initData started and stops audio playback and video.
        ContextMgr.getService(ISpeechRecordMgr.class).endEngine();
        ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
        ContextMgr.getService(IHWVideoMgr.class).stopVideo();
        super.onDestroy();
    }

    /**
     * The tree comes from a static field of ChapterActivity, not from the intent. If that field is
     * null, the activity finishes and pages stays null, which onCreate checks.
     */
    private void initData() {
        page = this.getIntent().getIntExtra("page", 0);
        TreeBookChapter bookChapter = ChapterActivity.bookChapter;
        if (bookChapter == null) {
            finish();
            Logger.warn("bookChapter is null...");
        } else {
            BookProgressInfo bpi = bookChapter.bpi;
            bpiHelper = new BookProgressHelper(bpi);
            pages = bookChapter.getPages();
            ContextMgr.getService(ISpeechRecordMgr.class).startEngine();
        }
    }

    private void initView() {
        // The input fragment is added after 300 ms, so showInput(true, ...) needs inputFragment
        // and must not run before then. commitAllowingStateLoss lets the add go through even after
        // state has been saved.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                inputFragment = new AnswerInputFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.islmam_input, inputFragment)
                        .commitAllowingStateLoss();
            }
        }, 300);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open input panel, the same way the title back button does.
        if (inputLayout.getVisibility() == View.VISIBLE) {
            showInput(false, null, null, null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opening shows the panel and fills the fragment. Closing hides it and, if text is non-empty
     * and the current page has a script, calls onInputCallBack on that script with the label and
     * text.
     */
    public void showInput(boolean show, String label, String text, String tip) {
        if (show) {
            inputLayout.setVisibility(View.VISIBLE);
            AnimUtils.fadeIn(inputLayout);
            inputFragment.show(label, tip, text);
        } else {
            inputLayout.setVisibility(View.INVISIBLE);
            AnimUtils.fadeOut(inputLayout);
            if (!StringUtils.isEmptyOrNull(text) && mapJs.get(page) != null) {
                // Each value becomes a single-quoted JS string. Backslashes are doubled first and
                // quotes escaped second, so the backslashes added for quotes are not doubled
                // again; for example, the label a'b\c becomes a\'b\\c.
                String s = label.replaceAll("\\\\", "\\\\\\\\").replaceAll("'", "\\\\'");
                String s1 = text.replaceAll("\\\\", "\\\\\\\\").replaceAll("'", "\\\\'");
                mapJs.get(page).callJsMethod(String.format("onInputCallBack('%s','%s')", s, s1));
            }
        }
    }

    private void initViewData() {
        // The question button is hidden when the from extra is market.
        if (isFromMarket()) {
            questionBtn.setVisibility(View.GONE);
        } else {
            questionBtn.setVisibility(View.VISIBLE);
        }
        AnswerPagerAdapter adapter = new AnswerPagerAdapter(this, callActivity);
        mapJs = adapter.getMapJs();
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(page, false);
        title.setText(pages.get(page).getName());
        // Entering the start page waits 400 ms so the pager has time to create page scripts. If
        // the script is still missing, the enter callback and the progress update are skipped for
        // that page. The offscreen limit of 5 is raised only after this.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                lastPageJs = mapJs.get(page);
                if (lastPageJs != null) {
                    lastPageJs.onEnterPage();
                    bpiHelper.setBpi(pages.get(page), isFromMarket());
                }
                viewPager.setOffscreenPageLimit(5);
            }
        }, 400);
    }

    @OnClick({R.id.is_ldx_m_a_title_back, R.id.is_course_book_question_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.is_ldx_m_a_title_back:
                if (inputLayout.getVisibility() == View.VISIBLE) {
                    showInput(false, null, null, null);
                } else {
                    finish();
                }
                break;
            case R.id.is_course_book_question_btn: {
                // Builds a question about the current page: chapterId comes from the page's
                // nearest chapter ancestor, and courseId from the book. The book is cast to
                // CourseBookInfo, so this path needs a course book.
                TreeBookChapter bookChapter = ChapterActivity.bookChapter;
                FlipBookInfo book = bookChapter.getBook();
                Intent intent = new Intent(this, QuestionPublishActivity.class);
                intent.putExtra("fromType", QuestionPublishActivity.COURSE_FLAG);
                intent.putExtra("courseId", String.valueOf(((CourseBookInfo) book).getCourseId()));
                intent.putExtra("bookId", book.getBookId());
                intent.putExtra("chapterId", pages.get(page).getChapterPPage().getId());
                intent.putExtra("pageId", pages.get(page).getId());
                intent.putExtra("name", book.getBookName());
                intent.putExtra("fullName", book.getBookName() + "(" + bpiHelper.getSchedule() + ")");
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Callbacks the page scripts use to control the activity: hiding the back button, opening the
     * input panel (with an empty tip when none is given), and playing a video in
     * AnswerVideoActivity.
     */
    IAnswerJsCallActivity callActivity = new IAnswerJsCallActivity() {
        @Override
        public void hideBackBtn(boolean isHide) {
            backBtn.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void showInput(String label, String oldText, String tip) {
            if (StringUtils.isEmptyOrNull(tip)) {
                tip = "";
            }
            AnswerActivity.this.showInput(true, label, oldText, tip);
        }

        @Override
        public void playResVideo(String src) {
            Bundle bundle = new Bundle();
            bundle.putString("video_src", src);
            JumperUtils.JumpTo(AnswerActivity.this, AnswerVideoActivity.class, bundle);
        }
    };

    /**
     * Order matters: the old page's log is submitted and the page paused before page and
     * lastPageJs move to the new position. The back button is shown again in case the old page hid
     * it.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Logger.debug("onPageChangeListener - " + position);
            if (lastPageJs != null) {
                lastPageJs.submitPageEnterLog();
                lastPageJs.onPause();
            }
            page = position;
            lastPageJs = mapJs.get(page);
            if (lastPageJs != null) {
                lastPageJs.onEnterPage();
            }
            title.setText(pages.get(page).getName());
            callActivity.hideBackBtn(false);
            bpiHelper.setBpi(pages.get(page), isFromMarket());
        };
    };

    /**
     * Reads the from extra lazily and caches it; an empty value is read again on every call.
     */
    private boolean isFromMarket() {
        if (StringUtils.isEmptyOrNull(from)) {
            from = getIntent().getStringExtra("from");
        }
        return "market".equals(from);
    }

    /**
     * EventBus handler: a logout closes the screen.
     */
    public void onEventMainThread(AuthLogout e) {
        finish();
    }
}
