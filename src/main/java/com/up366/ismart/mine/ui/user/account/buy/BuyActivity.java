/*
 * Screen that confirms the purchase of one product, passed in the launching intent under
 * "product". onCreate asks IBuyMgr to build an order, and createOrderResult stores the returned
 * UrlCreateOrder and fills in the name, price, balance and coupon radio buttons. Coupon changes
 * update selCoupon, and recountPay keeps shouldPayMoney in step with them. The pay button sends a
 * PostOrderData through payProduct; payOrderResult then starts the success flow, stores recId and
 * offers BuySelectDialog for a top-up through accountMgr, or shows a toast. Top-up outcomes come
 * back as BuyResult events in onEventMainThread, and hasFinish makes both network callbacks ignore
 * results that arrive after onDestroy.
 */
package com.up366.ismart.mine.ui.user.account.buy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.PackageUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.BuyResult;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.log.UMeng;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.common.ui.widget.CustomDialog;
import com.up366.ismart.common.utils.CuDialog;
import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.common.utils.http.HttpMsg;
import com.up366.ismart.mine.db.Coupon;
import com.up366.ismart.mine.db.Product;
import com.up366.ismart.mine.logic.account.IAccountMgr;
import com.up366.ismart.mine.logic.account.buy.IBuyMgr;
import com.up366.ismart.mine.logic.account.buy.PostGoodsInfo;
import com.up366.ismart.mine.logic.account.buy.PostOrderData;
import com.up366.ismart.mine.logic.account.buy.UrlCreateOrder;
import com.up366.ismart.mine.logic.account.buy.UrlGetOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.confirm_buy_my_activity_new)
public class BuyActivity extends BaseActivity implements BuySelectDialog.OnSimpleClickListener {

