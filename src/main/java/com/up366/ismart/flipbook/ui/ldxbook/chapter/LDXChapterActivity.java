/*
 * Shows the chapter catalog of one book that arrives in the intent as a FlipBookInfo, together
 * with its buy state, the remaining valid days and a blurred cover image. onCreate binds the
 * views, fills the header from the book, then loads the chapters from the database in a named
 * background DbTask into the static TreeBookChapter and the chapterList field; onPostExecute hands
 * that list to the grid adapter. A tap opens a downloaded chapter (state 4) in LDXActivity or
 * queues its download, and a long press switches the adapter into an edit mode where taps delete
 * downloaded chapter files. Event bus handlers reload or redraw the page after logout, next-unit
 * requests, chapter updates, finished downloads and purchases. onDestroy cancels the pending load
 * and clears the shared static tree.
 */
package com.up366.ismart.flipbook.ui.ldxbook.chapter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.DbTask;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.StringUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AuthLogout;
import com.up366.ismart.common.event_bus.BuyResult;
import com.up366.ismart.common.event_bus.ChaptersUpdate;
import com.up366.ismart.common.event_bus.ExerciseNextUnit;
import com.up366.ismart.common.event_bus.LDXPagerAdapterNotify;
import com.up366.ismart.common.logic.log.UMeng;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.common.utils.ActivityUtil;
import com.up366.ismart.common.utils.CuDialog;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.common.utils.http.HttpMgrUtils;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.LDXChapter;
import com.up366.ismart.flipbook.logic.ldxbook.LDXFileHelper;
import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.ismart.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.ismart.flipbook.logic.listenbook.NotBookUtils;
import com.up366.ismart.flipbook.logic.speech.ISpeechMgr;
import com.up366.ismart.flipbook.ui.ldxbook.exercise.LDXActivity;
import com.up366.ismart.flipbook.ui.speech.views.BookNameTextView;
import com.up366.ismart.mine.db.Product;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.ui.login.LoginActivity;
import com.up366.ismart.mine.ui.user.account.buy.BuyActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 书的章节目录页面
 */
@ContentView(R.layout.ldx_catalog_activity_content)
public class LDXChapterActivity extends BaseActivity {

    /**
     * Service used by the background load to read this book's chapters from the database.
     */
    protected IFlipbookMgr bookMgr;
    private ISpeechMgr speechMgr;
    private FlipBookInfo flipbook; //书籍的 flipbook 信息, 由上一页传递
    /**
     * Stays null until the load finds at least one chapter; grid positions index straight into it,
     * and the medal refresh and edit mode read it too.
     */
    protected List<TreeBookChapter.Chapter> chapterList; //章节列表
    /**
     * Static, so it is shared by every instance: a load builds it only when it is null and
     * otherwise re-initialises the same tree with the new chapters; onDestroy resets it to null.
     */
    public static TreeBookChapter bookChapter;

    @ViewInject(R.id.ldx_c_book_pic) private final ImageView bookImg = null;
    @ViewInject(R.id.ldx_c_book_name) private final BookNameTextView bookName = null;
    @ViewInject(R.id.ldx_c_buy_button) private final TextView buyButton = null;
    @ViewInject(R.id.ldx_tip_nobuy) private TextView buyTip;
    @ViewInject(R.id.ldx_catalog_grid) private final GridView lv_catalog = null;
    @ViewInject(R.id.ldx_tip_hasbuy) private View hasBuyContent;
    @ViewInject(R.id.ldx_tip_content) private View tipContent;
    @ViewInject(R.id.ldx_days) private TextView days;
    @ViewInject(R.id.ldx_c_report) private TextView reportButton;
    @ViewInject(R.id.ldx_c_tip) private TextView tipBtn;


    /**
     * Task name given to the chapter load so that onDestroy can cancel it by the same name.
     */
    private final String DB_LOAD_FLIP_BOOK = "loadflipbook";
    private LDXCatalogAdapter catalogAdapter = null;

