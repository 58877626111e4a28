/*
 * Shows the checkout screen for an order passed in through intent extras, loads the usable payment
 * methods from the server, and sends the payment to the chosen channel once the user confirms.
 * onCreate fills in the order summary and starts MyPayHttp, whose reply feeds Addbank and the
 * expandable list. The static Goods_expand_adapter.PLAY_LE holds the chosen method id that the pay
 * button reads. Tapping pay builds a confirm dialog, then changeOrderPayType reports the chosen
 * method to the server and shows that dialog only after the server answers. The confirm button
 * then runs a balance, Alipay, WeChat or online-banking payment, and results return through pay(),
 * the handler or onActivityResult.
 */
package com.pritemex.tianmimi.my;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.paydemo.WXPAY;
import com.pritemex.paydemo.WXPAYINFO;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.MyParcelable;
import com.pritemex.tianmimi.MyPay;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.WYPay;
import com.pritemex.tianmimi.ZFB;
import com.pritemex.tianmimi.landing.landing;
import com.pritemex.tianmimi.rc.RechargeAccountActivity;
import com.pritemex.tianmimi.setaddress.SaveAddress;
import com.pritemex.tianmimi.sp.InfoBank;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.talrinor.wepay.TradeResultInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.PayResult;
import pay.SDKPAY;

/**
 * 支付
 */
public class goods_pay_the_bill extends Activity implements OnClickListener {
	private ListView goods_pay_the_bill_listview;
	private ImageView back;
	private String time;
	private String dingdan;
	private TextView goods_bill_number, goods_bill_time, goods_jian, goods_qian;
	private Button goods_play_ok;
	private ExpandableListView expandableListView;
	/**
	 * Order line items read from the "child" extra in onCreate; they drive both the unit count and
	 * the GoodsAdapter rows.
	 */
	private ArrayList<wait_child_item> child_items = new ArrayList<wait_child_item>();
	/**
	 * Shared dialog: onClick creates the confirm dialog before calling changeOrderPayType, whose
	 * success callback shows it, and pay() replaces it with the recharge prompt.
	 */
	Dialog dialog;
	private LayoutInflater inflater;
	private CheckBox goods_invoice;
	private RadioGroup group;
	private RadioButton button, button2;
	private EditText taitou;
	private CheckBox goods_mimijuan_YN;
	private TextView goods_pay_the_bill_name, goods_pay_the_bill_phone,
			goods_pay_the_address, goods_real_point;
	private LinearLayout goods_pay_the_bill_change_address;
	/**
	 * Order total as a decimal string from the "money" extra; it is parsed with Float.parseFloat
	 * for display, so it must be numeric, and every payment call receives it unformatted.
	 */
	private String money = "";
	private DecimalFormat decimalFormat;
	/**
	 * Invoice type from the radio group: 1 or 2 for the two radio buttons, -1 when the invoice box
	 * is unchecked or no button is picked.
	 */
	private int fapiao = -1;
	/**
	 * Endpoint that records the chosen payment method on the order before the confirm dialog is
	 * shown.
	 */
	private String URL="http://shop.example/api/app/users.asmx/change_order_paytype";

