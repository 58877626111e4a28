/*
 * Shows the signed-in user's orders filtered by one of four states (awaiting payment, shipment,
 * receipt or review), chosen by a radio group, and lets the user pay, cancel, confirm receipt,
 * copy a tracking number or open details per order. Choosing a state resets everything and calls
 * AddContent, which fetches one page of order records; each record then starts its own initOrder
 * request for that order's goods. Every goods reply is stored by order number, and once every
 * listed order has its goods, initOrderGoods redraws the whole list. A shared round counter drops
 * replies that belong to an earlier state switch, and the "load more" button pages on through
 * total_count.
 */
package com.pritemex.tianmimi.my;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.MyDate;
import com.pritemex.tianmimi.MyParcelable;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 订单列表：待付款、待发货、待收货、待评价
 */
public class wait extends Activity implements View.OnClickListener {
	private ImageButton wait_back;
	private RadioButton radio1, radio4;// 待付款、待评价
	public static RadioButton radio2;// 待发货
	private RadioButton radio3;// 待收货
	private LinearLayout layout;
	private LayoutInflater inflater;
	/**
	 * Scratch list reassigned for each record in AddContent; it always holds exactly one parent
	 * item, which is why the rest of the class reads get(0).
	 */
	private ArrayList<wait_parent_item> parentList;// 全部订单组
	/**
	 * One single-item list per order, in arrival order across all loaded pages; its index is the
	 * position the order is drawn at and the I_number captured by its button listeners.
	 */
	private ArrayList<ArrayList<wait_parent_item>> parentLists = new ArrayList<ArrayList<wait_parent_item>>();
	private ArrayList<wait_child_item> childList;
	/**
	 * Goods per order, keyed by order number; its size is compared with parentLists.size() to tell
	 * when every order's goods reply has arrived.
	 */
	private Map<String, ArrayList<wait_child_item>> childLists = new HashMap<String, ArrayList<wait_child_item>>();
	private RadioGroup group;
	private Button wait_layout_add;// 点击更多
	/**
	 * Per-order sub-layouts collected while drawing, indexed like parentLists, so layout1.get(i)
	 * and layout4.get(i) belong to the order drawn at position i.
	 */
	private ArrayList<LinearLayout> layout1 = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> layout4 = new ArrayList<LinearLayout>();
	/**
	 * Current tab: 1 to 4 for the four states, -1 when none was passed in. It decides which
	 * buttons and sub-layouts are shown and how review-state records are labelled.
	 */
	private int key = -1;// 默认为没有
	/**
	 * Reused while drawing to hold the goods count of the order being drawn.
	 */
	private int number;
	private String stringurl = "http://api.shop.example/api/app/users.asmx/get_order_record";// 获取全部订单列表
	private String stringurl2 = "http://api.shop.example/api/app/users.asmx/get_order";// 获取商品详情
	private String cancelUrl = "http://api.shop.example/api/app/users.asmx/cancel_order";//取消订单
	private String ShouHuoUrl = "http://api.shop.example/api/app/users.asmx/complete_order";//确认收货
	private MyApplication app;
	private String order_no, add_time;// 订单号
	private String id;// 查看所需的订单ID
	/**
	 * Paging: with page_size 5, page_index 3 asks for records 11 to 15 of total_count.
	 */
	private int page_size = 5;
	private int page_index = 1;
	private int payment_status = 1;
	private int express_status = 1;
	private int total_count;// 总记录数
	/**
	 * When 1 (read from the intent for tabs 1 and 3 only), both back paths open MainActivity
	 * instead of just finishing.
	 */
	private int code = 0;
	private String PayId;
	private String ZhuangTai = "";
	private int round = 0;// 第几次按状态刷新，上一次刷新迟到的回复不再计入

	/**
	 * The expandable list of each drawn order, indexed like parentLists, so an order's review
	 * button expands its own list.
	 */
	private ArrayList<ExpandableListView> expands = new ArrayList<ExpandableListView>();

	private ArrayList<Button> arrayList = new ArrayList<Button>();

