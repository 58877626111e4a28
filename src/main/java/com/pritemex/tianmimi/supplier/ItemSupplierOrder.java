/*
 * One row of the supplier order list. init shows the order number, shipping and payment state and
 * amount, and hides the ship button once express_status is 2. Tapping the row or its image fetches
 * the order detail by order number and shows it in a dialog with buyer, phone, address and lines
 * for each item. The ship button opens a dialog for a logistics number and phone; valid input is
 * sent through SupplierHttpUtil, and mOnResultListener then tells the caller's
 * OnResultListLinsener and closes that dialog, which it reaches through the shared dialog field.
 */
package com.pritemex.tianmimi.supplier;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.ImageUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemSupplierOrder extends RelativeLayout implements
		View.OnClickListener {

	private View v;
	/**
	 * An Activity is required because the row opens dialogs and shows toasts with it.
	 */
	private Activity context;
	private SupplierOrderInfo info;

	private ImageView iv;
	private TextView tv_order_num;
	private TextView tv_order_status;
	private TextView tv_order_cost;
	private TextView ispayment;
	private int position;

	private Button btn_deliver_goods;

	public ItemSupplierOrder(Activity context, SupplierOrderInfo info,
			int position, OnResultListLinsener mOnResultListLinsener) {
		super(context);
		init(context, info, position, mOnResultListLinsener);
	}

	private OnResultListLinsener mOnResultListLinsener;

	private void init(Activity context, final SupplierOrderInfo info,
			int position, OnResultListLinsener mOnResultListLinsener) {

		// Stored before any click can ship an order, because mOnResultListener calls it after a
		// successful shipment.
		this.mOnResultListLinsener = mOnResultListLinsener;

		this.info = info;
		this.context = context;
		this.position = position;

		v = LayoutInflater.from(context).inflate(R.layout.item_supplier_order,
				null, false);
		iv = (ImageView) v.findViewById(R.id.iv);
		tv_order_num = (TextView) v.findViewById(R.id.tv_order_num);
		tv_order_status = (TextView) v.findViewById(R.id.tv_order_status1);
		tv_order_cost = (TextView) v.findViewById(R.id.tv_order_cost);
		btn_deliver_goods = (Button) v.findViewById(R.id.btn_deliver_goods);
		ispayment = (TextView) v.findViewById(R.id.tv_order_ispayment);

		ImageUtil.setUrlImage(context,
				"http://shop.example" + info.getFirst_goods_img(), iv);
		tv_order_num.setText(info.getOrder_no());
		// express_status is a string parsed as an int; a non-numeric value throws during
		// construction.
		tv_order_status.setText(getOrderStatus(Integer.parseInt(info
				.getExpress_status())));
		tv_order_cost.setText("¥"
				+ DataUtil.getDataUtil().setFloat(
						Float.parseFloat(info.getOrder_amount())));
		ispayment.setText("支付状态："
				+ getPaymentStatus(info.getPayment_status()));

		btn_deliver_goods.setOnClickListener(this);
		iv.setOnClickListener(this);
		// 2 is the state getOrderStatus shows as 已发货 (shipped), so the ship action is removed.
		if (Integer.parseInt(info.getExpress_status()) == 2) {
			btn_deliver_goods.setVisibility(View.GONE);
		}
		addView(v);

		// A tap anywhere on the row loads the detail, the same as tapping the image; the ship
		// button keeps its own listener.
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadOrderDetail(info.getOrder_no());
			}
		});

	}

	/** 订单详情接口 */
	private String url_order_detail = "http://shop.example/api/app/users.asmx/get_order_ByOrderNO";

	/**
	 * Maps 1 to 否 and 2 to 是; any other code gives an empty string.
	 */
	private String getPaymentStatus(int status) {
		String pstring = "";
		switch (status) {
		case 1:
			pstring = "否";
			break;
		case 2:
			pstring = "是";
			break;
		}
		return pstring;
	}

	/**
	 * Maps 1 to 未发货 and 2 to 已发货; any other code gives an empty string.
	 */
	private String getOrderStatus(int status) {
		String pstring = "";
		switch (status) {
		case 1:
			pstring = "未发货";
			break;
		case 2:
			pstring = "已发货";
			break;

		}
		return pstring;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv:
			loadOrderDetail(info.getOrder_no());
			break;
		case R.id.btn_deliver_goods:
			showDeliverDialog();
			break;
		}
	}

	private void loadOrderDetail(String order_no) {

		RequestParams params = new RequestParams();
		// The order number is the only parameter sent with the detail request.
		params.put("order_no", order_no);
		HttpUtil.get(url_order_detail, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {

				System.out.println("商品详情" + responseBody);
				JSONObject jObject;
				try {
					// The body arrives as a string and is parsed here; on any JSON error the trace
					// is printed and no dialog appears.
					jObject = new JSONObject(responseBody);
					JSONObject jsObject = jObject.getJSONObject("source");

					String mobile = jsObject.getString("mobile");
					// Area and street address are joined with a comma into one line.
					String arr = jsObject.getString("area") + ","
							+ jsObject.getString("address");
					String name = jsObject.getString("user_name");
					ArrayList<MyGoods> goodsArrayList = new ArrayList<MyGoods>();
					JSONArray array = jsObject.getJSONArray("order_goods");
					for (int i = 0; i < array.length(); i++) {
						MyGoods myGoods = new MyGoods();
						myGoods.goodsname = array.getJSONObject(i).getString(
								"goods_title");
						myGoods.goodsnumber = array.getJSONObject(i).getString(
								"quantity");
						goodsArrayList.add(myGoods);
					}
					showDetailDialog(mobile, arr, goodsArrayList, name);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Defers to the base handler; the user sees no message when the detail request
				// fails.
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});

	}

	/**
	 * 商品名称和数量
	 */
	private class MyGoods {
		private String goodsname;
		private String goodsnumber;
	}

	/**
	 * 显示订单附页
	 */
	private void showDetailDialog(String Smobile, String Sarr,
			ArrayList<MyGoods> goods, String name) {
		// A local dialog, separate from the dialog field used by the ship flow.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		View v = LayoutInflater.from(context).inflate(
				R.layout.detail_supplier_order, null);

		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.content_parent);
		TextView tv_order_id = (TextView) v.findViewById(R.id.tv_order_id);
		TextView tv_order_title = (TextView) v.findViewById(R.id.tv_order_title);
		TextView tv_order_time = (TextView) v.findViewById(R.id.tv_order_time);
		TextView tv_order_status = (TextView) v
				.findViewById(R.id.tv_order_status);
		TextView tv_order_pay_meth = (TextView) v
				.findViewById(R.id.tv_order_pay_meth);
		TextView tv_order_money = (TextView) v.findViewById(R.id.tv_order_money);
		TextView mobile = (TextView) v.findViewById(R.id.tv_order_mobile);
		TextView arr = (TextView) v.findViewById(R.id.tv_order_arr);
		Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);

		tv_order_id.setText(info.getOrder_no());
		tv_order_title.setText("用户名：" + name);
		mobile.setText("联系电话：" + Smobile);
		for (int i = 0; i < goods.size(); i++) {
			System.out.println("我的订单详情：=" + goods.get(i).goodsnumber + "and"
					+ goods.get(i).goodsname);
			TextView goods_number = new TextView(context);
			goods_number.setPadding(0, 10, 0, 0);
			goods_number.setText("商品数量：" + goods.get(i).goodsnumber);
			// Each item is inserted at child index 3, with the quantity first and the name above
			// it. Later items push earlier ones down, so items A then B appear as name B, quantity
			// B, name A, quantity A. The layout must already have at least three children.
			layout.addView(goods_number, 3);
			TextView goods_name = new TextView(context);
			goods_name.setPadding(0, 10, 0, 0);
			goods_name.setText("商品名称：" + goods.get(i).goodsname);
			layout.addView(goods_name, 3);
		}
		tv_order_time.setText("下单时间："
				+ DataUtil.getDataUtil().offStringToDate(info.getDate()));
		tv_order_status.setText("发货状态："
				+ getOrderStatus(Integer.parseInt(info.getExpress_status())));
		arr.setText("收货地址：" + Sarr);
		tv_order_pay_meth.setText("支付状态："
				+ getPaymentStatus(info.getPayment_status()));
		tv_order_money.setText("金额：¥" + info.getOrder_amount());

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(v);
		dialog.show();
	}

	/** 发货结果回调 **/
	public interface OnResultListLinsener {

		public void OnResult();

	}

	/**
	 * Holds the most recent ship dialog so that mOnResultListener can dismiss it after a
	 * successful shipment.
	 */
	private Dialog dialog;

	/**
	 * 发货询问对话框
	 */
	private void showDeliverDialog() {
		dialog = new Dialog(context, R.style.DialogStyle);
		View v = LayoutInflater.from(context).inflate(
				R.layout.supplier_deliver_page, null);
		final EditText et_input_logistics_order = (EditText) v
				.findViewById(R.id.et_input_logistics_order);
		final EditText et_input_phone = (EditText) v
				.findViewById(R.id.et_input_phone);
		Button btn_deliver_sub = (Button) v.findViewById(R.id.btn_deliver_sub);
		Button btn_deliver_cancel = (Button) v
				.findViewById(R.id.btn_deliver_cancel);

		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_deliver_sub: {
					String logistics_order = et_input_logistics_order.getText()
							.toString();
					String phone = et_input_phone.getText().toString();
					// The logistics number is checked first; the phone then only has to be exactly
					// 11 characters, and its digits are not checked.
					if (!"".equals(logistics_order)) {
						if (!"".equals(phone) && 11 == phone.length()) {
							// The order id is sent as a string; the result comes back through
							// mOnResultListener.
							SupplierHttpUtil
									.getSupplierHttpUtil()
									.initGson()
									.setOnResultListener(mOnResultListener)
									.send_out_goods(info.getId() + "",
											logistics_order, phone, context);

						} else {
							Toast.makeText(context, "请输入正确的手机号",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "请输入订单号", Toast.LENGTH_SHORT)
								.show();
					}

				}
					break;
				case R.id.btn_deliver_cancel:
					dialog.dismiss();
					break;

				}
			}
		};
		btn_deliver_sub.setOnClickListener(click);
		btn_deliver_cancel.setOnClickListener(click);

		LinearLayout ll = (LinearLayout) v.findViewById(R.id.asdsda);
		LinearLayout ll2 = (LinearLayout) v.findViewById(R.id.asdsdaa);
		// The width is the screen width minus 20 pixels, so MainActivity.mScreenWidth must already
		// be set when this dialog opens.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(MainActivity.mScreenWidth - 20,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(p);
		ll2.setLayoutParams(p);

		dialog.setContentView(v);
		dialog.show();
	}

	/** 发货 */
	private SupplierHttpUtil.OnResultListener mOnResultListener = new SupplierHttpUtil.OnResultListener() {
		@Override
		public void onSuccess(Object object, int status_code) {
			// The list owner is told first so it can reload. The ship dialog is closed only here,
			// so after a failure it stays open for another try.
			mOnResultListLinsener.OnResult();
			Toast.makeText(context, "您已经发货了", Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		}

		@Override
		public void onFinish(String message) {
			Toast.makeText(context, "发货失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(String message) {
			// Appends a prompt to refresh by hand to the server message.
			Toast.makeText(context, message + "请手动刷新数据", Toast.LENGTH_SHORT)
					.show();
		}
	};
}
