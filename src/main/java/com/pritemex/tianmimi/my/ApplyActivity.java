/*
 * Drives the form for applying to one of four business roles, then starts payment for the created
 * application. The role comes from the intent's "type" extra and sets the labels, the contract and
 * which fee input is shown. On start it requests the payment-method list, and only when that
 * succeeds does it request the fee list for the same role. Submission checks the form, sends one
 * request and, on status 1, shows a dialog whose button opens the records screen or starts a
 * payment chosen by payment_id. Most fields are shared between these asynchronous callbacks, so
 * each callback reads whatever the earlier steps left there.
 */
package com.pritemex.tianmimi.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.paydemo.WXPAY;
import com.pritemex.paydemo.WXPAYINFO;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.ZFB;
import com.pritemex.tianmimi.apply.RecordActivity;
import com.pritemex.tianmimi.articlehttputil.ArticleHttpUtil;
import com.pritemex.tianmimi.articlehttputil.InfoGetArticle;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.view.MyExpandableListView;
import com.pritemex.tianmimi.view.PayMoneyCheckedListView;
import com.pritemex.tianmimi.webview.MyWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.PayResult;

/**
 * Implements ApplyAdapter.OnChangePaymentId so the payment-method adapter can report the user's
 * choice back through changePaymentId and changePayWay.
 */
public class ApplyActivity extends Activity implements ApplyAdapter.OnChangePaymentId {

	/** 标题个体 */
	private TextView title;
	/** 角色 */
	private TextView role;
	/** 输入的加盟费 */
	private EditText et_input_cost;
	/** 申请说明文字 */
	private TextView location_apply;
	/** 输入加盟费的LinearLayout */
	private LinearLayout ll_input_cost;
	/** 合同 */
	private TextView apply_contract;
	/** 合同是否同意 */
	private CheckBox apply_contract_is;
	/** 金额列表 */
	private PayMoneyCheckedListView mListView;

	private TextView tv_tip;

	private LinearLayout ll_fixed_money;
	private TextView tv_money;

	private LinearLayout ll_pay_select;
	private TextView tv_pay_way;
	private EditText real_name;
	// 1，城市CEO \ 2，二级城市CEO \ 3，移动创客 \ 4，供应商
	private int apply_type = 0;
	/**
	 * Holds 30 only until sub runs; sub always overwrites it before sending, and the payment
	 * branches later read it as the amount to charge.
	 */
	private int apply_money = 30;
	private String role2;
	/**
	 * Stays null until the fee request succeeds; res_apply_business_money replaces it with a new
	 * list each time.
	 */
	private List<InfoCheckedMoney> apply_money_arr;
	private MyApplication app;
	/** 支付方式列表 */
	private MyExpandableListView mExpandableListView;
	private ImageButton top_title_back;
	/** 推荐人 */
	private String referee_user_name;
	/** 推荐人输入框 */
	private EditText ed_recommended;
	/** 提交按钮 */
	private Button btn_sub;
	private Button btn_clear;
	private ApplyAdapter adapter;

	/** 保存当前选择支付方式id，-1表示用户并没有选择支付方式 */
	private int payment_id = -1;

	/** 获取申请费用 */
	private String url_apply_business_money = "http://sj.example/api/app/other.asmx/get_apply_business_money";
	/** 申请 */
	private String url_apply = "http://sj.example/api/app/users.asmx/apply_business";
	/** 获取支付方式 */
	private String url_apply_list = "http://sj.example/api/app/other.asmx/get_payment_type_list";
	/**
	 * Filled by the payment-method callback; the ApplyAdapter built in setListView is handed this
	 * same list instance, so later changes reach it through notifyDataSetChanged.
	 */
	private List<InfoApplyMeth> list = null;
	private Gson gson;