    /**
     * Redraws the whole grid each time scrolling comes to rest; the other scroll callback does
     * nothing.
     */
    private final AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(scrollState==SCROLL_STATE_IDLE){
                catalogAdapter.notifyDataSetChanged();  
            }
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            
            
        }
    };

    /**
     * The order matters: views must be injected before initData gives the grid its adapter, and
     * initData must read flipbook before initViewData, loadFlipBookData and initTipView
     * dereference it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the main activity is gone, the page closes at once, before it registers for events
        // or reads the intent.
        if(ActivityUtil.isMainActivityDied()) {
            finish();
            return;
        }
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registers the onEventMainThread methods below; onDestroy unregisters them.
        EventBusUtils.register(this);
        ViewUtils.inject(this);
        initData();
        initViewData();
        loadFlipBookData();
        initTipView();
    }

    /**
     * Hides the tip link when the book has no description, since the tip dialog would only show a
     * toast in that case.
     */
    private void initTipView(){
        String desc = flipbook.getDescription();
        if (StringUtils.isEmptyOrNull(desc)) {
            tipBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is registered on the event bus as well, so it receives events independently of
     * this activity; onDestroy unregisters it only when it was created.
     */
    private void initData() {
        bookMgr = ContextMgr.getService(IFlipbookMgr.class);
        speechMgr = ContextMgr.getService(ISpeechMgr.class);
        //获得上一页传递的书籍信息
        flipbook = (FlipBookInfo) getIntent().getSerializableExtra("FlipBookInfo");
        /** 初始化 目录的 adapter */
        catalogAdapter = new LDXCatalogAdapter(this, flipbook);
        EventBusUtils.register(catalogAdapter);
        lv_catalog.setAdapter(catalogAdapter);
        lv_catalog.setOnScrollListener(onScrollListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        EventBusUtils.unregister(this);
        if(catalogAdapter != null){
            EventBusUtils.unregister(catalogAdapter);
        }
        
        //关闭该页面后取消加载数据的请求
        DbTask.cancleDBHandleByName(DB_LOAD_FLIP_BOOK);
        // Clearing the static tree makes the next instance build a fresh one instead of
        // re-initialising this one.
        bookChapter = null;
    }

    @Override
    public void onResume(){
        super.onResume();
        DownloadMgr.onEventBusMode();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        
        // Does nothing until chapterList is filled, so on the first resume it is a no-op and the
        // chapter load calls it itself.
        refreshMedal();
    }
    
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
    /**
     * Fills the header from flipbook; it runs again after a purchase, so every view it touches is
     * set in both branches.
     */
    private void initViewData() {
    	//title
        bookName.setTitle(flipbook.getBookName());
        bookName.setPrice(flipbook.getPrice());
        // A price of 0 labels the button "加入书架" (add to shelf); any other price labels it "购买"
        // (buy).
        if(flipbook.getPrice() == 0){
            buyButton.setText("加入书架");
        }else{
            buyButton.setText("购买");
        }
        //题目下方的购买按钮
        if (!BuyStateUtil.hasBuy(flipbook)) {
            buyButton.setVisibility(View.VISIBLE);
            bookName.setNeedBuy(true);
        } else {
            buyButton.setVisibility(View.GONE);
            bookName.setNeedBuy(false);
        }
        
        // All three tip views are hidden first so a second run, after a purchase, does not leave
        // an old tip visible.
        tipContent.setVisibility(View.GONE);
        hasBuyContent.setVisibility(View.GONE);
        buyTip.setVisibility(View.GONE);
        int validTime = flipbook.getValidTime();
        if(validTime > 0){
        	tipContent.setVisibility(View.VISIBLE);
        	if (BuyStateUtil.hasBuy(flipbook)) {
        		//准备计算该课本有效期还剩下多少天
        		int sec = flipbook.getEndDate() - TimeUtils.getCurrentTimeInSeconds();
        		int day = sec / 3600 / 24;
        		
        		days.setText(String.valueOf(day));
				// The days panel is shown only when an end date has been stored; the day count is
				// written either way.
				if(flipbook.getEndDate() > 0){
					hasBuyContent.setVisibility(View.VISIBLE);
				}
			}else {
				// Shows the validity period in days, formatted into the valid_time string as HTML.
				buyTip.setText(Html.fromHtml(getString(R.string.valid_time, validTime)));
				buyTip.setVisibility(View.VISIBLE);
			}
        }
        
        showBookBlurImg();
        
        tipBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
        tipBtn.getPaint().setAntiAlias(true);
        
        IAuthMgr authMgr = ContextMgr.getService(IAuthMgr.class);
        if(authMgr.getAuthInfo().isAuthed() && authMgr.getUserInfo().getUtype() == 101){
            reportButton.setVisibility(View.VISIBLE);
            reportButton.setText("报告");
        }else{
            reportButton.setVisibility(View.GONE);
        }
        
        //报告按钮始终隐藏
        reportButton.setVisibility(View.GONE);
    }

    /**
     * Runs in the background under DB_LOAD_FLIP_BOOK; a null or empty chapter list leaves
     * chapterList and bookChapter as they were, so a reload keeps the previous data.
     */
    private void loadFlipBookData() {
        DbTask.handle(new DbTask.DBNoParamHandler<Void>(DB_LOAD_FLIP_BOOK) {

			@Override
			protected Void doInBackground(Void... params) {
				//加载书籍对应的所有章节
				List<LDXChapter> chapters = bookMgr.getLDXChaptersFromDB(flipbook.getBookId());
				// Only a non-empty result replaces the tree contents and chapterList.
				if (null != chapters && chapters.size() != 0){
					//未初始化目录时,需要初始化目录
					if (bookChapter == null) {
						bookChapter = new TreeBookChapter(flipbook, chapters);
					} else {
						//初始化目录
						bookChapter.init(flipbook, chapters);
					}
					chapterList = bookChapter.getChapters();
				}

				// Called from the background thread; refreshMedal itself only schedules another
				// DbTask and returns.
				refreshMedal();

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Back on the main thread, applies the buy state to the chapters and hands them to
				// the adapter.
				initChapterListView();
			}

		}, new Void[]{});
    }
    
    /**
     * The blurred cover is cached under the image URL plus "_blur"; a cached file is shown
     * directly, otherwise the blur is created in the background and the cache is read again
     * afterwards. With no image URL nothing is shown.
     */
    private void showBookBlurImg(){
        //设置遮罩 Bitmap
        if (!StringUtils.isEmptyOrNull(flipbook.getImgUrl())) {
            File file = BitmapMgr.getBitmapFileFromDiskCache(flipbook.getImgUrl() + "_blur");
            if( file ==null ||file.exists() == false ){
                DbTask.handle(new DbTask.DBNoParamHandler<Void>("") {

                    @Override
                    protected Void doInBackground(Void... params) {

                        NotBookUtils.createBlurPic(flipbook.getImgUrl() );
                        
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // This reads the cache again after createBlurPic has run and shows the file
                        // only when one was found.
                        File blurFile = BitmapMgr.getBitmapFileFromDiskCache(flipbook.getImgUrl() + "_blur");
                        if (blurFile != null) {
                            BitmapMgr.display(bookImg, blurFile.getAbsolutePath());
                        }
                    }

                }, new Void[] {});
            }else{
                BitmapMgr.display(bookImg, file.getAbsolutePath());
            }
        }
    }
    
    /**
     * For each downloaded chapter (state 4) only, the background task stores the medal state from
     * the speech service and whether its files need an update, then redraws the grid; the other
     * chapters keep their values.
     */
    private void refreshMedal(){
        if(chapterList !=null && chapterList.size()>0){
            
            DbTask.handle(new DbTask.DBNoParamHandler<Void>("refreshMedal") {

                @Override
                protected Void doInBackground(Void... params) {
                    for (TreeBookChapter.Chapter c : chapterList) {
                    	if (c.getDownState() != 4) {
                    		continue;
                    	}
                    	String dataId = c.getId();
                    	int state = speechMgr.getMedalState(dataId);
                    	c.setMedalState(state);
                    	
                    	boolean update = FlipbookFileHelper.isNeedUpdate(c);
                    	c.setUpdate(update);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    catalogAdapter.notifyDataSetChanged();
                }

            }, new Void[] {});            
        }
    }
    
    /**
     * Chapters the user has not bought are forced to download state 0 before display, so they
     * never show as downloaded; an empty or null list leaves the adapter untouched.
     */
    private void initChapterListView() {
        if (null != chapterList && chapterList.size() > 0){
        	for (LDXChapter chapter : chapterList) {
        		if (!BuyStateUtil.hasBuy(flipbook, chapter)) {
        			chapter.setDownState(0);
        		}
        	}
        	catalogAdapter.setData(chapterList);
        }
    }
    
    /**
     * Enters edit mode only when at least one chapter is downloaded, otherwise switches it
     * straight back off; returning true consumes the long press so no item click follows.
     */
    @OnItemLongClick(R.id.ldx_catalog_grid) 
    public boolean onItemLongClick(AdapterView<?> parent, View view , int position, long id){
        catalogAdapter.setEditMode(true);
        boolean hasDownloaded = false;
        for (LDXChapter cInfo : chapterList) {
            if(cInfo.getDownState() == 4)
                hasDownloaded = true;
        }
        if(!hasDownloaded)
            catalogAdapter.setEditMode(false);
        return true;
    }
    
    /**
     * Index of the last tapped chapter; the next-unit handler advances from here.
     */
    private int position = 0;
    @OnItemClick(R.id.ldx_catalog_grid)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.position = position;
        TreeBookChapter.Chapter info = chapterList.get(position);
        Logger.debug("LLLLL - onItemClick : isEditMode = " + catalogAdapter.isEditMode());

        // In edit mode a tap on a downloaded chapter deletes its folder and resets its state and
        // update flag, and edit mode ends once no downloaded chapter is left; a tap on any other
        // chapter just ends edit mode.
        if (catalogAdapter.isEditMode()) {
            /** 删除章节数据 */
            /** 删除资源 */
                if (info.getDownState() == 4) {
                    FileHelper.deleteDir(LDXFileHelper.getLDXChapterRootDir(info.getBookId(), info.getId()));
                    info.setDownState(0);
                    info.setUpdate(false);

                    catalogAdapter.notifyDataSetChanged();
                    boolean hasDownloaded = false;
                    for (LDXChapter cInfo : chapterList) {
                        if (cInfo.getDownState() == 4)
                            hasDownloaded = true;
                    }
                    if (!hasDownloaded)
                        catalogAdapter.setEditMode(false);
                }else{
                    catalogAdapter.setEditMode(false);
                }
        } else {
            /** 检查更新 */
            if (info.isUpdate()) {
                if (info.isNeedUpdate()) {
                    showUpdateDialog(info);
                    Logger.debug("LLLLL - needUpdate showUpdateDialog(info)");
                }else{
                    boolean result = openChapter(info);
                    Logger.debug("LLLLL - needUpdate open chapter ... " + result);
                }
            } else if (openChapter(info)) {
                downloadChapter(info, true);
            }
        }
    }

    /**
     * Sends a click_chapter analytics event with the book, chapter and download state, then opens
     * the chapter or reports that it needs a download; an unbought chapter only gets a toast and
     * returns false.
     */
    private boolean openChapter(TreeBookChapter.Chapter info) {
        /** 自动下载 */
        boolean needDownload = false;
        Logger.debug("LLLLL - openChapter");
		// 数据统计
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("bookId", info.getBookId());
		map.put("bookName", flipbook.getBookName());
		map.put("chapterId", info.getId());
		map.put("chapterName", info.getName());
		map.put("chapterDownState", String.valueOf(info.getDownState()));
		UMeng.newEvent("click_chapter", map);

		if (!BuyStateUtil.hasBuy(flipbook, info)) {
			showToastMessage(R.string.not_book_down_no_free_chapter);
			Logger.debug("LLLLL - openChapter no buy");
		} else {
			if (info.getDownState() == 4) {
				jumpChapterActivity(info);
				Logger.debug("LLLLL - openChapter open chapter");
			} else {
				// 其他状态说明没有下载, 需要触发下载
				Logger.debug("LLLLL - openChapter not download ...");
				needDownload = true;
			}
		}
		return needDownload;
    }

    /**
     * Back first leaves edit mode; only outside edit mode does it close the page.
     */
    @Override
    public void onBackPressed() {
    	if( catalogAdapter.isEditMode()){
    		catalogAdapter.setEditMode(false);
    	}else{
    		super.onBackPressed();
    	}
    }

	/**
	 * The report button is bound here but has no case, so its clicks reach the default branch and
	 * do nothing.
	 */
	@OnClick({ R.id.ldx_c_title_back, R.id.ldx_c_buy_button, R.id.ldx_c_report, R.id.ldx_c_tip })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ldx_c_title_back:
			finish();
			break;
		case R.id.ldx_c_buy_button:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("bookId", flipbook.getBookId());
			map.put("bookName", flipbook.getBookName());
			// Logs the buy click with the book price cast to int as the event value before
			// starting the purchase flow.
			UMeng.newEventValue("click_buy_book", map, (int) flipbook.getPrice());
			buyBook();
			break;
		case R.id.ldx_c_tip:
			showBookTipDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Requires a logged-in user and a configured order service address, and shows a toast in each
	 * failing case. The product gets spid "9", which the BuyResult handler checks before it marks
	 * the book as bought.
	 */
	private void buyBook() {

		IAuthMgr authCtrl = ContextMgr.getService(IAuthMgr.class);
		if (!authCtrl.getAuthInfo().isAuthed()) {
			showToastMessage("请先登录...");
			// 转到登录界面
			JumperUtils.JumpTo(this, LoginActivity.class);
			return;
		}

		String service = HttpMgrUtils.getServiceAddress("getMobileCreateOrderUrl_AZV10");
		if (StringUtils.isEmptyOrNull(service)) {
			showToastMessage("购买地址为空,请稍后再试...");
			return;
		}
		Intent intent = new Intent(this, BuyActivity.class);
		Product product = new Product();
		product.setSpid("9");
		product.setProductId(flipbook.getProductId());
		product.setProduct_name(flipbook.getBookName());
		product.setProduct_price(flipbook.getPrice());
		intent.putExtra("product", product);
		startActivity(intent);
	}
    /** 跳转到 Activity */
    private void jumpChapterActivity(TreeBookChapter.Chapter chapterBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("page", chapterBean.getPageNo());
        JumperUtils.JumpTo(this, LDXActivity.class,bundle);
    }

    /**
     * An empty zip URL aborts with an optional toast. States 1, 2 and 3 only add a toast, and the
     * download is still handed to DownloadMgr; notify controls only the toasts.
     */
    private void downloadChapter(TreeBookChapter.Chapter c, boolean notify){
        if (StringUtils.isEmptyOrNull(c.getZipUrl())) {
            if (notify) {
                showToastMessage("下载失败,文件下载地址为空.");
            }
            Logger.debug("download error! - " + c.toString());
            return;
        }
        if (c.getDownState() == 1 && notify)
            showToastMessage("等待中...");
        if (c.getDownState() == 2 && notify)
            showToastMessage("下载中...");
        if (c.getDownState() == 3 && notify)
            showToastMessage("解压中...");
        DownloadMgr.addNewDownload(c.getDownloadInfo());
    }

    /**
     * OK clears the update flag and posts LDXPagerAdapterNotify with state 1, which the handler
     * below turns into a download of this chapter. Cancel clears needUpdate and opens the old
     * files; the return value of openChapter is ignored there, so cancel never starts a download.
     */
    private void showUpdateDialog(final TreeBookChapter.Chapter info) {
        new CuDialog(this).create(R.layout.ldx_c_d_update).setOnClickListener(new int[] { R.id.ldx_cd_ok, R.id.ldx_cd_cancel },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                        case R.id.ldx_cd_ok:
                            //更新
                            info.setUpdate(false);
                            EventBusUtils.post(new LDXPagerAdapterNotify(info.getId(), 1));
                            break;
                        case R.id.ldx_cd_cancel:
                            info.setNeedUpdate(false);
                            openChapter(info);
                            catalogAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }).show();
    }

    /**
     * When the description has a colon, the first full-width colon is made ASCII and the text is
     * split on it; for example "Tip：read first" gives the title "Tip" and the content "read
     * first". Without a colon the book name is the title and the whole description is the content.
     */
    private void showBookTipDialog() {
        if (null == flipbook) {
            showToastMessage("书籍信息错误!!!");
            return;
        }

        final String desc = flipbook.getDescription();
        if (StringUtils.isEmptyOrNull(desc)) {
            showToastMessage("没有提示信息！！！");
            return;
        } else {
            String title = flipbook.getBookName();
            String content = desc;
            String tip = desc.replaceFirst("：", ":");
            if(tip.contains(":")){
                String[] tips = tip.split(":");
                // 冒号后没有内容时保留原标题和内容
                if (tips.length > 1) {
                    title = tips[0];
                    content = tips[1];
                }
            }
            // The close button is given a null listener.
            new CuDialog(this).create(R.layout.ldx_c_d_tip).setText(R.id.ldx_cd_t_title, title)
                    .setText(R.id.ldx_cd_t_content, content).setOnClickListener(new int[] { R.id.ldx_cd_t_colse }, null).show();
        }
    }

    public void onEventMainThread(AuthLogout e) {
        finish();
    }
    
    /**
     * Moves to the chapter after the last tapped one. Past the end of the list it shows a toast, a
     * chapter that is not downloaded also gets a toast, and otherwise it opens the next chapter.
     * position is incremented before these checks.
     */
    public void onEventMainThread(ExerciseNextUnit e) {
        position ++;
        if(position >= chapterList.size()){
            showToastMessage("没有下一单元了");
            return;
        }
        
        if(chapterList.get(position).getDownState() != 4){
            showToastMessage("章节内容还未下载");
            return;
        }
        jumpChapterActivity(chapterList.get(position));
    }
    
    /**
     * Reloads the chapters only when the update belongs to the book shown here.
     */
    public void onEventMainThread(ChaptersUpdate e) {
    	if (flipbook.getBookId().equals(e.getBookId())) {
    		loadFlipBookData();
    	}
    }
    
    /**
     * Only finished downloads (state 4) of download type 6 refresh the medals.
     */
    public void onEventMainThread(DownloadEvent e) {
        if (e.getDownloadInfo().getState() == 4 &&
        		e.getDownloadInfo().getDowntype() == 6)
            refreshMedal();
    }
    
    /**
     * Finds the chapter by id; state 1 starts its download with toasts, and any other state is
     * ignored.
     */
    public void onEventMainThread(LDXPagerAdapterNotify e) {
        String chapterId = e.getChapterId();
        for (TreeBookChapter.Chapter c : chapterList) {
            if (chapterId.equals(c.getId())) {
                switch (e.getState()) {
                    case 1:
                        downloadChapter(c, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only code 21 with product spid "9" is handled. The book is flagged as bought, and with a
     * validity period its end date becomes now plus the days in seconds, e.g. 30 days adds
     * 2592000. The book is then saved, the header is redrawn and the chapter buy states are
     * applied again.
     */
    public void onEventMainThread(final BuyResult e) {
		switch (e.getCode()) {
		case 21:
			Product info = e.getProduct();
			if (null != info && null != flipbook) {
				// 判断是否是读书类
				if (!"9".equals(info.getSpid())) {
					Logger.info("BuyResult book : Product.FLIPBOOK_SPID.equals(info.getSpid()) = false");
					return;
				}
				flipbook.setFlag(1);
				int endDate = flipbook.getValidTime();
				if (endDate > 0) {
					endDate = TimeUtils.getCurrentTimeInSeconds() + flipbook.getValidTime() * 24 * 3600;
		    		flipbook.setEndDate(endDate);
					flipbook.setValid(1);
				}
				BuyStateUtil.initBuyState(flipbook);
				IFlipbookMgr mgr = ContextMgr.getService(IFlipbookMgr.class);
				mgr.saveOrUpdate(flipbook);
				initViewData();
				initChapterListView();
			} else {
				Logger.info("BuyResult book : info == null || flipbook == null");
			}
			break;
		}
	}

}
