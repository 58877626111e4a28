/*
 * Collects a referrer name and a real name for a supplier application, checks them and the
 * contract checkbox, and sends them with the logged-in user's credentials to the apply endpoint.
 * Every button click goes through onClick. Back closes the screen, and the contract link fetches
 * article "211" and opens it in MyWebViewActivity. Submit runs sub_apply, and clear resets the
 * form. The response goes to res_apply, which shows a loading dialog while the request runs and,
 * on a non-zero status, opens a dialog that leads to RecordActivity.
 */
package com.pritemex.tianmimi.apply;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.articlehttputil.ArticleHttpUtil;
import com.pritemex.tianmimi.articlehttputil.InfoGetArticle;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.webview.MyWebViewActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请 - 供应商
 */
public class ApplySupplierActivity extends Activity implements View.OnClickListener
{
	private MyApplication			app;

	private ImageButton				top_title_back;
	private TextView				location_apply;
	private EditText				et_recommended, et_real_name;
	private CheckBox				apply_contract_is;
	private TextView				apply_contract;

	private Button					btn_sub, btn_clear;

	private String					url_apply		= "http://api.example/api/app/users.asmx/apply_business";
	/**
	 * Fixed at 4, which RecordAdapter.getApplyType shows as "供应商"; RecordAdapter also never makes
	 * a type-4 record payable.
	 */
	private int						apply_type		= 4;
	/**
	 * Sent as "0"; because apply_type is 4, the record list never offers payment for this
	 * application whatever the amount.
	 */
	private int						apply_money	= 0;
	private int						payment_id		= 1;
	private String					referee_user_name, real_name;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		setContentView(R.layout.activity_apply_supplier);
		overridePendingTransition(R.anim.red_list_into, R.anim.exit_on_login_into);
		top_title_back = (ImageButton) findViewById(R.id.top_title_back);
		location_apply = (TextView) findViewById(R.id.location_apply);
		et_recommended = (EditText) findViewById(R.id.recommended);
		et_real_name = (EditText) findViewById(R.id.real_name);
		apply_contract_is = (CheckBox) findViewById(R.id.apply_contract_is);
		apply_contract = (TextView) findViewById(R.id.apply_contract);
		btn_sub = (Button) findViewById(R.id.btn_sub);
		btn_clear = (Button) findViewById(R.id.btn_clear);