	/** 自定义listView的item监听 */
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long arg3) {
			// Single-choice selection: only the tapped position stays checked and every other
			// amount is unchecked, e.g. tapping position 2 of 4 leaves only index 2 true.
			for (int k = 0; k < apply_money_arr.size(); k++) {
				if (k == position) {
					apply_money_arr.get(k).setChecked(true);
				} else {
					apply_money_arr.get(k).setChecked(false);
				}
			}
			// Pushes the updated flags to the fee adapter so the check marks are redrawn.
			mAdapter.notifi(apply_money_arr);
		}

	};

	/** 实现金额列表的适配器 */
	private CheckedMineyAdapter mAdapter;

	@Override
	public void changePaymentId(int type) {
		// Called back by ApplyAdapter when a payment method is picked; clear() resets it to -1.
		payment_id = type;
	}

	@Override
	public void changePayWay(String way) {
		// The selected-method row starts hidden (initData sets GONE) and is shown on the first
		// pick; after that only the text changes, e.g. way "微信" shows "微信支付".
		if (View.GONE == ll_pay_select.getVisibility()) {
			ll_pay_select.setVisibility(View.VISIBLE);
		}
		tv_pay_way.setText(way + "支付");
	}

	/**
	 * Fetches the article with the given id and opens it in MyWebViewActivity, passing the
	 * article's HTML content and the given title as extras.
	 */
	private void intoWeb(String id, final String title) {
		ArticleHttpUtil mArticleHttpUtil = new ArticleHttpUtil();
		mArticleHttpUtil.initGson();
		mArticleHttpUtil
				.setOnResultListener(new ArticleHttpUtil.OnResultListener() {

					@Override
					public void onSuccess(Object ob, int type) {
						// Only result type 1 is handled, which matches the 1 passed to get_article
						// below.
						if (type == 1) {
							InfoGetArticle info = (InfoGetArticle) ob;
							Intent it = new Intent(ApplyActivity.this,
									MyWebViewActivity.class);
							it.putExtra("html", info.getContent());
							it.putExtra("title", title);
							it.putExtra("code", 0);
							startActivity(it);
						}
					}

					@Override
					public void onFinish(Object ob, int type) {

					}

					@Override
					public void onFailure(Object ob, int type) {
						DialogUtil.getDialogUtil().showLoadFalseDailog(
								ApplyActivity.this);
					}
				});
		// Asynchronous; nothing opens until onSuccess runs, and a failure shows the load-failure
		// dialog instead.
		mArticleHttpUtil.get_article(id, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply);

		app = (MyApplication) getApplication();
		// 设置进入动画
		overridePendingTransition(R.anim.red_list_into, R.anim.exit_on_login_into);

		title = (TextView) findViewById(R.id.title);
		role = (TextView) findViewById(R.id.role);

		et_input_cost = (EditText) findViewById(R.id.et_input_cost);
		location_apply = (TextView) findViewById(R.id.location_apply);
		ll_input_cost = (LinearLayout) findViewById(R.id.ll_input_cost);

		apply_contract = (TextView) findViewById(R.id.apply_contract);
		apply_contract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each role opens its own contract article; apply_type 0 (no or unknown type
				// extra) makes the link do nothing.
				switch (apply_type) {
				case 1:
					intoWeb("209", "城市CEO合同");
					break;
				case 2:
					intoWeb("303", "二级城市CEO合同");
					break;
				case 3:
					intoWeb("210", "移动创客合同");
					break;
				case 4:
					intoWeb("211", "供应商合同");
					break;
				default:
					break;
				}

			}
		});
		ll_fixed_money = (LinearLayout) findViewById(R.id.alsfdkaskolfd);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_tip = (TextView) findViewById(R.id.rb);

		Intent i = getIntent();
		if (i != null) {
			// Defaults to 0 when the extra is absent; then the switch leaves the layout texts as
			// they are and role2 stays null.
			apply_type = i.getIntExtra("type", 0);
			switch (apply_type) {
			case 1:
				title.setText("申请城市CEO");
				apply_contract.setText("《城市CEO合同》");
				location_apply
						.setText(Html
								.fromHtml("您正在申请<font color='#8ec500'><big>示例城市CEO</big></font>，请填写后提交并审核"));
				et_input_cost.setHint("加盟费(30万~100万)");
				// Roles 1 and 2 take a typed fee, checked in sub against 300000 to 1000000, so the
				// fixed-amount row is hidden.
				ll_input_cost.setVisibility(View.VISIBLE);
				ll_fixed_money.setVisibility(View.GONE);
				role2 = "城市CEO";
				break;
			case 2:
				title.setText("申请二级城市CEO");
				apply_contract.setText("《二级CEO合同》");
				location_apply
						.setText(Html
								.fromHtml("您正在申请<font color='#8ec500'><big>示例二级城市CEO</big></font>，请填写后提交并审核"));
				et_input_cost.setHint("加盟费(30万~100万)");
				ll_input_cost.setVisibility(View.VISIBLE);
				ll_fixed_money.setVisibility(View.GONE);
				role2 = "二级城市CEO";
				break;
			case 3:
				title.setText("申请移动创客");
				apply_contract.setText("《移动创客合同》");
				location_apply
						.setText(Html
								.fromHtml("您正在申请<font color='#8ec500'><big>示例移动创客</big></font>，请填写后提交并审核"));
				ll_input_cost.setVisibility(View.GONE);
				ll_fixed_money.setVisibility(View.VISIBLE);
				// The fixed amount shown here matches the 2980 that sub sends and charges for role
				// 3.
				tv_money.setText("2980");
				role2 = "移动创客";
				break;
			case 4:
				title.setText("申请供应商");
				apply_contract.setText("《供应商合同》");
				location_apply
						.setText(Html
								.fromHtml("您正在申请<font color='#8ec500'><big>示例供应商</big></font>，请填写后提交并审核"));
				ll_input_cost.setVisibility(View.GONE);
				// Role 4 shows neither fee input, and initData also hides the payment-method list
				// for it.
				ll_fixed_money.setVisibility(View.GONE);
				role2 = "供应商";
				break;
			default:
				break;
			}
		}

		// Shows the user's current role from the application group id; ids other than 1, 5, 6, 7
		// and 8 leave the role text as set in the layout.
		int group = app.getGROUP_ID();
		switch (group) {
		case 1:
			role.setText("普通会员");
			break;
		case 5:
			role.setText("供应商");
			break;
		case 6:
			role.setText("移动创客");
			break;
		case 7:
			role.setText("区县代理");
			break;
		case 8:
			role.setText("城市CEO");
			break;
		}

		initData();
	}

	/**
	 * 初始化控件所需要的数据
	 */
	private void initData() {
		// Creates the list before any request so the payment callback can add to it and clear()
		// can loop over it.
		if (list == null)
			list = new ArrayList<InfoApplyMeth>();
		mExpandableListView = (MyExpandableListView) findViewById(R.id.elv_show_pay_meth);
		mExpandableListView.setGroupIndicator(null);
		// Role 4 sends a fixed payment_id of 1 in sub, so its payment-method list is not shown.
		if (apply_type == 4) {
			mExpandableListView.setVisibility(View.GONE);
		}
		mListView = (PayMoneyCheckedListView) findViewById(R.id.lv_checked_money);
		mListView.setOnItemClickListener(itemClick);
		apply_contract_is = (CheckBox) findViewById(R.id.apply_contract_is);
		ll_pay_select = (LinearLayout) findViewById(R.id.ll_pay_select);
		ll_pay_select.setVisibility(View.GONE);

		btn_clear = (Button) findViewById(R.id.btn_clear);
		ed_recommended = (EditText) findViewById(R.id.recommended);
		tv_pay_way = (TextView) findViewById(R.id.tv_pay_way);
		btn_sub = (Button) findViewById(R.id.btn_sub);
		top_title_back = (ImageButton) findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		real_name = (EditText) findViewById(R.id.real_name);
		RequestParams params = new RequestParams();
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		// First request of the chain; its success handler `res` fills the payment list and then
		// starts the fee request.
		HttpUtil.get(url_apply_list, params, res);
	}

	/**
	 * 初始化ListView数据
	 */
	private void setListView() {
		if (list == null) {
			list = new ArrayList<InfoApplyMeth>();
		}
		// Builds the adapter once and reuses it afterwards, since it holds the same list the
		// callbacks and clear() change.
		if (adapter == null) {
			adapter = new ApplyAdapter(this, this, list, mExpandableListView);
			mExpandableListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 点击监听
	 * 
	 * @param v
	 */
	public void btnClick(View v) {
		// Routes both form buttons by view id: submit goes to sub with the apply URL, and reset
		// goes to clear.
		switch (v.getId()) {
		case R.id.btn_sub:
			sub(url_apply);
			break;
		case R.id.btn_clear:// 重置
			clear();
			break;
		default:
			break;
		}
	}

	private void clear() {
		// Resets the choice first so a submit after reset reads -1 until a method is picked again.
		payment_id = -1;
		// 支付方式或费用未取到时，对应的适配器和列表仍为null
		if (mAdapter != null) mAdapter.clearMoney();
		ed_recommended.setText(null);
		for (int k = 0; k < list.size(); k++) {
			list.get(k).setChecked(false);
		}

		// The null check in the loop condition covers the case where the fee request never
		// succeeded.
		for (int k = 0; apply_money_arr != null && k < apply_money_arr.size(); k++) {
			apply_money_arr.get(k).setChecked(false);
		}
		if (mAdapter != null) mAdapter.notifi(apply_money_arr);
		if (adapter != null) adapter.clearId();
		// Refreshes the payment-method list after its checked flags were cleared above.
		setListView();
	}

	/**
	 * 提交申请
	 */
	private void sub(String url) {

		RequestParams params = new RequestParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		// Checks run in a fixed order (referee, real name, payment method, fee, contract box), and
		// each failure shows one toast and returns without sending anything.
		referee_user_name = ed_recommended.getText().toString();
		if (referee_user_name == null || referee_user_name.equals("")) {
			Toast.makeText(ApplyActivity.this, "推荐人不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		params.add("referee_user_name", referee_user_name);

		String realName = real_name.getText().toString();
		if (realName == null || realName.equals("")) {
			Toast.makeText(ApplyActivity.this, "真实姓名不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		params.add("real_name", realName);

		// The method id is taken from the adapter at submit time rather than from the last
		// callback; with no adapter it becomes -1 and the submit is stopped below.
		payment_id = adapter == null ? -1 : Integer.parseInt(adapter.getId());
		if (apply_type == 4) {
			params.add("payment_id", "1");
		} else {
			params.add("payment_id", payment_id + "");
		}
		// 判断是否已经选择了支付方式
		if (payment_id == -1) {
			Toast.makeText(ApplyActivity.this, "请选择支付方式", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		params.add("apply_type", apply_type + "");

		// For roles 1 and 2 the typed text is sent as entered, while the field keeps the float cut
		// to an int, e.g. "350000.5" is sent as is and stored as 350000.
		if (apply_type == 1) {
			String apply_money = et_input_cost.getText().toString();
			if ("".equals(apply_money)) {
				Toast.makeText(ApplyActivity.this, "请输入加盟城市CEO的费用",
						Toast.LENGTH_SHORT).show();
				return;
			}
			float ds = Float.parseFloat(apply_money);
			// Both ends are accepted: 300000 and 1000000 pass, while 299999 and 1000001 are
			// rejected.
			if (ds > 1000000 || ds < 300000) {
				Toast.makeText(ApplyActivity.this, "城市CEO应在30万到100万之间",
						Toast.LENGTH_SHORT).show();
				return;
			}
			this.apply_money = (int) ds;
			params.add("apply_money", apply_money);
		} else if (apply_type == 2) {
			String apply_money = et_input_cost.getText().toString();
			if ("".equals(apply_money)) {
				Toast.makeText(ApplyActivity.this, "请输入加盟二级城市CEO的费用",
						Toast.LENGTH_SHORT).show();
				return;
			}
			float ds = Float.parseFloat(apply_money);
			if (ds < 300000 || ds > 1000000) {
				Toast.makeText(ApplyActivity.this, "二级城市CEO加盟金额在30万-100万之间",
						Toast.LENGTH_SHORT).show();
				return;
			}
			this.apply_money = (int) ds;
			params.add("apply_money", apply_money);
		} else if (apply_type == 3) {
			// Fixed fee for role 3; every other role besides 1, 2 and 3 is sent as 0.
			apply_money = 2980;
			params.add("apply_money", "2980");
		} else {
			apply_money = 0;
			params.add("apply_money", "0");
		}
		// The contract box is checked last, so every field error is shown before this one.
		if (!apply_contract_is.isChecked()) {
			Toast.makeText(ApplyActivity.this,
					"请仔细阅读" + apply_contract.getText().toString(),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The loading dialog opened here is closed in res_apply.onFinish, whether the request
		// succeeds or fails.
		DialogUtil.getDialogUtil().showLoadingDailog(ApplyActivity.this);
		HttpUtil.get(url, params, res_apply);

	}

	/**
	 * 提交申请的回调
	 */
	JsonHttpResponseHandler res_apply = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, final JSONObject arg1) {
			super.onSuccess(arg0, arg1);
			Log.e("Tag", arg1.toString());
			try {
				// "source" is read before the status is checked, so a reply without it throws
				// JSONException and neither branch runs.
				int status = arg1.getInt("status");
				final String orderId = arg1.getString("source");

				// Status 0 shows the server's message; only status 1 goes on to the dialog and
				// payment.
				if (status == 0) {
					Toast.makeText(ApplyActivity.this,
							arg1.getString("message"), Toast.LENGTH_SHORT)
							.show();
				} else if (status == 1) {
					// The dialog cannot be cancelled, so the user leaves it only through its
					// button.
					final Dialog dialog = new Dialog(ApplyActivity.this,
							R.style.DialogStyle);
					dialog.setCancelable(false);
					View v = LayoutInflater.from(ApplyActivity.this).inflate(
							R.layout.dialog_apply, null);
					TextView tv = (TextView) v.findViewById(R.id.tv_text);
					tv.setText("您已成功申请\"" + role2 + "\"，请完成支付。");
					// Payment ids 1 and 2 and role 4 get the records text and, in the click
					// handler, go to RecordActivity; ids 7 and 3 start a payment; any other id
					// only closes the dialog.
					if (payment_id == 1 || payment_id == 2 || 4 == apply_type) {
						tv.setText("您已成功申请\"" + role2 + "\"，点击确定查看记录。");
					}

					Button sub = (Button) v.findViewById(R.id.btn_sub);
					sub.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							if (payment_id == 1 || payment_id == 2
									|| 4 == apply_type) {
								Intent intent = new Intent(ApplyActivity.this,
										RecordActivity.class);
								startActivity(intent);
								ApplyActivity.this.finish();
							} else if (payment_id == 7) {// 微信支付
								if (gson == null) {
									gson = new Gson();
								}
								// The order id from the reply is passed through decoOrderId before
								// it is given to either payment.
								String order = DataUtil.getDataUtil()
										.decoOrderId(orderId);
								WXPAYINFO i = new WXPAYINFO();
								i.setOut_trade_no(order);
								// The fee is multiplied by 100 and sent as text, e.g. 2980 becomes
								// "298000".
								i.setTotal_fee(apply_money * 100 + "");
								i.setRemark("申请" + role2);
								// Sets the static MainActivity.where_pay to 3, state shared with
								// MainActivity, before the payment starts.
								MainActivity.where_pay = 3;
								WXPAY pay = new WXPAY(i, ApplyActivity.this);
								pay.pay();
							} else if (payment_id == 3) { // 支付宝支付
								// The Handler is created on the UI thread inside the click
								// handler, so handleMessage, which parses the result string from
								// msg.obj, can show toasts and start activities.
								final ZFB z = new ZFB(ApplyActivity.this,
										new Handler() {
											@Override
											public void handleMessage(
													Message msg) {
												PayResult payResult = new PayResult(
														(String) msg.obj);
												payResult.getResult();
												String resultStatus = payResult
														.getResultStatus();
												// Only status "9000" opens the wait screen with
												// extras my_home_page_payment=3 and code=1; "6001"
												// and "8000" each show their own toast, and any
												// other status shows the failure toast.
												if (TextUtils.equals(
														resultStatus, "9000")) {
													Toast.makeText(
															ApplyActivity.this,
															"支付成功",
															Toast.LENGTH_SHORT)
															.show();
													Intent intent = new Intent(
															ApplyActivity.this,
															wait.class);
													intent.putExtra(
															"my_home_page_payment",
															3);
													intent.putExtra("code", 1);
													startActivity(intent);
												} else if (TextUtils.equals(
														resultStatus, "6001")) {
													Toast.makeText(
															ApplyActivity.this,
															"用户已取消支付",
															Toast.LENGTH_SHORT)
															.show();
												} else if (TextUtils.equals(
														resultStatus, "8000")) {
													Toast.makeText(
															ApplyActivity.this,
															"支付结果确认中",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Toast.makeText(
															ApplyActivity.this,
															"支付失败",
															Toast.LENGTH_SHORT)
															.show();

												}
											}
										});
								String order = DataUtil.getDataUtil()
										.decoOrderId(orderId);
								// Unlike the path above, this passes apply_money unscaled, e.g.
								// 2980 as "2980".
								z.pay("申请\"" + role2 + "\"", "业务申请",
										apply_money + "", order);
							}
						}
					});

					dialog.setContentView(v);

					dialog.show();
				}

			} catch (JSONException e) {
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			super.onFailure(arg0, arg1, arg2, arg3);
			Toast.makeText(ApplyActivity.this, "未获取到数据", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onFinish() {
			// Runs after success and after failure, so the dialog from sub never stays open.
			DialogUtil.getDialogUtil().closeLoadingDialog();
		}
	};

	/**
	 * 获取支付方式的回调
	 */
	JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject arg1) {
			super.onSuccess(arg0, arg1);
			try {
				Log.e("TAG", arg1.toString());

				// Each entry gives a title and an int id; the id is set before the skip checks,
				// but entries with id 4, 5 or 6 are never added to the list.
				JSONArray array = arg1.getJSONArray("source");
				for (int k = 0; k < array.length(); k++) {
					InfoApplyMeth info = new InfoApplyMeth();
					JSONObject object = array.getJSONObject(k);
					info.setTitle(object.getString("title"));
					info.setId(object.getInt("id"));
					if (object.getInt("id") == 6) {
						continue;
					}
					if (object.getInt("id") == 4) {
						continue;
					}
					if (object.getInt("id") == 5) {
						continue;
					}
					list.add(info);
				}
			} catch (JSONException e) {

			}
			// Runs even after a JSONException, so the list shows whatever entries were added
			// before the error.
			setListView();

			/**
			 * 获取各项申请的费用
			 */
			RequestParams params = new RequestParams();
			// The fee request starts only here, after the payment methods loaded; if that request
			// fails, no fee list is ever loaded.
			params.add("source", "android");
			params.add("version", "1.1.4");
			params.add("appkey", "YOUR_APP_KEY");
			params.add("apppass", "YOUR_APP_PASS");
			HttpUtil.get(url_apply_business_money, params,
					res_apply_business_money);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseBody, Throwable error) {
			super.onFailure(statusCode, headers, responseBody, error);
			// Failure stops the chain: no payment list adapter and no fee request.
			Toast.makeText(ApplyActivity.this, "未获取到数据", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * 获取申请费用的回调
	 */
	JsonHttpResponseHandler res_apply_business_money = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, JSONObject arg1) {
			super.onSuccess(arg0, arg1);
			try {
				JSONObject object = arg1.getJSONObject("source");
				// The fees are keyed by role number as a string, e.g. apply_type 3 reads the array
				// under "3", and each int in it becomes one unchecked entry.
				JSONArray array = object.getJSONArray(apply_type + "");

				apply_money_arr = new ArrayList<>();
				for (int k = 0; k < array.length(); k++) {
					InfoCheckedMoney i = new InfoCheckedMoney();
					i.setMoney(array.getInt(k));
					apply_money_arr.add(i);
				}
			} catch (JSONException e) {
			}
			// 设置金额的adapter
			mAdapter = new CheckedMineyAdapter(ApplyActivity.this,
					apply_money_arr);
			// The adapter is set even if parsing failed, which leaves it holding a partly filled
			// list, or null if "source" or the role key was missing.
			mListView.setAdapter(mAdapter);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseBody, Throwable error) {
			super.onFailure(statusCode, headers, responseBody, error);
			// On failure mAdapter and apply_money_arr stay null, which clear() checks for.
			Toast.makeText(ApplyActivity.this, "未获取到数据", Toast.LENGTH_SHORT)
					.show();
		}

	};

}
