/*
 * Runs the checkout screen: it turns the cart items passed in the launching Intent into order
 * lines, fetches the cart totals and then the payment types, submits the order, and starts the
 * chosen payment. onCreate creates the two request helpers, binds the views in init, and calls
 * offJson, which fills list_goods, list_goods_order and total_money and then asks for the cart
 * total. onResult sends that reply to get_cart_total, which fills the totals and mi and then asks
 * for the payment types; get_paymentTypeList builds pay_meth_adapter, which submitting needs. The
 * submit button sends add_order, res_add_order deletes the cart rows and opens showPayDialog, and
 * that dialog switches on payment_id to one of four payment calls. Each payment result comes back
 * through res_pay_balance, handler or onActivityResult and opens wait with a status extra, while
 * landing.ADDR supplies the delivery address, which onStart reloads.
 */
package pay;

import Http.HttpGetAddressList;
import Http.HttpGetCartTotal;
import Http.HttpGetPaymentTypeList;
import Http.HttpResultLisener;

import Info.InfoGetCartTotal;
import Info.InfoGetPaymentTypeList;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.paydemo.WXPAY;
import com.pritemex.paydemo.WXPAYINFO;
import com.pritemex.tianmimi.InfoAddr;
import com.pritemex.tianmimi.InfoCategory;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.MyPay;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.WYPay;
import com.pritemex.tianmimi.ZFB;
import com.pritemex.tianmimi.adapter.PayMethAdapter;
import com.pritemex.tianmimi.landing.landing;
import com.pritemex.tianmimi.my.InfoApplyMeth;
import com.pritemex.tianmimi.my.wait;
import com.pritemex.tianmimi.rc.RechargeAccountActivity;
import com.pritemex.tianmimi.setaddress.SaveAddress;
import com.pritemex.tianmimi.shopcar.InfoShopCar;
import com.pritemex.tianmimi.shopcar.ShopCarSqlOpera;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.UpdateUserData;
import com.pritemex.tianmimi.util.Util;
import com.pritemex.tianmimi.view.MyExpandableListView;
import com.talrinor.wepay.TradeResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成支付界面
 * 
 */

