/*
 * Hosts one book's study session: the book arrives as an intent extra, helpers are built around
 * it, and the screen switches between a catalog fragment and an exercise fragment. Both kinds of
 * fragment live in one map keyed by class. Most control arrives as EventBus events on the main
 * thread: a detail-fetch result leads to initData, while catalog refreshes, finished downloads and
 * purchases lead to openChapterPage, and BookOpenStudy events hand a page to the open-study
 * helper. The inChapter flag records which side is showing and steers back-press handling. A pause
 * defers any catalog opening until the next resume, and reading progress is saved on pause, resume
 * and destroy.
 */
package com.up366.mobile.book;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.download.DownloadManager;
import com.up366.common.event.DownloadEvent;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.fragment.BaseStudyFragment;
import com.up366.mobile.book.fragment.ChapterFragment;
import com.up366.mobile.book.fragment.ChapterHtmlFragment;
import com.up366.mobile.book.helper.BookFilePathHelper;
import com.up366.mobile.book.helper.BookOpenStudyHelper;
import com.up366.mobile.book.helper.BookStudyInfoHelper;
import com.up366.mobile.book.helper.BuyBookHelper;
import com.up366.mobile.book.helper.ContentDownloadHelper;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookTaskFinishedInfo;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.CourseBookPlan;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.BookChapterRefresh;
import com.up366.mobile.common.event.BookOpenStudy;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.common.event.HasBuyProductRefresh;
import com.up366.mobile.common.event.PhoneState;
import com.up366.mobile.common.event.ProductInfoUpdate;
import com.up366.mobile.common.event.TaskScoreUpdateEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.PhoneStateUtil;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.exercise.ExerciseHtmlFragment;
import com.up366.mobile.exercise.js.TakePhotoHelper;
import com.up366.multimedia.event.PictureLoadEvent;
import com.up366.multimedia.util.PictureSelectHelper;
import com.up366.pay.eventbus.BuyResult;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookStudyActivity extends BaseFragmentActivity {

    public BookInfoStudy book;
    public BookStudyInfoHelper bookStudyInfoHelper;
    public BuyBookHelper buyBookHelper;
    public ContentDownloadHelper contentDownloadHelper;
    public BookOpenStudyHelper bookOpenStudyHelper;
    public BookFilePathHelper bookFilePathHelper;
    /**
     * Passed to the book in onCreate and initialised from it, and initialised again from the book
     * after a purchase refresh.
     */
    public TreeBookChapter bookChapterInfo = new TreeBookChapter(false);
    /**
     * True while the catalog side is showing; openExercise clears it, and finishing the book's own
     * download or going back to the catalog sets it again.
     */
    public boolean inChapter = true;
    /**
     * Holds one fragment instance per class: showFragment creates it on first request and reuses
     * it afterwards, so state such as a built html catalog survives switching sides.
     */
    private Map<Class<? extends Fragment>, Fragment> fragmentMap = new HashMap<>();
    private Map<String, CourseBookPlan> planMap;
    private Map<String, BookTaskFinishedInfo> taskMap;
    /**
     * Set when the book's own download finishes and read once by the html-catalog branch of
     * openChapterPage, which resets it, so only the first open after that download passes true to
     * refresh.
     */
    private boolean reloadChapterOnDownloadSuccess;
    /**
     * The fragments most recently requested through openExercise and openChapter; back handling
     * and event forwarding act on these, not on whatever is visible.
     */
    private Fragment exerciseFragment, chapterFragment;
    /**
     * Set when openChapterPage is asked to run while paused; onResume runs it once and clears it.
     */
    boolean openChapterPageOnPause;
    boolean hasPause;
    private StudyPageWebView curWebView;
    private TakePhotoHelper takePhotoHelper;
    /**
     * The wanted keep-screen-on state; onWindowAttributesChanged reapplies it whenever the window
     * flag drifts from it.
     */
    private boolean keepScreenOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_main_activity);
        EventBusUtilsUp.register(this);
        //初始化book
        book = (BookInfoStudy) getIntent().getSerializableExtra("book");
        book.initHasBuy();
        book.setBookChapterInfo(bookChapterInfo);
        bookChapterInfo.init(book);
        bookFilePathHelper = new BookFilePathHelper(book);
        takePhotoHelper = new TakePhotoHelper(BookStudyActivity.this);
        //初始化helper
        bookStudyInfoHelper = new BookStudyInfoHelper(book);
        buyBookHelper = new BuyBookHelper(BookStudyActivity.this, book);
        contentDownloadHelper = new ContentDownloadHelper(BookStudyActivity.this, bookFilePathHelper);
        bookOpenStudyHelper = new BookOpenStudyHelper(BookStudyActivity.this, takePhotoHelper);
        // Posted with this activity as context, so this activity's own ExerciseEvent handler
        // receives it and passes it to contentDownloadHelper.
        EventBusUtilsUp.post(new ExerciseEvent(this, ExerciseEvent.SHOW_LOADING, book.getBookName()));
        //初始化数据
        if(book.isFullData()) {
            // Book data is already complete, so the catalog can be set up at once.
            initData();
        } else {
            // The result comes back as a ProductInfoUpdate event, whose handler fills the book and
            // then calls initData.
            Auth.cur().book().fetchBookDetail(book.getBookId(), book.getBookType());
        }
        BookStudyActivity activity = this;
        // Only a result code of 0 registers the phone-state listener; the PhoneState handler at
        // the end of the class reacts to its events.
        PermissionUtils.checkReadPhoneStatePermission(this, (code, info) -> {
            if (code == 0) {
                PhoneStateUtil.register(activity);
            }
        });
    }

    /**
     * Reached either straight from onCreate or from the ProductInfoUpdate handler once the book
     * details have arrived.
     */
    private void initData() {
        inChapter = true;
        OpLog.report("BookStudyActivity-open", book.getBookId() + ":" + book.getBookName());
        OpLog.report("BookStudyActivity-bookType", book.getBookId() + ":" + book.getBookType() + ":" + book.getBookName());
        OpLog.report("BookStudyActivity-packType", book.getBookId() + ":" + book.getPackType() + ":" + book.getBookName());
        //请求当前教材当前学期的所有计划任务和完成情况
        Auth.cur().book().loadChapterPlanAndFinishedTask(bookChapterInfo);
        Auth.cur().book().fetchChapterPlanAndFinishedTask(bookChapterInfo);
        //检测是否有新的目录结构
        if (book.getBookType() == 1 && contentDownloadHelper.isNeedDownloadOrUpdateCatalog()) {
            // For book type 1 with a catalog to download or update, nothing opens yet; the
            // download event with state 4 and this book's id later calls openChapterPage.
            return;
        }
        //打开默认的页面
        openChapterPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While a permission request is in progress, pause does no work at all, so the request
        // neither pauses the page's JS and downloads nor sets hasPause.
        if(PermissionUtils.onRequestPermissions) {
            Logger.info("TAG - 2018/6/11 - BookStudyActivity - onPause - PermissionUtils.onRequestPermissions");
            return;
        }
        if(curWebView != null)
            curWebView.callJSMethod("onPause()");
        hasPause = true;
        // Clearing this here means only a catalog open requested during this pause is replayed by
        // the next onResume.
        openChapterPageOnPause = false;
        DownloadManager.getInstance().pauseAllDownload();
        // Saving goes through the shared progress manager, which writes the book's current
        // schedule entry on a background task.
        Auth.cur().bookProgress().save(book);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(PermissionUtils.onRequestPermissions) {
            Logger.info("TAG - 2018/6/11 - BookStudyActivity - onResume - PermissionUtils.onRequestPermissions");
            return;
        }
        if(curWebView != null)
            curWebView.callJSMethod("onResume()");
        Auth.cur().bookProgress().save(book);
        hasPause = false;
        // Replays the catalog open that openChapterPage deferred because hasPause was true.
        if (openChapterPageOnPause) {
            openChapterPageOnPause = false;
            openChapterPage();
        }
    }

    @Override
    protected void onDestroy() {
        // Progress is saved before unregistering from the event bus and before the base class
        // tears down.
        Auth.cur().bookProgress().save(book);
        EventBusUtilsUp.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (takePhotoHelper != null) {
            takePhotoHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The fragment is only shown on the catalog side, but chapterFragment is taken from the map
     * either way, so it stays null if that class has never been shown.
     */
    public void openChapter(Class<? extends Fragment> clzz) {
        if (inChapter) {
            showFragment(clzz);
        }
        chapterFragment = fragmentMap.get(clzz);
    }

    /**
     * Switching to an exercise also keeps the screen awake until a download success or a return to
     * the catalog clears it.
     */
    public void openExercise(Class<? extends Fragment> clzz) {
        inChapter = false;
        showFragment(clzz);
        exerciseFragment = fragmentMap.get(clzz);
        setKeepScreenOn(true);
    }

    /**
     * Every known fragment is hidden in the same transaction before the requested one is shown, so
     * exactly one mapped fragment is visible after the commit.
     */
    private void showFragment(Class<? extends Fragment> clzz) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        //hide all
        for (Class<? extends Fragment> c : fragmentMap.keySet()) {
            Fragment fragment = fragmentMap.get(c);
            fragmentTransaction.hide(fragment);
        }
        //create or show
        Fragment fragment = fragmentMap.get(clzz);
        if (fragment == null) {
            try {
                // Fragments are created through their no-argument constructor by reflection; a
                // failure is only logged.
                fragment = clzz.newInstance();
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
            if(!fragment.isAdded()) {
                fragmentTransaction.add(R.id.content, fragment);
            }
            fragmentMap.put(clzz, fragment);
        }
        fragmentTransaction.show(fragment);
        // commitAllowingStateLoss lets this run even after the activity state has been saved, at
        // the cost that the change may not survive a state restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadEvent event) {
        // Downloads of type 12 are ignored completely, not even passed to the download helper.
        if(event.getDownType() == 12)
            return;

        contentDownloadHelper.onDownloadEvent(event);
        // Every other state only updates the helper; state 4 goes on to the reactions below.
        if(event.getState() != 4)
            return;

        // When the finished key is this book's id, the view returns to the catalog and the next
        // html open is marked as a first entry.
        if (book.getBookId().equals(event.getKey())) {
            inChapter = true;
            setKeepScreenOn(false);
            reloadChapterOnDownloadSuccess = true;
            openChapterPage();
        }
        // The exercise is refreshed when the finished key matches the item currently open, or for
        // any type-14 download, which also clears the web view's cache first.
        if ((bookOpenStudyHelper.curOpen != null && bookOpenStudyHelper.curOpen.getId().equals(event.getKey())) || event.getDownType() == 14) {
            if (event.getDownType() == 14 && curWebView != null) {
                curWebView.clearCache(true);
            }
            if(exerciseFragment instanceof BaseStudyFragment)
                ((BaseStudyFragment) exerciseFragment).refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BookChapterRefresh event) {
        //刷新下来
        if (event.getResp() != null) {
            // An event carrying a response ends pull-to-refresh on whichever catalog fragments
            // have already been created.
            Fragment fragment = fragmentMap.get(ChapterFragment.class);
            if (fragment != null) {
                ((ChapterFragment) fragment).b.refreshLayout.complete();
            }
            fragment = fragmentMap.get(ChapterHtmlFragment.class);
            if (fragment != null) {
                ChapterHtmlFragment f = (ChapterHtmlFragment) fragment;
                if(f.b != null)
                    f.b.refreshLayout.complete();
            }
            // On a failed response a dialog is shown and the catalog is not reopened; an event
            // with no response goes straight to openChapterPage.
            if (event.getResp().isError()) {
                new AlertDialog.Builder(this)
                        .setTitle("获取章节列表失败")
                        .setMessage("网络错误，建议更换网络环境或稍后下载。")
                        .setPositiveButton("确定", null)
                        .show();
                return;
            }
        }
        //打开章节或具体的页面
        openChapterPage();
    }

    /**
     * Decides what to show: deferred while paused, skipped while a type-1 catalog needs
     * downloading, the catalog when the book is not a jump, otherwise one specific page opened a
     * single time through a BookOpenStudy event.
     */
    private void openChapterPage() {
        if(hasPause) {
            openChapterPageOnPause = true;
            return;
        }

        //检测是否有新的目录结构
        if (book.getBookType() == 1 && contentDownloadHelper.isNeedDownloadOrUpdateCatalog()) {
            return;
        }
        //处理未购买的提示
        if (book.isShowNotBuyDialog()) {
            // The not-bought dialog waits 500 ms and is dropped if another activity has come to
            // the front by then, judged by comparing simple class names.
            TaskUtils.postMainTaskDelay(500, () -> {
                if(!GB.getCallBack().getCurrentActivity().getClass().getSimpleName().equals(BookStudyActivity.class.getSimpleName())) {
                    return;
                }
                DialogOk.showDialog("您还没有该教材的使用权，\n请购买或联系管理员进行授权");
            });
        }
        //打开默认的页面或具体的题目
        //默认的章节页面
        if (!book.isJump()) {
            if (bookFilePathHelper.existsHtmlChapter()) {
                //Html结构
                TaskUtils.postGlobleTask(() -> {
                    // The html catalog data is built on a background task, and the fragment is
                    // only touched in the main task posted afterwards.
                    bookChapterInfo.setUseInHtmlChapter(true);
                    bookChapterInfo.initHtmlJsonStr();
                    TaskUtils.postMainTask(() -> {
                        openChapter(ChapterHtmlFragment.class);
                        boolean firstEnter = reloadChapterOnDownloadSuccess;
                        reloadChapterOnDownloadSuccess = false;
                        ((ChapterHtmlFragment) fragmentMap.get(ChapterHtmlFragment.class)).refresh(firstEnter);
                    });
                });
            } else {
                // Only this non-html branch hides the loading view here.
                EventBusUtilsUp.post(new ExerciseEvent(this, ExerciseEvent.HIDE_LOADING));
                openChapter(ChapterFragment.class);
                ((ChapterFragment) fragmentMap.get(ChapterFragment.class)).refresh();
            }
        } else {
            Logger.info("TAG - 2018/6/11 - BookStudyActivity - openChapterPage - size:" + bookChapterInfo.getChapters().size());
            // An empty chapter list returns without finishing, so a later catalog refresh event
            // can call this again once chapters exist.
            if(bookChapterInfo.getChapters().size() == 0)
                return;//没有目录表
            //跳转到具体的打开页面
            CatalogPage page = book.findJumpPage();//跳转的具体页面
            CatalogChapter chapter = book.findJumpChapter();//跳转的章节
            if (chapter == null && page == null) {
                ToastUtils.show("章节内容不存在");
                finish();
            } else {
                // hasJump is set inside the posted task, so a later call after the jump has run
                // does not open the page again.
                if (!book.isHasJump()) {
                    //一次性的打开具体页面和章节列表
                    TaskUtils.postLazyTaskMain("jumpOpenBook", () -> {
                        book.setHasJump(true);
                        // With no jump page but a jump chapter, this posts BookOpenStudy(chapter,
                        // chapter.getPageNo(), null); the null range makes the handler below work
                        // the range out from the catalog.
                        EventBusUtilsUp.post(new BookOpenStudy(chapter, page == null ? chapter.getPageNo() : page.getPageNo(), null));
                    });
                }
            }
        }
    }

    /**
     * Used when leaving an exercise: stops keeping the screen on, returns to the catalog side and
     * stamps a new last-study time before redrawing the catalog.
     */
    private void openChapterPageOnBackPress() {
        setKeepScreenOn(false);//取消屏蔽休眠
        inChapter = true;
        Auth.cur().bookProgress().update(book);
        if (bookFilePathHelper.existsHtmlChapter()) {
            boolean firstEnter = false;
            // Checked before openChapter because openChapter creates the fragment; true here means
            // the html catalog is being built for the first time, as when a jump opened the book
            // directly.
            if(fragmentMap.get(ChapterHtmlFragment.class) == null)
                firstEnter = true;

            openChapter(ChapterHtmlFragment.class);
            ((ChapterHtmlFragment) fragmentMap.get(ChapterHtmlFragment.class)).refresh(firstEnter);
            ((ChapterHtmlFragment) fragmentMap.get(ChapterHtmlFragment.class)).curFragment.onResumeBack();
        } else {
            openChapter(ChapterFragment.class);
            ((ChapterFragment) fragmentMap.get(ChapterFragment.class)).refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BookOpenStudy event) {
        CatalogPage page = event.getCatalogPage();
        int range[] = event.getRange();
        // Without a range in the event, the range is looked up from the catalog by the page's id.
        if (range == null) {
            range = bookChapterInfo.getPageRange(page.obj.getId());
        }
        bookOpenStudyHelper.open(page, event.getPageNo(), range);
    }

    public <T extends BaseFragment> T getFragment(Class<T> clzz) {
        // Unchecked cast; returns null for a class that has not been shown yet.
        return (T) fragmentMap.get(clzz);
    }

    @Override
    public void onBackPressed() {
        if (inChapter) {
            // On the catalog side the html catalog gets the first say, and the activity only goes
            // back when that fragment returns true.
            if(chapterFragment instanceof ChapterHtmlFragment) {
                if(((ChapterHtmlFragment) chapterFragment).onBackPressed())
                super.onBackPressed();
            } else
                super.onBackPressed();
        } else {
            // On the exercise side with no exercise fragment, back is ignored.
            if(exerciseFragment == null)
                return;
            if(!((BaseStudyFragment) exerciseFragment).onBackPress()) {
                // A pending close-to-catalog is used once and cleared; otherwise jump-opened books
                // close the activity and the rest return to the catalog.
                if (book.isCloseToCatalog()) {
                    book.setCloseToCatalog(false);
                    openChapterPageOnBackPress();
                } else {
                    if(book.isJump()) {
                        super.onBackPressed();
                    } else {
                        openChapterPageOnBackPress();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PictureLoadEvent event) {
        PictureSelectHelper.getInstance().startPhotoZoom(event.getImageItems().get(0).imagePath);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ExerciseEvent event) {
        // The bus is shared, so events raised for other contexts are ignored.
        if (event.getContext() != this)
            return;

        switch (event.getEvent()) {
            case ExerciseEvent.BACKPRESS:
                onBackPressed();
                break;
            case ExerciseEvent.BACKPRESS_EXERCISE:
                //从html离开时需要销毁资源。
                if(book.isJump()) {
                    super.onBackPressed();
                } else {
                    openChapterPageOnBackPress();
                }
                // The html exercise is destroyed after navigating away from it.
                if(exerciseFragment instanceof ExerciseHtmlFragment) {
                    ((ExerciseHtmlFragment) exerciseFragment).destroy();
                }
                break;
            case ExerciseEvent.SHOW_LOADING:
                contentDownloadHelper.onMessageEvent(event);
                break;
            case ExerciseEvent.HIDE_LOADING:
                contentDownloadHelper.onMessageEvent(event);
                break;
            default:
                // Only the four event codes above are handled. Any other code throws.
                throw new IllegalStateException("未知事件类型！" + event.getEvent());
        }


    }

    /**
     * 购买成功。章节计划任务需要刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HasBuyProductRefresh event) {
        // Purchase state and catalog are rebuilt before reopening, so the catalog reflects the new
        // rights.
        book.initHasBuy();
        bookChapterInfo.init(book);
        openChapterPage();
        // The remembered product id is passed on only when the html catalog is showing, and is
        // reset to 0 in every case so it is used once.
        if (buyBookHelper.remberProductId > 0) {
            if (inChapter) {
                if (chapterFragment instanceof ChapterHtmlFragment) {
                    ((ChapterHtmlFragment) chapterFragment).onBuySuccess(buyBookHelper.remberProductId);
                }
            }
            buyBookHelper.remberProductId = 0;
        }
    }

    /**
     * 购买结果。记录productId
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuyResult event) {
        // Only code 21 records the product id, for the HasBuyProductRefresh handler above.
        if (event.getCode() == 21) {
            this.buyBookHelper.remberProductId = event.getProductId();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProductInfoUpdate event) {
        // Only an error response closes the activity, after the dialog is confirmed; a missing
        // response is treated like success and the result is used.
        if (event.getResp() != null && event.getResp().isError()) {
            BookStudyActivity activity = this;
            DialogOk.showDialog("获取教材信息出错：" + event.getResp().getInfo(), "确定", (View v) -> {
                activity.finish();
            });
        } else {
            book.initWithBookDetailInfo(event.getResult());
            book.initHasBuy();
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskScoreUpdateEvent event) {
        // Score updates go to whichever catalog fragment type was last opened.
        if(chapterFragment instanceof ChapterHtmlFragment) {
            ((ChapterHtmlFragment) chapterFragment).onMessageEvent(event);
        }
        if(chapterFragment instanceof ChapterFragment) {
            ((ChapterFragment) chapterFragment).onMessageEvent(event);
        }
    }

    public void backToBookshelf() {
        finish();
    }

    public void setCurWebView(StudyPageWebView webView) {
        // Pause, resume and phone-state events call into this web view; with null they do nothing.
        this.curWebView = webView;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);

        // The masked flag is nonzero when the window keeps the screen on. Reapplying only on a
        // mismatch stops recursion: clearFlags triggers this callback again, which then sees flag
        // 0 with keepScreenOn false and stops.
        int flag = getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        if ((flag > 0 && !keepScreenOn) || (flag == 0 && keepScreenOn)) {
            setKeepScreenOn(keepScreenOn);
            Logger.info("TAG - 2018/7/10 - BookStudyActivity - onWindowAttributesChanged - setKeepScreenOn : " + keepScreenOn);
        }

        // Posted with a 1 ms delay; light status bar and fullscreen layout are set only when no
        // system UI flags are set, and any existing value is left alone.
        TaskUtils.postMainTaskDelay(1,()->{
            View v = getWindow().getDecorView();
            int ui = v.getSystemUiVisibility();
            if(ui == 0) {
                int u = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                   View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                v.setSystemUiVisibility(u);
            }
        });
    }

    private void setKeepScreenOn(boolean keepScreenOn) {
        // The field is updated before the flag so that the attribute-change callback raised by
        // addFlags or clearFlags sees the new value and does not undo it.
        this.keepScreenOn = keepScreenOn;
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PhoneState event) {
        if(curWebView == null)
            return;
        // State 0 resumes the page's JS and 1 pauses it; any other state is ignored.
        switch (event.getState()) {
            case 0:
                curWebView.callJSMethod("onResume()");
                break;
            case 1:
                curWebView.callJSMethod("onPause()");
                break;
        }
    }
}
