/*
 * Activates a book by code in two steps on the same button. The first press looks the code up
 * through the buy manager and, on success, shows the book's picture, name and level. The second
 * press activates using the field's text. hasFind records which step comes next. bookInfo is
 * stored by the lookup callback and read after activation to build the success message and the
 * BuyResult event posted on the bus. Both callbacks treat code 0 as success and otherwise show
 * info as a toast. onResume and onPause report page start and end to the analytics agent.
 */
package com.up366.mobile.mine.user.account.buy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.mine.db.Product;
import com.up366.logic.mine.logic.account.buy.IBuyMgr;
import com.up366.logic.mine.logic.account.buy.UrlBookInfo;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.pay.eventbus.BuyResult;

@ContentView(R.layout.active_book_activity)
public class ActiveBookActivity extends BaseActivity {
	// input
	@ViewInject(R.id.aba_code_editText) private EditText edit;
	@ViewInject(R.id.aba_active) private Button active;
	// query result
	@ViewInject(R.id.aba_book_item_iv_pic) private ImageView pic;
	@ViewInject(R.id.aba_book_item_tv_name) private TextView bookName;
	@ViewInject(R.id.aba_book_item_tv_leve) private TextView bookLevel;

	/**
	 * Only the lookup callback sets this to true, and nothing shown here sets it back. After one
	 * successful lookup, every later press activates.
	 */
	private boolean hasFind = false;
	/**
	 * Must be set by a successful lookup before showBuySuccessDialogNoInfo reads it.
	 */
	public UrlBookInfo bookInfo;
	private IBuyMgr buyMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		EventBusUtils.register(this);
		initData();
		initViewData();
	}

	private void initData() {
		buyMgr = ContextMgr.getService(IBuyMgr.class);
	}

	private void initViewData() {
		// The result views stay hidden until a lookup succeeds.
		invisible(pic,bookName,bookLevel);
	}

	@Override
	protected void onDestroy() {
		EventBusUtils.unregister(this);
		super.onDestroy();
	}

	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
	
	@OnClick({R.id.aba_title_back,R.id.aba_active})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.aba_title_back:
			finish();
			break;
		case R.id.aba_active:
			if (hasFind) {
				// Second step: sends whatever text the field holds now.
				activeBook(edit.getText().toString());
			} else {
				// The request is asynchronous. The views below are hidden and the progress dialog
				// shown while the callback is pending.
				activeFindBook(edit.getText().toString());
				invisible(pic, bookName, bookLevel);
				showProgressDialog("正在查找...");
				// Keeps the next press a lookup until the callback marks the book as found.
				hasFind = false;
			}
			break;
		}
	}

	private void activeBook(String code) {
		buyMgr.activeBookByCode(code, new CommonCallBack<String>() {
			@Override
			public void onResult(int code, String info) {
				// Code 0 means success. Any other code shows info as the message.
				if (code == 0) {
					ToastUtils.showToastMessage("激活成功。。。");
					showBuySuccessDialogNoInfo();
				} else {
					ToastUtils.showToastMessage(info);
				}
			}
		});
	}


	private void showBuySuccessDialogNoInfo() {
		// Both the message and the ids below come from the stored lookup result.
		String mes = "已成功激活教材:" + bookInfo.getGoodsName() ;
		Product product  = new Product();
		product.setSpid(bookInfo.getSpId());
		product.setProductId(bookInfo.getGoodsId());
		// Posts the activated book's sp id and goods id, with an empty last argument, to BuyResult
		// subscribers on the event bus.
		EventBusUtils.post(new BuyResult(31,product.getSpid(),
				product.getProductId(),""));
		CuDialog dialog = new CuDialog(this).create(R.layout.dialog_ok).setText(R.id.dialog_d_f_msg, mes);
		// Only the OK button is wired, and it closes this screen.
		dialog.setOnClickListener(new int[] { R.id.dialog_d_f_ok},
                new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_d_f_ok:
                            finish();
							break;
						default:
							break;
						}
					}
				});
		dialog.show();
	}

	private void activeFindBook(String code) {
		buyMgr.findBookByActiveCode(code, new CommonCallBack<UrlBookInfo>() {
			@Override
			public void onResult(int code, String info,UrlBookInfo bookInfo) {
				// The progress dialog is closed on both outcomes.
				dismissProgressDilog();
				if (code == 0) {
					visible(pic,bookName,bookLevel);
					BitmapMgr.display(pic, bookInfo.getGoodsImg());
					bookName.setText(bookInfo.getMainName());
					bookLevel.setText(bookInfo.getSubName());
					hasFind = true;
					ActiveBookActivity.this.bookInfo = bookInfo;
					// Relabels the button for the activation step.
					active.setText("激活");
				} else {
					ToastUtils.showToastMessage(info);
				}
			}
		});
	}


	/**
	 * Receives BuyResult events, including the one posted after activation, and does nothing with
	 * them.
	 */
	public void onEventMainThread(BuyResult event) {

	}
}
