/*
 * Runs one product purchase. It asks the buy service to create an order for the product passed in
 * the intent, shows the returned price, balance and coupons, and recomputes the amount owed as
 * coupons are picked. It then submits payment. A settled order goes to the success flow; an order
 * that still needs external payment opens BuySelectDialog, whose choice comes back through
 * onSimpleSelect or onCanclePay. Results of the external payment arrive as BuyResult events on the
 * main thread through EventBus, registered in onCreate and unregistered in onDestroy.
 */
package com.up366.mobile.mine.user.account.buy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.up366.logic.common.event_bus.WXNoticationEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.mine.db.Coupon;
import com.up366.logic.mine.db.Product;
import com.up366.logic.mine.logic.account.IAccountMgr;
import com.up366.logic.mine.logic.account.buy.IBuyMgr;
import com.up366.logic.mine.logic.account.buy.PostGoodsInfo;
import com.up366.logic.mine.logic.account.buy.PostOrderData;
import com.up366.logic.mine.logic.account.buy.UrlCreateOrder;
import com.up366.logic.mine.logic.account.buy.UrlGetOrder;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.ui.widget.CustomDialog;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.pay.eventbus.BuyResult;
import com.up366.mobile.common.utils.WXUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品确认界面,选择优惠券,选择支付方式(ali,wx)
 */
@ContentView(R.layout.confirm_buy_my_activity_new)
public class BuyActivity extends BaseActivity implements BuySelectDialog.OnSimpleClickListener{

    @ViewInject(R.id.confirm_buy_book_name)
    private TextView productName;
    @ViewInject(R.id.confirm_goods_price)
    private TextView productPrice;
    @ViewInject(R.id.confirm_buy_should_pay)
    private TextView shouldPay;
    @ViewInject(R.id.confirm_buy_account_money)
    private TextView balanceMoney;
    @ViewInject(R.id.no_vouchers_layout)
    private View noCoupons;
    @ViewInject(R.id.money_radiogroup)
    private RadioGroup couponsGroup;
    @ViewInject(R.id.money_layout)
    private View couponsLayout;
    @ViewInject(R.id.cba_active_btn)
    private Button btnCode;
    private IAccountMgr accountMgr;
    /**
     * Set by payAction from the amount owed and the balance; payAction describes the cases.
     */
    private float rechargeMoney = 0;
    private Product product;
    /**
     * Amount owed after the selected coupon, clamped at zero; recountPay writes it and payAction
     * reads it.
     */
    private double shouldPayMoney;
    /**
     * Bonus id of the chosen coupon, or an empty string when none is chosen; onClick refreshes it
     * on every click.
     */
    private String coupid;
    /**
     * Assigned by createOrderResult whatever its code; the pay button does nothing while this is
     * null.
     */
    private UrlCreateOrder createOrder;
    private Coupon selCoupon;
    private PostOrderData postOrderData;
    /**
     * Receivables id from a pay reply with status type 1; it is handed to the WX or ALI payment
     * call.
     */
    private String recId = "";
    /**
     * Last pay reply; its order id is used to cancel the unpaid order.
     */
    private UrlGetOrder myOrder;

    /**
     * Tip dialog, created on first use by showTipDialog and reused after that.
     */
    private CuDialog dialog;

    /**
     * Set in onDestroy so network callbacks that arrive later return without touching views.
     */
    private boolean hasFinish;

    /**
     * Handles the order-creation reply. The progress dialog is dismissed first, even after
     * destroy, and the result is stored before the code is checked.
     */
    private final CommonCallBack<UrlCreateOrder> createOrderResult = new CommonCallBack<UrlCreateOrder>() {
        @Override
        public void onResult(int code, String info, UrlCreateOrder result) {
            dismissProgressDilog();
            if(hasFinish)
                return;

            createOrder = result;
            if (code == 0) {
                // On success, the price, the balance and the coupon list come from the server
                // order and replace the values taken from the intent's product.
                initOrderData();
            } else {
                showToastMessage("获取订单失败 原因：" + info);
            }
        }
    };

