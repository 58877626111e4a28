/*
 * Shows the shopping cart: when the view is created it requests the cart from the server's GetList
 * endpoint, and the JSON handler either fills a ShopCarAdapter or shows the empty-cart panel. The
 * adapter reports back through changeMSG (the selected count and total) and changList (its current
 * list), and the fragment stores both for the checkout button. Deleting checked items goes through
 * a confirmation dialog and then the Clear endpoint. Checkout needs a stored password, at least
 * one selected item and a non-zero total before it opens ConfirmrThePayment with a message built
 * from the selected items. The local cart database helper is created in onCreateView and closed in
 * onStop.
 */
package com.pritemex.tianmimi.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.landing.landing;
import com.pritemex.tianmimi.shopcar.InfoShopCar;
import com.pritemex.tianmimi.shopcar.Info_2;
import com.pritemex.tianmimi.shopcar.ShopCarAdapter;
import com.pritemex.tianmimi.shopcar.ShopCarSqlOpera;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.GeneralData;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.Util;
import com.pritemex.tianmimi.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pay.ConfirmrThePayment;

/**
 * 购物车界面
 */
public class FragmentOrder extends Fragment implements ShopCarAdapter.OnChangeMSG {
	
	private  MyApplication app;
	private String url_goods_shop = "http://shop.example/api/app/article.asmx/get_ids_article";
	/**
	 * This is read only by the log call in getShopCar, and init overwrites it from the local
	 * database record only after that request has been sent.
	 */
	private String ids = "[149]";
	/**
	 * Holds the parsed server rows. The adapter is built on this same list, and del reads the
	 * checked flags from it.
	 */
	private List<InfoShopCar> sourcelist=new ArrayList<InfoShopCar>();	
	/**
	 * Holds a copy of the rows after a load and is later replaced by the adapter's list through
	 * changList; checkout indexes it with the adapter's selected positions.
	 */
	private  List<InfoShopCar> list ;	
	private MyListView lv_goods_list = null;	
	private ImageButton ib_goods_delete = null;
	Button go_to_shop = null;
	Button btn_sub_end = null;
	TextView goods_num = null;
	TextView goods_price = null;
	private Info_2 in;
	RequestParams params = null;

	private Context context;
	// 购物车数据库管理器
	private ShopCarSqlOpera mShopCarSqlOpera;
	private ShopCarAdapter adapter = null;
	private ImageButton order_back;
	private LinearLayout no_goods_bg;
	private LinearLayout ll_2;
	private View line2;
	private View v;
	
