/*
 * Shows a role-application order taken from the "info" JSON extra and starts payment for it
 * according to the order's stored pay type. onCreate parses the extra into an InfoApplyRecord and
 * binds the views. init then fills the labels and makes this activity the click listener for all
 * three buttons. On confirm, pay type 7 goes through WXPAY, type 3 goes through ZFB with a Handler
 * that reads the result, and type 5 goes through WYPay, whose result comes back to
 * onActivityResult under request code 1001. Any other pay type does nothing on confirm.
 */
package com.pritemex.tianmimi.apply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritemex.paydemo.WXPAY;
import com.pritemex.paydemo.WXPAYINFO;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.WYPay;
import com.pritemex.tianmimi.ZFB;
import com.pritemex.tianmimi.membercenterhttputil.InfoApplyRecord;
import com.pritemex.tianmimi.my.wait;
import com.pritemex.tianmimi.util.DataUtil;
import com.talrinor.wepay.TradeResultInfo;

import pay.PayResult;

/**
 *@func 申请角色支付
 */
public class ZFBPayActivity extends Activity implements View.OnClickListener{
	
	private ImageButton top_title_back;//顶部后退键
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private TextView tv_5;
	private TextView tv_order_id;//订单编号
	private Button btn_sub_pay;//确认支付
	private Button btn_cancel_pay;//取消支付
	private Gson gson;
	/**
	 * The application record that is displayed and paid. It is set once in onCreate and is read by
	 * init, onClick and the payment calls.
	 */
	private InfoApplyRecord info;
	private Intent intent;
	/**
	 * Used only to read the mobile number passed to WYPay.
	 */
	private MyApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zfb_pay);
		app=(MyApplication)getApplication();
		gson=new Gson();
		intent=getIntent();
		// info must be parsed before init runs, because every label in init reads from it. A
		// missing extra leaves info null, and init then fails on its first getter.
		info=gson.fromJson(intent.getStringExtra("info"),InfoApplyRecord.class);
		tv_1=(TextView)findViewById(R.id.tv_1);
		tv_2=(TextView)findViewById(R.id.tv_2);
		tv_3=(TextView)findViewById(R.id.tv_3);
		tv_4=(TextView)findViewById(R.id.tv_4);
		tv_5=(TextView)findViewById(R.id.tv_5);
		tv_order_id=(TextView)findViewById(R.id.tv_order_id);
		btn_sub_pay=(Button)findViewById(R.id.btn_sub_pay);
		btn_cancel_pay=(Button)findViewById(R.id.btn_cancel_pay);
		top_title_back=(ImageButton)findViewById(R.id.top_title_back);
		init();
	}
	/**
	 * 初始化
	 */
	private void init(){
		tv_order_id.setText(info.getOrderid());
		tv_1.setText(info.getReferee_user_name());
		tv_2.setText(getApplyType(info.getApply_type()));
		tv_3.setText(getPayType(info.getPay_type()));
		tv_4.setText(DataUtil.getDataUtil().setFloat(info.getApply_money())+"元");
		// Only a non-empty date is formatted; null or empty leaves tv_5 blank. "".equals(null) is
		// false, so a null date gets past the first test and is caught by the null test.
		if(!"".equals(info.getApply_date())&&info.getApply_date()!=null){
			tv_5.setText(DataUtil.getDataUtil().offStringToDate(info.getApply_date())); 
		}
		else {
			tv_5.setText("");
		}
		
		btn_cancel_pay.setOnClickListener(this);
		btn_sub_pay.setOnClickListener(this);
		top_title_back.setOnClickListener(this);
	}
	/**
	 * 付款方式
	 * @param pay_type
	 * @return
	 */
	private String getPayType(int pay_type) {
		// Maps the stored pay type to its label. There is no case for 4, so 4 and any unknown
		// value show 支付方式异常. Example: 7 gives 微信支付.
		switch (pay_type) {
		case 1:
			return "现金支付";
		case 2:
			return "充值账户";
		case 3:
			return "支付宝";
		case 5:
			return "网银在线";
		case 6:
			return "充值账户+积分";
		case 7:
			return "微信支付";
		default:
			return "支付方式异常";
		}
	}
	/**
	 * 申请方式
	 * @param apply_type
	 * @return
	 */
	private String getApplyType(int apply_type) {
		String str="";
		// Unknown types give an empty string, not an error label. tv_2 then shows nothing, and the
		// payment description in onClick becomes just 申请.
		switch (apply_type) {
		case 1: str="城市CEO";
			break;
		case 2: str="区县代理";
			break;
		case 3: str="移动创客";
			break;
		case 4: str="供应商";
			break;
		default: 
			break;
		}
		return str;
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.top_title_back:
			finish();
			break;
		case R.id.btn_sub_pay://确认交易
			// The branch is chosen from the pay type stored on the order, not from a choice made
			// on this screen.
			if(info.getPay_type()==7){
				if(gson==null){
					gson=new Gson();
				}
				// where_pay is a shared static field, so it keeps the value 5 until some other
				// screen overwrites it.
				MainActivity.where_pay=5;//申请角色界面调起的微信支付
				WXPAYINFO wxInfo=new WXPAYINFO();
				wxInfo.setOut_trade_no(info.getOrderid());
				// The amount is String.valueOf(apply_money) with no unit conversion in this code.
				wxInfo.setTotal_fee(String.valueOf(info.getApply_money()));//总金额
				wxInfo.setRemark("申请"+getApplyType(info.getApply_type()));//商品描述
				Log.e("WXPAYINFO", wxInfo.toString());
				WXPAY wxPay=new WXPAY(wxInfo,this);
				wxPay.pay();
			}
			else if(info.getPay_type()==3){
				//获取支付宝的实例
				ZFB zfb=new ZFB(ZFBPayActivity.this,new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// msg.obj must hold the raw result string. The status is then read from it
						// and compared as text.
						PayResult payResult = new PayResult((String) msg.obj);
						payResult.getResult();
						String resultStatus = payResult.getResultStatus();
						// resultStatus 为“9000”则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							Toast.makeText(ZFBPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
							// Only a success closes the screen. Pending, cancelled and failed
							// results leave it open, with the confirm button still available.
							ZFBPayActivity.this.finish();
						} else {
							// “8000”代表支付结果还在等待确认
							if (TextUtils.equals(resultStatus, "8000")) {
								Toast.makeText(ZFBPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
							} else if(TextUtils.equals(resultStatus, "6001")){
								Toast.makeText(ZFBPayActivity.this, "用户已取消支付", Toast.LENGTH_SHORT).show();
							}
							else {
								Toast.makeText(ZFBPayActivity.this, "支付失败", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});
				// The order id is passed as both the first and the last argument, and the amount
				// is the text form of apply_money.
				zfb.pay(info.getOrderid(), "100",info.getApply_money()+"", info.getOrderid());
			}
			else if(info.getPay_type()==5){
				/*user_id  用户id 
				* user_mobile 用户手机号  
				* order_id  支付订单号
				* product_name 商品名称
				* product_desc 商品描述
				* price 商品价格  单位为元
				* requestCode 请求码
				* */

			   	WYPay.pay("", app.getMOBILE(), info.getOrderid(), "申请角色",
			   			"申请角色",info.getApply_money()+"",1001, this);
			}
			break;
		case R.id.btn_cancel_pay:
			// Cancelling only closes the screen; the order stays unpaid.
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1001 is handled, which is the code onClick passes to WYPay.pay. Other
		// results are ignored.
		if (requestCode == 1001) {
			// 网银在线支付返回的结果
			if (resultCode == Activity.RESULT_CANCELED) {
				// Trade outcomes are read only under RESULT_CANCELED, and any other result code is
				// ignored. A null intent or null extras ends here silently.
				if (data != null) {
					if (data.getExtras() != null) {
						TradeResultInfo myTradeResult = (TradeResultInfo) data
								.getExtras().getSerializable("payResult");
						if (myTradeResult != null) {
							if (myTradeResult.resultStatus == 0) {
								// 交易返回状态为取消的情况
								Toast.makeText(this, "用户已取消支付",
										Toast.LENGTH_SHORT).show();
								// Cancel and failure both open wait with my_home_page_payment 1,
								// and success uses 3. code is 1 in every case, and this screen
								// stays open underneath.
								Intent wait_intent=new Intent(ZFBPayActivity.this, wait.class);
		    					wait_intent.putExtra("my_home_page_payment", 1);
		    					wait_intent.putExtra("code", 1);
		    					startActivity(wait_intent);
							}
							if (myTradeResult.resultStatus == 1) {
								// 交易返回状态为成功的情况
								Toast.makeText(this, "支付成功",
										Toast.LENGTH_SHORT).show();
								Intent wait_intent=new Intent(ZFBPayActivity.this, wait.class);
		    					wait_intent.putExtra("my_home_page_payment", 3);
		    					wait_intent.putExtra("code", 1);
		    					startActivity(wait_intent);
							}
							if (myTradeResult.resultStatus == 2) {
								// 交易返回状态为失败的情况
								Toast.makeText(this, "支付失败",
										Toast.LENGTH_SHORT).show();
								Intent wait_intent=new Intent(ZFBPayActivity.this, wait.class);
		    					wait_intent.putExtra("my_home_page_payment", 1);
		    					wait_intent.putExtra("code", 1);
		    					startActivity(wait_intent);
							}
						} else {
							// Reached when extras exist but hold no payResult entry.
							Toast.makeText(this, "支付失败，未获取到信息",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}
	
	
}