		// init runs after every findViewById above, because it attaches listeners and text to
		// those fields and would meet null references if called earlier.
		init();
	}

	private void init()
	{
		top_title_back.setOnClickListener(this);
		apply_contract.setOnClickListener(this);
		btn_sub.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		// Html.fromHtml renders the font and big tags, so the middle phrase appears green and
		// enlarged inside the plain sentence.
		location_apply.setText(Html
				.fromHtml("您正在申请<font color='#8ec500'><big>示例商城供应商</big></font>，请填写后提交并审核"));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.top_title_back:
			{
				finish();
				break;
			}
			case R.id.apply_contract:
			{
				// "211" is the article id handed to ArticleHttpUtil, and the title is passed on as
				// the web page's "title" extra.
				intoWeb("211", "供应商合同");
				break;
			}
			case R.id.btn_sub:
				sub_apply();
				break;
			case R.id.btn_clear:
				clear();
				break;
			default:
				break;
		}
	}

	/**
	 * 获取申请供应商信息，并申请。
	 */
	private void sub_apply()
	{
		// getText().toString() does not return null, so the null checks below only matter for the
		// empty case; a value of spaces alone passes.
		referee_user_name = et_recommended.getText().toString();
		real_name = et_real_name.getText().toString();
		boolean isContractChecked = apply_contract_is.isChecked();

		// Checks run in the order referrer, real name, contract, and only the first failing one
		// shows a toast, so the user corrects one thing per tap.
		if (referee_user_name == null || "".equals(referee_user_name))
		{
			Toast.makeText(this, "推荐人不能为空", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if (real_name == null || "".equals(real_name))
			{
				Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
			}
			else
			{
				if (!isContractChecked)
				{
					Toast.makeText(this, "请仔细阅读《供应商合同》", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Login name and password come from MyApplication's getMOBILE and getPASSWORD
					// and go out with every apply request, alongside the fixed source, version and
					// app key fields.
					RequestParams params = new RequestParams();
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
					// Returns at once; the outcome arrives later through res_apply's callbacks.
					HttpUtil.get(url_apply, params, res_apply);
				}
			}
		}
	}

	/**
	 * 清空输入框
	 */
	private void clear()
	{
		// Unchecking the box forces the user to agree to the contract again before the next
		// submit.
		et_recommended.setText("");
		et_real_name.setText("");
		apply_contract_is.setChecked(false);
	}

	/**
	 * 申请结果dialog
	 */
	private void show_apply_result_dialog()
	{

		final Dialog dialog = new Dialog(this, R.style.DialogStyle);
		// Back cannot close this dialog, so the only way out is its button, which opens
		// RecordActivity and finishes this screen.
		dialog.setCancelable(false);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.dialog_apply, null);
		TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
		tv_text.setText("您已成功申请\"供应商\"，点击确定查看记录。");

		Button sub = (Button) v.findViewById(R.id.btn_sub);
		sub.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ApplySupplierActivity.this, RecordActivity.class);
				startActivity(intent);
				finish();
			}
		});

		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * http结果监听
	 * 
	 */
	private JsonHttpResponseHandler	res_apply	= new JsonHttpResponseHandler()
													{
														// JsonHttpResponseHandler calls onStart before the
														// request and onFinish after success or failure, so
														// the loading dialog shown here is always closed in
														// onFinish.
														@Override
														public void onStart()
														{
															DialogUtil.getDialogUtil().showLoadingDailog(
																	ApplySupplierActivity.this);
														}

														@Override
														public void onSuccess(int statusCode, Header[] headers, JSONObject response)
														{
															try
															{
																// Status 0 means the server refused and its message
																// is shown as is; any other value counts as success.
																// For example, {"status":0,"message":"…"} shows a
																// toast, while {"status":1} opens the result dialog.
																int status = response.getInt("status");
																if (status == 0)
																{
																	String message = response.getString("message");
																	Toast.makeText(ApplySupplierActivity.this, message, Toast.LENGTH_SHORT).show();
																}
																else
																{
																	show_apply_result_dialog();
																}
															} catch (JSONException e)
															{
															}
														}

														@Override
														public void onFailure(int statusCode, Header[] headers,
																Throwable throwable, JSONObject errorResponse)
														{
															// The status code and error body are ignored, so
															// every failure reaching this overload shows the
															// same toast.
															Toast.makeText(ApplySupplierActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
														}

														@Override
														public void onFinish()
														{
															DialogUtil.getDialogUtil().closeLoadingDialog();
														}
													};

	/**
	 * 进入web - 供应商合同
	 */
	private void intoWeb(final String id, final String title)
	{

		ArticleHttpUtil mArticleHttpUtil = new ArticleHttpUtil();

		mArticleHttpUtil.initGson();

		mArticleHttpUtil.setOnResultListener(new ArticleHttpUtil.OnResultListener()
		{

			@Override
			public void onSuccess(Object result, int resultCode)
			{
				// Only resultCode 1 carries an InfoGetArticle; any other code delivered to
				// onSuccess opens nothing.
				if (resultCode == 1)
				{

					InfoGetArticle info = (InfoGetArticle) result;

					Intent it = new Intent(ApplySupplierActivity.this, MyWebViewActivity.class);
					// The article body is passed on as raw HTML under the "html" key.
					it.putExtra("html", info.getContent());
					it.putExtra("title", title);
					it.putExtra("code", 0);
					startActivity(it);

				}
			}

			@Override
			public void onFailure(Object result, int resultCode)
			{
				// A failed article load shows DialogUtil's load-failure dialog rather than a
				// toast.
				DialogUtil.getDialogUtil().showLoadFalseDailog(ApplySupplierActivity.this);
			}

			@Override
			public void onFinish(Object result, int resultCode)
			{

			}
		});

		mArticleHttpUtil.get_article(id, 1);
	}

}