	/** 获取购物车商品信息的回调对象 */
	private JsonHttpResponseHandler res_goods_shop = new JsonHttpResponseHandler(){
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			//加载窗口隐藏
			DialogUtil.getDialogUtil().closeLoadingDialog();
			
			list = new ArrayList<InfoShopCar>();
			try {
				// A status of "0" means the cart is empty, so the empty panel is shown and parsing
				// is skipped. A JSONException from a missing status is only printed, and parsing
				// continues.
				if ("0".equals(response.getString("status"))) {
					no_goods_bg.setVisibility(View.VISIBLE);
					ll_2.setVisibility(View.GONE);
					line2.setVisibility(View.GONE);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String string = JSON.parseObject(response.toString())
					.getString("source");
			// When source is empty according to Util.isNull, nothing is changed, so the previous
			// adapter and visibility states stay as they were.
			if (!Util.isNull(string)) {
				sourcelist = JSON.parseArray(string, InfoShopCar.class);
				if (sourcelist.size()>0) {
					no_goods_bg.setVisibility(View.GONE);
					ll_2.setVisibility(View.VISIBLE);
					line2.setVisibility(View.VISIBLE);
					for (int i = 0; i < sourcelist.size(); i++) {
						InfoShopCar shopCar = sourcelist.get(i);
						// Image paths arrive relative and get the host prefixed. Category and
						// price are copied from category_text and user_price into the fields the
						// adapter reads.
						shopCar.setUrl("http://shop.example" + shopCar.getImg_url());
						shopCar.setCategory(shopCar.getCategory_text());
						shopCar.setGoods_price(shopCar.getUser_price());
					}
				}else {
					no_goods_bg.setVisibility(View.VISIBLE);
					ll_2.setVisibility(View.GONE);
					line2.setVisibility(View.GONE);
				}
				// An adapter is built even for an empty array, so the delete and checkout checks
				// then find an adapter with no selection.
				list.addAll(sourcelist);
				adapter = new ShopCarAdapter(getActivity(), sourcelist);
				adapter.setOnChangeMSG(FragmentOrder.this);
				lv_goods_list.setAdapter(adapter);
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			//加载窗口隐藏
			DialogUtil.getDialogUtil().closeLoadingDialog();
			// Any request failure leaves the screen in the same empty-cart state as a status of
			// "0".
			no_goods_bg.setVisibility(View.VISIBLE);
			ll_2.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			Toast.makeText(context, "未获取到数据", Toast.LENGTH_SHORT).show();
		}
		
	};

	/** 通过接口获取选中商品的数量和总价 */
	@Override
	public void changeMSG(float p, int in) {
		// The adapter passes p as the selected total and in as the selected count; the stored
		// copies are what the checkout button checks.
		goods_num.setText(in + "");
		goods_price.setText(DataUtil.getDataUtil().setFloat(p)+"");

		goods_num_select = in;
		goods_price_select = p;
	}

	/** 更新当前列表，列表为空时显示空购物车 */
	@Override
	public void changList(List<InfoShopCar> list) {
		// Later checkout lookups use this list. The empty panel is only ever shown here, never
		// hidden again when items return.
		this.list = list;
		if (list.size() == 0) {
			no_goods_bg.setVisibility(View.VISIBLE);
			ll_2.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
	}

	/** 控制总价与用户选中的商品挂钩 */
	float goods_price_select = 0.0f;

	// 当前被选中的商品数量
	int goods_num_select = 0;

	/**
	 * 弹出是否删除的选择框
	 */
	private void showDelectDialog() {
		// The dialog is not cancelable, so only its two buttons can close it.
		final Dialog dialog = new Dialog(context,R.style.DialogStyle);
		dialog.setCancelable(false);
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_delect_goods, null);
		
		LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.dialog_linearlayout);
		linearLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		
		
		TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
		tv_text.setText("您确定要删除选中的商品吗？");

		Button sub = (Button) v.findViewById(R.id.btn_sub);
		sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// del sends its request asynchronously, so the dialog closes without waiting for
				// the result.
				del();
				
				dialog.dismiss();
				
			}
		});
		Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		
		dialog.setContentView(v);
		dialog.show();
	}

	
	@Override
	public void onStart() {
		super.onStart();
		GeneralData.getGeneralData().getList_category();// 获取分类信息
	}

	/**
	 * 删除用户选中的购物车商品
	 */
	private void del() {
		// The same credential parameters are built as in getShopCar.
		params = new RequestParams();
		
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");	
		params.add("apppass", "YOUR_APP_PASS");

		
		// Collects the cart_id of every checked row in sourcelist, each preceded by a comma;
		// checked ids 5 and 9 give ",5,9".
		StringBuffer bu = new StringBuffer();
		for (InfoShopCar info : sourcelist) {
			if (info.isChecked()) {
				bu.append("," + info.getCart_id());
			}
		}
		String delids = bu.toString();
		Log.i("tag", delids);
		
		params.add("ids", delids);
		
		// The guid is chosen in this order: the user name, then the value from the "guid"
		// preferences file, otherwise an empty string. getShopCar uses the same order.
		SharedPreferences preferences = getActivity().getSharedPreferences("guid", Context.MODE_PRIVATE);
		String guid = preferences.getString("guid","");
		if (!Util.isNull(app.getUSER_NAME())) {
			params.put("guid", app.getUSER_NAME());
		}else if (!Util.isNull(guid)) {
			params.put("guid", guid);
		}else{
			params.put("guid", "");
		}
		// md5Pwd and login_user_name are sent only when the application holds those values.
		if (!Util.isNull(app.getPASSWORD())) {
			params.put("md5Pwd", app.getPASSWORD());
		}
		if (!Util.isNull(app.getMOBILE())) {
			params.add("login_user_name", app.getMOBILE());
		}
		HttpUtil.get("http://shop.example/api/app/shopcart.asmx/Clear",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// Success is judged by the response text containing the success phrase,
						// not by the status code. The removal on screen is then handed to the
						// adapter through delectPositionList(0).
						if (content.contains("请求成功")) {
							Toast.makeText(getActivity(), "删除成功!",
									Toast.LENGTH_LONG).show();
							adapter.delectPositionList(0);
						}
					}

					@Override
					public void onFailure(Throwable error) {
						System.out.println("未获得数据");
						Toast.makeText(getActivity(), "网络错误,请重试!", Toast.LENGTH_LONG).show();
					}
				});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.order_layout, container,false);
		// The application object supplies the user name, password and mobile used for requests and
		// the login check.
		app = (MyApplication)getActivity().getApplication();
		new DisplayMetrics();  

		lv_goods_list = (MyListView) v.findViewById(R.id.lv_goods_list);
		goods_num = (TextView) v.findViewById(R.id.goods_num);
		goods_price = (TextView) v.findViewById(R.id.goods_price);
		go_to_shop = (Button) v.findViewById(R.id.go_to_shop);
		order_back = (ImageButton) v.findViewById(R.id.order_back);
		order_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the static tab host on MainActivity: back goes to tab 0 and the go-to-shop
				// button goes to tab 1.
				MainActivity.mTabHost.setCurrentTab(0);

			}
		});

		go_to_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.mTabHost.setCurrentTab(1);
			}
		});
	
		ib_goods_delete = (ImageButton) v.findViewById(R.id.ib_goods_delete);
		ib_goods_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Deletion continues only when an adapter exists and its getPositions list is
				// non-empty; otherwise the same prompt is shown.
				if (adapter == null) {
					Toast.makeText(context, "请选择要删除的商品",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (adapter.getPositions() == null
						||adapter.getPositions().size() == 0) {
					Toast.makeText(context, "请选择要删除的商品",
								Toast.LENGTH_SHORT).show();
					return;
				}

				showDelectDialog();
			}
		});

		// 没有商品购物车的父容器
		no_goods_bg = (LinearLayout) v.findViewById(R.id.no_goods_bg);
		btn_sub_end = (Button) v.findViewById(R.id.btn_sub_end);
		
		// 结算按钮的点击事件
		btn_sub_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is judged by the stored password alone. When it is null or empty, the
				// landing activity opens and checkout stops.
				if (app.getPASSWORD()==null ||"".equals(app.getPASSWORD())) {
					Toast.makeText(context, "您未登录，请先登录", Toast.LENGTH_SHORT)
							.show();
					Intent it = new Intent(context, landing.class);
					startActivity(it);
					return;
				}
				if (adapter == null) {

					return;
				}
				int count = adapter.getSelectPositions().size();

				if (count == 0) {
					Toast.makeText(context, "必须选择至少一个商品",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// A zero total blocks checkout even when items are selected, because the value
				// comes from the last changeMSG call.
				if (goods_price_select == 0) {
					Toast.makeText(context, "商品总金额不能为0",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent it = new Intent(context, ConfirmrThePayment.class);
				
				List<InfoShopCar> list_pay = new ArrayList<InfoShopCar>();
				List<Integer> positions = adapter.getSelectPositions();
				// Each selected position is used as an index into list, so list must keep the same
				// order as the adapter's rows.
				for (int i = 0; i < count; i++) {
					InfoShopCar goods = list.get(positions.get(i));
					list_pay.add(goods);
				}
				
				String goods_msg = DataUtil.getDataUtil().getGoodsPayMsg(list_pay);
				
				it.putExtra("GOOD_MSG", goods_msg);
				context.startActivity(it);

			}
		});

		ll_2 = (LinearLayout) v.findViewById(R.id.ll_2);
		line2 = v.findViewById(R.id.line2);
		// context is set after the listeners are registered. They read it only when clicked, while
		// init needs it now for the database helper and the loading dialog.
		this.context = getActivity();
		mShopCarSqlOpera = new ShopCarSqlOpera(context);
		init();
		return v;
	}
	
	/**
	 * Looks up the locally stored cart record by mobile number, or by an empty key when no mobile
	 * is set.
	 */
	private void init(){
		// 通过用户手机号获取本地保存的购物车商品id
		if (!("".equals(app.getMOBILE())) && app.getMOBILE()!= null ) {
			in = mShopCarSqlOpera.query(app.getMOBILE());
		} else {
			in = mShopCarSqlOpera.query("");
		}

		// The request is sent before ids is updated from the record.
		getShopCar();
		if (in != null && in.getIds() != null) {
			ids = in.getIds();
		}
	}
	
	private void getShopCar() {
		//请求购物车商品列表
		params = new RequestParams();
		
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");	
		params.add("apppass", "YOUR_APP_PASS");
		
		SharedPreferences preferences = getActivity().getSharedPreferences("guid", Context.MODE_PRIVATE);
		String guid = preferences.getString("guid","");
		if (!Util.isNull(app.getUSER_NAME())) {
			params.put("guid", app.getUSER_NAME());
		}else if (!Util.isNull(guid)) {
			params.put("guid", guid);
		}else{
			params.put("guid", "");
		}
		if (!Util.isNull(app.getPASSWORD())) {
			params.put("md5Pwd", app.getPASSWORD());
		}
		if (!Util.isNull(app.getMOBILE())) {
			params.add("login_user_name", app.getMOBILE());
		}
		
		Log.e("TAG", ids);
		// The loading dialog opened here is closed by both the success and failure callbacks of
		// res_goods_shop.
		DialogUtil.getDialogUtil().showLoadingDailog(context);
		HttpUtil.get("http://shop.example/api/app/shopcart.asmx/GetList", params,res_goods_shop);
	}
	
	@Override
	public void onStop() {
		// Closes the database helper that onCreateView created.
		mShopCarSqlOpera.SqlClose();
		super.onStop();
	}



}