public class ConfirmrThePayment extends Activity implements UpdateUserData.OnUpdateUserData,
		ExpressAdapter.OnSetFeeLisener, HttpResultLisener, PayMethAdapter.OnSetPayNameLinsener {

	/**
	 * Supplies the user name, password, mobile and account balance (getAMOUNT) for the order
	 * request, the balance check and the payment calls.
	 */
	private MyApplication app;
	private List<InfoCategory> list_category;
	private String url_apply_list = "http://api.shop.example/api/app/other.asmx/get_payment_type_list";

	private List<InfoApplyMeth> apply_type_list = null;

	// 获取商品价格信息的url
	private String url_get_total = "http://api.shop.example/api/app/users.asmx/get_cart_total";

	// 获取物流信息

	private String url_express_list = "http://api.shop.example/api/app/other.asmx/get_express_list";

	private MyExpandableListView elv_show_express = null;

	private EditText et_input_taitou;

	/**
	 * Holds the serialized list_goods_order as sent with add_order; it is rewritten on every
	 * submit.
	 */
	private String goodsJson;

	private PayGoodsAdapter adapter;

	private PayMethAdapter pay_meth_adapter;

	/**
	 * The one loading dialog that every response path dismisses; showSaveOrderDialog replaces it,
	 * so only the newest dialog can be dismissed.
	 */
	private Dialog mProgressDialog;

	// 提交订单

	private String url_add_order = "http://api.shop.example/api/app/users.asmx/add_order";

	private String address_id;
	/**
	 * Read from pay_meth_adapter on each submit, where 0 means nothing is chosen; showPayDialog
	 * later switches on it, and 2 also turns on the balance check.
	 */
	private int payment_id = 0;
	private int express_id;
	private String invoice_title;
	private int is_invoce = 0;

	private String message;
	/**
	 * The sum of getPrice over the parsed items, built up once in offJson; it is compared with the
	 * balance and shown in the pay dialog.
	 */
	private float total_money = 0;

	private Gson gson;

	private String url_get_addr = "http://api.shop.example/api/app/users.asmx/get_address_list";

	private int page_size = 10;
	private int page_index = 1;
	private boolean use_point;
	private boolean isOk = false;

	// UI

	private TextView confirm_the_payment_name;

	private TextView confirm_the_payment_phone;

	private TextView confirm_the_payment_address;
	private RelativeLayout relative_goods_invoice;

	private TextView confirm_the_payment_change_address;

	private ImageButton top_title_back = null;

	private ListView lv_goods = null;

	private TextView mimijuan = null;

	private TextView pay_express = null;

	private LinearLayout ll_content_check_box_1 = null;

	private LinearLayout ll_content_check_box_2 = null;

	private LinearLayout goods_pay_the_bill_bg = null;

	private MyExpandableListView elv_show_pay_meth = null;

	private CheckBox cb_is_invoce = null;

	private CheckBox cb_use_point = null;

	private TextView tv_ecpress = null;

	private TextView goods_num = null;

	private TextView goods_price = null;
	private Button pay_sub = null;

	private ExpressAdapter eAdapter;
	/**
	 * Set only when a cart-total reply succeeds; a submit with points checked reads getTotal_point
	 * from it.
	 */
	private InfoGetCartTotal Info_get_cart_total;
	private List<InfoGetPaymentTypeList> list_get_payment_type_list;
	/**
	 * The items parsed from the Intent; showPayDialog and deleteCartGoods use them again after the
	 * order is placed.
	 */
	private List<InfoShopCar> list_goods;
	private ShopCarSqlOpera op;
	private List<InfoExpress> express_list;
	private List<InfoAddr> list_addr;
	private List<InfoGetCartTotal> list_get_cart_total;
	private HttpGetAddressList mGetAddressList;

	/**
	 * The null checks bind each view and add its click listener only once, because onStart calls
	 * this every time the screen comes back.
	 */
	private void setAddrMessage() {
		if (confirm_the_payment_name == null) {
			confirm_the_payment_name = (TextView) findViewById(R.id.confirm_the_payment_name);
		}
		if (confirm_the_payment_phone == null) {
			confirm_the_payment_phone = (TextView) findViewById(R.id.confirm_the_payment_phone);
		}
		if (confirm_the_payment_address == null) {
			confirm_the_payment_address = (TextView) findViewById(R.id.confirm_the_payment_address);
		}
		if (confirm_the_payment_change_address == null) {
			confirm_the_payment_change_address = (TextView) findViewById(R.id.confirm_the_payment_change_address);
			confirm_the_payment_change_address
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Intent i = new Intent(ConfirmrThePayment.this,
									SaveAddress.class);
							i.putExtra("TX", true);
							startActivity(i);
						}
					});

		}

		// Tapping the address area opens SaveAddress with the same extra as the change-address
		// link, so either one lets the user pick an address.
		if (goods_pay_the_bill_bg == null) {
			goods_pay_the_bill_bg = (LinearLayout) findViewById(R.id.goods_pay_the_bill_bg);
			goods_pay_the_bill_bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent i = new Intent(ConfirmrThePayment.this,
							SaveAddress.class);
					i.putExtra("TX", true);
					startActivity(i);
				}
			});
		}

		if ("0".endsWith(landing.ADDR.getId())) {
			confirm_the_payment_name.setText("收件人：");
			confirm_the_payment_phone.setText("联系电话：");
			confirm_the_payment_address.setText("地址：");
			showNoAddr();
		} else if (landing.ADDR.getId() != null
				&& !"".equals(landing.ADDR.getId())) {
			confirm_the_payment_name.setText("收件人："
					+ landing.ADDR.getAccept_name());
			confirm_the_payment_phone.setText("联系电话："
					+ landing.ADDR.getMobile());
			confirm_the_payment_address.setText("地址：" + landing.ADDR.getArea()
					+ landing.ADDR.getAddress());
		} else {
			confirm_the_payment_name.setText("收件人：");
			confirm_the_payment_phone.setText("联系电话：");
			confirm_the_payment_address.setText("地址：");
			showNoAddr();
		}
	}

	/**
	 * A modal prompt whose button opens SaveAddress and closes itself; when the user comes back,
	 * onStart reloads landing.ADDR.
	 */
	private void showNoAddr() {
		final Dialog dialog = new Dialog(ConfirmrThePayment.this,
				R.style.DialogStyle);
		View v = LayoutInflater.from(ConfirmrThePayment.this).inflate(
				R.layout.dialog_add_addr, null);
		Button go_to_add_addr = (Button) v.findViewById(R.id.go_to_add_addr);
		go_to_add_addr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ConfirmrThePayment.this,
						SaveAddress.class);
				intent.putExtra("TX", true);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_the_payment);
		app = (MyApplication) getApplication();
		gson = new Gson();
		// Both helpers must exist before offJson runs, because offJson fires the cart-total
		// request right away and its reply leads to the payment-type request.
		mGetCartTotal = new HttpGetCartTotal(ConfirmrThePayment.this, this, gson);
		mGetPaymentTypeList = new HttpGetPaymentTypeList(
				ConfirmrThePayment.this, this, gson);
		init();
		Intent intent = getIntent();
		// A JSONException from offJson is dropped, which leaves an empty goods list and sends no
		// totals request, so pay_meth_adapter stays null and submitting shows the page-error
		// toast.
		if (intent != null)
			try {
				offJson(intent);
			} catch (JSONException e) {
			}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reloading the address here picks up an address chosen or added in SaveAddress when this
		// screen returns to the front.
		setAddrMessage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Starts a refresh of the user data as the screen closes and registers this activity as
		// the listener; its mOnUpdateUserData callback does nothing.
		UpdateUserData.getUpdateUserData().setContext(ConfirmrThePayment.this)
				.setOnUpdateUserData(this).update(this);
	}

	private void init() {
		relative_goods_invoice = (RelativeLayout) findViewById(R.id.relative_goods_invoice);
		// The invoice-title block stays hidden until the invoice checkbox is ticked; the listener
		// below shows or hides it on every change.
		relative_goods_invoice.setVisibility(View.GONE);
		top_title_back = (ImageButton) findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(click);
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		elv_show_express = (MyExpandableListView) findViewById(R.id.elv_show_express);
		elv_show_express.setGroupIndicator(null);

		elv_show_pay_meth = (MyExpandableListView) this
				.findViewById(R.id.elv_show_pay_meth);
		elv_show_pay_meth.setGroupIndicator(null);

		ll_content_check_box_1 = (LinearLayout) findViewById(R.id.ll_content_check_box_1);
		ll_content_check_box_2 = (LinearLayout) findViewById(R.id.ll_content_check_box_2);
		pay_sub = (Button) findViewById(R.id.pay_sub);
		pay_sub.setOnClickListener(click);

		cb_is_invoce = (CheckBox) findViewById(R.id.goods_invoice);
		cb_is_invoce
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton view,
							boolean isChecked) {
						boolean is = cb_is_invoce.isChecked();
						if (is) {
							relative_goods_invoice.setVisibility(View.VISIBLE);
						} else {
							relative_goods_invoice.setVisibility(View.GONE);
						}
					}
				});
		cb_use_point = (CheckBox) findViewById(R.id.use_point);
		mimijuan = (TextView) findViewById(R.id.mimijuan);
		pay_express = (TextView) findViewById(R.id.pay_express);
		tv_ecpress = (TextView) findViewById(R.id.tv_ecpress);
		goods_num = (TextView) findViewById(R.id.goods_num);
		goods_price = (TextView) findViewById(R.id.goods_price);
		et_input_taitou = (EditText) findViewById(R.id.et_input_taitou);

	}

	/**
	 * One listener serves both the back button and the submit button, which it tells apart by view
	 * id.
	 */
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_title_back:
				ConfirmrThePayment.this.finish();
				break;
			case R.id.pay_sub:
				RequestParams params = new RequestParams();
				params.add("source", "android");
				params.add("version", "1.1.4");
				params.add("appkey", "YOUR_APP_KEY");
				params.add("apppass", "YOUR_APP_PASS");
				params.add("login_user_name", app.getUSER_NAME());
				params.add("md5Pwd", app.getPASSWORD());
				params.add("address_id", landing.ADDR.getId());
				// A null adapter means the payment types have not loaded, either because the cart
				// total failed or because the type request failed.
				if (pay_meth_adapter == null) {
					Toast.makeText(ConfirmrThePayment.this, "页面数据错误，请退出该页面重试",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The adapter id is parsed as an int, and 0 means no method is selected, so the
				// submit stops before any checks on the address or invoice.
				payment_id = Integer.parseInt(pay_meth_adapter.getId());
				if (payment_id == 0) {
					Toast.makeText(ConfirmrThePayment.this, "请选择支付方式",
							Toast.LENGTH_SHORT).show();
					return;
				}
				params.add("payment_id", payment_id + "");
				params.add("express_id", 3 + "");

				params.add("message", "");

				boolean is = cb_is_invoce.isChecked();
				if (is) {
					params.add("is_invoice", "1");
				} else {
					params.add("is_invoice", "0");
				}
				String invoice_title = et_input_taitou.getText().toString();
				// An invoice needs a title: with the box ticked and an empty field, nothing is
				// sent.
				if (is == true && "".equals(invoice_title)) {
					Toast.makeText(ConfirmrThePayment.this, "选择发票后必须填写抬头",
							Toast.LENGTH_SHORT).show();
					return;
				}
				params.add("invoice_title", invoice_title);
				// Boolean.toString gives "true" or "false" for the server.
				params.add("use_point", String.valueOf(cb_use_point.isChecked()));

				goodsJson = gson.toJson(list_goods_order);
				params.add("goodsJson", goodsJson);

				// The address is checked only after the params are built; an id of "0", an empty
				// id or a null id stops the submit with a toast.
				if ("0".equals(landing.ADDR.getId())
						|| "".equals(landing.ADDR.getId())) {
					Toast.makeText(ConfirmrThePayment.this, "请添加收货地址",
							Toast.LENGTH_SHORT).show();
				} else {
					if (landing.ADDR.getId() == null) {
						Toast.makeText(ConfirmrThePayment.this, "请添加收货地址",
								Toast.LENGTH_SHORT).show();
					} else {
						// mi is recomputed on every submit: 0 when points are off, otherwise the
						// cart total's point amount, and showPayDialog later displays it.
						if (cb_use_point.isChecked() == false) {
							mi = 0;
						} else {
							mi = Float
									.parseFloat(Info_get_cart_total
											.getTotal_point());
						}
						Log.i("tag", "--------mi-----"
								+ DataUtil.getDataUtil().setFloat(mi));
						// Only payment type 2 checks the balance. For example, with balance "50",
						// mi 20 and total_money 100, 50 + 20 = 70 < 100 opens the recharge dialog
						// and sends nothing; with balance 90, 110 ≥ 100 submits the order.
						if (payment_id == 2
								&& (Float.parseFloat(app.getAMOUNT()) + Float
										.parseFloat(DataUtil.getDataUtil()
												.setFloat(mi))) < total_money) {
							showRCAmount();
						} else {
							showSaveOrderDialog("正在提交订单");
							HttpUtil.get(url_add_order, params,
									res_add_order);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 充值
	 */
	private void showRCAmount() {
		// Offers a recharge instead of submitting: the confirm button opens
		// RechargeAccountActivity and either button closes the dialog, so the user must submit
		// again afterwards.
		final Dialog dialog = new Dialog(ConfirmrThePayment.this,
				R.style.DialogStyle);
		View v = LayoutInflater.from(ConfirmrThePayment.this).inflate(
				R.layout.dialog_pay_over, null);
		TextView tv_over_pay = (TextView) v.findViewById(R.id.tv_over_pay);
		Button sub_pay = (Button) v.findViewById(R.id.sub_pay);
		Button cancel_pay = (Button) v.findViewById(R.id.cancel_pay);
		sub_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent it = new Intent(ConfirmrThePayment.this,
						RechargeAccountActivity.class);
				startActivity(it);
				dialog.dismiss();
			}
		});
		cancel_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		tv_over_pay.setText("账户余额不足，是否前去充值");
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * Handles the add_order reply: a status of 0 shows the server message and stops, and any other
	 * reply goes on to delete the cart rows and open the pay dialog.
	 */
	private JsonHttpResponseHandler res_add_order = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			String orderId = "";
			float tm = 0;
			float invoice_taxes = 0;
			Log.e("TAG", response.toString());
			int status;
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			try {
				// If the status field is missing, the JSONException is caught and the handler goes
				// on as if the order succeeded.
				status = response.getInt("status");
				if (status == 0) {
					String message = response.getString("message");
					Toast.makeText(ConfirmrThePayment.this, message,
							Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (JSONException e1) {
			}
			try {
				// If any of these fields fails to parse, the rest keep their defaults (orderId "",
				// amounts 0), yet the pay dialog still opens.
				JSONObject ob = response.getJSONObject("source");
				orderId = ob.getString("order_no");
				invoice_taxes = Float.parseFloat(ob.getString("invoice_taxes"));
				tm = Float.parseFloat(ob.getString("order_amount"));
			} catch (JSONException e) {
			}
			// The cart rows are deleted as soon as the server accepts the order, before any
			// payment, so cancelling the pay dialog still leaves them removed.
			deleteCartGoods();
			// Adding a float to "" gives its default text, so an amount of 99.5 reaches
			// showPayDialog as "99.5".
			showPayDialog(orderId, tm + "", invoice_taxes + "");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseBody, Throwable e) {
			super.onFailure(statusCode, headers, responseBody, e);
			Toast.makeText(ConfirmrThePayment.this, "未获取到数据",
					Toast.LENGTH_SHORT).show();
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
	};

	/**
	 * Handles the balance-payment reply: onStart shows a loading dialog, onFinish dismisses it,
	 * and status 1 opens wait as paid, while any other status opens it as failed.
	 */
	private AsyncHttpResponseHandler res_pay_balance = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			Log.e("balance", response.toString());
			try {
				int s = response.getInt("status");
				if (s == 1) {
					Toast.makeText(ConfirmrThePayment.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ConfirmrThePayment.this,
							wait.class);
					// my_home_page_payment==2代表支付成功
					intent.putExtra("my_home_page_payment", 2);
					intent.putExtra("code", 1);
					startActivity(intent);
				} else {
					Toast.makeText(ConfirmrThePayment.this, "支付失败",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ConfirmrThePayment.this,
							wait.class);
					// my_home_page_payment==1代表支付失败
					intent.putExtra("my_home_page_payment", 1);
					intent.putExtra("code", 1);
					startActivity(intent);
				}
			} catch (JSONException e1) {
			}
		};

		public void onStart() {
			showSaveOrderDialog("正在支付。。。");
		};

		// This failure overload does nothing, but onFinish still dismisses the loading dialog.
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
		}

		public void onFinish() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		};
	};

	/**
	 * Each call creates a new dialog and stores it in mProgressDialog; this method never closes
	 * the one it replaces.
	 */
	private void showSaveOrderDialog(String str) {
		mProgressDialog = new Dialog(ConfirmrThePayment.this,
				R.style.DialogStyle);
		View v = LayoutInflater.from(ConfirmrThePayment.this).inflate(
				R.layout.dialog_pay_loading, null);
		TextView tv = (TextView) v.findViewById(R.id.text);
		tv.setText(str);
		mProgressDialog.setContentView(v);
		mProgressDialog.show();
	}

	/**
	 * Gets the ZFB payment result on the main thread; msg.obj must be the raw result string that
	 * PayResult parses.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			PayResult payResult = new PayResult((String) msg.obj);

			// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
			String resultInfo = payResult.getResult();

			String resultStatus = payResult.getResultStatus();

			// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(ConfirmrThePayment.this, "支付成功",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(ConfirmrThePayment.this,
						wait.class);
				// my_home_page_payment==3代表支付成功
				intent.putExtra("my_home_page_payment", 3);
				intent.putExtra("code", 1);
				startActivity(intent);
			} else if (TextUtils.equals(resultStatus, "6001")) {
				Intent intent = new Intent(ConfirmrThePayment.this,
						wait.class);
				// my_home_page_payment==1代表支付失败
				intent.putExtra("my_home_page_payment", 1);
				intent.putExtra("code", 1);
				startActivity(intent);
				Toast.makeText(ConfirmrThePayment.this, "用户已取消支付",
						Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(ConfirmrThePayment.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(ConfirmrThePayment.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				Intent intent = new Intent(ConfirmrThePayment.this,
						wait.class);
				// my_home_page_payment==1代表支付失败
				intent.putExtra("my_home_page_payment", 1);
				intent.putExtra("code", 1);
				startActivity(intent);

			}
		};
	};

	private void inputCheckBox(List<InfoApplyMeth> list) {

		if (apply_type_list == null)
			apply_type_list = new ArrayList<InfoApplyMeth>();

		elv_show_pay_meth.setAdapter(pay_meth_adapter);
	}

	/**
	 * 解析goodsJson
	 * 
	 * @throws JSONException
	 */
	private void offJson(Intent intent) throws JSONException {
		// GOOD_MSG must be a JSON array whose elements Gson can parse into InfoShopCar; list_goods
		// is created only if null, so items are appended to it.
		String result = intent.getStringExtra("GOOD_MSG");
		Log.e("result", result);
		JSONArray array = new JSONArray(result);

		if (list_goods == null)
			list_goods = new ArrayList<InfoShopCar>();
		for (int k = 0; k < array.length(); k++) {
			String r = array.getString(k);
			InfoShopCar i = gson.fromJson(r, InfoShopCar.class);
			list_goods.add(i);
		}

		adapter = new PayGoodsAdapter(ConfirmrThePayment.this, list_goods);
		lv_goods.setAdapter(adapter);

		if (list_goods_order == null)
			list_goods_order = new ArrayList<InfoGoodsPay>();
		for (int k = 0; k < list_goods.size(); k++) {
			InfoShopCar i = list_goods.get(k);
			InfoGoodsPay in = new InfoGoodsPay();

			// The article id is used if it is present and not zero; a present "0" sets nothing,
			// and goods_id is used only when the article id is missing.
			if (!Util.isNull(i.getArticle_id())) {
				if (Integer.parseInt(i.getArticle_id()) != 0)
					in.set_article_id(Integer.parseInt(i.getArticle_id()));
			} else if (!Util.isNull(i.getGoods_id())) {
				in.set_article_id(Integer.parseInt(i.getGoods_id()));
			}
			// The specs id is handled the same way. For example, a specs id of "12" sets goods id
			// 12, while "0" leaves it unset; any parse error forces it to 0.
			try {
				if (!Util.isNull(i.getSpecs_id())) {
					if (Integer.parseInt(i.getSpecs_id()) != 0)
						in.set_goods_id(Integer.parseInt(i.getSpecs_id()));
				} else if (!Util.isNull(i.getGoods_id())) {
					in.set_goods_id(Integer.parseInt(i.getGoods_id()));
				}
			} catch (Exception e) {
				in.set_goods_id(0);
			}
			// The quantity comes from getNum; total_money adds each item's getPrice once, so two
			// items priced 30 and 45 give 75.
			in.set_quantity(Integer.parseInt(i.getNum()));
			total_money += i.getPrice();
			list_goods_order.add(in);
		}
		// This local variable hides the goodsJson field; the totals reply comes back through
		// onResult with request type 1001.
		String goodsJson = gson.toJson(list_goods_order);
		mGetCartTotal.http_get_total(goodsJson,
				ConfirmrThePayment.this);

	}

	/**
	 * Shows the order summary (total_money, mi and the amount still due, tm) and starts the
	 * payment path that matches payment_id when confirmed.
	 */
	private void showPayDialog(final String orderId, final String tm,
			String invoice_taxes) {
		String message;
		final Dialog dialog = new Dialog(ConfirmrThePayment.this,
				R.style.DialogStyle);
		View v = LayoutInflater.from(ConfirmrThePayment.this).inflate(
				R.layout.dialog_pay_over, null);
		message = "商品总金额：¥"
				+ DataUtil.getDataUtil().setFloat(total_money) + "\n可用觅觅券：¥"
				+ DataUtil.getDataUtil().setFloat(mi) + "\n还需支付：¥"
				+ DataUtil.getDataUtil().setFloat(Float.parseFloat(tm));
		if (Float.parseFloat(invoice_taxes) == 0)
			message = "商品总金额：¥"
					+ DataUtil.getDataUtil().setFloat(total_money)
					+ "\n可用觅觅券：¥" + DataUtil.getDataUtil().setFloat(mi)
					+ "\n还需支付：¥" + DataUtil.getDataUtil().setFloat(Float.parseFloat(tm));
		TextView tv = (TextView) v.findViewById(R.id.tv_over_pay);
		tv.setText(message);
		Button sub = (Button) v.findViewById(R.id.sub_pay);
		Button cancel = (Button) v.findViewById(R.id.cancel_pay);
		View.OnClickListener click = new View.OnClickListener() {
			public void onClick(View v) {
				String name = "";
				String message = tm;
				switch (v.getId()) {
				case R.id.sub_pay:
					// These four cases match the ids that get_paymentTypeList keeps; any other id
					// just closes the dialog.
					switch (payment_id) {
					// Balance payment reports back through res_pay_balance.
					case 2:
						MyPay.balance_pay(orderId, tm, app.getMOBILE(),
								"购买商品", res_pay_balance);
						break;
					case 3:
						for (int i = 0; i < list_goods.size(); i++) {
							name += list_goods.get(i).getTitle();
							new StringBuilder(String.valueOf(list_goods.get(i).getTitle()))
									.append(list_goods.get(i).getNum())
									.append("个  ");
						}
						// ZFB reports its result through handler.
						ZFB z = new ZFB(ConfirmrThePayment.this, handler);
						z.pay(orderId, "购买商品", tm, orderId);
						break;
					case 5:
						// The request code 1001 is the one onActivityResult checks for this
						// payment's result.
						WYPay.pay("", landing.ADDR.getMobile(), orderId,
								"商品购买", "商品购买", tm, 1001,
								ConfirmrThePayment.this);
						break;
					case 7:
						// Sets the static MainActivity.where_pay flag to 1 before WXPAY starts.
						MainActivity.where_pay = 1;
						WXPAYINFO i = new WXPAYINFO();
						i.setOut_trade_no(orderId);
						i.setTotal_fee(tm);
						i.setRemark("购买商品");
						WXPAY pay = new WXPAY(i, ConfirmrThePayment.this);
						pay.pay();
						break;
					default:
						break;
					}
					break;
				case R.id.cancel_pay:
					ConfirmrThePayment.this.finish();
					break;
				default:
					break;
				}
				// The dialog closes after either button; cancel also finishes this activity, which
				// leaves the placed order unpaid.
				dialog.dismiss();
			}
		};
		sub.setOnClickListener(click);
		cancel.setOnClickListener(click);
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * 删除购物车信息
	 */
	private void deleteCartGoods() {
		// Creates the database helper on first use, then deletes each ordered item by the user's
		// mobile, goods id and specs id.
		if (op == null)
			op = new ShopCarSqlOpera(ConfirmrThePayment.this);
		for (int k = 0; k < list_goods.size(); k++) {
			InfoShopCar i = list_goods.get(k);
			op.delete(app.getMOBILE(), i.getGoods_id(), i.getSpecs_id());
		}

	}

	@Override
	public void mOnUpdateUserData(int n) {

	}

	/**
	 * ExpressAdapter callback that shows the chosen express name and fee; it does not change
	 * total_money or the submitted express_id.
	 */
	@Override
	public void setui(String n, float fee) {
		tv_ecpress.setText("您选择了" + n + "  费用");
		pay_express.setText(fee + "");
	}

	/**
	 * 用来处理网银支付的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any loading dialog is dismissed whatever request finished.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// 网银支付
		if (requestCode == 1001 && resultCode == RESULT_CANCELED && data != null
				&& data.getExtras() != null) {
			TradeResultInfo tradeResultInfo = (TradeResultInfo) data
					.getExtras().getSerializable("payResult");

			// 返回页面时返回的实体类，resultStatus可以判断支付状态进行相关操作
			if (tradeResultInfo != null) {
				if (tradeResultInfo.resultStatus == 0) {// 用户主动取消支付
					Toast.makeText(ConfirmrThePayment.this, "用户已取消支付",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, wait.class);
					intent.putExtra("my_home_page_payment", 1);
					intent.putExtra("code", 1);
					startActivity(intent);
				}
				if (tradeResultInfo.resultStatus == 1) {// 支付成功
					Toast.makeText(ConfirmrThePayment.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, wait.class);
					intent.putExtra("my_home_page_payment", 3);
					intent.putExtra("code", 1);
					startActivity(intent);
				}
				if (tradeResultInfo.resultStatus == 2) {// 支付失败
					Toast.makeText(ConfirmrThePayment.this, "支付失败",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, wait.class);
					intent.putExtra("my_home_page_payment", 1);
					intent.putExtra("code", 1);
					startActivity(intent);
				}
			} else {
				Toast.makeText(ConfirmrThePayment.this, "支付失败，未获取到信息",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onSetPayName(String name) {

	}

	private float mi = 0;
	private List<InfoGoodsPay> list_goods_order;
	private HttpGetCartTotal mGetCartTotal;
	private HttpGetPaymentTypeList mGetPaymentTypeList;

	/**
	 * HttpGetCartTotal和HttpGetPaymentTypeList的回调函数
	 * 
	 * -1：商品不存在，2：访问错误（网络连接等问题）
	 */
	@Override
	public void onResult(Object obj, int code, int requestType) {
		// Sends replies to a handler by request type: 1001 is the cart total and 1002 is the
		// payment-type list.
		switch (requestType) {
		case 1001:
			get_cart_total(obj, code);
			Log.i("tag", "11");
			break;
		case 1002:
			get_paymentTypeList(obj, code);
			break;

		default:
			break;
		}

	}

	private void get_cart_total(Object obj, int code) {
		// On success, stores the totals, shows the count, the real amount and the point amount,
		// sets mi, and only then asks for the payment types, so the payment methods appear only
		// after the totals load.
		if (code == 1) {
			Info_get_cart_total = (InfoGetCartTotal) obj;
			
				goods_num.setText(Info_get_cart_total.getTotal_num());
				goods_price.setText(DataUtil.getDataUtil().setFloat(
						Float.parseFloat(Info_get_cart_total.getReal_amount())));
				mi = Float.parseFloat(Info_get_cart_total.getTotal_point());
				mimijuan.setText("¥"
						+ DataUtil.getDataUtil().setFloat(
								mi));
				
			mGetPaymentTypeList.http_apply_list();
		} else if (code == -1) {
			Toast.makeText(ConfirmrThePayment.this, "商品价格信息未获取到",
					Toast.LENGTH_SHORT).show();
		} else if (code == 2) {
			Toast.makeText(ConfirmrThePayment.this, "网络错误",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void get_paymentTypeList(Object obj, int code) {
		// Keeps only ids 2, 3, 5 and 7, the ones showPayDialog can pay with, and builds a fresh
		// list and adapter on every successful reply.
		if (code == 1) {
			List<InfoGetPaymentTypeList> list = (List<InfoGetPaymentTypeList>) obj;
			list_get_payment_type_list = new ArrayList<InfoGetPaymentTypeList>();
			for (InfoGetPaymentTypeList i : list) {
				if (i.getId() == 3 || i.getId() == 5 || i.getId() == 7
						|| i.getId() == 2) {
					
					list_get_payment_type_list.add(i);
				}
			}
			pay_meth_adapter = new PayMethAdapter(
					ConfirmrThePayment.this, list_get_payment_type_list,
					ConfirmrThePayment.this, elv_show_pay_meth);
			elv_show_pay_meth.setAdapter(pay_meth_adapter);
		} else if (code == -1) {
			Toast.makeText(ConfirmrThePayment.this, "支付方式未获取到",
					Toast.LENGTH_SHORT).show();
		} else if (code == 2) {
			Toast.makeText(ConfirmrThePayment.this, "网络错误",
					Toast.LENGTH_SHORT).show();
		}
	}
}
