/*
 * Shows a book's catalog and the pages opened from it as a stack of HtmlBookFragment web pages,
 * and starts the native exercise, test, purchase and login screens those pages ask for. On open it
 * loads the chapter tree into one shared TreeBookChapter through two loaders and fetches chapters
 * from the web, and each successful load hands the tree to the visible fragment and tells its
 * script. Fragments call back into the activity through iCallActivity to push or pop pages,
 * download or delete chapters, buy the book, study, continue or open tests. Event-bus handlers
 * forward buy results, download progress and phone hang-ups to the visible page's script.
 * curHtmlBookFragment, stackFragment, bookChapter and bookData are the state these paths share.
 */
package com.up366.mobile.flipbook.htmlbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.event_bus.BookInfoRefresh;
import com.up366.logic.common.event_bus.PhoneState;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.course.logic.detail.homework.ExerciseDataCompat;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.db.SpeechDataInfo;
import com.up366.logic.flipbook.logic.gjsbook.GJSFileHelper;
import com.up366.logic.flipbook.logic.gjsbook.IGJSFlipbookMgr;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.gjsbook.TreeNode;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogChapter;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.logic.flipbook.logic.speech.ISpeechMgr;
import com.up366.logic.homework.CourseBookTestData;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.SelfStudyTestData;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.mine.db.Product;
import com.up366.logic.mine.logic.account.buystate.BuyStateUtil;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.mobile.R;
import com.up366.mobile.common.DownloadHelper;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.flipbook.gjsbook.BookData;
import com.up366.mobile.flipbook.gjsbook.exercise.AnswerActivity;
import com.up366.mobile.flipbook.htmlbook.jsonobj.DownloadChapterParams;
import com.up366.mobile.flipbook.ldxbook.exercise.LDXActivity;
import com.up366.mobile.flipbook.listenbook.exercise.ExerciseActivity;
import com.up366.mobile.flipbook.speech.pages.SpeechAnswerActivity;
import com.up366.mobile.homework.coursebook.ExerciseCourseBookActivity;
import com.up366.mobile.homework.exercise.VocabularyReportActivity;
import com.up366.mobile.homework.selfstudy.ExerciseSelfStudyActivity;
import com.up366.mobile.mine.login.LoginActivity;
import com.up366.mobile.mine.user.account.buy.BuyActivity;
import com.up366.pay.eventbus.BuyResult;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

@ContentView(R.layout.html_book_activity_main)
public class HtmlBookActivityV1 extends BaseFragmentActivity {

	private IGJSFlipbookMgr bookMgr;
	private ICourseBookMgr courseBookMgr;
	/**
	 * Never null after initData: it starts as an empty list and both loaders replace a null
	 * chapter list with an empty one.
	 */
	private List<TreeNode<CatalogPage>> chapterList;
	/**
	 * Filled in place by the loaders started in initViewData, and passed to every fragment and
	 * exercise screen. onDestroy clears it, which is why onPause checks it for null.
	 */
	public  TreeBookChapter bookChapter;
    /**
     * Looked up from the database in initData and may stay null. openDoAnswerActivity and the buy
     * handler read it directly.
     */
    private BookInfo flipbook;//当前打开的书
	/**
	 * Comes from the launching intent. Its openPage, pageStart and pageEnd fields are overwritten
	 * before each exercise screen opens, and the same object is put into that screen's bundle.
	 */
	private BookData bookData;

    /**
     * The visible page. It is created in initView before any lifecycle callback or event handler
     * reads it, then swapped by openNewPage and closePage.
     */
    private HtmlBookFragment curHtmlBookFragment;
    /**
     * Holds the hidden pages under the visible one, one per openNewPage not yet closed. Each entry
     * pairs with one fragment back-stack entry.
     */
    private  Stack<HtmlBookFragment>  stackFragment=new Stack<>();