    @ViewInject(R.id.confirm_buy_book_name)
    private TextView productName;
    @ViewInject(R.id.confirm_goods_price)
    private TextView productPrice;
    @ViewInject(R.id.confirm_buy_account_money)
    private TextView balanceMoney;
    @ViewInject(R.id.money_radiogroup)
    private RadioGroup couponsGroup;
    @ViewInject(R.id.money_layout)
    private View couponsLayout;
    @ViewInject(R.id.no_vouchers_layout)
    private View noCoupons;
    @ViewInject(R.id.confirm_buy_should_pay)
    private TextView shouldPay;
    /**
     * Amount still owed after the selected coupon is applied, floored at zero when a coupon covers
     * the price; recountPay writes it and payAction reads it.
     */
    private double shouldPayMoney;
    /**
     * Read from the intent in onCreate; its product id is what payAction orders, and it is carried
     * in the BuyResult code 21 events posted on success.
     */
    private Product product;
    /**
     * Set in onDestroy; the createOrderResult and payOrderResult callbacks check it so they don't
     * touch views after the activity is gone.
     */
    private boolean hasFinish;
    /**
     * Null until createOrderResult runs; the pay click does nothing while it is null.
     */
    private UrlCreateOrder createOrder;
    private Coupon selCoupon;
    private IAccountMgr accountMgr;
    private PostOrderData postOrderData;
    /**
     * Lazily created one-button tip dialog, reused across showTipDialog calls.
     */
    private CuDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the annotated click and checked-change handlers below,
        // so it must run before any view field is used.
        ViewUtils.inject(this);
        // Registration is what lets onEventMainThread receive BuyResult events; onDestroy undoes
        // it.
        EventBusUtils.register(this);
        // The loading dialog can't be cancelled, so the screen stays blocked until
        // createOrderResult dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        showProgressDialog();
        product = (Product) getIntent().getSerializableExtra("product");
        accountMgr = ContextMgr.getService(IAccountMgr.class);
        // Starts the order request; createOrderResult later replaces the placeholder name and
        // price set below with the server's values.
        ContextMgr.getService(IBuyMgr.class).addProductToOrder(product, createOrderResult);
        productName.setText(product.getProduct_name());
        double price = product.getProduct_price();
        if (price == -1) {//-1在此出现表示没取到价格
            price = 0;
        }
        // Placeholder price from the intent's product; for example 12.5 is shown as 12.50 through
        // getHtmlStringById.
        productPrice.setText(getHtmlStringById(R.string.good_price, price));
        // Both coupon views stay hidden until a successful order response calls initOrderData.
        couponsLayout.setVisibility(View.GONE);
        noCoupons.setVisibility(View.GONE);
        hasFinish = false;
    }

    @Override
    protected void onDestroy() {
        // Set before unregistering so that callbacks arriving later return early.
        hasFinish = true;
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking with MobclickAgent, paired with the onPageEnd and onPause calls in
        // onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Runs only after a successful order response, so createOrder is non-null here. The check(0)
     * inside initCouponsGroupView fires onCheckedChanged, which sets selCoupon; the final
     * recountPay also covers the case with no coupons.
     */
    private void initOrderData() {
        productName.setText(createOrder.getGoodsName());
        productPrice.setText(getHtmlStringById(R.string.good_price, createOrder.getGoodsPrice()));
        initCouponsGroupView(createOrder.getBonusList());
        couponsLayout.setVisibility(View.VISIBLE);
        recountPay();
    }

    /**
     * 重新计算应支付价格
     */
    private void recountPay() {
        if (selCoupon != null) {
            // Example: a coupon worth 5 against a price of 12 gives -7, so 7 is owed; a coupon
            // worth 20 gives 8, so nothing is owed.
            double result = selCoupon.getBonusMoney() - createOrder.getGoodsPrice();
            shouldPayMoney = (result >= 0) ? 0 : -result;
        } else {
            shouldPayMoney = createOrder.getGoodsPrice();
        }
        // The balance is rewritten on every recount, so it always shows the value from the latest
        // createOrder.
        balanceMoney.setText(getHtmlStringById(R.string.account_money, createOrder.getBalance()));
        shouldPay.setText(getHtmlStringById(R.string.should_pay, shouldPayMoney));
        if (shouldPayMoney > createOrder.getBalance()) {//需要充值

        }
    }

    private void initCouponsGroupView(List<Coupon> coupons) {
        // With a null or empty list no radio buttons are added, and noCoupons is shown only when
        // at least one coupon exists.
        if (coupons == null || coupons.size() == 0) {
            noCoupons.setVisibility(View.GONE);
        } else {//获得优惠券信息
            noCoupons.setVisibility(View.VISIBLE);
            for (int i = 0; i < coupons.size(); i++) {
                // Each coupon's list position becomes its radio id, which onCheckedChanged uses to
                // index back into getBonusList.
                couponsGroup.addView(createRadioButtonByVoucher(coupons.get(i), i));
            }
            couponsGroup.check(0);//默认选中第一个
        }
    }

    private RadioButton createRadioButtonByVoucher(Coupon v, int index) {
        RadioButton button = new RadioButton(this);
        // A 0-based id that equals the coupon's position, so couponsGroup.check(0) selects the
        // first coupon.
        button.setId(index);
        // The amount is shown with two decimals, so 5 becomes "5.00", followed by the end time in
        // yy-MM-dd HH:mm:ss format.
        button.setText("  ￥ " + String.format("%.2f", v.getBonusMoney()) + "元" + "   " + "失效时间 : " + TimeUtils.getTimeStringByMill(v.getEndTime(), "yy-MM-dd HH:mm:ss"));
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DPUtils.dp2px(45f));
        button.setLayoutParams(p);
        button.setPadding(0, 0, DPUtils.dp2px(5f), 0);
        button.setTextColor(getResources().getColor(R.color.confirm_buy_text_color));
        button.setTextSize(12);
        button.setButtonDrawable(R.drawable.radio_btn);
        return button;
    }

    /**
     * Bonus id of the coupon selected when the button was clicked, or an empty string when none is
     * selected; payAction sends it with the order.
     */
    private String coupid;

    @OnClick({R.id.confirm_title_back, R.id.cba_pay_btn})
    public void onClick(View view) {

        // Taken before the switch, so payAction uses the selection as it was at the moment of the
        // click.
        coupid = selCoupon == null ? "" : selCoupon.getBonusId();
        switch (view.getId()) {
            case R.id.confirm_title_back:
                finish();
                break;
            case R.id.cba_pay_btn:
                //是否需要充值
                if (createOrder == null)
                    break;
                // The pay dialog closes itself after 30 seconds even if no payment callback
                // arrives.
                showPayProgressDialog();
                payAction();
                break;
        }
    }

    /**
     * Works out rechargeMoney before it is needed; the server decides in payOrderResult whether a
     * top-up happens. Example: a balance of 3 with 10 owed gives a top-up of 7; a balance of 20
     * with 0 owed uses the full goods price.
     */
    private void payAction() {
        boolean isEnough = shouldPayMoney <= createOrder.getBalance();
        rechargeMoney = (float) shouldPayMoney;
        if (isEnough) {//余额足够
            if (shouldPayMoney <= 0) {
                rechargeMoney = (float) createOrder.getGoodsPrice(); //实付金额不大于0时，充值数值为购买的价格
            } else {
                rechargeMoney = (float) shouldPayMoney; //实付大于0时，充值数值为实付价格
            }
        } else {
            rechargeMoney = (float) (shouldPayMoney - createOrder.getBalance()); //余额不足时，充值数值为实付-余额
        }
        List<PostGoodsInfo> goodsInfoList = new ArrayList<>();
        // The product id is turned into a string by concatenation.
        PostGoodsInfo goods = new PostGoodsInfo(product.getProductId() + "", 1);// 单次购买只可能会有一件商品，故数量直接在这设置
        goodsInfoList.add(goods);
        postOrderData = new PostOrderData(goodsInfoList, coupid, true, "1");
        ContextMgr.getService(IBuyMgr.class).payProduct(postOrderData, payOrderResult);
    }

    /**
     * Receivables id from a payOrderResult that asks for a top-up; it stays empty until then and
     * is passed to WXPay or ALIPay.
     */
    private String recId = "";
    /**
     * Top-up amount computed in payAction and used by onSimpleSelect when the user picks a payment
     * method.
     */
    private float rechargeMoney = 0;
    private final CommonCallBack<UrlCreateOrder> createOrderResult = new CommonCallBack<UrlCreateOrder>() {
        @Override
        public void onResult(int code, String info, UrlCreateOrder bean) {
            // Dismissed before the hasFinish check, so the loading dialog is closed even when the
            // result is ignored.
            dismissProgressDilog();
            if (hasFinish) {
                return;
            }
            // Stored even when code is non-zero. On failure initOrderData is skipped, so the
            // coupon handler may still meet a null or partial order; pay skips a null one.
            createOrder = bean;
            if (code == 0) {
                initOrderData();
            } else {
                showToastMessage("获取订单失败 原因：" + info);
            }
        }
    };

    private void selectPay() {
        //选中支付信息界面
        BuySelectDialog dialog = new BuySelectDialog();
        // The choice comes back through onSimpleSelect, because this activity implements
        // BuySelectDialog.OnSimpleClickListener.
        dialog.show(getFragmentManager(), "buySelectDialog");
    }

    @Override
    public void onSimpleSelect(int pos) {
        // Any position other than 0 takes the WX path.
        if (pos == 0) {//0:阿里支付 1:微信支付
            gotoRechargeByALILocal(rechargeMoney);
        } else {
            gotoRechargeByWX(rechargeMoney);
        }
    }

    private void gotoRechargeByWX(float money) {
        // When the WX app is missing, the tip dialog is shown and the pay progress dialog is
        // closed, so nothing is charged.
        if (PackageUtils.isWXInstalled(this)) {
            accountMgr.WXPay(money, recId, this);
        } else {
            showTipDialog(getString(R.string.buy_tip_no_wxapp));
            dismissProgressDilog();
        }
    }

    private void gotoRechargeByALILocal(float money) {
        // Unlike the WX path, no check is made that an app is installed.
        accountMgr.ALIPay(money, recId, this);
    }

    private final CommonCallBack<UrlGetOrder> payOrderResult = new CommonCallBack<UrlGetOrder>() {
        @Override
        public void onResult(int code, String info, UrlGetOrder response) {
            if (!hasFinish) {
                dismissProgressDilog();
                // Success requires both a zero code and status 0.
                if (code == 0 && response.getStatusType() == 0) {//支付成功
                    gotoBuySuccess(product);
                } else if (response.getStatusType() == 1) {//需要充值
                    recId = response.getReceivablesId();
                    selectPay();
                } else {
                    showToastMessage("交易失败 原因：" + info);
                }
            }
        }
    };
    private void showPayProgressDialog() {
        // A new dialog replaces the loading one held in the same field.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在进行支付，请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        showProgressDialog();
        // 30 * 1000 = 30000 ms, after which the pay dialog is dismissed on the main thread.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                dismissProgressDilog();
            }
        }, 30 * 1000);
    }

    @OnRadioGroupCheckedChange(R.id.money_radiogroup)
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // clearCheck reports -1, and any id outside the bonus list also selects no coupon.
        if (checkedId < 0 || checkedId >= createOrder.getBonusList().size()) {
            selCoupon = null;//无效
        } else {
            selCoupon = createOrder.getBonusList().get(checkedId);
        }
        recountPay();
    }

    @OnCompoundButtonCheckedChange(R.id.cba_use_coupons)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box picks the first coupon; the radio handler then sets selCoupon and
        // recounts the price.
        if (isChecked) {
            selCoupon = null;
            if (createOrder.getBonusList().size() > 0) {
                couponsGroup.check(0);
            }
            couponsLayout.setVisibility(View.VISIBLE);
        } else {
            selCoupon = null;
            // clearCheck fires the radio handler with -1, which recomputes the price without a
            // coupon.
            couponsGroup.clearCheck();
            couponsLayout.setVisibility(View.GONE);
        }
    }


    private Spanned getHtmlStringById(int resId, double price) {
        // Every "?" in the resource string is replaced by the price with two decimals before the
        // HTML is parsed, so 7 becomes "7.00".
        return Html.fromHtml(getString(resId).replace("?", String.format("%.2f", price)));
    }

    /**
     * A null product shows a generic success dialog and refreshes the account without a callback.
     * Otherwise the purchase is reported to analytics, and the refreshed balance is put into the
     * message.
     */
    protected void gotoBuySuccess(final Product product) {
        if (product == null) {
            showBuySuccessDialogNoInfo();
            accountMgr.getMyAccountFromWeb(null);
        } else {
            umengBuySuccess(product);
            accountMgr.getMyAccountFromWeb(new CommonCallBack<Double>() {
                @SuppressLint("NewApi")
                @Override
                public void onResult(int code, String info, Double account) {
                    // isDestroyed needs an API level above 17; when the activity is already
                    // destroyed, a BuyResult code 11 is posted instead of showing a dialog.
                    if (Build.VERSION.SDK_INT > 17 && BuyActivity.this.isDestroyed()) {
                        EventBusUtils.post(new BuyResult(11,
                                null, ""));
                    } else {
                        String mes = getString(R.string.buy_success_msg);
                        if (code >= 0) {
                            // The "MM" placeholder becomes the fetched balance; for example 12.5
                            // gives "12.5".
                            mes = mes.replace("MM", "" + account);
                        } else {
                            // A negative code means the balance couldn't be fetched, so a message
                            // without the amount is used.
                            mes = getString(R.string.buy_success_net_msg);
                        }
                        showBuySuccessDialog(mes);
                    }
                }
            });
        }
    }

    private void showBuySuccessDialogNoInfo() {
        String mes = getString(R.string.buy_success_net_msg);
        CustomDialog dialog = new CustomDialog(this).setTitleText(R.string.buy_success)
                .setMsgText(mes).setHideLeftButton().setRightButtonText(R.string.queding);
        // Only the right button posts the code 21 result and finishes; other ways of dismissing
        // the dialog don't.
        dialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtils.post(new BuyResult(21,
                        product, ""));
                finish();
            }
        });
        dialog.show();
    }

    private void showBuySuccessDialog(String mes) {
        CustomDialog dialog = new CustomDialog(this).setTitleText(R.string.buy_success)
                .setMsgText(mes).setHideLeftButton().setRightButtonText(R.string.queding);
        // Hooked to dismissal, so any way of closing the dialog posts the code 21 result and
        // finishes the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBusUtils.post(new BuyResult(21,
                        product, ""));
                finish();
            }
        });
        dialog.show();
    }

    private void showFailDialog(String info, int errCode) {
        Logger.warn("BBBBB - showFailDialog : " + errCode + " info:" + info);
        String mes = getString(R.string.buy_fail_msg);
        boolean dismiss = true;
        // Codes -1 to -7 have fixed texts and 0 uses info. Any other code goes to
        // HttpMsg.coverMsg, including the -100 passed from onEventMainThread.
        switch (errCode) {
            case -1:
                mes = "参数错误";
                break;
            case -2:
                mes = "购买失败，产品不存在";
                break;
            case -3:
                mes = "用户不存在";
                break;
            case -4:
                mes = "订单已支付";
                break;
            case -5:
                mes = "余额不足";
                break;
            case -6:
                mes = "支付失败";
                break;
            case -7:
                mes = "优惠券不能使用";
                break;
            case 0:
                mes = info;
                break;
            default:
                mes = HttpMsg.coverMsg(errCode);
                break;
        }
        CustomDialog dialog = new CustomDialog(this).setTitleText(R.string.buy_fail)
                .setMsgText(mes).setHideLeftButton().setRightButtonText(R.string.queding);
        if (dismiss) {
            // Closing the failure dialog also closes the purchase screen.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
        dialog.show();
    }

    private void showTipDialog(String msg) {
        if (dialog == null) {
            dialog = new CuDialog(this).create(R.layout.dialog_one_btn_tip);
            dialog.setOnClickListener(new int[]{R.id.dialog_obt_ok}, null);
        }
        dialog.setText(R.id.dialog_obt_msg, msg);
        // A call made while the dialog is already open only updates its text.
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * 上传友盟统计--购买内容
     */
    private void umengBuySuccess(Product product) {
        Map<String, String> map = new HashMap<>();
        map.put("name", product.getProduct_name());
        map.put("price", product.getProduct_price() + "");
        map.put("spid", product.getSpid());
        // Only spid "9" and "10" send an event; other values only build the map.
        if ("9".equals(product.getSpid())) {
            // The event value is the price cut to an int, so 12.9 is sent as 12.
            UMeng.newEventValue("buy_book_success", map, (int) (product.getProduct_price()));
        } else if ("10".equals(product.getSpid())) {
            UMeng.newEventValue("buy_course_success", map, (int) (product.getProduct_price()));
        }
    }

    /**
     * Every BuyResult refreshes the account first. Code 11 runs the success flow, and code 12
     * closes the progress dialog. Only code 12 results other than the two logged cancel statuses
     * show the failure dialog with -100; other codes do nothing beyond the refresh.
     */
    public void onEventMainThread(final BuyResult e) {
        accountMgr.getMyAccountFromWeb(null);
        switch (e.getCode()) {
            case 11:
                // 知道支付结果
                gotoBuySuccess(product);
                break;
            case 12:
                dismissProgressDilog();
                if ("6001".equals(e.getResultStatus())) {//用户取消充值
                    Logger.info("ALIPay user cancle recharge ...");
                } else if ("-2".equals(e.getResultStatus())) {//用户取消充值
                    Logger.info("WXPay user cancle recharge ...");
                } else {
                    Logger.warn("支付失败：" + e.toString());
                    showFailDialog("支付失败！", -100);
                }
                break;
        }
    }
}
