/*
 * Shows a product and lets the user pick a payment type before creating an order. initData builds
 * an Order carrying the current user's token and requests product details for the id in the
 * PAYCONFIG extra. The reply fills the name and price views and the order's product name, while a
 * failed lookup closes the screen. Spinner selection sets the order's pay type, and the create
 * button hands the order to Order.create.
 */
package com.meltavex.sdk.activity;

import android.support.v7.widget.AppCompatSpinner;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meltavex.sdk.R;
import com.meltavex.sdk.UserManager;
import com.meltavex.sdk.base.BaseActivity;
import com.meltavex.sdk.model.AppInfo;
import com.meltavex.sdk.model.Order;
import com.meltavex.sdk.net.RequestListener;
import com.meltavex.sdk.net.RequestUtil;
import com.meltavex.sdk.net.UrlKeys;

import org.json.JSONObject;

public class PayActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

	public static final String PAYCONFIG = "com_meltavex_rsdk_pay_config";

	/**
	 * Used as the product id in pullProduct.
	 */
	private String payConfig;
	private Order order;     // 订单
	private AppCompatSpinner payTypeSelectView;
	private TextView priceView;

	@Override
	public int getViewID() {
		return R.layout.activity_pay;
	}

	@Override
	protected void initData() {
		super.initData();
		payConfig = getIntent().getStringExtra(PAYCONFIG);

		order = new Order();
		// Requires a logged-in current user, since getCurUser is dereferenced directly.
		order.setToken(UserManager.getInstance(this).getCurUser().getToken());
		pullProduct(payConfig);
	}

	@Override
	public void initView() {
		super.initView();
		payTypeSelectView = getView(R.id.spinner_pay_payList);
		// Spinner rows come from getPayTypesDes while onItemSelected indexes getPayTypes by the
		// same position, so the two lists must stay parallel.
		payTypeSelectView.setAdapter(
				new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
						AppInfo.getInstance().getPayTypesDes(this))
		);
		payTypeSelectView.setOnItemSelectedListener(this);

		String userName = UserManager.getInstance(this).getCurUser().getUsername();
		// The goods description view shows the current username in upper case, not a product
		// field.
		setViewString(R.id.tv_pay_goodsDes, userName.toUpperCase());
		priceView = getView(R.id.tv_pay_goodsPrice);

		setTitle(getString(R.string.pay));

		registClickListener(R.id.btn_pay_createOrder);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_pay_createOrder) {
			createOrder();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		order.setPayType(AppInfo.getInstance().getPayTypes().get(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * 查询商品
	 */
	private void pullProduct(String productID) {
		order.setProductID(productID);
		new RequestUtil(this)                               // 初始化网络框架
				.urlKey(UrlKeys.RSDK_GET_PRODUCT)           // 设置URL
				.method(POST)                               // 使用POST请求
				.add("product_id", productID)
				.go(new RequestListener() {
					@Override
					public void onResult(int tag, JSONObject response) {
						// Puts the currency tag in superscript ahead of the price: currency_tag
						// "$" and price "6" give "<sup>$</sup>6". optString returns a default
						// instead of throwing when a key is missing.
						Spanned htmlSpanned = Html.fromHtml(String.format
								("<sup>%s</sup>%s", response.optString("currency_tag"), response.optString("price")));
						priceView.setText(htmlSpanned);
						setViewString(R.id.tv_pay_goodsName, response.optString("product_name"));
						order.setProductName(response.optString("product_name"));
					}

					@Override
					public void onFail(int tag, int errorCode, String failResult) {
						toastOnFail(errorCode, failResult);
						// A product that cannot be loaded ends the payment screen after the error
						// toast.
						finish();
					}
				});
	}


	private void createOrder() {
		order.create(this, new RequestListener() {
			@Override
			public void onResult(int tag, JSONObject response) {

			}

			@Override
			public void onFail(int tag, int errorCode, String failResult) {
				toastOnFail(errorCode, failResult);
			}
		});
	}
}