	/**
	 * Sends the order number and the current PLAY_LE value to the server. On any successful HTTP
	 * reply it shows the dialog that onClick prepared, without reading the response body, so
	 * dialog must be assigned before this runs.
	 */
	private void changeOrderPayType() {
		final Dialog mProgressDialog = new Dialog(this, R.style.DialogStyle);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_pay_loading,
				null);
		TextView tv = (TextView) v.findViewById(R.id.text);
		tv.setText("生成支付方式中");
		mProgressDialog.setContentView(v);
		app = (MyApplication) getApplication();
		RequestParams params = new RequestParams();
		params.put("source", "android");
		params.put("version", "1.1.4");
		params.put("appkey", "YOUR_APP_KEY");
		params.put("apppass", "YOUR_APP_PASS");
		params.put("login_user_name", app.getMOBILE());
		params.put("md5Pwd", app.getPASSWORD());
		params.put("order_no", dingdan);
		// If no method has been picked, this sends "-1", because onCreate sets PLAY_LE to -1.
		params.put("payment_id", Goods_expand_adapter.PLAY_LE + "");
		HttpUtil.get(URL, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				mProgressDialog.show();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				mProgressDialog.dismiss();
				dialog.show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mProgressDialog.dismiss();
				Toast.makeText(goods_pay_the_bill.this, "网络异常请重试", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onFinish() {
				 // Runs after success or failure, so the spinner is dismissed on every path.
				 mProgressDialog.dismiss();
			}

		});
	}

	private MyApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_pay_the_bill);
		inflater = LayoutInflater.from(this);
		decimalFormat = new DecimalFormat("##0.00");
		// Resets the shared static selection, which outlives this activity, so a choice from an
		// earlier checkout is not reused; the confirm button treats -1 as nothing chosen.
		Goods_expand_adapter.PLAY_LE = -1;
		back = (ImageView) findViewById(R.id.goods_pay_the_bill_back);
		goods_pay_the_bill_listview = (ListView) findViewById(R.id.goods_pay_the_bill_listview);
		goods_bill_number = (TextView) findViewById(R.id.goods_bill_number);
		goods_bill_time = (TextView) findViewById(R.id.goods_bill_time);
		goods_jian = (TextView) findViewById(R.id.goods_jian);
		goods_qian = (TextView) findViewById(R.id.goods_qian);
		expandableListView = (ExpandableListView) findViewById(R.id.goods_pay_the_bill_expand);
		goods_play_ok = (Button) findViewById(R.id.goods_play_ok);
		goods_invoice = (CheckBox) findViewById(R.id.goods_invoice);
		group = (RadioGroup) findViewById(R.id.goods_invoice_group);
		button = (RadioButton) findViewById(R.id.goods_invoice_radio1);
		button2 = (RadioButton) findViewById(R.id.goods_invoice_radio2);
		goods_mimijuan_YN = (CheckBox) findViewById(R.id.goods_mimijuan_YN);
		taitou = (EditText) findViewById(R.id.goods_pay_taitou);
		goods_pay_the_bill_name = (TextView) findViewById(R.id.goods_pay_the_bill_name);
		goods_pay_the_bill_phone = (TextView) findViewById(R.id.goods_pay_the_bill_phone);
		goods_pay_the_address = (TextView) findViewById(R.id.goods_pay_the_address);
		goods_pay_the_bill_change_address = (LinearLayout) findViewById(R.id.goods_pay_the_bill_change_address);
		goods_real_point = (TextView) findViewById(R.id.goods_real_point);
		// Recipient details come from the static landing.ADDR, which must be set before this
		// screen opens.
		goods_pay_the_bill_name.setText("收件人:"
				+ landing.ADDR.getAccept_name());
		goods_pay_the_bill_phone.setText("联系电话：" + landing.ADDR.getMobile());
		goods_pay_the_address.setText("收货地址："
				+ landing.ADDR.getArea() + landing.ADDR.getAddress());
		// Formatted with "##0.00": for example "12.5" shows as "¥12.50" and "0.456" as "¥0.46".
		goods_real_point.setText("¥"
				+ decimalFormat.format(Float.parseFloat(getIntent().getExtras()
						.getString("real_point"))));
		back.setOnClickListener(this);
		button.setEnabled(false);
		button2.setEnabled(false);
		goods_play_ok.setOnClickListener(this);
		goods_pay_the_bill_change_address.setOnClickListener(this);
		time = getIntent().getExtras().getString("Time");
		dingdan = getIntent().getExtras().getString("dingdanhao");
		// The item list arrives wrapped in MyParcelable under "child"; if that extra is absent,
		// the getObject call fails.
		MyParcelable parcelable = (MyParcelable) getIntent()
				.getSerializableExtra("child");
		child_items = parcelable.getObject();
		money = getIntent().getExtras().getString("money");
		// Checking the invoice box clears and shows the title field and enables both type buttons.
		// Unchecking hides the field, unchecks and disables both buttons and resets fapiao, so no
		// old invoice type is kept.
		goods_invoice
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							taitou.setText("");
							taitou.setVisibility(View.VISIBLE);
							button.setEnabled(true);
							button2.setEnabled(true);
						} else {
							taitou.setVisibility(View.GONE);
							button.setChecked(false);
							button2.setChecked(false);
							button.setEnabled(false);
							button2.setEnabled(false);
							fapiao = -1;
						}
					}
				});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.goods_invoice_radio1:
					fapiao = 1;
					break;
				case R.id.goods_invoice_radio2:
					fapiao = 2;
					break;
				default:
					break;
				}
			}
		});

		goods_bill_number.setText("订单号：" + dingdan);
		goods_bill_time.setText("下单时间 ：" + time);
		// Counts units, not lines: two items with quantities 2 and 3 show "共5件商品".
		int number = 0;
		if (child_items.size() > 0) {
			for (int i = 0; i < child_items.size(); i++) {
				number = number + child_items.get(i).getNumber();
			}
		}
		goods_jian.setText("共" + number + "件商品 总金额:");
		goods_qian.setText("¥" + decimalFormat.format(Float.parseFloat(money)));
		GoodsAdapter adapter = new GoodsAdapter(child_items,
				goods_pay_the_bill.this);
		goods_pay_the_bill_listview.setAdapter(adapter);
		// Payment methods load asynchronously, so the expandable list stays empty until Addbank
		// runs.
		MyPayHttp();
	}

	/**
	 * Builds a one-group expandable list of payment methods from banks, with one empty group
	 * title. The entry whose id parses to 2 is pre-checked and all others are unchecked, so ids
	 * must be integer strings.
	 */
	private void Addbank() {
		ArrayList<String> parent = new ArrayList<String>();
		parent.add("");
		ArrayList<InfoBank>mychild=new ArrayList<InfoBank>();
		for (int i = 0; i < banks.size(); i++) {
			if(Integer.parseInt(banks.get(i).getId())==2){
				InfoBank bank = new InfoBank();
				bank.setBank(banks.get(i).getTitle());
				bank.setId(banks.get(i).getId());
				bank.setChecked(true);
				mychild.add(bank);
			}else{
				InfoBank bank = new InfoBank();
				bank.setBank(banks.get(i).getTitle());
				bank.setId(banks.get(i).getId());
				bank.setChecked(false);
				mychild.add(bank);
			}
		
		}
		Goods_expand_adapter adapter2 = new Goods_expand_adapter(
				goods_pay_the_bill.this, parent, mychild);
		expandableListView.setAdapter(adapter2);
		// Expanded at once so the methods are visible without tapping the group header.
		expandableListView.expandGroup(0);

	}
	/**
	 * Usable payment methods filled in by MyPayHttp; entries are only appended, so each successful
	 * reply adds to what is already there.
	 */
	private ArrayList<MyBank>banks=new ArrayList<MyBank>();
	/**
	 * Number of failed MyPayHttp attempts so far; it is never reset, so the retry limit applies
	 * once per activity instance.
	 */
	private int payTypeTries = 0;
	/**
	 * One payment method's id and title as read from the server, before Addbank turns it into an
	 * InfoBank.
	 */
	private class MyBank{
		private String id;
		private String title;
		public MyBank(String id,String title){
			this.id=id;
			this.title=title;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		
	}
	/**
	 * 获得支付方式数据
	 */
	private void MyPayHttp(){
		// Fetches all payment methods and keeps only those with is_lock "0" and an id other than
		// "1". For example, entries (1, unlocked), (2, unlocked) and (3, locked) leave only id 2
		// in banks, which Addbank then shows.
		HttpUtil.get("http://shop.example/api/app/other.asmx/get_payment_type_list", new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				DialogUtil.getDialogUtil()
				.showLoadingDailog(goods_pay_the_bill.this);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				try {
					JSONObject json=new JSONObject(responseBody);
					JSONArray array=json.getJSONArray("source");
					for(int i=0;i<array.length();i++){
						JSONObject object=array.getJSONObject(i);
						String id=object.getString("id");
						String title=object.getString("title");
						String is_lock=object.getString("is_lock");
						MyBank bank=new MyBank(id, title);
						if(is_lock.equals("0")){//去除不能使用的
							if("1".equals(id)){//去除不能使用的 
							}else{
								banks.add(bank);
							}
						}
					}
					// Reached only when the whole array parses; a JSONException leaves the list
					// unbuilt and only prints the trace.
					Addbank();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("pay:" + responseBody);
				DialogUtil.getDialogUtil().closeLoadingDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 失败时再取，连同第一次最多取三次
				if (++payTypeTries < 3) {
					// Starts a new request with a new handler; the counter reaches 1 and then 2,
					// so at most three requests are made in all before the toast.
					MyPayHttp();
				} else {
					Toast.makeText(goods_pay_the_bill.this, "网络异常请重试", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFinish() {
				 DialogUtil.getDialogUtil().closeLoadingDialog();
			}
		});
	}
	/**
	 * Pays the order from the account balance through MyPay.balance_pay. A status of 1 closes this
	 * screen; any other status shows the server's message with an offer to open
	 * RechargeAccountActivity.
	 */
	private void pay() {
		System.out.println("钱=" + money + "订单号" + dingdan);
		DialogUtil.getDialogUtil().showLoadingDailog(this);
		MyPay.balance_pay(dingdan, money, "匿名", "购买商品", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				System.out.println(responseBody);
				try {
					JSONObject jb = new JSONObject(responseBody);
					// Closed before the status is read, so the spinner is gone for both the toast
					// and the recharge prompt.
					DialogUtil.getDialogUtil().closeLoadingDialog();
					int status = jb.getInt("status");
					if (status == 1) {
						Toast.makeText(goods_pay_the_bill.this,
								jb.getString("message"), Toast.LENGTH_LONG).show();
						finish();
						// After finishing, the static wait.radio2 is checked so that screen shows
						// its second option.
						wait.radio2.setChecked(true);
					} else {
						View view = inflater.inflate(
								R.layout.dialog_delect_goods, null);
						LinearLayout layout = (LinearLayout) view
								.findViewById(R.id.dialog_linearlayout);
						// Overrides the layout height so the dialog box wraps its message text.
						layout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

						dialog = new Dialog(goods_pay_the_bill.this,
								R.style.DialogStyle);
						dialog.setContentView(view);
						TextView name = (TextView) view
								.findViewById(R.id.tv_text);
						name.setText(jb.getString("message") + "  " + "是否前去充值");
						Button btn_sub = (Button) view
								.findViewById(R.id.btn_sub);
						btn_sub.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opening the recharge screen leaves this screen on the stack, so
								// the user can come back and pay again.
								Intent it = new Intent(goods_pay_the_bill.this,
										RechargeAccountActivity.class);
								startActivity(it);
								dialog.dismiss();
							}
						});
						Button btn_cancel = (Button) view
								.findViewById(R.id.btn_cancel);
						btn_cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						dialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				DialogUtil.getDialogUtil().closeLoadingDialog();
				Toast.makeText(goods_pay_the_bill.this, "网络问题", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				DialogUtil.getDialogUtil().closeLoadingDialog();
			}
		});
	}

	private void pay(String name, String detail, String tm, String orderId) {
		SDKPAY pay = new SDKPAY();
		String orderInfo = pay
				.getOrderInfo(orderId, detail, tm, orderId);
		String sign = pay.sign(orderInfo);
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&"
				+ pay.getSignType();
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(goods_pay_the_bill.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Log.e("PAYRESULT", result);
				Message msg = new Message();
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Receives Alipay results from ZFB, which is given this handler, and from the pay thread;
	 * msg.obj must be the raw result string that PayResult parses.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			PayResult result = new PayResult(((String) msg.obj));
			result.getResult();
			String resultStatus = result.getResultStatus();
			// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(goods_pay_the_bill.this, "支付成功", Toast.LENGTH_SHORT).show();
				// 跳转到待发货页面
				Intent intent = new Intent(goods_pay_the_bill.this,
						wait.class);
				intent.putExtra("my_home_page_payment", 3);
				intent.putExtra("code", 1);
				startActivity(intent);
			} else if (TextUtils.equals(resultStatus, "6001")) {
				// A cancel keeps the user on this screen so another method can be tried.
				Toast.makeText(goods_pay_the_bill.this, "用户已取消支付", Toast.LENGTH_SHORT).show();
			}else {
				if(TextUtils.equals(resultStatus, "8000")){
					Toast.makeText(goods_pay_the_bill.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(goods_pay_the_bill.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				// Pending and failed results both close the screen and select wait.radio2, unlike
				// a cancel.
				finish();
				wait.radio2.setChecked(true);
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_pay_the_bill_back:
			finish();
			break;
		case R.id.goods_pay_the_bill_change_address:
			Intent intent = new Intent(this, SaveAddress.class);
			startActivity(intent);
			break;
		case R.id.goods_play_ok:
			// The confirm dialog is built here but not shown; changeOrderPayType shows it once the
			// server accepts the method.
			View view = inflater.inflate(R.layout.dialog_delect_goods, null);
			dialog = new Dialog(this, R.style.DialogStyle);
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.dialog_linearlayout);
			layout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			dialog.setContentView(view);
			TextView name = (TextView) view.findViewById(R.id.tv_text);
			name.setText("确认支付¥"
					+ decimalFormat.format(Float.parseFloat(money)));
			Button btn_sub = (Button) view.findViewById(R.id.btn_sub);
			btn_sub.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dispatches on the method id in PLAY_LE: -1 means nothing picked, 1 is
					// refused, 2 is balance, 3 Alipay, 7 WeChat and 5 online banking; any other
					// value only closes the dialog.
					if (Goods_expand_adapter.PLAY_LE == -1) {
						Toast.makeText(goods_pay_the_bill.this, "请选择支付类型,当前只支持充值账号", Toast.LENGTH_LONG)
								.show();
					} else if (Goods_expand_adapter.PLAY_LE == 1) {
						Toast.makeText(goods_pay_the_bill.this, "当前不支持此支付方法",
								Toast.LENGTH_LONG).show();
					} else if (Goods_expand_adapter.PLAY_LE == 2) {//原有
						pay();
					} else if (Goods_expand_adapter.PLAY_LE == 3) {//支付宝
						System.out.println("钱=" + money + "订单号" + dingdan);
						// ZFB receives this activity's handler, so its result arrives in
						// handleMessage above.
						ZFB zfb = new ZFB(goods_pay_the_bill.this, handler);
						zfb.pay("", dingdan,
								money, dingdan);
					} else if(Goods_expand_adapter.PLAY_LE ==7){//微信
						MainActivity.where_pay=4;
						WXPAYINFO i=new WXPAYINFO();
						i.setRemark("付款");
						i.setOut_trade_no(dingdan);
						i.setTotal_fee(money);
						WXPAY pay=new WXPAY(i, goods_pay_the_bill.this);
						pay.pay();
					}else if(Goods_expand_adapter.PLAY_LE ==5){//网银
						WYPay.pay("", landing.ADDR.getMobile(),dingdan,"示例商城APP", "描述x"+dingdan, money, 1, goods_pay_the_bill.this);
					}
					// Closes the dialog on every branch, including the refusal toasts, so the user
					// must tap pay again, which repeats changeOrderPayType.
					dialog.dismiss();
				}
			});
			Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Must come after dialog is assigned above, because its success callback calls
			// dialog.show().
			changeOrderPayType();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_CANCELED is handled, and the outcome is read from the
		// "payResult" extra rather than from the result code, so a cancelled result can still
		// report success.
		if (requestCode == 1) {
			switch (resultCode) {
			case Activity.RESULT_CANCELED:
				if (data == null || data.getExtras() == null) {
					return;
				}
				TradeResultInfo tradeResultInfo = (TradeResultInfo) data
						.getExtras().getSerializable("payResult");
				if (tradeResultInfo != null) {
					// A resultStatus of 1 counts as success and closes the screen as a balance
					// payment does; other statuses are only printed.
					if (tradeResultInfo.resultStatus == 1) {
						Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
						finish();
						wait.radio2.setChecked(true);
					}
					tradeResultInfo.isResultSuccess();
					System.out.println("TradeResultInfo.resultStatus : "
							+ tradeResultInfo.resultStatus
							+ ", TradeResultInfo.token : "
							+ tradeResultInfo.token);
				} else {
					Toast.makeText(this, "result is null", Toast.LENGTH_LONG)
							.show();
				}
				break;
			}
		}
	}
}
