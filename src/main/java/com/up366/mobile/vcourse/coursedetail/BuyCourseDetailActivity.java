/*
 * Shows a purchasable course passed in the Intent under "VCourseInfo", lets a logged-in user like
 * it, and sends the user to BuyActivity to pay. onCreate runs injection, then initData before
 * initViewData, because the views read courseInfo. It also registers on the event bus, which
 * onDestroy undoes. The cover picture is shown from a bundled default, then from disk cache, and
 * is replaced when a matching ImageEvent arrives. A BuyResult with code 21 for this course marks
 * it bought, saves the flags, posts BuyCourseSuccess and closes the page.
 */
package com.up366.mobile.vcourse.coursedetail;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.bus.ImageEvent;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.BitmapUtil;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.BuyCourseSuccess;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.db.Product;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.IVCourseMgr;
import com.up366.logic.vcourse.logic.VCourseFileUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.mine.login.LoginActivity;
import com.up366.mobile.mine.user.account.buy.BuyActivity;
import com.up366.pay.eventbus.BuyResult;

import java.io.File;
import java.util.HashMap;

@ContentView(R.layout.buy_course_detail_activity)
public class BuyCourseDetailActivity extends BaseActivity {

    /**
     * Assigned at the end of onCreate and used by the BuyResult handler; other methods fetch the
     * service through ContextMgr each time.
     */
    private IVCourseMgr courseMgr;

    @ViewInject(R.id.buy_vcourse_title)
    private TextView buy_vcourse_title;

    @ViewInject(R.id.dian_zan)
    private TextView dian_zan;

    @ViewInject(R.id.vcourse_price)
    private TextView vcourse_price;

    @ViewInject(R.id.vcourse_buy)
    private Button vcourse_buy;

    /**
     * Bound to the vcourse_img view, a WebView that displays the cover picture as a small HTML
     * page.
     */
    @ViewInject(R.id.vcourse_img)
    private WebView vcourse_web;

    /**
     * Read from the Intent in initData. Flag changes are saved through IVCourseMgr and passed on
     * in BuyCourseSuccess.
     */
    private VCourseInfo courseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        ViewUtils.inject(this);
        initData();
        initViewData();
        initWebView();

         // Shows the bundled default picture first. downLoadCoursePic may replace it at once from
         // disk cache, and onEventMainThread(ImageEvent) replaces it later.
         loadImage("android_asset/kechengmorentupian.png");
      // Flag 1 must match the flag that onEventMainThread(ImageEvent) passes to getAttachUrl, or
      // arriving images would not be recognised as this course's picture.
      downLoadCoursePic(1);
        courseMgr = ContextMgr.getService(IVCourseMgr.class);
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
    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    private void initViewData() {
        buy_vcourse_title.setText(courseInfo.getClassName());
        // A price of -1 shows a loading text and 0 shows free; anything else shows the amount
        // between "￥" and " 元".
        vcourse_price.setText(courseInfo.getPrice()==-1?"获取中":(courseInfo.getPrice()==0?"免费":"￥" + courseInfo.getPrice()+" 元"));
        showdianzan();
    }