    /**
     * Handles the payment reply. Status type 0 means the order is settled and goes to the success
     * flow. Status type 1 means it still needs external payment, so its receivables id is kept and
     * the method selector opens.
     */
    private final CommonCallBack<UrlGetOrder> payOrderResult = new CommonCallBack<UrlGetOrder>() {
        @Override
        public void onResult(int code, String info, UrlGetOrder result) {
            // Kept for onCanclePay and for the cancel path of the BuyResult handler.
            myOrder = result;
            if(hasFinish)
                return;

            dismissProgressDilog();
            if (code == 0 && result.getStatusType() == 0) {
                gotoBuySuccess(product);
            } else if (result != null && result.getStatusType() == 1) {
                recId = result.getReceivablesId();
                selectPay();
            } else {
                showToastMessage("交易失败 原因：" + info);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Registering lets BuyResult and WXNoticationEvent reach the onEventMainThread methods.
        EventBusUtils.register(this);

        // This first dialog covers order creation; createOrderResult dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍后...");
        progressDialog.setCancelable(false);//设置进度条是否可以按退回键取消
        progressDialog.setCanceledOnTouchOutside(false);
        showProgressDialog();
        Intent intent = getIntent();
        // The product extra is used below without a null check, so callers must supply it.
        product = (Product) intent.getSerializableExtra("product");
        accountMgr = ContextMgr.getService(IAccountMgr.class);
        // Order creation runs asynchronously; the values filled in below from the intent's product
        // stay on screen until createOrderResult replaces them.
        ContextMgr.getService(IBuyMgr.class).addProductToOrder(product, createOrderResult);
        productName.setText(product.getProduct_name());
        double price = product.getProduct_price();
        // A price of -1 is shown as 0.00.
        if (price == -1)
            price = 0;
        productPrice.setText(getHtmlStringById(R.string.good_price, price));
        // Both coupon areas stay hidden until an order reply arrives.
        couponsLayout.setVisibility(View.GONE);
        noCoupons.setVisibility(View.GONE);
        hasFinish = false;

        // Callers that pass fromVcourse=true get no activation button.
        boolean fromVcourse = intent.getBooleanExtra("fromVcourse", false);
        if(fromVcourse){
            btnCode.setVisibility(View.GONE);
        }else{
            btnCode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Set before unregistering so late callbacks see it.
        hasFinish = true;
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking, paired with the calls in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Called only after a successful creation reply, so createOrder is non-null for recountPay and
     * for the coupon handlers.
     */
    private void initOrderData() {
        productName.setText(createOrder.getGoodsName());
        productPrice.setText(getHtmlStringById(R.string.good_price,
                createOrder.getGoodsPrice()));
        initCouponsGroupView(createOrder.getBonusList());
        couponsLayout.setVisibility(View.VISIBLE);
        recountPay();
    }

    /**
     * Owed amount is the price minus the coupon value, clamped at zero. A 10.00 coupon on a 30.00
     * order gives 10 - 30 = -20, negated to 20.00; a 50.00 coupon gives 20, which becomes 0.
     */
    private void recountPay() {
        if (selCoupon != null) {
            shouldPayMoney = selCoupon.getBonusMoney()
                    - createOrder.getGoodsPrice();
            shouldPayMoney = shouldPayMoney >= 0 ? 0 : -shouldPayMoney;
        } else {
            shouldPayMoney = createOrder.getGoodsPrice();
        }
        balanceMoney.setText(getHtmlStringById(R.string.account_money,
                createOrder.getBalance()));
        shouldPay.setText(getHtmlStringById(R.string.should_pay,
                shouldPayMoney));
        if (shouldPayMoney <= createOrder.getBalance()) {
        }
    }

    /**
     * Adds one radio button per coupon and uses its list index as the view id, so onCheckedChanged
     * can index getBonusList directly.
     */
    private void initCouponsGroupView(List<Coupon> vouchers) {
        if (vouchers == null || vouchers.size() == 0) {
            // With no coupons, the no-vouchers layout stays hidden.
            noCoupons.setVisibility(View.GONE);
            return;
        } else {
            noCoupons.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < vouchers.size(); ++i) {
            couponsGroup.addView(createRadioButtonByVoucher(vouchers.get(i), i));
        }

        // Checking id 0 fires onCheckedChanged, which selects the first coupon and recounts;
        // initOrderData then recounts again.
        couponsGroup.check(0);
    }

    /**
     * The id argument is the coupon's list index. The label shows the value to two decimals and
     * the expiry as yy-MM-dd HH:mm:ss.
     */
    private RadioButton createRadioButtonByVoucher(Coupon coupon, int id) {
        RadioButton radioButton = new RadioButton(this);
        radioButton.setId(id);
        String timeStr = TimeUtils.getTimeStringByMill(coupon.getEndTime(), "yy-MM-dd HH:mm:ss");
        String item = String.format("  ￥ %.2f元   失效时间 : %s", coupon.getBonusMoney(), timeStr);
        radioButton.setText(item);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DPUtils.dp2px(45));
        radioButton.setLayoutParams(layoutParams);
        radioButton.setPadding(0, 0, DPUtils.dp2px(5), 0);
        radioButton.setTextColor(getResources().getColor(R.color.confirm_buy_text_color));
        radioButton.setTextSize(12);

        radioButton.setButtonDrawable(R.drawable.radio_btn);

        return radioButton;
    }

    @OnClick({R.id.confirm_title_back, R.id.cba_pay_btn, R.id.cba_active_btn})
    public void onClick(View view) {
        // Captured before dispatch so payAction sends the coupon selected right now, or an empty
        // id when none is selected.
        coupid = (selCoupon == null) ? "" : selCoupon.getBonusId();
        switch (view.getId()) {
            case R.id.confirm_title_back:
                finish();
                break;
            case R.id.cba_pay_btn:
                // The pay button is ignored until order creation has replied.
                if (createOrder == null)
                    break;
                showPayProgressDialog();
                payAction();
                break;
            case R.id.cba_active_btn:
                Intent intent = new Intent(this, ActiveBookActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sets rechargeMoney from the owed amount and the balance. With owed 20 and balance 50 it is
     * 20; with owed 0 it is the full goods price; with owed 80 and balance 50 it is the shortfall
     * of 30. Then it submits a one-item order, quantity 1, with the captured coupon id, and
     * payOrderResult handles the reply.
     */
    @SuppressWarnings("deprecation")
    private void payAction() {

        boolean isEnough;
        if (shouldPayMoney <= createOrder.getBalance()) {
            isEnough = true;
        } else {
            isEnough = false;
        }
        rechargeMoney = (float) shouldPayMoney;
        if (isEnough) {
            if (shouldPayMoney <= 0) {
                rechargeMoney = (float) createOrder.getGoodsPrice();
            } else {
                rechargeMoney = (float) shouldPayMoney;
            }
        } else {
            rechargeMoney = (float) (shouldPayMoney - createOrder.getBalance());
        }

        List<PostGoodsInfo> goodsInfoList = new ArrayList<PostGoodsInfo>();
        PostGoodsInfo goods = new PostGoodsInfo("" + product.getProductId(), 1);
        goodsInfoList.add(goods);

        postOrderData = new PostOrderData( goodsInfoList,
                coupid,  true,  "1");
        ContextMgr.getService(IBuyMgr.class).payProduct(postOrderData, payOrderResult);
    }

    /**
     * The dialog reports back through this activity's OnSimpleClickListener methods.
     */
    private void selectPay() {
        BuySelectDialog aliDialog = new BuySelectDialog();
        aliDialog.show(getFragmentManager(), "buySelectDialog");
    }

    @Override
    public void onSimpleSelect(int position) {
        // Position 0 takes the ALI path and any other value takes the WX path; both pay against
        // recId from the last pay reply.
        if(0 == position) {
            gotoRechargeByALILocal();
        }else{
            gotoRechargeByWX();
        }
    }

    @Override
    public void onCanclePay() {
        // Cancels the unpaid order through myOrder, which payOrderResult set before the selector
        // opened, and dismisses the progress dialog when the reply arrives.
        ContextMgr.getService(IAccountMgr.class).cancleNoPayMyOrderToWeb(myOrder.getOrderId(), new IAccountMgr.CancleOrderResult() {
            @Override
            public void onResult(int code, String info) {
                dismissProgressDilog();
                if (code == 0) {
                    showToastMessage("订单取消");
                } else {
                    showToastMessage("订单取消失败，请到我的订单查看！");
                }
            }
        });

    }

    private void gotoRechargeByWX() {
        // Without the WX app installed, it shows a tip and closes the progress dialog instead of
        // starting payment.
        if (PackageUtils.isWXInstalled(this)) {
            accountMgr.WXPay(recId, this);
        } else {
            showTipDialog(getString(R.string.buy_tip_no_wxapp));
            dismissProgressDilog();
        }
    }

    private void gotoRechargeByALILocal() {
        accountMgr.ALIPay(recId, this);
    }

    /**
     * Replaces the inherited progressDialog with a payment message. A main-thread task dismisses
     * it after 30000 ms whatever the payment state.
     */
    private void showPayProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在进行支付，请稍后...");
        progressDialog.setCancelable(false);//设置进度条是否可以按退回键取消
        progressDialog.setCanceledOnTouchOutside(false);
        showProgressDialog();
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                dismissProgressDilog();
            }
        }, 30000);
    }

    /**
     * 选择需要哪些获奖券
     */
    @OnRadioGroupCheckedChange(R.id.money_radiogroup)
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // View ids equal list indexes, so a valid id picks that coupon; the -1 that clearCheck
        // reports clears the selection.
        if (checkedId >= 0 && checkedId < createOrder.getBonusList().size()) {
            selCoupon = createOrder.getBonusList().get(checkedId);
        } else {
            selCoupon = null;
        }
        recountPay();
    }

    /**
     * 展示不展示优惠券列表
     */
    @OnCompoundButtonCheckedChange(R.id.no_vouchers_checkBox)
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Checking the toggle shows the list and selects the first coupon; the radio callback then
        // sets selCoupon and recounts.
        if (isChecked) {
            selCoupon = null;
            if (createOrder.getBonusList().size() > 0)
                couponsGroup.check(0);//选择第一个
            couponsLayout.setVisibility(View.VISIBLE);
        } else {
            selCoupon = null;
            // clearCheck fires the radio callback with -1, which recounts at the full price.
            couponsGroup.clearCheck();
            couponsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each '?' in the string resource becomes the amount with two decimals, so 12.5 becomes 12.50,
     * and the result is parsed as HTML.
     */
    private Spanned getHtmlStringById(int stringId, double money) {
        String moneyString = String.format("%.2f", money);
        return Html.fromHtml(getString(stringId).replace("?", moneyString));
    }

    /**
     * 购买成功处理
     */
    protected void gotoBuySuccess(final Product product) {
        // Without a product, it shows the generic success text and refreshes the account with no
        // callback.
        if (product == null) {
            showBuySuccessDialogNoInfo();
            accountMgr.getMyAccountFromWeb(null);
            return;
        }

        umengBuySuccess(product);
        // The balance is fetched again so the success message can include it.
        accountMgr.getMyAccountFromWeb(new CommonCallBack<Double>() {
            @Override
            @SuppressLint("NewApi")
            public void onResult(int code, String info, Double account) {
                // isDestroyed is checked only above SDK 17. When the activity is gone, no dialog
                // is shown and a BuyResult with code 11 is posted instead.
                if(Build.VERSION.SDK_INT > 17 && isDestroyed()) {
                    EventBusUtils.post(new BuyResult(11, ""));
                    return;
                }

                String mes = getString(R.string.buy_success_msg);
                if (code >= 0) {
                    // The "MM" placeholder takes the new balance in Double's string form, so 12.5
                    // is shown as "12.5".
                    mes = mes
                            .replace("MM", account + "");
                } else {
                    // A negative code shows the network message without a balance.
                    mes = getString(R.string.buy_success_net_msg);
                }
                showBuySuccessDialog(mes);
            }
        });
    }

    /**
     * Used when no product is known and shows the network message text. Its button posts BuyResult
     * 21 and closes the activity.
     */
    private void showBuySuccessDialogNoInfo() {
        String mes = getString(R.string.buy_success_net_msg);
        CustomDialog dialog = new CustomDialog(this)
                .setTitleText(R.string.buy_success)
                .setMsgText(mes)
                .setHideLeftButton()
                .setRightButtonText(R.string.queding);
        dialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtils.post(new BuyResult(21, product.getSpid(), product.getProductId(), ""));
                finish();
            }
        });
        dialog.show();
    }

    private void showBuySuccessDialog(String mes) {
        CustomDialog dialog = new CustomDialog(this)
                .setTitleText(R.string.buy_success)
                .setMsgText(mes)
                .setHideLeftButton()
                .setRightButtonText(R.string.queding);
        // Posting and finishing on dismiss means any way of closing the dialog ends the purchase
        // screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBusUtils.post(new BuyResult(21, product.getSpid(), product.getProductId(), ""));
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Each branch sets onDismiss, so the activity finishes when this dialog closes. Code 0 shows
     * the server text, -1 to -7 have fixed texts, and other codes go through HttpMsg.coverMsg; the
     * -100 used for unrecognised pay failures takes that default path.
     */
    private void showFailDialog(String info, int errCode) {

        Logger.warn("BBBBB - showFailDialog : " + errCode + " info:" + info);

        String mes = getString(R.string.buy_fail_msg);
        boolean onDismiss = false;
        switch (errCode) {
            case 0:
                mes = info;
                onDismiss = true;
                break;
            case -1:
                mes = "参数错误";
                onDismiss = true;
                break;
            case -2:
                mes = "购买失败，产品不存在";
                onDismiss = true;
                break;
            case -3:
                mes = "用户不存在";
                onDismiss = true;
                break;
            case -4:
                mes = "订单已支付";
                onDismiss = true;
                break;
            case -5:
                mes = "余额不足";
                onDismiss = true;
                break;
            case -6:
                mes = "支付失败";
                onDismiss = true;
                break;
            case -7:
                mes = "优惠券不能使用";
                onDismiss = true;
                break;
            default:
                mes = HttpMsg.coverMsg(errCode);
                onDismiss = true;
                break;

        }
        CustomDialog dialog = new CustomDialog(this).setTitleText(R.string.buy_fail)
                .setMsgText(mes).setHideLeftButton()
                .setRightButtonText(R.string.queding);
        if (onDismiss)
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        dialog.show();

    }

    /**
     * 提示文字
     */
    private void showTipDialog(String msg) {
        // Created once and reused; later calls only replace the text and show the dialog if it is
        // hidden.
        if (dialog == null) {
            dialog = new CuDialog(this).create(R.layout.dialog_one_btn_tip);
            dialog.setOnClickListener(new int[]{R.id.dialog_obt_ok}, null);
        }
        dialog.setText(R.id.dialog_obt_msg, msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void umengBuySuccess(Product product) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", product.getProduct_name());
        map.put("price", product.getProduct_price() + "");
        map.put("spid", product.getSpid());
        // Only spid "9" and "10" are logged, as buy_book_success and buy_course_success. The event
        // value casts the price to int, so 19.90 counts as 19.
        if ("9".equals(product.getSpid())) {
            UMeng.newEventValue("buy_book_success", map,
                    (int) product.getProduct_price());
        } else if ("10".equals(product.getSpid())) {
            UMeng.newEventValue("buy_course_success", map,
                    (int) product.getProduct_price());
        }
    }

    public void onEventMainThread(WXNoticationEvent event) {
        // Passes the prepay id and timestamp from the event to WXUtil, which sends the payment
        // request.
        WXUtil.sendPayReq(event.getActivity(), event.getPrepayId(), event.getTimeStamp());
    }

    public void onEventMainThread(BuyResult event) {
        // Code 11 runs the success flow; 12 refreshes the account and cancels the unpaid order; 31
        // refreshes and closes. Other codes, including the 21 this activity posts, are ignored.
        switch (event.getCode()) {
            case 11: //支付成功
                gotoBuySuccess(product);
                break;
            case 12://支付取消
                accountMgr.getMyAccountFromWeb(null);
                ContextMgr.getService(IAccountMgr.class).cancleNoPayMyOrderToWeb(myOrder.getOrderId(), new IAccountMgr.CancleOrderResult() {
                    @Override
                    public void onResult(int code, String info) {
                        dismissProgressDilog();
                        if (code == 0) {
                            // Statuses "6001" and "-2" are logged as user cancels on the ALI and
                            // WX paths and get a toast. Any other status opens the failure dialog,
                            // which closes the activity.
                            if ("6001".equals(event.getResultStatus())) {
                                showToastMessage("支付失败！");
                                Logger.info("ALIPay user cancle recharge ...");
                            } else if ("-2".equals(event.getResultStatus())) {
                                showToastMessage("支付失败！");
                                Logger.info("WXPay user cancle recharge ...");
                            } else {
                                Logger.warn("支付失败：" + event.toString());
                                showFailDialog("支付失败！", -100);
                            }
                            ContextMgr.getService(IAccountMgr.class).getMyAccountFromWeb(null);
                        } else {
                            showToastMessage("订单取消失败，请到我的订单查看！");
                        }
                    }
                });
                break;
            case 31:
                accountMgr.getMyAccountFromWeb(null);
                finish();
                break;
            default:
                break;
        }
    }

}
