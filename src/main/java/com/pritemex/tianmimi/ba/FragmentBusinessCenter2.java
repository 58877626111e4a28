/*
 * Runs a withdrawal form for a business account: creating the view shows the balance and fetches
 * the bank list. When that list arrives, it preselects a bank and refills the holder, card number
 * and branch saved by the last successful withdrawal. Focus changes show or hide one tip per
 * field, and the submit button checks amount, balance, bank, branch and card number in that order
 * before sending the request. A successful reply saves the entered bank details, shows the server
 * message in a dialog whose button hands control to the host activity, and then starts a user-data
 * refresh that redraws the balance.
 */
package com.pritemex.tianmimi.ba;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.sp.BankListAdapter;
import com.pritemex.tianmimi.sp.InfoBank;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.UpdateUserData;
import com.pritemex.tianmimi.view.MyExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBusinessCenter2 extends Fragment implements
		UpdateUserData.OnUpdateUserData {
	private MyExpandableListView lv_bank_list;
	private Button btn_sub_present, btn_back;
	private String url_obtain_bank_list = "http://api.shop.example/api/app/other.asmx/get_bank_list";
	private EditText input_money, input_account_holder, input_bank_card_num,
			input_bank_branch;
	private String url_make_sure_Withdrawals = "http://api.shop.example/api/app/users.asmx/business_withdraw_deposit";
	private List<InfoBank> list = null;
	private BankListAdapter adapter;
	private Context context;
	private TextView tv_user_balance;
	private MyApplication app;
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor;
	private TextView tv_tip_1, tv_tip_2, tv_tip_3, tv_tip_4;

	/**
	 * A field's tip appears when the field gains focus. When it loses focus, the tip stays only if
	 * the value breaks the same rule that subPresent checks for that field.
	 */
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus)
				switch (v.getId()) {
				case R.id.input_money:
					tv_tip_1.setVisibility(View.VISIBLE);
					break;
				case R.id.input_account_holder:
					tv_tip_2.setVisibility(View.VISIBLE);
					break;
				case R.id.input_bank_card_num:
					tv_tip_3.setVisibility(View.VISIBLE);
					break;
				case R.id.input_bank_branch:
					tv_tip_4.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			else {
				switch (v.getId()) {
				case R.id.input_money:
					String money = input_money.getText().toString();
					float m = 0;
					if (!"".equals(money)) {
						m = Float.parseFloat(money);
					}
					// For example, 1500 hides the tip, while 1200 or 300 keeps it shown; an empty
					// field counts as 0 and keeps it shown.
					if (m >= 500 && m % 500 == 0) {
						tv_tip_1.setVisibility(View.GONE);
					} else {
						tv_tip_1.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.input_account_holder:
					String account_holder = input_account_holder.getText().toString();
					if ("".equals(account_holder)) {
						tv_tip_2.setVisibility(View.VISIBLE);
					} else {
						tv_tip_2.setVisibility(View.GONE);
					}
					break;
				case R.id.input_bank_card_num:
					String card_number = input_bank_card_num.getText().toString();
					// Only the length is checked: 16 to 19 characters pass, so 15 or 20 characters
					// keep the tip shown.
					if (card_number.length() < 16|| card_number.length() > 19) {
						tv_tip_3.setVisibility(View.VISIBLE);
					} else {
						tv_tip_3.setVisibility(View.GONE);
					}
					break;
				case R.id.input_bank_branch:
					String bank_branch = input_bank_branch.getText().toString();
					if ("".equals(bank_branch)) {
						tv_tip_4.setVisibility(View.VISIBLE);
					} else {
						tv_tip_4.setVisibility(View.GONE);
					}
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * Taken from the host activity in onCreateView; the back button calls it.
	 */
	private OnCloseActivity2 mOnCloseActivity;

	public interface OnCloseActivity2 {
		public void mOnCloseActivity();
	}

	// 获取接口实体类
	public void setOnCloseActivity(OnCloseActivity2 mOnCloseActivity) {
		this.mOnCloseActivity = mOnCloseActivity;
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_sub_present:
				subPresent();
				break;
			case R.id.btn_back:
				mOnCloseActivity.mOnCloseActivity();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Each check shows a toast and stops at the first failure, so the request goes out only when
	 * every check passes. Parameters are added as their checks pass, and editor is opened here so
	 * the success handler can write into it.
	 */
	private void subPresent() {
		editor = preferences.edit();
		RequestParams params = new RequestParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		params.add("account_holder", input_account_holder.getText().toString());
		// adapter is built only when the bank list reply arrives, so a submit before that is
		// refused.
		if (adapter == null) {
			Toast.makeText(context, "数据错误，请退出该页面重试", Toast.LENGTH_SHORT).show();
		} else {
			if (input_money.getText().toString() != null&& !input_money.getText().toString().equals("")) {
				int money;
				try {
					// Whole numbers only: "500.5" or a value beyond int range throws here and gets
					// the over-balance toast.
					money = Integer.parseInt(input_money.getText().toString());
				} catch (NumberFormatException e) {
					// 超出int范围的金额必大于余额
					Toast.makeText(context, "提现金额不得大于余额", Toast.LENGTH_SHORT).show();
					return;
				}
				if (money == 0) {
					Toast.makeText(context, "金额不能为0", Toast.LENGTH_SHORT).show();
				} else if (money < 500 || money % 500 != 0) {
					Toast.makeText(context, "提现金额必须大于500，且为500的倍数",Toast.LENGTH_SHORT).show();
				} else {
					// 提现金额
					String user_balance = tv_user_balance.getText().toString();
					// 去掉开头的货币符号和最后一位
					user_balance = String.copyValueOf(user_balance.toCharArray(), 1, user_balance.length() - 2);
					if (money > Float.parseFloat(user_balance)) {
						Toast.makeText(context, "提现金额不得大于余额", Toast.LENGTH_SHORT).show();
					} else {
						params.add("money", money + "");
						if (adapter.getBankName() == null) {
							Toast.makeText(context, "请选择银行", Toast.LENGTH_SHORT).show();
						} else {
							params.add("bank", adapter.getBankName());
							String bank_branch = input_bank_branch.getText().toString();
							if (bank_branch == null || bank_branch.equals("")) {
								Toast.makeText(context, "请输入支行名字", Toast.LENGTH_SHORT).show();
							}else{
								params.add("bank_branch", bank_branch);
								String card_number=input_bank_card_num.getText().toString();
								if(card_number.equals("")||card_number==null){
									Toast.makeText(context, "请输入银行卡号", Toast.LENGTH_SHORT).show();
								}
								else if(card_number.length()<16|| card_number.length() > 19){
									Toast.makeText(context, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
								}else{
									params.add("card_number",
											input_bank_card_num.getText().toString());
									HttpUtil.get(url_make_sure_Withdrawals, params,
											res_make_sure_Withdrawals);
								}
							}
						}
					}
				}
			} else {
				Toast.makeText(context, "请输入金额", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * On status 1, the holder, bank, card number and branch are stored under BankUser, BankName,
	 * BankNumber and BankChild, which res_obtain_bank_list reads back the next time the view is
	 * built.
	 */
	private JsonHttpResponseHandler res_make_sure_Withdrawals = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			Log.i("TAG", response.toString());
			try {
				int status = response.getInt("status");
				if (status == 1) {
					editor.putString("BankUser", input_account_holder.getText()
							.toString());
					editor.putString("BankName",adapter.getBankName());
					editor.putString("BankNumber", input_bank_card_num.getText()
							.toString());
					editor.putString("BankChild", input_bank_branch.getText()
							.toString());
					editor.commit();
					// The dialog can't be cancelled, so its button is the only way out, and that
					// button always calls the host's callback before dismissing.
					final Dialog dialog = new Dialog(context, R.style.DialogStyle);
					dialog.setCancelable(false);
					View v = LayoutInflater.from(context).inflate(R.layout.dialog_apply, null);
					TextView tv = (TextView) v.findViewById(R.id.tv_text);
					tv.setText(response.getString("message"));
					Button sub = (Button) v.findViewById(R.id.btn_sub);
					sub.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mOnIntoRecordOffWithdrawals.mOnIntoRecordOffWithdrawals();
							dialog.dismiss();
						}
					});
					dialog.setContentView(v);
					dialog.show();
				} else {
					Toast.makeText(context,
							response.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			// Runs after any JSON reply, whatever its status; mOnUpdateUserData redraws the
			// balance when the refresh reports status 1.
			UpdateUserData.getUpdateUserData().setContext(getActivity())
			.setOnUpdateUserData(FragmentBusinessCenter2.this).update(getActivity());
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			Toast.makeText(context, "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Wraps each string in "source" as an InfoBank and appends it to list. The first reply builds
	 * adapter and sets the preselection; later replies only pass list to adapter.noti.
	 */
	private JsonHttpResponseHandler res_obtain_bank_list = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			Log.e("TAG", response.toString());
			try {
				int status = response.getInt("status");
				if (status == 1) {
					JSONArray array = response.getJSONArray("source");
					if (list == null) {
						list = new ArrayList<InfoBank>();
					}
					for (int integer = 0; integer < array.length(); integer++) {
						InfoBank info = new InfoBank();
						info.setBank(array.getString(integer));
						list.add(info);
					}
				}
			} catch (JSONException e) {
			}
			if (adapter == null) {
				// An empty saved BankName means no earlier success, so every entry matching one
				// fixed default name is checked. Otherwise the saved name is checked and the saved
				// holder, card number and branch fill the inputs.
				if ("".equals(preferences.getString("BankName", ""))) {
					for (int k = 0; k < list.size(); k++) {
						if ("中国银行".equals(list.get(k).getBank())) {
							list.get(k).setChecked(true);
						}
					}
				} else {
					String user = preferences.getString("BankUser", "");
					String name = preferences.getString("BankName", "");
					String number = preferences.getString("BankNumber", "");
					String child = preferences.getString("BankChild", "");

					for (int k = 0; k < list.size(); k++) {
						if (name.equals(list.get(k).getBank())) {
							list.get(k).setChecked(true);
						}
					}
					input_account_holder.setText(user);
					input_bank_card_num.setText(number);
					input_bank_branch.setText(child);
				}
				adapter = new BankListAdapter(context, list);
				lv_bank_list.setAdapter(adapter);
			} else {
				adapter.noti(list);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			// The loading dialog is also closed in onFinish, which covers the success path.
			DialogUtil.getDialogUtil().closeLoadingDialog();
			Toast.makeText(context, "银行列表获取失败，请退出重新获取", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onFinish() {
			DialogUtil.getDialogUtil().closeLoadingDialog();
		}

	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_supplier_to_present, null);
		preferences = getActivity().getSharedPreferences("TheBusinessAccount",
				Context.MODE_PRIVATE);
		app = (MyApplication) getActivity().getApplication();
		// 界面重建时由框架创建，不经 setContext，取所在的界面
		context = getActivity();
		// Both casts throw ClassCastException unless the host activity implements both interfaces,
		// and they replace anything set through the setters.
		mOnCloseActivity = (OnCloseActivity2) getActivity();
		mOnIntoRecordOffWithdrawals = (OnIntoRecordOffWithdrawals) getActivity();
		lv_bank_list = (MyExpandableListView) v
				.findViewById(R.id.lv_bank_list);
		btn_sub_present = (Button) v.findViewById(R.id.btn_sub_present);
		btn_back = (Button) v.findViewById(R.id.btn_back);
		tv_user_balance = (TextView) v.findViewById(R.id.tv_user_balance);
		tv_tip_1 = (TextView) v.findViewById(R.id.tv_tip_1);
		tv_tip_2 = (TextView) v.findViewById(R.id.tv_tip_2);
		tv_tip_3 = (TextView) v.findViewById(R.id.tv_tip_3);
		tv_tip_4 = (TextView) v.findViewById(R.id.tv_tip_4);
		tv_tip_4.setText("开户支行不能为空");
		input_money = (EditText) v.findViewById(R.id.input_money);
		input_account_holder = (EditText) v
				.findViewById(R.id.input_account_holder);
		input_bank_card_num = (EditText) v
				.findViewById(R.id.input_bank_card_num);
		input_bank_branch = (EditText) v.findViewById(R.id.input_bank_branch);
		input_money.setOnFocusChangeListener(focusListener);
		input_account_holder.setOnFocusChangeListener(focusListener);
		input_bank_card_num.setOnFocusChangeListener(focusListener);
		input_bank_branch.setOnFocusChangeListener(focusListener);
		init();
		return v;
	}

	private void init() {
		// Starts each view with an empty list before the bank request goes out.
		list = new ArrayList<InfoBank>();
		btn_sub_present.setOnClickListener(click);
		btn_back.setOnClickListener(click);
		lv_bank_list.setGroupIndicator(null);
		// The balance from app.getBUSSIONS is shown behind a currency sign; subPresent parses this
		// text back by stripping its first and last characters.
		tv_user_balance.setText("\u00a5"
				+ DataUtil.getDataUtil().setFloat(app.getBUSSIONS()));
		// Closed by the onFinish or onFailure of res_obtain_bank_list.
		DialogUtil.getDialogUtil().showLoadingDailog(context);
		RequestParams params = new RequestParams();
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		HttpUtil.get(url_obtain_bank_list, params, res_obtain_bank_list);
	}

	// 申请结果
	public interface OnIntoRecordOffWithdrawals {
		public void mOnIntoRecordOffWithdrawals();
	}

	private OnIntoRecordOffWithdrawals mOnIntoRecordOffWithdrawals;

	// 提现申请成功回调
	public void setOnIntoRecordOffWithdrawals(
			OnIntoRecordOffWithdrawals mOnIntoRecordOffWithdrawals) {
		this.mOnIntoRecordOffWithdrawals = mOnIntoRecordOffWithdrawals;
	}

	/**
	 * onCreateView replaces this with getActivity(), so the value only matters before the view is
	 * created.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Called by UpdateUserData after the refresh that a withdrawal reply starts.
	 */
	@Override
	public void mOnUpdateUserData(int status) {
		if (status == 1) {
			tv_user_balance.setText("\u00a5"
					+ DataUtil.getDataUtil().setFloat(app.getBUSSIONS()));
		}
	}
}
