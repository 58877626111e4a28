/*
 * Runs the screen where a user applies to become a city CEO. On creation it loads the payment
 * methods from the server into an expandable list; submitting checks the form and sends the
 * application with the chosen method. The server's reply opens a dialog that either goes straight
 * to the record screen or starts a ZFB, WXPAY or WYPay payment. Payment results come back through
 * the handler field (ZFB) or onActivityResult (WYPay, request code 1001), and both end by opening
 * RecordActivity and closing this screen. The fields apply_money and payment_id are set in
 * sub_apply and read again later when the payment starts.
 */
package com.pritemex.tianmimi.apply;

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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.paydemo.WXPAY;
import com.pritemex.paydemo.WXPAYINFO;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.WYPay;
import com.pritemex.tianmimi.ZFB;
import com.pritemex.tianmimi.articlehttputil.ArticleHttpUtil;
import com.pritemex.tianmimi.articlehttputil.InfoGetArticle;
import com.pritemex.tianmimi.my.ApplyAdapter;
import com.pritemex.tianmimi.my.InfoApplyMeth;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.view.MyExpandableListView;
import com.pritemex.tianmimi.webview.MyWebViewActivity;
import com.talrinor.wepay.TradeResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.PayResult;

public class ApplyCEOActivity extends Activity implements View.OnClickListener {
	private MyApplication app;
	private ImageButton top_title_back;
	// 申请
	TextView location_apply;
	// 推荐人
	EditText et_recommended;
	// 真实姓名
	EditText et_real_name;
	// 支付方式
	TextView tv_pay_way;
	// 输入金额
	EditText et_input_cost;
	// 合同选项
	CheckBox apply_contract_is;
	// 合同
	TextView apply_contract;
	// 提交
	Button btn_sub;
	// 清除
	Button btn_clear;
	// 推荐人
	String referee_user_name;
	// 真实姓名
	String real_name;
	// 展示支付方式
	MyExpandableListView elv_show_pay_meth;
	/**
	 * Created in init before the list request goes out, so the response handler can append to it;
	 * the adapter is given this same list object.
	 */
	private List<InfoApplyMeth> list_pay_meth;
	// 方式适配器
	private ApplyAdapter adapter;
	// 请求申请支付方式的url
	private String url_apply_list = "http://shop.example/api/app/other.asmx/get_payment_type_list";
	// 请求申请城市ceo的url
	private String url_apply = "http://shop.example/api/app/users.asmx/apply_business";
	// 申请类型
	private int apply_type = 1;
	// 申请金额
	private int apply_money = 2980;
	// 支付方式
	private int payment_id = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view has to be set before the findViewById calls below, or they would return
		// null.
		setContentView(R.layout.activity_apply_ceo);
		app = (MyApplication) getApplication();
		//设置全局动画 
		overridePendingTransition(R.anim.red_list_into, R.anim.exit_on_login_into);
        top_title_back = (ImageButton) findViewById(R.id.top_title_back);
        location_apply = (TextView) findViewById(R.id.location_apply);
        et_recommended = (EditText) findViewById(R.id.recommended);
        et_real_name = (EditText) findViewById(R.id.real_name);
        et_input_cost = (EditText) findViewById(R.id.et_input_cost);
        tv_pay_way = (TextView) findViewById(R.id.tv_pay_way);
        apply_contract_is = (CheckBox) findViewById(R.id.apply_contract_is);
        apply_contract = (TextView) findViewById(R.id.apply_contract);
        btn_sub = (Button) findViewById(R.id.btn_sub);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        // 列表
        elv_show_pay_meth = (MyExpandableListView) findViewById(R.id.elv_show_pay_meth);
        