	/**
	 * Wires the views, reads the starting tab from the intent and checks the matching radio
	 * button. The change listener is registered before setChecked so that this initial check fires
	 * it and loads the first page; with no or an unknown tab nothing is checked and nothing loads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_layout);
		app = (MyApplication) getApplication();
		layout = (LinearLayout) findViewById(R.id.wait_layout_scrollview_layout);
		wait_back = (ImageButton) findViewById(R.id.wait_back);
		group = (RadioGroup) findViewById(R.id.wait_radiogroup);
		radio1 = (RadioButton) findViewById(R.id.wait_radio_1);// 待付款
		radio2 = (RadioButton) findViewById(R.id.wait_radio_2);// 待发货
		radio3 = (RadioButton) findViewById(R.id.wait_radio_3);// 待收货
		radio4 = (RadioButton) findViewById(R.id.wait_radio_4);// 待评价
		wait_layout_add = (Button) findViewById(R.id.wait_layout_add);
		wait_back.setOnClickListener(this);
		wait_layout_add.setOnClickListener(this);
		// Intents without extras leave key at -1, which skips every branch below.
		if (getIntent().getExtras() != null) {
			key = getIntent().getExtras().getInt("my_home_page_payment");
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Each case records the tab number for drawing and the status string that is sent
				// as the server's status filter, then reloads from page 1.
				switch (checkedId) {
				case R.id.wait_radio_1: {
					key = 1;
					ZhuangTai = "待付款";
					refreshByStatus("待付款");
				}
					break;
				case R.id.wait_radio_2: {
					key = 2;
					ZhuangTai = "待发货";
					refreshByStatus("待发货");
				}

					break;
				case R.id.wait_radio_3: {
					key = 3;
					ZhuangTai = "待收货";
					refreshByStatus("待收货");
				}

					break;
				case R.id.wait_radio_4: {
					key = 4;
					ZhuangTai = "待评价";
					refreshByStatus("待评价");
				}
					break;
				}
			}

			
		});

		if (key == 1) {
			// The extras were already found non-null above, since key is 1 here only if it came
			// from them.
			code = getIntent().getExtras().getInt("code");
			radio1.setChecked(true);// 待付款
		} else if (key == 2) {
			radio2.setChecked(true);// 待发货
		} else if (key == 3) {
			code = getIntent().getExtras().getInt("code");
			radio3.setChecked(true);// 待收货
		} else if (key == 4) {
			radio4.setChecked(true);// 待评价
		}

	}
	
	/**
	 * 取消订单
	 */
	private void cancelOrder(String orderNo, final int num) {
		// Asks the server to cancel one order; the loading dialog is shown before the request and
		// closed in every callback.
		RequestParams params = new RequestParams();
		params.put("source", "android");
		params.put("version", "1.1.4");
		params.put("appkey", "YOUR_APP_KEY");
		params.put("apppass", "YOUR_APP_PASS");
		params.put("login_user_name", app.getMOBILE());
		params.put("order_no", orderNo);
		params.put("md5Pwd", app.getPASSWORD());
		DialogUtil.getDialogUtil().showLoadingDailog(wait.this);
		HttpUtil.get(cancelUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int stateCode, Header[] headers,
					String response) {
				DialogUtil.getDialogUtil().closeLoadingDialog();
				try {
					JSONObject dataObject = new JSONObject(response);
					int result_code = dataObject.getInt("status");
					// Status 1 means success; either way the server's message is shown, but only
					// success reloads the current tab so the cancelled order drops out.
					if (result_code == 1) {
						Toast.makeText(wait.this, dataObject.getString("message"), Toast.LENGTH_SHORT)
								.show();
						wait.this.refreshByStatus(ZhuangTai);
					} else {
						Toast.makeText(wait.this, dataObject.getString("message"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println(response);
			}

			@Override
			public void onFailure(int stateCode, Header[] headers,
					byte[] respose, Throwable erro) {
				DialogUtil.getDialogUtil().closeLoadingDialog();
			}

			@Override
			public void onFinish() {
				DialogUtil.getDialogUtil().closeLoadingDialog();
			}
		});
	}

	/**
	 * 根据状态刷新数据
	 */
	private void refreshByStatus(String Mystatus) {
		// Clears the drawn views and every per-order list so indexes restart at 0 for the new tab,
		// then starts again at page 1.
		layout.removeAllViews();
		expands.clear();
		parentLists.clear();
		childLists.clear();
		layout1.clear();
		layout4.clear();
		page_index = 1;
		// Bumping round makes replies still in flight for the previous tab see a stale value and
		// return without touching the freshly cleared lists.
		round++;
		AddContent(Mystatus);
	}

	/**
	 * Requests one page of order records for the given status. Each record becomes a parent item
	 * and triggers initOrder; drawing happens later, once all goods replies are in.
	 */
	private void AddContent(String status) {
		// Snapshot of the round this request belongs to, compared in the callback.
		final int asked = round;
		JsonHttpResponseHandler mhandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int stateCode, Header[] headers, String response) {
				if (asked != round) {
					return;
				}
				try {
					System.out.println("货物数据：" + response);
					JSONObject object = new JSONObject(response);
					JSONObject object2 = object.getJSONObject("source");
					// Stored for the "load more" check in onClick.
					total_count = object2.getInt("total_count");
					JSONArray jsonarray = new JSONArray(
							object2.getString("records"));
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject json = jsonarray.getJSONObject(i);
						id = json.getString("id");
						order_no = json.getString("order_no");// 订单号
						add_time = json.getString("add_time");// 日期
						PayId = json.getString("payment_id");
						String order_amount = json.getString("order_amount");// 订单总额
						String real_point = json.getString("real_point");// 积分
						String express_no = json.getString("express_no");// 快递单号
						// On the review tab an order whose comments_count is above 0 gets a
						// different label; every other record is labelled with the current status
						// string.
						if (key == 4) {
							int Cno = json.getInt("comments_count");
							String zt;
							if (Cno > 0) {
								zt = "未评价";
							} else {
								zt = ZhuangTai;
							}
							parentList = new ArrayList<wait_parent_item>();
							MyDate date = new MyDate(add_time);

							parentList.add(new wait_parent_item(order_no, date
									.getDate(), order_amount, zt, PayId,
									real_point, "", express_no));
							parentLists.add(parentList);
							// One goods request per record; these run in parallel, so their
							// replies can arrive in any order, which is why goods are keyed by
							// order number rather than position.
							initOrder(id);
						} else {
							parentList = new ArrayList<wait_parent_item>();
							MyDate date = new MyDate(add_time);
							parentList.add(new wait_parent_item(order_no, date
									.getDate(), order_amount, ZhuangTai, PayId,
									real_point, "", express_no));
							parentLists.add(parentList);
							initOrder(id);
						}
					}
					// An empty page clears the container and switches the button text to "no
					// more".
					if (jsonarray.length() < 1) {
						wait_layout_add.setText("没有更多了");
						layout.removeAllViews();
					} else {
						wait_layout_add.setText("点击获取更多");
					}
					DialogUtil.getDialogUtil().closeLoadingDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseString, Throwable error) {
				DialogUtil.getDialogUtil().closeLoadingDialog();
				Toast.makeText(wait.this, "网络异常请重试", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
			} // 完成后调用，失败，成功，都要调用
		};
		// Shown here and closed both after parsing the records and in each goods reply.
		DialogUtil.getDialogUtil().showLoadingDailog(wait.this);
		RequestParams params = new RequestParams();
		params.put("source", "android");
		params.put("version", "1.1.4");
		params.put("appkey", "YOUR_APP_KEY");
		params.put("apppass", "YOUR_APP_PASS");
		params.put("login_user_name", app.getMOBILE());
		params.put("md5Pwd", app.getPASSWORD());
		params.put("page_size", String.valueOf(page_size));
		params.put("page_index", String.valueOf(page_index));
		params.put("status", status);
		params.put("order_no", "");
		HttpUtil.get(stringurl, params, mhandler);
	}

	/**
	 * Fetches the goods of one order by its id and adds them to childLists under the order number
	 * the server returns.
	 */
	private void initOrder(final String ids) {
		// Captured so a goods reply from a previous tab is ignored instead of being mixed into the
		// new lists.
		final int asked = round;
		RequestParams params = new RequestParams();
		params.put("source", "android");
		params.put("version", "1.1.4");
		params.put("appkey", "YOUR_APP_KEY");
		params.put("apppass", "YOUR_APP_PASS");
		params.put("login_user_name", app.getMOBILE());
		params.put("md5Pwd", app.getPASSWORD());
		params.put("id", ids);
		HttpUtil.get(stringurl2, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int stateCode, Header[] headers,
					JSONObject response) {
				System.out.println("商品数据" + response);
				if (asked != round) {
					return;
				}
				JSONObject object;
				try {
					object = response.getJSONObject("source");
					String Lorder_no = object.getString("order_no");
					JSONArray jsonarray = object.getJSONArray("order_goods");
					// Each image path from the server is prefixed with the host to form a full
					// image link.
					childList = new ArrayList<wait_child_item>();
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject json = jsonarray.getJSONObject(i);
						String imageurl = json.getString("img_url");
						String goods_price = json.getString("goods_price");
						String goods_title = json.getString("goods_title");
						String article_id = json.getString("article_id");
						Boolean Can_Comment = json.getBoolean("Can_Comment");
						String spec_text = json.getString("spec_text");
						int number = json.getInt("quantity");
						childList.add(new wait_child_item(goods_title,
								"http://api.shop.example" + imageurl, goods_price,
								article_id, Can_Comment, number, spec_text,
								"副标题"));
					}
					// A repeated order number replaces its earlier goods entry rather than adding
					// a new one.
					childLists.put(Lorder_no, childList);
					// 所有订单的商品都取回后再统一绘制
					if (parentLists.size() == childLists.size()
							&& childLists != null) {
						DialogUtil.getDialogUtil().closeLoadingDialog();
						initOrderGoods();

					} else {
						DialogUtil.getDialogUtil().closeLoadingDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int stateCode, Header[] headers,
					byte[] respose, Throwable erro) {
				Toast.makeText(wait.this, "获取货物网络异常请重试", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
			} // 完成后调用，失败，成功，都要调用
		});
	}

	/**
	 * 添加货物
	 */

	@SuppressWarnings("deprecation")
	private void initOrderGoods() {
		// Rebuilds every order from scratch, so each redraw after a later page also redraws the
		// earlier pages; the per-index lists are cleared so they stay aligned with the loop index.
		layout.removeAllViewsInLayout();
		layout1.clear();
		layout4.clear();
		expands.clear();
		for (int i = 0; i < parentLists.size() && i < childLists.size(); i++) {
			// Final copy of the loop index for the listeners below; it points into parentLists at
			// the time of the click, not of the drawing.
			final int I_number = i;
			inflater = LayoutInflater.from(wait.this);
			View view = inflater.inflate(R.layout.expand_layout, null);
			TextView goods_time = (TextView) view
					.findViewById(R.id.expand_goods_time);
			TextView goods_dingdan = (TextView) view
					.findViewById(R.id.expand_goods_dingdan);
			LinearLayout yundan_layout = (LinearLayout) view
					.findViewById(R.id.goods_move);
			final TextView yundan = (TextView) view
					.findViewById(R.id.expand_goods_yundan);
			Button cope = (Button) view.findViewById(R.id.yundan_cope);
			cope.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(yundan.getText().toString());
					Toast.makeText(wait.this, "已成功复制到你的剪切板", Toast.LENGTH_LONG).show();
				}
			});

