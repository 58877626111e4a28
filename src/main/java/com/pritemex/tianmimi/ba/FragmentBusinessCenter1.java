/*
 * Lets a business user transfer money from the business balance to another account. The user fills
 * in a recipient name and an amount, and focus changes show hints. The submit button checks the
 * input again against the displayed balance, and a confirmation dialog then sends a GET with the
 * login and password held in MyApplication. On status 1 the host is asked to show the detail page,
 * and UpdateUserData then refreshes the stored user data and calls mOnUpdateUserData to redraw the
 * balance. The host activity must implement OnCloseActivity and OnIntoRecordOfMingXi, because
 * onCreateView casts it to both.
 */
package com.pritemex.tianmimi.ba;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.sp.InfoBank;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.UpdateUserData;
import com.pritemex.tianmimi.view.MyExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家账户点击转账的界面
 * 
 */
public class FragmentBusinessCenter1 extends Fragment implements
		UpdateUserData.OnUpdateUserData {

	private Context context = null;
	private MyExpandableListView lv_transfer_type = null;
	private RequestParams params = null;
	private MyApplication app;
	// 提交转账
	private Button btn_back, btn_sub_transfer;

	private String url_business_transfer = "http://shop.example/api/app/users.asmx/business_transfer";

	private OnIntoRecordOfMingXi mOnIntoRecordOfMingXi;

	// 转账类型
	private int pay_type = 1;
	private EditText input_login_name, input_money;
	/**
	 * Filled by subTransfer and read later when the dialog sends the request, so the values sent
	 * are the ones that passed the checks.
	 */
	private String sendee, money;

	//当前用户余额
	private TextView tv_user_balance,tv_tip_1,tv_tip_2;
	//提交输入的内容、判断是否为空、是否大于余额
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus only shows the hint. The checks run when a field loses focus, so the
			// hint for the field being typed in stays visible until the user moves away.
			if (hasFocus){
				switch (v.getId()) {
					case R.id.input_login_name:
						tv_tip_1.setVisibility(View.VISIBLE);

						break;
					case R.id.input_money:
						tv_tip_2.setText("请输入转账的金额");
						tv_tip_2.setVisibility(View.VISIBLE);
						break;
				}
			}else {
				switch (v.getId()) {
					case R.id.input_login_name:
						String s = input_login_name.getText().toString();
						if (s.equals("") || s == null){
							tv_tip_1.setVisibility(View.VISIBLE);
						}else {
							tv_tip_1.setVisibility(View.GONE);
						}
						break;
					case R.id.input_money:
						String money = input_money.getText().toString();
						if (money == null || money.equals("")){
							tv_tip_2.setText("请输入转账的金额");
							tv_tip_2.setVisibility(View.VISIBLE);
						}else {
							// Only the exact text "0" is caught here; "0.00" goes on to the
							// balance comparison, which it passes for any balance that is not
							// negative.
							if (money.equals("0")){
								tv_tip_2.setText("请输入转账的金额");
								tv_tip_2.setVisibility(View.VISIBLE);
							}else {
								// Compares against the balance held in MyApplication. For example,
								// entering 50 with a balance of 30.0 shows the balance warning,
								// while entering 20 hides the hint.
								if (Double.parseDouble(money) > app.getBUSSIONS()){
									tv_tip_2.setText("转账金额不得大于余额");
									tv_tip_2.setVisibility(View.VISIBLE);
								}else {
									tv_tip_2.setText("请输入转账的金额");
									tv_tip_2.setVisibility(View.GONE);
								}
							}
						}
						break;
				}
			}
		}
	};



	// transfer_type
	private List<InfoBank> list;

	public void setOnIntoRecordOfMingXi(OnIntoRecordOfMingXi mOnIntoRecordOfMingXi) {
		this.mOnIntoRecordOfMingXi = mOnIntoRecordOfMingXi;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private OnCloseActivity mOnCloseActivity;
	public void setOnCloseActivity(OnCloseActivity mOnCloseActivity) {
		this.mOnCloseActivity = mOnCloseActivity;
	}

	@Override
	//更新余额
	public void mOnUpdateUserData(int status) {
		// Any status other than 1 leaves the label showing the old balance.
		if(status == 1){
			tv_user_balance.setText("¥"+ DataUtil.getDataUtil().setFloat(app.getBUSSIONS()));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_business_center1, container,
				false);
		app = (MyApplication) getActivity().getApplication();
		// 界面重建时由框架创建，不经 setContext，取所在的界面
		context = getActivity();
		// Casts the host instead of relying on the setters, so these callbacks are set even when
		// the framework recreates the fragment.
		mOnCloseActivity = (OnCloseActivity) getActivity();
		mOnIntoRecordOfMingXi = (OnIntoRecordOfMingXi) getActivity();
		lv_transfer_type = (MyExpandableListView) v
				.findViewById(R.id.lv_transfer_type);
		btn_back = (Button) v.findViewById(R.id.btn_back);
		btn_sub_transfer = (Button) v.findViewById(R.id.btn_sub_transfer);
		input_login_name = (EditText) v.findViewById(R.id.input_login_name);
		input_money = (EditText) v.findViewById(R.id.input_money);

		input_login_name.setOnFocusChangeListener(focusListener);
		input_money.setOnFocusChangeListener(focusListener);

		tv_user_balance = (TextView) v.findViewById(R.id.tv_user_balance);
		// subTransfer reads this label text back as the balance to compare against, so its "¥"
		// prefix format matters there.
		tv_user_balance.setText("¥"+ DataUtil.getDataUtil().setFloat(app.getBUSSIONS()));

		tv_tip_1 = (TextView) v.findViewById(R.id.tv_tip_1);
		tv_tip_2 = (TextView) v.findViewById(R.id.tv_tip_2);

		init();

		return v;
	}

	private void init() {
		btn_back.setOnClickListener(click);
		btn_sub_transfer.setOnClickListener(click);
		// The type list always holds this single entry and is built anew each time the view is
		// created.
		list = new ArrayList<InfoBank>();
		InfoBank info = new InfoBank();
		info.setBank("充值账户");
		list.add(info);
		// 设置适配器
		if (adapter == null) {
			adapter = new TransferTypeAdapter(context, list);
			lv_transfer_type.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_sub_transfer:
				// 提交转账
				subTransfer();
				break;
			case R.id.btn_back:// 返回键
				mOnCloseActivity.mOnCloseActivity();
				break;
			}
		}
	};
	private TransferTypeAdapter adapter;

	private void subTransfer() {
		//转入账户名
		sendee = input_login_name.getText().toString();
		// An empty name stops here with a toast. Each check stops at the first failure, so only
		// one message is shown per tap.
		if (sendee.equals("") || sendee == null) {
			Toast.makeText(context, "请输入转入账户名", Toast.LENGTH_SHORT).show();
		} else {
			// 转账金额
			money = input_money.getText().toString();
			if (money == null || money.equals("")) {
				Toast.makeText(context, "请输入转账金额", Toast.LENGTH_SHORT).show();
			} else {
				//转账金额不得为0
				if (money.equals("0")) {
					Toast.makeText(context, "转账金额不能为0", Toast.LENGTH_SHORT).show();
				} else {
					String user_balance = tv_user_balance.getText().toString();
					// Skips the first character (the "¥" prefix) and takes the length minus 2
					// characters, so the last character is dropped as well. For example, "¥12.50"
					// (6 characters) gives offset 1 and count 4, which yields "12.5".
					user_balance = String.copyValueOf(user_balance.toCharArray(),1,user_balance.length()-2);
					//转账金额不得大于余额
					if (Double.parseDouble(money) > Float.parseFloat(user_balance)) {
						Toast.makeText(context, "转账金额不得大于余额", Toast.LENGTH_SHORT).show();
					} else {
						sureBA();
					}
				}
			}
		}
	}

	private void sureBA() {
		// The dialog cannot be cancelled, so only its two buttons close it.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_delect_goods, null);
		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.dialog_linearlayout);
		layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		TextView tv = (TextView) v.findViewById(R.id.tv_text);
		tv.setText("您确认转账给"+"\""+input_login_name.getText().toString()+"\""+input_money.getText().toString() + "?");
		Button sub = (Button) v.findViewById(R.id.btn_sub);
		Button cancel = (Button) v.findViewById(R.id.btn_cancel);
		sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The credentials come from MyApplication, not from the form; only the recipient
				// and the amount are user input. pay_type is always 1, since nothing in this class
				// changes it.
				params = DataUtil.getDataUtil().getParams();
				params.add("login_user_name", app.getMOBILE());
				params.add("md5Pwd",app.getPASSWORD());
				params.add("pay_type", String.valueOf(pay_type) );
				params.add("sendee", sendee);
				params.add("money", money);
				HttpUtil.get(url_business_transfer, params,res_business_transfer);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * Status 0 shows the server message and returns before the balance refresh. Status 1 makes the
	 * host switch to the left page. Any other status, or a parse error, still falls through to the
	 * refresh.
	 */
	private JsonHttpResponseHandler res_business_transfer = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Log.i("TAG", response.toString());
			try {
				int status = response.getInt("status");
				if( status == 0){
					Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
					return;
				}else if(status == 1){
					mOnIntoRecordOfMingXi.mOnIntoRecordOfMingXi();
				}
			} catch (JSONException e) {
			}
			//转账成功，更新余额
			UpdateUserData.getUpdateUserData().setContext(getActivity()).setOnUpdateUserData(FragmentBusinessCenter1.this).update(getActivity());
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable e,JSONObject errorResponse) {
			// A network or HTTP failure only shows a toast; no balance refresh runs.
			Toast.makeText(context, "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	};
	//选择明细
	public interface OnIntoRecordOfMingXi {
		void mOnIntoRecordOfMingXi();
	}
	public interface OnCloseActivity {
		void mOnCloseActivity();
	}
}