		// init must run after the views are looked up, because it attaches listeners to them and
		// hands the list view to the adapter.
		this.init();
	}
	/***
	 * 初始化
	 */
	private void init(){
		list_pay_meth = new ArrayList<InfoApplyMeth>();
		// Removes the list's default expand arrow.
		elv_show_pay_meth.setGroupIndicator(null);
		//		返回键
		top_title_back.setOnClickListener(this);
		// 合同
		apply_contract.setOnClickListener(this);
		// 提交申请
		btn_sub.setOnClickListener(this);
		// 清空
		btn_clear.setOnClickListener(this);
		//--------------------------------
		// 申请城市ceo
		location_apply.setText(Html.fromHtml("您正在申请<font color='#8ec500'><big>示例城市CEO</big></font>，请填写后提交并审核"));
		// 获取支付方式
		RequestParams params = new RequestParams();
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		// The reply is handled asynchronously by res_apply_list; that handler is a field
		// initialised when the activity is constructed, so it already exists here.
		HttpUtil.get(url_apply_list, params, res_apply_list);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			// 返回
			finish();
			break;
		case R.id.apply_contract:
			// 城市ceo加盟合同
			intoWeb("209", "城市CEO合同");
			break;
		case R.id.btn_sub:
			// 提交申请
			sub_apply();
			break;
		case R.id.btn_clear:
			// 清空
			clear();
			break;
		default:
			break;
		}
	}
	/***
	 * 提交申请
	 */
	private void sub_apply() {
		if(adapter == null){
			Toast.makeText(ApplyCEOActivity.this, "页面数据出错，请退出该页面重试", Toast.LENGTH_SHORT).show();
			return;
		}
		referee_user_name = et_recommended.getText().toString();
		real_name = et_real_name.getText().toString();
		// Read before any field is validated, so it reflects whichever method the adapter has
		// selected at the moment of tapping.
		payment_id = Integer.parseInt(adapter.getId());
		String apply_money2 = et_input_cost.getText().toString();
		boolean isContractChecked = apply_contract_is.isChecked();
		// Only the first failing check shows a message: referee first, then real name, then
		// amount.
		if(referee_user_name == null || "".equals(referee_user_name)){
			Toast.makeText(ApplyCEOActivity.this, "推荐人不能为空", Toast.LENGTH_SHORT).show();
		}else if(real_name == null || "".equals(real_name)){
			Toast.makeText(ApplyCEOActivity.this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
		}else if(apply_money2 == null || "".equals(apply_money2)){
			Toast.makeText(ApplyCEOActivity.this, "请输入加盟城市CEO的费用", Toast.LENGTH_SHORT).show();
		}else{
			// 判断余额是否充足
			try {
				apply_money = Integer.parseInt(apply_money2);
			} catch (NumberFormatException e) {
				// Input too long for an int, such as "5000000000", becomes 0. It then fails the
				// range check below and the user gets the range message, not a crash.
				apply_money = 0; // 超出int范围，按范围外提示
			}
			float amount = Float.parseFloat(app.getAMOUNT());
			// The balance check applies only to payment_id 2 and comes before the range check.
			// With a balance of "250000" and method 2, the insufficient-balance toast appears
			// whatever amount was typed.
			if(amount < 300000 && payment_id == 2){
				Toast.makeText(ApplyCEOActivity.this, "账户余额不足", Toast.LENGTH_SHORT).show();
			}else if(apply_money <= 1000000 && apply_money >= 300000){
				// 判断是否同意加盟城市ceo合同
				if(!isContractChecked){
					Toast.makeText(ApplyCEOActivity.this, "请仔细阅读《城市CEO合同》", Toast.LENGTH_SHORT).show();
				}else{
					// 数据提交
					RequestParams params = new RequestParams();
					// The request carries the stored mobile number and password from MyApplication
					// together with the same fixed source, version and key parameters as the list
					// request.
					params.add("login_user_name", app.getMOBILE());
					params.add("md5Pwd", app.getPASSWORD());
					params.add("source", "android");
					params.add("version", "1.1.4");
					params.add("appkey", "YOUR_APP_KEY");
					params.add("apppass", "YOUR_APP_PASS");
					params.add("referee_user_name", referee_user_name);
					params.add("real_name", real_name);
					params.add("payment_id", String.valueOf(payment_id));
					params.add("apply_type", String.valueOf(apply_type));
					params.add("apply_money", String.valueOf(apply_money));
					HttpUtil.get(url_apply, params, res_apply);
				}
			}else{
				Toast.makeText(ApplyCEOActivity.this, "加盟费应在30万到100万之间", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Fills list_pay_meth from the "source" array. An item is kept only when is_lock is 0 and its
	 * id is neither 6 nor 4.
	 */
	JsonHttpResponseHandler res_apply_list = new JsonHttpResponseHandler(){
		public void onSuccess(int statusCode, org.json.JSONObject response) {
			super.onSuccess(statusCode, response);
			try {
				Log.e("TAG", response.toString());
				JSONArray array = response.getJSONArray("source");
				for (int j = 0; j < array.length(); j++) {
					InfoApplyMeth info = new InfoApplyMeth();
					JSONObject object = array.getJSONObject(j);
					info.setTitle(object.getString("title"));
					info.setId(object.getInt("id"));
					int islock = object.getInt("is_lock");
					// Every item is built, but only items passing this filter are added to the
					// list.
					if (islock == 0 && object.getInt("id") != 6 && object.getInt("id") != 4) {
						list_pay_meth.add(info);
					}
				}
			} catch (JSONException e) {
			}
			// The adapter is built only on the first response; a later response only refreshes it,
			// and list_pay_meth is never cleared, so items from both responses stay in it.
			if(adapter == null){
				adapter = new ApplyAdapter(new ApplyAdapter.OnChangePaymentId(){

					@Override
					public void changePaymentId(int id) {
					}

					@Override
					public void changePayWay(String way) {
						// Updates the pay-way label each time the adapter reports a new selection.
						tv_pay_way.setText(way + "支付");
					}
					
				}, ApplyCEOActivity.this , list_pay_meth, elv_show_pay_meth);
				elv_show_pay_meth.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		};
		
		public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseBody, Throwable error) {
			super.onFailure(statusCode, headers, responseBody, error);
			Toast.makeText(ApplyCEOActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
		};
	};
	/****
	 * 申请结果
	 */
	private JsonHttpResponseHandler res_apply = new JsonHttpResponseHandler(){
		public void onStart() {
			// onStart shows the loading dialog and onFinish closes it, so it is dismissed after
			// both success and failure.
			DialogUtil.getDialogUtil().showLoadingDailog(ApplyCEOActivity.this);
		};
		public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
			try {
				int status = response.getInt("status");
				// Status 0 means the server rejected the application, and its message is shown as
				// is. Any other status is treated as accepted, with an encoded order id in
				// "source".
				if(status == 0){
					String message = response.getString("message");
					Toast.makeText(ApplyCEOActivity.this, message, Toast.LENGTH_SHORT).show();
				}else{
					String orderId = response.getString("source");
					// DataUtil turns the returned value into the order id that is later passed to
					// the payment calls.
					orderId = DataUtil.getDataUtil().decoOrderId(orderId);
					// Methods 1 and 2 map to dialog code 0 (no payment step), while 3, 7 and 5
					// pass through unchanged. Any other payment_id opens no dialog, and the user
					// stays on this screen.
					if(payment_id == 1 || payment_id == 2){
						// 表示 :已经申请成功
						show_apply_result_dialog(0, orderId);
					}else if(payment_id == 3){
						// 支付宝 表示：已经收到订单， 可以支付了
						show_apply_result_dialog(3, orderId);
					}else if(payment_id == 7){
						// 第三方微信支付 表示：已经收到订单，可以支付了
						show_apply_result_dialog(7, orderId);
					}else if(payment_id == 5){
						show_apply_result_dialog(5, orderId);
					}
				}
			} catch (JSONException e) {
				
			}
		};
		public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable e, org.json.JSONObject errorResponse) {
			Toast.makeText(ApplyCEOActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
		};
		public void onFinish() {
			DialogUtil.getDialogUtil().closeLoadingDialog();
		};
	};
	/****
	 * 清空
	 */
	private void clear(){
		// The amount field and the selected payment method are left as they were.
		et_recommended.setText("");
		et_real_name.setText("");
		apply_contract_is.setChecked(false);
	}

	/***
	 * 申请成功或者可以支付的弹出框
	 * @param code  0 表示 :已经申请成功
	 * 				3 表示 :支付宝支付
	 * 				5 表示 :WYPay 支付
	 * 				7 表示 :微信支付
	 */
	private void show_apply_result_dialog(final int code,final String order){
		final Dialog dialog = new Dialog(ApplyCEOActivity.this, R.style.DialogStyle);
		// Not cancelable, so the user can leave it only through the button, which always runs the
		// action for the code before dismissing.
		dialog.setCancelable(false);
		View inflate = LayoutInflater.from(ApplyCEOActivity.this).inflate(R.layout.dialog_apply, null);
		TextView tv_text = (TextView) inflate.findViewById(R.id.tv_text);
		// Codes 3, 7 and 5 all show the "confirm to pay" text; code 0 and any other code show the
		// "view record" text.
		if(code == 3){
			tv_text.setText("您已成功申请\"申请城市CEO\"，点击确定支付。");
		}else if(code == 7){
			tv_text.setText("您已成功申请\"申请城市CEO\"，点击确定支付。");
		}else if(code == 5){
			tv_text.setText("您已成功申请\"申请城市CEO\"，点击确定支付。");
		}else{
			tv_text.setText("您已成功申请\"申请城市CEO\"，点击确定查看记录。");
		}
		Button sub = (Button) inflate.findViewById(R.id.btn_sub);
		sub.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch (code) {
				case 0:
					// 只需提示
					handler2.sendMessage(new Message());
					break;
				case 3:
					// 使用支付宝客户端支付
					ZFB zfb = new ZFB(ApplyCEOActivity.this,handler);
					zfb.pay("申请\"申请城市CEO\"", "申请城市CEO", String.valueOf(apply_money), order);
					// 支付结果由 handler 根据返回码提示
					break;
				case 7:
					// 使用第三方微信客户端支付
					MainActivity.where_pay = 3;
					WXPAYINFO info = new WXPAYINFO();
					info.setOut_trade_no(order);
					info.setTotal_fee(String.valueOf(apply_money));
					info.setRemark("申请城市CEO");
					WXPAY wxpay = new WXPAY(info, ApplyCEOActivity.this);
					wxpay.pay();
					break;
				case 5:
					// The request code 1001 and this activity are passed so that the result comes
					// back to onActivityResult, which checks for 1001.
					WYPay.pay("", app.getMOBILE(), order, "申请城市CEO", "申请城市CEO", String.valueOf(apply_money), 1001, ApplyCEOActivity.this);
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
			
		});
		dialog.setContentView(inflate);
		dialog.show();
	}
	// 支付
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unused")
			PayResult payResult = new PayResult((String) msg.obj);
			@SuppressWarnings("unused")
			String resultInfo = payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(ApplyCEOActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
			} else {
				// "8000"代表支付结果还在等待确认
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(ApplyCEOActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "6001")) {
					Toast.makeText(ApplyCEOActivity.this, "用户已取消支付", Toast.LENGTH_SHORT).show();
				} else {
					// 其他值就可以判断为支付失败
					Toast.makeText(ApplyCEOActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
			// 到记录查看
			Intent intent = new Intent(ApplyCEOActivity.this, RecordActivity.class);
			startActivity(intent);
			finish();
		};
	};
	Handler handler2 = new Handler(){
		public void handleMessage(Message msg) {
			Intent intent = new Intent(ApplyCEOActivity.this, RecordActivity.class);
			startActivity(intent);
			finish();
		};
	};
	/***
	 * 跳转网页得到文章
	 * @param id 文章的id
	 * @param title 网页标题
	 */
	private void intoWeb(String id,final String title){
		// initGson is called before the listener is set and before get_article, and the request is
		// sent with id 1, which is the only id onSuccess acts on.
		final ArticleHttpUtil mArticleHttpUtil = new ArticleHttpUtil();
		mArticleHttpUtil.initGson();
		mArticleHttpUtil.setOnResultListener(new ArticleHttpUtil.OnResultListener(){
			@Override
			public void onSuccess(Object result, int id) {
				if(id==1){
					// For id 1 the result is cast to InfoGetArticle; its HTML content and the
					// given title are passed to MyWebViewActivity along with code 0. Failures are
					// ignored, so a failed load simply does nothing.
					InfoGetArticle info = (InfoGetArticle) result;
					Intent it = new Intent(ApplyCEOActivity.this, MyWebViewActivity.class);
					it.putExtra("html", info.getContent());
					it.putExtra("title", title);
					it.putExtra("code", 0);
					startActivity(it);
				}
			}
			@Override
			public void onFinish(Object result, int id) {
			}
			@Override
			public void onFailure(Object result, int id) {
			}
		});
		mArticleHttpUtil.get_article(id, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// WYPay 支付结果回调处理
		if (requestCode == 1001) {
			// Only a RESULT_CANCELED result that carries extras is handled; any other result code,
			// or a result with no extras, does nothing and leaves the user on this screen.
			if (resultCode == Activity.RESULT_CANCELED) {
				if (data != null && data.getExtras() != null) {
					TradeResultInfo tradeResultInfo = (TradeResultInfo) data.getExtras().getSerializable("payResult");
					if (tradeResultInfo != null) {
						// 获取到支付结果
						if (tradeResultInfo.resultStatus == 0) {
							Toast.makeText(this, "用户已取消支付", Toast.LENGTH_SHORT).show();
						}
						if (tradeResultInfo.resultStatus == 1) {
							Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
						}
						if (tradeResultInfo.resultStatus == 2) {
							Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, "支付失败，未获取到信息", Toast.LENGTH_LONG).show();
					}
					Intent intent = new Intent(this, RecordActivity.class);
					startActivity(intent);
					finish();
				}

			}
			
		}
	};
}