			yundan.setText(parentLists.get(i).get(0).getExpress_no());

			goods_time.setText(parentLists.get(i).get(0).getOrderTime()); // 日期
			goods_dingdan.setText(parentLists.get(i).get(0).getOrderNumber()); // 订单
			// Goods count for this order, e.g. three goods lines give "3", stored on the parent
			// item for the adapter.
			number = childLists.get(
					parentLists.get(i).get(0).getOrderNumber()).size();
			parentLists.get(i).get(0).setAllGoods(String.valueOf(number));

			layout1.add((LinearLayout) view.findViewById(R.id.wait_layout_1));
			layout4.add((LinearLayout) view.findViewById(R.id.wait_layout_4));
			final Button zhiButton = (Button) view
					.findViewById(R.id.wait_for_moneyy_play);
			// Opens the payment screen with this order's goods, number, time, amount, points and
			// its list position.
			zhiButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("wodei=" + I_number);
					Intent intent = new Intent(wait.this,
							goods_pay_the_bill.class);
					MyParcelable bean = new MyParcelable();
					bean.setObject(childLists.get(parentLists.get(I_number)
							.get(0).getOrderNumber()));
					intent.putExtra("child", bean);
					intent.putExtra(
							"dingdanhao",
							parentLists.get(I_number).get(0).getOrderNumber()); // 订单号
					intent.putExtra("Time", parentLists.get(I_number).get(0)
							.getOrderTime());
					intent.putExtra("money", parentLists.get(I_number).get(0)
							.getOrderMoney());
					intent.putExtra("real_point", parentLists.get(I_number)
							.get(0).getReal_point());
					intent.putExtra("evaluation", I_number);
					startActivity(intent);
				}
			});
			
			Button cancel = (Button) view.findViewById(R.id.wait_for_moneyy_cancel);
			cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The order number is read when clicked, so it matches whatever order sits at
					// this index then.
					cancelOrder(parentLists.get(I_number).get(0).getOrderNumber(),I_number);
				}
			});
			
			
			Button PingButton = (Button) view
					.findViewById(R.id.expand_wait_evaluation_button);
			PingButton
					.setOnClickListener(new android.view.View.OnClickListener() {
						@SuppressWarnings("deprecation")
						@Override
						public void onClick(View v) {
							// Relies on expands being filled in drawing order; the list for index
							// I_number is added at the end of this same iteration.
							expands.get(I_number).expandGroup(0);
						}
					});
			final Button ShouButton = (Button) view
					.findViewById(R.id.expand_layout_shou);
			ShouButton
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(wait.this,
									details.class);
							MyParcelable bean = new MyParcelable();
							bean.setObject(childLists.get(parentLists
									.get(I_number).get(0).getOrderNumber()));
							intent.putExtra("child", bean);
							intent.putExtra(
									"money",
									parentLists.get(I_number).get(0)
											.getOrderMoney());// 金额
							intent.putExtra(
									"dingdanhao",
									parentLists.get(I_number).get(0)
											.getOrderNumber());
							startActivity(intent);
						}
					});
			// 点击收货
			Button ShouHuo = (Button) view
					.findViewById(R.id.expand_layout_shouhuo);
			ShouHuo.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyHttpShouHuo(parentLists.get(I_number).get(0).getOrderNumber());
				}
			});

			// Tab 1 shows pay and cancel, tab 3 shows the tracking row with receipt and details
			// buttons; tabs 2 and 4 show the second sub-layout, and only tab 4 shows the review
			// button.
			if (key == 1) {
				ShouHuo.setVisibility(View.GONE);
				ShouButton.setVisibility(View.GONE);
				zhiButton.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.VISIBLE);
				layout1.get(i).setVisibility(View.VISIBLE);
				layout4.get(i).setVisibility(View.GONE);
			} else if (key == 2) {
				PingButton.setVisibility(View.GONE);
				layout1.get(i).setVisibility(View.GONE);
				layout4.get(i).setVisibility(View.VISIBLE);
			} else if (key == 3) {
				yundan_layout.setVisibility(View.VISIBLE);
				ShouHuo.setVisibility(View.VISIBLE);
				ShouButton.setVisibility(View.VISIBLE);
				zhiButton.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				layout1.get(i).setVisibility(View.VISIBLE);
				layout4.get(i).setVisibility(View.GONE);
			} else if (key == 4) {
				PingButton.setVisibility(View.VISIBLE);
				layout1.get(i).setVisibility(View.GONE);
				layout4.get(i).setVisibility(View.VISIBLE);
			}
			ExpandableListView expandableListView = (ExpandableListView) view
					.findViewById(R.id.my_expandablelistview);

			expandableListView
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(
								ExpandableListView parent, View v,
								int groupPosition, int childPosition, long id) {
								// Only on the payment tab does tapping a goods line open payment,
								// and this screen then finishes; returning false leaves the click
								// to default handling.
								if (key == 1) {
									Log.i("tag", "付款");
									Intent intent = new Intent(wait.this,
											goods_pay_the_bill.class);
									MyParcelable bean = new MyParcelable();
									bean.setObject(childLists.get(parentLists
											.get(I_number).get(0)
											.getOrderNumber()));
									intent.putExtra("child", bean);
									intent.putExtra("dingdanhao",
											parentLists.get(I_number).get(0)
													.getOrderNumber()); // 订单号
									intent.putExtra("Time", parentLists
											.get(I_number).get(0).getOrderTime());
									intent.putExtra(
											"money",
											parentLists.get(I_number).get(0)
													.getOrderMoney());
									intent.putExtra(
											"real_point",
											parentLists.get(I_number).get(0)
													.getReal_point());
									intent.putExtra("evaluation", I_number);
									startActivity(intent);
									finish();
								}
							return false;
						}
					});
			// The adapter gets this order's single parent item and its goods looked up by order
			// number, plus the tab so it can vary its rows.
			expandAdapter adapter = new expandAdapter(
					parentLists.get(i),
					childLists.get(parentLists.get(i).get(0).getOrderNumber()),
					key, wait.this);
			expandableListView.setAdapter(adapter);
			expands.add(expandableListView);
			layout.addView(view);
		}
	}

	/**
	 * 确认收货
	 */
	private void MyHttpShouHuo(String DingDanHao) {
		// Confirms receipt of one order; the server reply's source field is shown as the message
		// in both outcomes.
		DialogUtil.getDialogUtil().showLoadingDailog(wait.this);
		RequestParams params = new RequestParams();
		params.put("source", "android");
		params.put("version", "1.1.4");
		params.put("appkey", "YOUR_APP_KEY");
		params.put("apppass", "YOUR_APP_PASS");
		params.put("login_user_name", app.getMOBILE());
		params.put("md5Pwd", app.getPASSWORD());
		params.put("order_no", DingDanHao);
		HttpUtil.get(ShouHuoUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int stateCode, Header[] headers, String response) {
				DialogUtil.getDialogUtil().closeLoadingDialog();
				try {
					JSONObject dataObject = new JSONObject(response);
					int result_code = dataObject.getInt("status");
					if (result_code == 1) {
						Toast.makeText(wait.this, dataObject.getString("source"), Toast.LENGTH_LONG).show();
						// Checking the review tab fires the radio group listener, which switches
						// to the review state and reloads from page 1.
						radio4.setChecked(true);
					} else {
						Toast.makeText(wait.this, dataObject.getString("source"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println(response);
			}

			@Override
			public void onFailure(int stateCode, Header[] headers, byte[] respose, Throwable erro) {
				 DialogUtil.getDialogUtil().closeLoadingDialog();
				Toast.makeText(wait.this, "网络网络异常", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onFinish() {
				DialogUtil.getDialogUtil().closeLoadingDialog();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to MainActivity with its first tab pending when opened with code 1,
		// otherwise finishes; false is returned in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (code == 1) {
				MainActivity.instance.pendingTab = 0;
				Intent it = new Intent(wait.this, MainActivity.class);
				it.putExtra("isPay", 0);
				startActivity(it);
			} else {
				finish();
			}
		}
		return false;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wait_back:
			if (code == 1) {
				MainActivity.instance.pendingTab = 0;
				Intent it = new Intent(wait.this, MainActivity.class);
				it.putExtra("isPay", 0);
				startActivity(it);
			} else {
				finish();
			}
			break;
		case R.id.wait_layout_add:// 点击获取更多
			// The first page_index - 1 pages are loaded; e.g. total_count 12 and page size 5 load
			// pages 2 and 3 (5 and 10 below 12) and stop at page 4 (15 is not).
			page_index += 1;
			// 前 page_index - 1 页已加载，仍有剩余记录时才请求下一页
			if ((page_index - 1) * page_size < total_count) {
				AddContent(ZhuangTai);
			} else {
				wait_layout_add.setText("没有更多了");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 switches straight to the review state and reloads it, without changing
		// which radio button is checked.
		if (requestCode == 2) {
			key = 4;
			ZhuangTai = "待评价";
			refreshByStatus("待评价");
		}
	}

}