    /**
     * Sets the icon and the view tag together. changeLike reads the Boolean tag to refuse a second
     * like, so both branches must set it. An empty or null liked list is replaced by "-1" before
     * the contains test. The count shown always comes from courseInfo.getLikedCount().
     */
    private void showdianzan(){
        String linkeList = ContextMgr.getService(IVCourseMgr.class).getMyLikedList();
        if(StringUtils.isEmptyOrNull(linkeList))linkeList="-1";
        if(linkeList.contains(courseInfo.getUclassId())){
            Drawable drawable= getResources().getDrawable(R.drawable.zan_sel);
            // setCompoundDrawables does not size drawables itself, so the bounds are set to the
            // drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            dian_zan.setCompoundDrawables(drawable, null, null, null);
            dian_zan.setTag(true);
        }else {
            dian_zan.setTag(false);
            Drawable drawable= getResources().getDrawable(R.drawable.zan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            dian_zan.setCompoundDrawables(drawable, null, null, null);
        }
        dian_zan.setText(String.valueOf(courseInfo.getLikedCount()));
    }

    private void initData() {
        courseInfo = (VCourseInfo) getIntent().getSerializableExtra("VCourseInfo");
    }

    @OnClick({R.id.vcourse_title_back, R.id.dian_zan, R.id.vcourse_buy})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vcourse_title_back:
                finish();
                break;
            case R.id.dian_zan:
                changeLike();
                break;
            case R.id.vcourse_buy:
                // A main-thread task keeps the button disabled for 5000 ms, so repeated taps in
                // that time cannot open several purchase pages. It is re-enabled whether or not
                // gotoBuyVcourse opened one.
                vcourse_buy.setEnabled(false);
                gotoBuyVcourse();
                TaskUtils.postMainTaskDelay(new Task() {
                    @Override
                    public void run() throws Exception {
                        vcourse_buy.setEnabled(true);
                    }
                },5000);
                break;
        }
    }

    /**
     * Checks login, then the already-liked tag, then the network, each with its own toast. While
     * the request runs, the view is disabled and a progress dialog shows. On code 0 showdianzan
     * redraws from the manager's liked list; on other codes the returned message is shown. The
     * view is re-enabled in both cases.
     */
    private void changeLike() {
        if(!AuthInfo.isAuth()){
            showToastMessage("请先登录!!!");
            return;
        }
        // The cast relies on the Boolean tag that showdianzan sets from initViewData in onCreate.
        if ((Boolean)dian_zan.getTag()) {
            showToastMessage("您已经点过赞!!!");
            return;
        }
        if(!NetworkStatus.isConnected()){
            showToastMessage("网络未连接！！！");
            return;
        }
        dian_zan.setEnabled(false);
        showProgressDialog();
        ContextMgr.getService(IVCourseMgr.class).updateLikedCourseCountFromWeb(courseInfo, new CommonCallBack<String>() {
            @Override
            public void onResult(final int code,final String info) {
                dismissProgressDilog();
                switch (code){
                    case 0:
                        showdianzan();
                        break;
                    default:
                        showToastMessage(info);
                        break;
                }
                dian_zan.setEnabled(true);
            }
        });
    }

    /**
     * 购买
     */
    private void gotoBuyVcourse() {
        if(!AuthInfo.isAuth()){
            showToastMessage("请先登录...");
            JumperUtils.JumpTo(this, LoginActivity.class);
        }else{
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("courseId", courseInfo.getUclassId());
            map.put("courseName", courseInfo.getClassName());
            // The price is cast to int for the event value, dropping any fractional part.
            UMeng.newEventValue("click_buy_course", map, (int)courseInfo.getPrice());

            Intent intent = new Intent(this, BuyActivity.class);
            Product product = new Product();
            // onEventMainThread(BuyResult) compares against this same spid "10" and the product id
            // to recognise a result for this course.
            product.setSpid("10");
            product.setProductId(courseInfo.getProductId());
            product.setProduct_name(courseInfo.getClassName());
            product.setProduct_price(courseInfo.getPrice());
            intent.putExtra("product", product);
            intent.putExtra("fromVcourse", true);
            startActivity(intent);
        }
    }

    private void initWebView(){
        WebSettings browserSettings = vcourse_web.getSettings();
        // Returning true consumes long clicks, which stops the WebView's default long-press
        // handling on the picture.
        vcourse_web.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        browserSettings.setDefaultTextEncodingName("UTF-8");
        browserSettings.setSupportZoom(false);
        browserSettings.setBuiltInZoomControls(false);
    }

    private void loadImage(String picPath){
        String s = "file:///"+picPath;
        vcourse_web.loadDataWithBaseURL(""+ Math.random(), "<!DOCTYPE html><head><title>课程</title><style>html,body,div{width:100%;height:100%; margin:0px; padding:0px;}</style></head><body><div style='text-align: center;' ><img width='100%'  src = \""+s+"\"' /></div></body></html>", "text/html", "UTF-8", null);
    }

    // 先显示缓存中的课程图片，再从网络地址加载
    private void downLoadCoursePic(int flag){
        // If a cached file exists it is shown at once. BitmapMgr.loadImage is still called, and
        // its outcome comes back as an ImageEvent.
        String url = VCourseFileUtils.getAttachUrl(courseInfo, flag);
        File picFile = BitmapMgr.getBitmapFileFromDiskCache(url);
        if (picFile != null && picFile.exists()) {
            loadImage(picFile.getAbsolutePath());
        }
        BitmapMgr.loadImage(url);
    }

    /**
     * Acts only on status 0 events whose URI equals this course's flag-1 attach URL, so images
     * loaded for other pages are ignored. The cached file is shown only if BitmapUtil.isPicture
     * accepts it; otherwise the file is deleted from disk.
     */
    public void onEventMainThread(ImageEvent e) {

        if (e.getStatus() == 0) {
            Logger.debug("BBBBB - ImageEvent onEventMainThread success:" + e.getUri());

            String uri = e.getUri();
            if (!StringUtils.isEmptyOrNull(uri)) {
                String url = VCourseFileUtils.getAttachUrl(courseInfo, 1);
                if(uri.equals(url)){
                    File picFile = BitmapMgr.getBitmapFileFromDiskCache(url);
                    if (picFile != null && picFile.exists()) {
                        if(BitmapUtil.isPicture(picFile)){
                            loadImage(picFile.getAbsolutePath());
                        }else{
                            FileUtils.deleteFile(picFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only code 21 is acted on, and only when the result carries spid "10" and this course's
     * product id; a null courseInfo gives false. Both flags are saved before BuyCourseSuccess is
     * posted and the detail refresh is requested. downState is set to 0 in memory, so
     * CourseUtils.onClickCourseListItem treats the bought course as ready to download.
     */
    public void onEventMainThread(BuyResult e) {
        switch (e.getCode()) {
            case 21:
                boolean isThisCourse = courseInfo == null?false:"10".equals(e.getSpid()) && e.getProductId() == courseInfo.getProductId();
                if (isThisCourse) {
                    courseInfo.setHasBuy(1);
                    courseInfo.setHasDelete(1);
                    courseMgr.updateHasBuy(courseInfo);
                    courseMgr.updateHasDelete(courseInfo);
                    courseInfo.setDownState(0);
                    EventBusUtils.post(new BuyCourseSuccess(courseInfo));
                    courseMgr.getDetailOfOneCourseFromWeb(courseInfo.getUclassId());
                    finish();
                }
                break;
        }
    }
}