	@ViewInject(R.id.hbam_title_text)
	private TextView bookName;
	@ViewInject(R.id.hbam_refresh_layout)
	private PullRefreshLayout pullRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initData, which writes the title view, and before initViewData, whose
		// null check on bookName relies on injection.
		ViewUtils.inject(this);
		// Registered before any loading starts, so BookInfoRefresh and download events raised by
		// the loads below are received.
		EventBusUtils.register(this);
		initData();
		// initView creates curHtmlBookFragment, and the loader callbacks started by initViewData
		// dereference it, so this order is required.
		initView();
		initViewData();
	}

	@Override
	protected void onDestroy() {
        // The leaving page's script is told first, while the fragment and its interface still
        // exist.
        HtmlJSInterface jsInterface = curHtmlBookFragment.jsInterface;
        if (null != jsInterface)
            jsInterface.callJSMethod("onPageExchange()");
		EventBusUtils.unregister(this);
		bookChapter=null;
		super.onDestroy();
	}
	

	public void onResume() {
		super.onResume();
		// Analytics page name is the class's simple name, matched by onPageEnd in onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
        HtmlJSInterface jsInterface = curHtmlBookFragment.jsInterface;
        if (null != jsInterface)
            jsInterface.callJSMethod("onResume()");
	}

	@Override
	public void onPause() {
		super.onPause();
        // Saves the book record, including reading progress, on every pause.
        if (bookChapter!=null)
        bookMgr.saveOrUpdate(bookChapter.getBook());

		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
        if (null != curHtmlBookFragment) {
            HtmlJSInterface jsInterface = curHtmlBookFragment.jsInterface;
            if (null != jsInterface)
                jsInterface.callJSMethod("onPause()");
        }
	}

	@Override
	public void onBackPressed() {
        // A page script that registered EVT_BACKBTN_CLICK takes over the back key fully; neither
        // the fragment stack nor the activity is touched. A page whose script is not set up yet
        // has registered nothing.
        if (curHtmlBookFragment.jsInterface != null && curHtmlBookFragment.jsInterface.hasRegisterEvent("EVT_BACKBTN_CLICK")) {
            curHtmlBookFragment.jsInterface.callRegisterJsEvent("EVT_BACKBTN_CLICK");
            Logger.info("js 已注册返回事件");
        } else if(!iCallActivity.closePage()){
            super.onBackPressed();
        }
	}

	private void initData() {
		// Dismissed when the first loader reports a missing book, or when a page calls
		// dissmissProgressDialog.
		showProgressDialog();
		bookMgr = ContextMgr.getService(IGJSFlipbookMgr.class);
		courseBookMgr = ContextMgr.getService(ICourseBookMgr.class);

		// The intent must carry a serializable "bookData"; it is dereferenced on the next lines
		// without a check.
		bookData = (BookData) getIntent().getSerializableExtra("bookData");
		bookChapter = new TreeBookChapter(true);

		if(flipbook==null) {
			// Returns the stored record for this course and book id, or null. In the null case the
			// title is not set here.
			flipbook = courseBookMgr.getCourseBookFromDB(bookData.courseId, bookData.bookId);
		}
		if (flipbook!=null) {
			bookName.setText(flipbook.getBookName());
		}

		chapterList = Collections.emptyList();
	}

	private void initView() {
		// Runs after initData, so any name set there is blanked until a loader or a page's
		// setTitle supplies one.
		bookName.setText("");
        // A static flag shared by all fragment instances, so it is reset each time a new activity
        // builds its first page.
        HtmlBookFragment.catalogPageHasLoad = false;
        curHtmlBookFragment=new HtmlBookFragment();
        curHtmlBookFragment.setiCallActivity(iCallActivity);
        // The commit is scheduled, not run at once. The fragment object is still usable right away
        // by the callbacks below.
        getSupportFragmentManager().beginTransaction().add(R.id.hbam_content,curHtmlBookFragment).commitAllowingStateLoss();
		// The refresh label is keyed by book id, so each book keeps its own last-refresh label.
		// Each pull-down refetches chapters from the web.
		RefreshViewUtil.initRefreshView("ChapterActivity" + bookData.bookId, pullRefreshLayout, null, new RefreshViewUtil.OnRefresh() {
			@Override
			public void onRefresh(String labelId) {
				refreshDataFromWeb();
			}
		});
		// Fetches from the web on every open, in addition to the local loaders that initViewData
		// starts.
		refreshDataFromWeb();
	}

	private void refreshDataFromWeb() {
		// Market books go through the book manager and course books through the course-book
		// manager. No result is handled here; the chapter views are rebuilt by initViewData, which
		// the BookInfoRefresh handler reruns.
		String label = RefreshViewUtil.getLabelName("ChapterActivity" + bookData.bookId);
		if (bookData.isFromMarket()) {
			bookMgr.getChaptersFromWeb(flipbook,label);//获取书城的书
		} else {
			courseBookMgr.getChaptersFromWeb(flipbook,label);//获取课程的书
		}
	}

	private void initViewData() {
		// Guards against running before view injection, as event handlers can call this method
		// again.
		if (bookName==null){
			return;
		}
		// Two loaders fill the same bookChapter: this one from the flipbook record, the next from
		// course and book ids. Each success reloads the catalog and notifies the script, so the
		// page can refresh twice. Code -1 closes the screen, and other codes only stop the
		// pull-down indicator.
		bookMgr.initBookChapterStructureV2(flipbook,bookChapter,new CommonCallBack<TreeBookChapter>() {
            @Override
            public void onResult(int code, TreeBookChapter result) {
                RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
                switch (code) {
                    case -1:
                        showToastMessage("没有找到这本书的信息~~");
                        dismissProgressDialog();
                        finish();
                        break;
                    case 0:
                        WeakRefUtil.get("jumpDataBookId");
                        chapterList = result.getChapterList();
                        if (chapterList == null) {
                            chapterList = Collections.emptyList();
                        }
                        // The chapter tree is set before loadCatalogPage, and the script events
                        // are fired after it, so the page reads data that is already in place.
                        curHtmlBookFragment.setBookChapter(bookChapter);
                        curHtmlBookFragment.loadCatalogPage();
                        curHtmlBookFragment.jsInterface.callRegisterJsEvent("EVT_CHAPTER_REFRESHED","");
                        curHtmlBookFragment.jsInterface.callJSMethod("onCatalogDataChange()");
                        break;
                }
            }
        });
        // Needs only ids from bookData, so it can load even when flipbook was not found. Status -1
        // shows a toast and finishes; other non-zero statuses are ignored.
        bookMgr.initBookChapterStructureV1(bookData.courseId,bookData.bookId,bookData.isFromMarket(), bookChapter,new CommonCallBack<TreeBookChapter>() {
			@Override
			public void onResult(int status, TreeBookChapter result) {
				RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
				switch (status) {
				case -1:
					showToastMessage("没有找到这本书的信息~~");
					finish();
					break;
				case 0:
					chapterList = result.getChapterList();
					if(chapterList == null) {
						chapterList = Collections.emptyList();
					}
					// The name comes from the book this loader found; flipbook stays null when the
					// lookup in initData did not find it.
					bookName.setText(result.getBook().getBookName());
                    curHtmlBookFragment.setBookChapter(bookChapter);
                    curHtmlBookFragment.loadCatalogPage();
                    curHtmlBookFragment.jsInterface.callRegisterJsEvent("EVT_CHAPTER_REFRESHED","");
                    curHtmlBookFragment.jsInterface.callJSMethod("onCatalogDataChange()");

					break;
				}
			}
		});

	}

	/**
	 * Routed through onBackPressed so a page script that claims the back key also handles the
	 * title-bar back button.
	 */
	@OnClick(R.id.hbam_title_back)
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.hbam_title_back:
				onBackPressed();
				break;
		}
	}

    /**
     * Built with the activity instance, before onCreate runs, so initView can hand it to the first
     * fragment. Pages opened later get the same instance.
     */
    private HtmlBookFragment.ICallActivity iCallActivity=new HtmlBookFragment.ICallActivity() {
        @Override
        public void openNewPage(String url) {
            // Hide, back-stack entry and add all go into one transaction. Popping it later removes
            // the new page and shows the hidden one again.
            stackFragment.push(curHtmlBookFragment);
            FragmentTransaction ft= getSupportFragmentManager().beginTransaction();
            ft.addToBackStack("fragmentname");
            ft.hide(curHtmlBookFragment);
            HtmlJSInterface jsInterface = curHtmlBookFragment.jsInterface;
            if (null != jsInterface)
                jsInterface.callJSMethod("onPause()");
            curHtmlBookFragment=new HtmlBookFragment();
            curHtmlBookFragment.setiCallActivity(iCallActivity);
            ft.add(R.id.hbam_content,curHtmlBookFragment).commitAllowingStateLoss();
            // These run on the new fragment before the scheduled transaction executes, so the
            // chapter data and URL are set before it is shown.
            curHtmlBookFragment.setBookChapter(bookChapter);
            curHtmlBookFragment.loadPage(url);

        }


        @Override
        public boolean closePage() {
            // For example, with page A stacked and B visible: the pop removes B, B's script gets
            // onPageExchange, and A becomes current with an empty stack. The next back then
            // finishes the activity.
            if (stackFragment.size()>0) {
                getSupportFragmentManager().popBackStack();
                if (curHtmlBookFragment!=null && curHtmlBookFragment.jsInterface!=null) {
                    curHtmlBookFragment.jsInterface.callJSMethod("onPageExchange()");
                }
                curHtmlBookFragment=stackFragment.pop();
                curHtmlBookFragment.onResumeBack();
                // Each page has its own WebView, so pull-to-refresh is pointed back at the
                // restored page's view.
                pullRefreshLayout.setContentView(curHtmlBookFragment.webView);
                FragmentTransaction ft= getSupportFragmentManager().beginTransaction();
                ft.show(curHtmlBookFragment).commitAllowingStateLoss();
                return true;
            }else {
                finish();
                return false;
            }
        }

        @Override
        public void hideCurFragment() {
            // Hides without pushing onto stackFragment, so closePage will not bring this page
            // back.
            FragmentTransaction ft= getSupportFragmentManager().beginTransaction();
            ft.hide(curHtmlBookFragment);
            ft.commitAllowingStateLoss();
        }

        @Override
        public void refreshChapters(String bookId) {
            // The id argument is not read; the current book is always refreshed.
            refreshDataFromWeb();
        }

        @Override
        public void backToBookshelf() {
            finish();
        }

        @Override
        public void deleteChapter(String chapterId) {
            // Acts on the first chapter with this id. Files are removed only for content chapters,
            // whose download state is reset to 0. The change is held in memory and not saved here.
            List<ChapterInfo> cs = bookChapter.getTreeChapters();
            for (ChapterInfo c:cs) {
                if(!c.getId().equals(chapterId))
                    continue;
                if(c.isContent()) {
                    String chapterRootDir = GJSFileHelper.getChapterRootDir(c.getBookId(), c.getId());
                    FileHelper.deleteDir(chapterRootDir);
                    c.setDownState(0);
                }
                break;
            }
        }

        @Override
        public void buyBook(int productId) {
            // Not logged in opens the login screen instead, and no network stops with a toast.
            // Both checks run before any product is built.
            if (!AuthInfo.isAuth()) {
                HtmlBookActivityV1.this.showToastMessage("请登录后购买...");
                Intent intent = new Intent(HtmlBookActivityV1.this,LoginActivity.class);
                HtmlBookActivityV1.this.startActivity(intent);
                return;
            }
            if(!NetworkStatus.isConnected()) {
                HtmlBookActivityV1.this.showToastMessage("请联网后购买...");
                return;
            }

            BookInfo book = bookChapter.getBook();
            Intent intent = new Intent(HtmlBookActivityV1.this, BuyActivity.class);
            // The product's id, name and price are read from the book in bookChapter.
            Product product = new Product();
            product.setSpid("9");
            product.setProductId(book.getProductId());
            product.setProduct_name(book.getBookName());
            product.setProduct_price(book.getPrice());
            intent.putExtra("product", product);
            HtmlBookActivityV1.this.startActivity(intent);
        }

        @Override
        public void jsDownloadChapter(String chapterId) {
            List<ChapterInfo> cs = bookChapter.getTreeChapters();
            for (ChapterInfo c:cs) {
                if(!c.getId().equals(chapterId))
                    continue;
                //需要更新时先重置为未下载，再重新下载。
                if(c.isContent() && c.isNeedUpdate()){
                    c.setDownState(0);
                }
                downloadChapter(c,true);
                break;
            }
        }

        @Override
        public void study(String chapterId, String pageId) {
            // With no page id, the page at the chapter's page number is used. For example, a
            // chapter whose page number is 12 gives the id of pages.get(12). The loop does not
            // break, so the last matching chapter wins.
            List<CatalogPage> ps = bookChapter.getPages();
            if(StringUtil.isEmptyOrNull(pageId)) {
                List<TreeNode<CatalogPage>> cList = bookChapter.getChapterList();
                for (TreeNode<CatalogPage> pageTreeNode : cList) {
                    CatalogPage c = pageTreeNode.obj;
                    if(c!=null && chapterId.equals(c.obj.getId())){
                        pageId = ps.get(c.getPageNo()).obj.getId();
                    }
                }
            }
            for (CatalogPage p : ps) {
                if (!p.obj.getId().equals(pageId)) {
                    continue;
                }
                Bundle bundle = new Bundle();
                // Market books always open. Course books open only for book type 1; any other type
                // does nothing.
                if (bookData.isFromMarket()) {
                    bookData.openPage = p.getPageNo();
                    openDoAnswerActivity(p, bundle, bookChapter.getBook());
                }
                if (bookData.isFromCourse()) {
                    BookInfo book = bookChapter.getBook();
                    if (book.getBookType() == 1) {
                        bookData.openPage = p.getPageNo();
                        openDoAnswerActivity(p, bundle, book);
                    }
                }
                break;
            }
        }

        @Override
        public void openTestChapter(String chapterId, String paperId) {
            // An empty chapter id does nothing. Only the first chapter node with this id is
            // opened, always with from = 9.
            if(StringUtil.isEmptyOrNull(chapterId))
                return;

            List<TreeNode<CatalogPage>> cList = bookChapter.getChapterList();
            for (TreeNode<CatalogPage> pageTreeNode : cList) {
                CatalogPage c = pageTreeNode.obj;
                if(c==null)
                    continue;
                if(chapterId.equals(c.obj.getId())){
                    Bundle bundle = new Bundle();
                    BookInfo book = bookChapter.getBook();
                    openDetailMainActivity(c, bundle, book, 9);
                    return;
                }


            }
        }

        @Override
        public void setContentView(WebView webView) {
            // Lets each page hand over its WebView so the pull-to-refresh layout wraps it.
            pullRefreshLayout.setContentView(webView);
        }

        @Override
        public void setEnable(boolean enable) {
            pullRefreshLayout.setEnable(enable);
        }

        @Override
        public void trainingMode(String stage, String subject, String knowlege, String diff, String num) {
            // The test data reaches ExerciseSelfStudyActivity through WeakRefUtil under its simple
            // name plus "TestData", not through the intent. Its exercise id is generated for model
            // 7.
            Intent intent=new Intent(HtmlBookActivityV1.this, ExerciseSelfStudyActivity.class);

            SelfStudyTestData testData=new SelfStudyTestData();
            String exerciseId = ExerciseData.generateExerciseId("MODEL_SELF_STUDY", 7);
            testData.d=new ExerciseData();
            testData.d.setExerciseId(exerciseId);
            testData.model=7;
            testData.stage=stage;
            testData.subject=subject;
            testData.knowlege=knowlege;
            testData.difficulty=diff;

            WeakRefUtil.put(ExerciseSelfStudyActivity.class.getSimpleName() + "TestData", testData);
            startActivity(intent);
        }

        @Override
        public void setRange(int begin, int end) {
            // Stored on bookData, which openPage_ and the other open paths put into the next
            // exercise screen's bundle.
            bookData.pageStart = begin;
            bookData.pageEnd = end;
        }

        @Override
        public void continueStudy(int type) {
            // Resumes at the page id saved on the book. Unless pack type is 3, the page must be
            // bought and its HTML downloaded, or a toast names it and nothing opens. The name is
            // the schedule text before the first '#'.
            List<CatalogPage> ps = bookChapter.getPages();
            String cpageId = bookChapter.getBook().getPageId();
            for (CatalogPage p : ps) {
                if (p.obj.getId().equals(cpageId)) {
                    String name = bookChapter.getBook().getSchedule().split("#")[0];
                    if(bookChapter.getBook().getPackType() != 3) {
                        if (!BuyStateUtil.hasBuy(bookChapter.getBook(), p.getContentPPage().obj)) {
                            showToastMessage(name + "为收费章节,需要购买");
                            break;
                        } else if (!FileHelper.isFileExists(GJSFileHelper.getPageHtmlPath(p))) {
                            showToastMessage(name + "尚未下载，请下载后再次尝试");
                            break;
                        }
                    }
                    String chapterId = null;
                    switch (type) {
                        case 2:
                            chapterId = bookChapter.getBook().getChapterId();
                            break;
                        default:
                            break;
                    }
                    // Type 2 limits the range to the saved chapter. Any other type passes null,
                    // which gives whatever range getPageRange returns for no chapter.
                    int[] range = bookChapter.getPageRange(chapterId);
                    bookData.pageStart = range[0];
                    bookData.pageEnd = range[1];
                    openPage_(p.getPageNo());
                    break;
                }
            }

            // 当前进度是章节测试时，打开该测试
            List<TreeNode<CatalogPage>> chapters = bookChapter.getChapterList();
            // Runs even when the loop above opened a page. Nodes with depth -2 are skipped. A
            // saved id that matches an online-paper chapter opens that test.
            for (TreeNode<CatalogPage> chapter : chapters) {
                if(chapter.deep==-2)
                    continue;
                if(!cpageId.equals(chapter.obj.obj.getId()))
                    continue;
                if(chapter.obj.obj.getChapterType() == ChapterInfo.CHAPTER_TYPE_ONLINE_PAPER) {
                    iCallActivity.openTestChapter(cpageId, chapter.obj.obj.getPaperId());
                }
            }
        }

        @Override
        public void dissmissProgressDialog() {
            // Lets a page close the dialog that initData opened.
            HtmlBookActivityV1.this.dismissProgressDialog();
        }

        @Override
        public void setTitle(String s) {
            bookName.setText(s);
        }
    };

	/**
	 * Switches on the pack type of the flipbook field, not the book argument. Each supported type
	 * puts bookData in the bundle and hands bookChapter over through WeakRefUtil, keyed by the
	 * target class's simple name plus "BookChapter". Types 2 and 5 only show a toast.
	 */
	private void openDoAnswerActivity(CatalogPage info,Bundle bundle,BookInfo book) {
		switch (flipbook.getPackType()) {
		case 1:
			// Pack type 1 rebuilds bookData from the page and its parent chapter, so the exercise
			// screen opens at exactly this page.
			bookData.bookId = flipbook.getBookId();
			bookData.chapterId = info.getChapterPPage().obj.getId();
			bookData.pageId = info.obj.getId();
			bookData.chapterName = info.getChapterPPage().obj.getName();
			bookData.openPage = info.getPageNo();
			bookData.bookName = book.getBookName();
			bookData.courseId = book.getCourseId();

			// A SpeechDataInfo for this page id is passed to ISpeechMgr.delete before the exercise
			// opens.
			SpeechDataInfo sinfo = new SpeechDataInfo(bookData.pageId,
					"", "");
			ContextMgr.getService(ISpeechMgr.class).delete(sinfo);
			bundle.putSerializable("bookData", bookData);
			WeakRefUtil.put(ExerciseActivity.class.getSimpleName() + "BookChapter", bookChapter);
			JumperUtils.JumpTo(this, ExerciseActivity.class, bundle);
			break;
		case 2:
			showToastMessage("不支持“同步视听说”类型的飞书。。。");
			break;
		case 3:
			bundle.putSerializable("bookData", bookData);
			WeakRefUtil.put(SpeechAnswerActivity.class.getSimpleName() + "BookChapter", bookChapter);
			JumperUtils.JumpTo(this, SpeechAnswerActivity.class, bundle);
			break;
		case 4:
			bundle.putSerializable("bookData", bookData);
			WeakRefUtil.put(LDXActivity.class.getSimpleName() + "BookChapter", bookChapter);
			JumperUtils.JumpTo(this, LDXActivity.class, bundle);
			break;
		case 5:
			showToastMessage("不支持“听说风暴”类型的飞书。。。");
			break;
		case 6:
			bundle.putSerializable("bookData", bookData);
			WeakRefUtil.put(AnswerActivity.class.getSimpleName() + "BookChapter", bookChapter);
			JumperUtils.JumpTo(this, AnswerActivity.class, bundle);
			break;
		default:
			showToastMessage("未知的飞书类型：" + flipbook.getPackType());
			break;
		}
	}

	/**
	 * Returns true when it handled the request: with a toast if the chapter parent is missing, or
	 * by opening the test for from = 9. Returns false for any other from value.
	 */
	private boolean openDetailMainActivity(CatalogPage info,Bundle bundle,BookInfo book,int from) {
		CatalogPage pPage = info.getChapterPPage();
		if (null == pPage) {
			showToastMessage("本章内容暂未发布。");
			return true;
		} else if(from == 9){
			CourseBookTestData testData = new CourseBookTestData();
			testData.model = 9;
			testData.bookId = info.obj.getBookId();
			testData.chapterId = info.obj.getId();
			testData.chapterName = info.obj.getName();
			testData.courseId = book.getCourseId();
			testData.bookChapter = bookChapter;
			if(info instanceof CatalogChapter){
				CatalogChapter c = (CatalogChapter) info;
				// Takes the first task whose parent id is this chapter's id. If none matches,
				// taskId and taskNo stay unset.
				for (CatalogChapter task : c.tasks) {
					if(task.obj.getPid().equals(info.obj.getId())){
						testData.taskId = task.obj.getId();
						testData.taskNo = String.valueOf(task.obj.getOrderNo());
						break;
					}
				}
			} else {
				Logger.warn("测验章节 info 不是 chapter 类型。。。。");
			}
			String exerciseId = ExerciseData.generateExerciseId(info.obj, 5);
			// A saved exercise is reused so earlier answers are kept. Only a new one goes through
			// the old-answer migration.
			testData.d = courseBookMgr.findById(ExerciseData.class,exerciseId);
			if(testData.d == null){
				testData.d = new ExerciseData();
				testData.d.setExerciseId(exerciseId);
				//测试数据迁移。
				ExerciseDataCompat.compatOldAnswers(testData);
			}
			// Paper, standard and resource paths are set again on every open, so even a reused
			// record points at the current chapter files.
			testData.d.setPaperXml(FileHelper.getFullPathFile(FlipbookFileHelper.getXBPaperXml(testData.bookId,testData.chapterId)));
			testData.d.setResourceDir(FlipbookFileHelper.getChapterDir(testData.bookId, testData.chapterId));
			testData.d.setStandardXml(FileHelper.getFullPathFile(FlipbookFileHelper.getXBStardXml(testData.bookId,testData.chapterId)));
			WeakRefUtil.put("testData", testData);
			WeakRefUtil.put("from", testData.model);
			Intent intent = new Intent(this, ExerciseCourseBookActivity.class);
			// Submitted tests open the exercise and the report together. startActivities puts the
			// last intent, the report, on top.
			if(testData.d.hasSubmit()) {
				WeakRefUtil.put("testDataForVocabularyReport", testData);

				Intent intent1 = new Intent(this,VocabularyReportActivity.class);
				Intent[] intents = {intent,intent1};
				this.startActivities(intents);
			} else {
				startActivity(intent);
				return true;
			}
			return true;
		}
		return false;
	}
	/**
	 * Takes an index into bookChapter's pages. An index out of range falls back to page 0. An
	 * empty page list shows a toast asking the user to pull to refresh.
	 */
	public void openPage_(int page) {
		List<CatalogPage> pages = bookChapter.getPages();
		CatalogPage p = null;
		try {
			p = pages.get(page);
		} catch (Exception e) {
			if (pages.size() <= 0) {
				showToastMessage("请下拉刷新。");;
				return;
			}
			// 如果存在书籍更新删除了页面。这里打开首页
			p = pages.get(0);
		}
		CatalogPage pp = p;
		// A plain page opens through its parent chapter.
		if (!p.obj.isChapter()) {
			pp = p.getChapterPPage();
		}
		// For example, a chapter at page 10 opened for page 13 carries 13 during the call and is
		// set back to 10 afterwards, so the shared tree is left as it was.
		int originalPageNo = pp.getPageNo();
		pp.setPageNo(p.getPageNo());
		Bundle bundle = new Bundle();
		bookData.openPage = p.getPageNo();
		bundle.putSerializable("bookData", bookData);
		openDoAnswerActivity(pp,bundle,bookChapter.getBook());
		Logger.debug("LLLLL - openChapter open chapter");
		pp.setPageNo(originalPageNo);

	}

	private void downloadChapter(ChapterInfo c, boolean showDialog) {
        // Course books of book type 2 are never queued. Market books are always queued.
        if(bookData.isFromCourse()){
            BookInfo book = bookChapter.getBook();
            if(book.getBookType() != 2){
                DownloadHelper.addToDownload(this, c.getDownloadInfo());
            }
        }else{
            DownloadHelper.addToDownload(this, c.getDownloadInfo());
        }
    }

	public void onEventMainThread(BookInfoRefresh e) {
		// Flags 1, 2 and 4 rebuild the catalog, which starts both loaders again. Other flags are
		// ignored.
		switch (e.getFlag()) {
		case 1:
		case 2:
		case 4:
			initViewData();
			break;
		}
	}

	public void onEventMainThread(BuyResult e) {
		// The result is applied to the flipbook field and saved only when its state changed. The
		// script then gets onBuySuccess with the product id formatted as %d.
		boolean isChange = BuyStateUtil.onBuyResult(flipbook, e);//检索购买 修改状态
		if(isChange){
			//保存
			ContextMgr.getService(IFlipbookMgr.class).saveOrUpdate( flipbook);
			initViewData();
            if (null != curHtmlBookFragment) {
                HtmlJSInterface jsInterface = curHtmlBookFragment.jsInterface;
                if (null != jsInterface) {
                    jsInterface.callJSMethod("onBuySuccess(%d)", e.getProductId());
                }
            }
		}
	}
	public void onEventMainThread(DownloadEvent e) {
		// Only download type 2 is forwarded, as JSON in EVT_DOWNLOAD_PROGRESS and to the visible
		// page only. Hidden stacked pages get no progress.
		if (e.getDownloadInfo().getDowntype() == 2){
			String downParamStr = new DownloadChapterParams(e.getDownloadInfo()).toJSONStr();
            HtmlJSInterface jsInterface = curHtmlBookFragment.jsInterface;
            if (null != jsInterface)
                jsInterface.callRegisterJsEvent("EVT_DOWNLOAD_PROGRESS",downParamStr);
		}
	}

    public void onEventMainThread(PhoneState state) {
        // Only the idle state, after a call ends, is forwarded as onHangUp(). Ringing and off-hook
        // states are ignored.
        switch (state.getState()) {
            case TelephonyManager.CALL_STATE_IDLE:
                HtmlJSInterface jsInterface = curHtmlBookFragment.jsInterface;
                if (null != jsInterface)
                    jsInterface.callJSMethod("onHangUp()");
                break;
        }

    }
}
