/*
 * Shows the signed-in user's account home page and routes each of its rows to other screens. On
 * creation it inflates the layout, looks up every view, makes this fragment the click listener for
 * all of them and collapses the optional sections. Throughout the fragment, a user counts as
 * logged in when the password stored on the shared MyApplication is non-null and non-empty. On
 * start, on pull-to-refresh and on a user-data broadcast, the header and the role-dependent menus
 * are redrawn from that application state. Network calls fill in the referral count, the order
 * badges and the cart badge. A new avatar goes from a picker dialog to a camera or gallery result,
 * is scaled, Base64-encoded on a worker thread and uploaded by the Handler.
 */
package com.pritemex.tianmimi.my;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.apply.ApplyCEOActivity;
import com.pritemex.tianmimi.apply.ApplyEntrepreneurActivity;
import com.pritemex.tianmimi.apply.ApplySupplierActivity;
import com.pritemex.tianmimi.apply.RecordActivity;
import com.pritemex.tianmimi.ba.BusinessAccountActivity;
import com.pritemex.tianmimi.landing.PerfectInformation;
import com.pritemex.tianmimi.landing.PerfectInformation2;
import com.pritemex.tianmimi.landing.UpdatePwdActivity;
import com.pritemex.tianmimi.landing.landing;
import com.pritemex.tianmimi.membercenterhttputil.ApplyBusinessHttpUtil;
import com.pritemex.tianmimi.mymimijuan.MyMiMiJuan;
import com.pritemex.tianmimi.rc.RechargeAccountActivity;
import com.pritemex.tianmimi.red.SendYiMiMiRedActivity;
import com.pritemex.tianmimi.setaddress.SaveAddress;
import com.pritemex.tianmimi.setting.SettingActivity;
import com.pritemex.tianmimi.sp.SupplierPaymentActivity;
import com.pritemex.tianmimi.supplier.SupplierCommentManageActivity;
import com.pritemex.tianmimi.supplier.SupplierOrderListActivity;
import com.pritemex.tianmimi.suppliergoodslist.SupplierGoodsActivity;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.ImageUtil;
import com.pritemex.tianmimi.util.UpdateUserData;
import com.pritemex.tianmimi.util.Util;
import com.pritemex.tianmimi.view.fragment.FragmentMy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance listens for clicks on every button, row and tab checkbox it looks up, and onClick
 * tells them apart by view id, so each new clickable view needs both a setOnClickListener call in
 * onCreateView and a case in onClick.
 */
public class my_home_page extends Fragment implements View.OnClickListener {
	/**
	 * Created in onCreateView with the pattern "##0.00", so it must exist before showLoginState or
	 * the broadcast receiver format the balance and the points.
	 */
	private DecimalFormat decimalFormat;
	private TextView my_nick_name;
	/**
	 * Created anew in every onStart and registered for the user-data broadcast; onStart
	 * unregisters the previous one first and onDestroy unregisters the last one.
	 */
	private BroadcastReceiver changeUI;
	/**
	 * Shared application object that holds the login credentials, profile fields and role id that
	 * every redraw and request in this fragment reads.
	 */
	private MyApplication app;
	private TextView my_amount;
	private TextView my_point;
	private ImageView my_hand;
	private RelativeLayout my_to_apply_for_the_city_ceo, my_application_for_supply_of, my_application_area_county, my_to_apply_for_business;
	private RelativeLayout addr_vip, shear, my_recommendation, my_red_envelope, two_dimensional_code_sharing, link_sharing, one_i_recommend;
	private TextView one_i_recommen_num;
	private RelativeLayout my_mys_application;
	private Button my_top_up, payment, evaluation, car, goods, delivery;
	private RelativeLayout my_layout_mimjuan;
	private RelativeLayout my_payment_for_goods_supply;
	private TextView my_supplier;
	private RelativeLayout my_the_business_account, my_chang_data, my_look_order;
	private RelativeLayout my_list_of_suppier_goods, my_list_of_suppier_comment_manage, my_release, my_list_of_goods, my_change_the_password;
	private RelativeLayout address, my_topup_accountt;
	// 页面切换按钮
	private CheckBox btn_personal_center, btn_business_center, btn_financial_center, btn_supplier_center, btn_my_recommendation, btn_my_share_center;
	// 切换页面layout
	private LinearLayout ll_personal_center, ll_financial_center, ll_content_apply, ll_content_list_of_goods, ll_my_share_center, ll_my_recommendation, ll_content_my_payment_for_goods_supply;
	private Button un_my_d, un_my_z;
	private LinearLayout un_my_ralativ;
	private ImageButton my_set;
	/**
	 * Arrow icons prepared by initDraw with their bounds already set, so they can be placed as
	 * compound drawables without measuring them again.
	 */
	private Drawable drawable_up, drawable_down;
	private TextView quyudexian;
	private String image_str;
	/**
	 * Endpoint that check() asks whether the user may apply for a role.
	 */
	private String url_can_aplly_role = "http://shop.example/api/app/users.asmx/can_aplly_role";
	/**
	 * Endpoint that MyOrderNumber reads the four per-status order counts from.
	 */
	private String OrderNum = "http://shop.example/api/app/users.asmx/get_order_status";
	private ApplyBusinessHttpUtil util;
	private TextView payment_num, evaluation_num, goods_num, car_num, delivery_num;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	/**
	 * Endpoint that the Handler sends the Base64 avatar image to.
	 */
	private String url_select_head_pic = "http://shop.example/api/app/users.asmx/user_avatar_crop";
	private String checkUrl = "http://shop.example/api/app/users.asmx/check_register_refree";
	
	/**
	 * Holds the last camera or gallery bitmap between onActivityResult and the upload thread;
	 * stays null when no image was obtained, and then no upload happens.
	 */
	private Bitmap bm = null;

	/**
	 * Pull-to-refresh reloads the user data only for a logged-in user; every path ends with
	 * setRefreshing(false) so the spinner never stays on.
	 */
	private SwipeRefreshLayout.OnRefreshListener refresh = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (app.getPASSWORD() != null && !"".equals(app.getPASSWORD())) {

				// 通过登录的用户名获取用户信息
				UpdateUserData.getUpdateUserData().setContext(getActivity()).setOnUpdateUserData(new UpdateUserData.OnUpdateUserData() {

					@Override
					public void mOnUpdateUserData(int result) {
						// Any result other than 2 or 3 redraws the role menus and the header from
						// the freshly updated application state; for 2 or 3 only the spinner is
						// stopped and the old screen stays.
						if (result != 2 && result != 3) {
							setWhoVisible();
							showLoginState();

							mSwipeRefreshLayout.setRefreshing(false);

						} else {
							
							mSwipeRefreshLayout.setRefreshing(false);
						}
					}
				}).update(getActivity());
			} else {

				// With no stored password there is nothing to reload, so the spinner has to be
				// stopped right away.
				mSwipeRefreshLayout.setRefreshing(false);
			}

		}
	};

	@Override
	public void onStart() {
		super.onStart();

		// Redrawn on every start because the login or the role may have changed while another
		// screen was in front.
		setWhoVisible();
		showLoginState();
		if (changeUI != null) {// 上次onStart注册的接收者，换新之前先注销
			getActivity().unregisterReceiver(changeUI);
		}
		changeUI = new BroadcastReceiver() {
			public void onReceive(Context context, Intent it) {
				if (it != null) {
					// Only an intent whose "TAG" extra is "1" updates the screen, and it refreshes
					// just the nickname, balance and points, not the role menus or the order
					// badges.
					if ("1".equals(it.getStringExtra("TAG"))) {

						my_nick_name.setText(app.getNICK_NAME());
						my_amount.setText(decimalFormat.format(app.getBUSSIONS()));

						// POINT is held as a string and parsed here; Float.parseFloat throws on
						// null or non-numeric text. For example "12.5" is shown as "12.50".
						my_point.setText(decimalFormat.format(Float.parseFloat(app.getPOINT())));
					}
				} else {
					return;
				}
			}
		};

		// Receives only broadcasts sent with this exact action string, so a sender has to use the
		// same string.
		IntentFilter intentFilter = new IntentFilter("com.pritemex.tianmimi.USER_DATA_UPDATED");
		getActivity().registerReceiver(changeUI, intentFilter);

	}

	/**
	 * Asks for the first page of five referred users but reads only total_count from the reply,
	 * which it shows in brackets, for example "(7)".
	 */
	private void getReccommond() {
		// Starts from the shared base parameters given by DataUtil and adds the login credentials
		// and paging to them.
		RequestParams params = DataUtil.getDataUtil().getParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("page_size", "5");
		params.add("page_index", "1");

		Log.e("params", "page_size=5&page_index=1");

		HttpUtil.get("http://shop.example/api/app/users.asmx/referee_all_users", params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				super.onSuccess(statusCode, headers, response);
				try {
					// "source" holds a JSON document as a string, so it is parsed a second time to
					// reach total_count.
					String source = response.getString("source");
					String total_count = new JSONObject(source).getString("total_count");
					one_i_recommen_num.setText("(" + total_count + ")");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);

			}
		});

	}

	
	/**
	 * Set by startCamera to the planned photo file path.
	 */
	private String path_pic = "";
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration of the receiver that the last onStart made.
		getActivity().unregisterReceiver(changeUI);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_layout, container, false);
		app = (MyApplication) getActivity().getApplication();
		// Two decimals always shown and at least one integer digit, for example 3.5 becomes "3.50"
		// and 0 becomes "0.00".
		decimalFormat = new DecimalFormat("##0.00");
		initDraw();
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		// Attaches the refresh listener declared above; it uses app, which is set a few lines
		// earlier.
		mSwipeRefreshLayout.setOnRefreshListener(refresh);
		my_nick_name = (TextView) view.findViewById(R.id.my_nick_name);
		my_amount = (TextView) view.findViewById(R.id.my_amount);
		// 我推荐的人数
		one_i_recommen_num = (TextView) view.findViewById(R.id.one_i_recommen_num);
		my_point = (TextView) view.findViewById(R.id.my_point);
		my_hand = (ImageView) view.findViewById(R.id.my_hand);

		// 待付款
		payment = (Button) view.findViewById(R.id.my_home_page_payment);
		payment_num = (TextView) view.findViewById(R.id.my_home_page_payment_num);
		// 待评价
		evaluation = (Button) view.findViewById(R.id.my_home_page_evaluation);
		evaluation_num = (TextView) view.findViewById(R.id.my_home_page_evaluation_num);
		// 购物车
		car = (Button) view.findViewById(R.id.my_home_page_car);
		// 左侧个人中心
		ll_personal_center = (LinearLayout) view.findViewById(R.id.ll_personal_center);
		// 左侧财务中心
		ll_financial_center = (LinearLayout) view.findViewById(R.id.ll_financial_center);

		btn_personal_center = (CheckBox) view.findViewById(R.id.btn_personal_center);
		btn_business_center = (CheckBox) view.findViewById(R.id.btn_business_center);
		btn_financial_center = (CheckBox) view.findViewById(R.id.btn_financial_center);
		btn_supplier_center = (CheckBox) view.findViewById(R.id.btn_supplier_center);
		btn_my_recommendation = (CheckBox) view.findViewById(R.id.btn_my_recommendation);
		btn_my_share_center = (CheckBox) view.findViewById(R.id.btn_my_share_center);
		quyudexian = (TextView) view.findViewById(R.id.quyudexian);
		// 设置
		my_set = (ImageButton) view.findViewById(R.id.my_set);

		ll_my_share_center = (LinearLayout) view.findViewById(R.id.ll_my_share_center);
		ll_my_recommendation = (LinearLayout) view.findViewById(R.id.ll_my_recommendation);
		ll_content_apply = (LinearLayout) view.findViewById(R.id.ll_content_apply);
		ll_content_list_of_goods = (LinearLayout) view.findViewById(R.id.ll_content_list_of_goods);
		ll_content_my_payment_for_goods_supply = (LinearLayout) view.findViewById(R.id.ll_content_my_payment_for_goods_supply);
		// 申请城市运营商
		my_to_apply_for_the_city_ceo = (RelativeLayout) view.findViewById(R.id.my_to_apply_for_the_city_ceo);
		// 我的区县店长
		my_application_area_county = (RelativeLayout) view.findViewById(R.id.my_application_area_county);
		// 申请创业商家
		my_to_apply_for_business = (RelativeLayout) view.findViewById(R.id.my_to_apply_for_business);
		// 申请供应商
		my_application_for_supply_of = (RelativeLayout) view.findViewById(R.id.my_application_for_supply_of);
		// 完善资料
		my_chang_data = (RelativeLayout) view.findViewById(R.id.my_chang_data);
		// 商品评论管理
		my_list_of_suppier_comment_manage = (RelativeLayout) view.findViewById(R.id.my_list_of_suppier_comment_manage);

		// 我要发布
		my_release = (RelativeLayout) view.findViewById(R.id.my_release);
		// 我的申请
		my_mys_application = (RelativeLayout) view.findViewById(R.id.my_mys_application);
		// 供应商 商品列表
		my_list_of_goods = (RelativeLayout) view.findViewById(R.id.my_list_of_goods);
		// 提供货款中的 我的待支付货款
		my_payment_for_goods_supply = (RelativeLayout) view.findViewById(R.id.my_payment_for_goods_supply);
		// 供应商 订单列表
		my_list_of_suppier_goods = (RelativeLayout) view.findViewById(R.id.my_list_of_suppier_goods);
		// 创业账户
		my_the_business_account = (RelativeLayout) view.findViewById(R.id.my_the_business_account);
		// 修改密码
		my_change_the_password = (RelativeLayout) view.findViewById(R.id.my_change_the_password);
		// 待收货
		goods = (Button) view.findViewById(R.id.my_home_page_goods);
		goods_num = (TextView) view.findViewById(R.id.my_home_page_goods_num);
		car_num = (TextView) view.findViewById(R.id.my_home_page_car_num);
		delivery_num = (TextView) view.findViewById(R.id.my_home_page_delivery_num);

		// 申请城市运营商
		my_to_apply_for_the_city_ceo = (RelativeLayout) view.findViewById(R.id.my_to_apply_for_the_city_ceo);
		// 我的区县店长
		my_application_area_county = (RelativeLayout) view.findViewById(R.id.my_application_area_county);
		// 申请创业商家
		my_to_apply_for_business = (RelativeLayout) view.findViewById(R.id.my_to_apply_for_business);
		// 申请供应商
		my_application_for_supply_of = (RelativeLayout) view.findViewById(R.id.my_application_for_supply_of);
		// 我的专属VIP二维码
		addr_vip = (RelativeLayout) view.findViewById(R.id.addr_vip);
		// 摇一抢红包
		my_red_envelope = (RelativeLayout) view.findViewById(R.id.my_red_envelope);
		// 我推荐的人
		my_recommendation = (RelativeLayout) view.findViewById(R.id.my_recommendation);
		// 推荐人介绍
		one_i_recommend = (RelativeLayout) view.findViewById(R.id.one_i_recommend);
		// 二维码分享
		two_dimensional_code_sharing = (RelativeLayout) view.findViewById(R.id.two_dimensional_code_sharing);
		// 链接分享
		link_sharing = (RelativeLayout) view.findViewById(R.id.link_sharing);
		// 收货地址
		address = (RelativeLayout) view.findViewById(R.id.my_home_page_address);
		// 我的申请
		my_mys_application = (RelativeLayout) view.findViewById(R.id.my_mys_application);
		// 充值
		my_top_up = (Button) view.findViewById(R.id.my_top_up);
		// 爱心基金 秘密券 和 我的币构
		my_layout_mimjuan = (RelativeLayout) view.findViewById(R.id.my_layout_mimijuang);
		// 提供货款中的 我的待支付货款
		my_payment_for_goods_supply = (RelativeLayout) view.findViewById(R.id.my_payment_for_goods_supply);
		// 角色名称
		my_supplier = (TextView) view.findViewById(R.id.my_supplier);
		// 创业账户
		my_the_business_account = (RelativeLayout) view.findViewById(R.id.my_the_business_account);
		// 未登录时
		un_my_ralativ = (LinearLayout) view.findViewById(R.id.un_my_ralativ);
		un_my_d = (Button) view.findViewById(R.id.un_my_d);
		un_my_z = (Button) view.findViewById(R.id.un_my_z);
		// 充值账户
		my_topup_accountt = (RelativeLayout) view.findViewById(R.id.my_topup_accountt);
		my_look_order = (RelativeLayout) view.findViewById(R.id.my_look_order);
		// 我的代发货
		delivery = (Button) view.findViewById(R.id.my_home_page_delivery);

		shear = (RelativeLayout) view.findViewById(R.id.my_shear);

		// Every listener points at this fragment; onClick picks the action by view id.
		addr_vip.setOnClickListener(this);
		shear.setOnClickListener(this);
		my_look_order.setOnClickListener(this);
		car.setOnClickListener(this);
		un_my_d.setOnClickListener(this);
		un_my_z.setOnClickListener(this);
		payment.setOnClickListener(this);
		evaluation.setOnClickListener(this);
		car.setOnClickListener(this);
		my_set.setOnClickListener(this);
		my_hand.setOnClickListener(this);
		delivery.setOnClickListener(this);

		my_to_apply_for_the_city_ceo.setOnClickListener(this);
		my_application_area_county.setOnClickListener(this);

		my_to_apply_for_business.setOnClickListener(this);
		my_application_for_supply_of.setOnClickListener(this);
		my_red_envelope.setOnClickListener(this);
		my_mys_application.setOnClickListener(this);
		my_topup_accountt.setOnClickListener(this);
		my_payment_for_goods_supply.setOnClickListener(this);
		// 待收货
		goods.setOnClickListener(this);
		my_layout_mimjuan.setOnClickListener(this);
		my_the_business_account.setOnClickListener(this);
		// 修改密码
		my_change_the_password.setOnClickListener(this);
		// 订单列表
		my_list_of_suppier_goods.setOnClickListener(this);
		// 商品列表
		my_list_of_goods.setOnClickListener(this);
		// 完善资料
		my_chang_data.setOnClickListener(this);
		// 商品评论管理
		my_list_of_suppier_comment_manage.setOnClickListener(this);
		// 充值
		my_top_up.setOnClickListener(this);
		// 页面切换

		btn_personal_center.setOnClickListener(this);
		btn_business_center.setOnClickListener(this);
		btn_financial_center.setOnClickListener(this);
		btn_supplier_center.setOnClickListener(this);
		btn_my_recommendation.setOnClickListener(this);
		btn_my_share_center.setOnClickListener(this);

		address.setOnClickListener(this);

		my_recommendation.setOnClickListener(this);
		one_i_recommend.setOnClickListener(this);
		two_dimensional_code_sharing.setOnClickListener(this);
		link_sharing.setOnClickListener(this);

		// 默认全隐藏
		my_release.setVisibility(View.GONE);
		// 判断是否未登录
		showLoginState();
		

		// The expandable sections start collapsed and their tab checkboxes open them;
		// setWhoVisible in onStart runs after this and may show ll_content_apply again for roles
		// that can apply.
		ll_personal_center.setVisibility(View.GONE);
		ll_financial_center.setVisibility(View.GONE);
		ll_content_apply.setVisibility(View.GONE);
		ll_content_list_of_goods.setVisibility(View.GONE);
		ll_my_share_center.setVisibility(View.GONE);
		ll_my_recommendation.setVisibility(View.GONE);
		
		
		// Fetched once per view creation, not on refresh; the bracketed count in
		// one_i_recommen_num comes only from this call.
		getReccommond();

		return view;
	}

	/**
	 * Loads both arrows and sets their bounds to their intrinsic minimum size.
	 */
	private void initDraw() {
		drawable_down = getResources().getDrawable(R.drawable.down_arrow);
		drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(), drawable_down.getMinimumHeight());
		drawable_up = getResources().getDrawable(R.drawable.up_arrow);
		drawable_up.setBounds(0, 0, drawable_up.getMinimumWidth(), drawable_up.getMinimumHeight());
	}

	/* 控制身份 */
	public void setWhoVisible() {
		// Maps the role id stored on the application to the allowed menus, the role label and the
		// VIP QR row; an unknown id is handled like case 1.
		switch (app.getGROUP_ID()) {
		// 普通会员
		case 1:
			// Flags are supplier menus, apply section and supplier payment section, in that order.
			manager_authority(false, true, false);
			my_supplier.setText("普通会员");
			addr_vip.setVisibility(View.GONE);
			one_i_recommend.setVisibility(View.VISIBLE);
			break;
		// 供应商账号
		case 5:
			manager_authority(true, false, true);
			my_supplier.setText("供应商");
			addr_vip.setVisibility(View.GONE);
			one_i_recommend.setVisibility(View.VISIBLE);
			break;
		// 移动创客账号
		case 6:
			manager_authority(false, false, false);
			my_supplier.setText("移动创客");
			addr_vip.setVisibility(View.GONE);
			one_i_recommend.setVisibility(View.VISIBLE);
			break;
		// 区县代理账号
		case 7:
			manager_authority(false, false, false);
			my_supplier.setText("区县代理");
			// Only cases 7 and 8 show quyudexian and no case here hides it again, so once shown it
			// stays visible for the life of the view.
			quyudexian.setVisibility(View.VISIBLE);
			addr_vip.setVisibility(View.VISIBLE);
			one_i_recommend.setVisibility(View.VISIBLE);
			break;
		// 城市代理账号
		case 8:
			manager_authority(false, false, false);
			my_supplier.setText("城市CEO");
			quyudexian.setVisibility(View.VISIBLE);
			addr_vip.setVisibility(View.VISIBLE);
			one_i_recommend.setVisibility(View.VISIBLE);
			break;
		default:
			manager_authority(false, true, false);
			my_supplier.setText("普通会员");
			addr_vip.setVisibility(View.GONE);
			one_i_recommend.setVisibility(View.VISIBLE);

			break;

		}
	}

	/* 控制菜单显示 */
	private void manager_authority(boolean my_list_of_goods, boolean apply, boolean supplier_payment) {
		if (my_list_of_goods) {
			btn_supplier_center.setVisibility(View.VISIBLE);
			btn_business_center.setVisibility(View.VISIBLE);
		} else {
			btn_supplier_center.setVisibility(View.GONE);
			btn_business_center.setVisibility(View.GONE);
		}
		if (apply) {
			ll_content_apply.setVisibility(View.VISIBLE);
			btn_business_center.setVisibility(View.VISIBLE);
		} else {
			ll_content_apply.setVisibility(View.GONE);
			btn_business_center.setVisibility(View.GONE);
		}
		if (supplier_payment) {
			ll_content_my_payment_for_goods_supply.setVisibility(View.VISIBLE);
		} else {
			ll_content_my_payment_for_goods_supply.setVisibility(View.GONE);
		}
	}

	/* 判断是否登陆 */
	private void showLoginState() {
		// Logged-in branch: shows the header fields, starts a fresh order-count request and fills
		// the header from the application state.
		if (app.getPASSWORD() != null && !"".equals(app.getPASSWORD())) {
			my_top_up.setBackgroundResource(R.drawable.register_button_red);
			my_hand.setVisibility(View.VISIBLE);
			my_nick_name.setVisibility(View.VISIBLE);
			my_amount.setVisibility(View.VISIBLE);
			my_point.setVisibility(View.VISIBLE);
			my_supplier.setVisibility(View.VISIBLE);
			// Issues a network request on every logged-in redraw, which means on each start, each
			// refresh and each view creation.
			MyOrderNumber();
			payment.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.my_for_the_payment), null, null);
			goods.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.my_for_the_goods), null, null);
			evaluation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.my_to_evaluate), null, null);
			delivery.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.my_shipping_address), null, null);
			car.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.my_the_shopping_car), null, null);
			un_my_ralativ.setVisibility(View.GONE);
			un_my_z.setVisibility(View.GONE);
			un_my_d.setVisibility(View.GONE);
			my_nick_name.setText(app.getNICK_NAME());
			my_amount.setText(decimalFormat.format(app.getBUSSIONS()));
			my_point.setText(decimalFormat.format(Float.parseFloat(app.getPOINT())));
			// The stored avatar is a path that gets the host prefix; 200 is passed to ImageUtil
			// together with the target view.
			ImageUtil.setUrlDisImage(getActivity(), "http://shop.example" + app.getAVATAR(), my_hand, 200);
		} else {
			// Logged-out branch: hides the header and switches the order icons to their greyed
			// variants, but leaves the badge count views as they last were.
			my_top_up.setBackgroundResource(R.drawable.un_register_button_red);
			my_hand.setVisibility(View.GONE);
			my_nick_name.setVisibility(View.GONE);
			my_amount.setVisibility(View.GONE);
			my_point.setVisibility(View.GONE);
			my_supplier.setVisibility(View.GONE);
			payment.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.un_my_for_the_payment), null, null);
			goods.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.un_my_for_the_goods), null, null);
			evaluation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.un_my_to_evaluate), null, null);
			delivery.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.un_my_shipping_address), null, null);
			car.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.un_my_the_shopping_car), null, null);
			un_my_ralativ.setVisibility(View.VISIBLE);
			un_my_z.setVisibility(View.VISIBLE);
			un_my_d.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches the cart item count on every resume, for anonymous users too, and puts it on the
	 * cart badge.
	 */
	@Override
	public void onResume() {
		// 查看购物车
		RequestParams params = new RequestParams();
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");

		// The cart is identified by the user name when there is one, otherwise by the guid stored
		// in the "guid" preferences, otherwise by an empty string.
		String guid = getActivity().getSharedPreferences("guid", Context.MODE_PRIVATE).getString("guid", "");
		if (!Util.isNull(app.getUSER_NAME())) {
			params.put("guid", app.getUSER_NAME());

		} else if (!Util.isNull(guid)) {
			params.put("guid", guid);

		} else {
			params.put("guid", "");

		}

		// 登录的密码
		if (!Util.isNull(app.getPASSWORD())) {
			params.put("md5Pwd", app.getPASSWORD());
		}
		// 登录的账号
		if (!Util.isNull(app.getMOBILE())) {

			params.add("login_user_name", app.getMOBILE());
		}

		HttpUtil.get("http://shop.example/api/app/shopcart.asmx/GetTotal", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// Success is judged by a substring of the raw body before any parsing, so a reply
				// without that text is ignored entirely.
				if (content.contains("请求成功")) {
					try {
						String source = new JSONObject(content).getString("source");

						String total_num = new JSONObject(source).getString("total_num");

						car_num.setText(total_num);
						// Example: "5" shows "5", "150" and "99" both show "99+", and "0" leaves
						// the badge's visibility as it was, with its text set to "0" by the line
						// above.
						int car = Integer.parseInt(total_num);
						if (car > 0 && car < 99) {

							car_num.setVisibility(View.VISIBLE);
							car_num.setText("" + car);
						} else if (car > 0) {
							car_num.setVisibility(View.VISIBLE);
							car_num.setText("99+");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

			@Override
			public void onFailure(Throwable arg0) {

			}
		});

		// The parent's onResume is called only after the request has been sent; the reply arrives
		// later through the handler.
		super.onResume();
	}

	/* 我的订单数量 */
	private void MyOrderNumber() {
		RequestParams params = new RequestParams();
		params.put("source", "android");
		params.put("version", "1.1.4");
		params.put("appkey", "YOUR_APP_KEY");
		params.put("apppass", "YOUR_APP_PASS");
		params.put("login_user_name", app.getMOBILE());
		params.put("md5Pwd", app.getPASSWORD());
		HttpUtil.get(OrderNum, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				JSONObject object;
				try {
					object = new JSONObject(responseBody);
					int status = object.getInt("status");
					// Any status other than 1 leaves all four badges unchanged.
					if (status == 1) {
						object = object.getJSONObject("source");
						// The counts are keyed by the Chinese status names, which have to match
						// the server's keys exactly.
						int daifukuan = object.getInt("待付款");
						int daishouhuo = object.getInt("待收货");
						int daipingjian = object.getInt("待评价");
						int daifahuo = object.getInt("待发货");
						// Each badge follows the same rule: 1 to 98 shows the number, zero or
						// below hides it, and 99 or more shows "99+"; for example 0 hides it, 42
						// shows "42" and 99 shows "99+".
						if (daifukuan > 0 && daifukuan < 99) {
							payment_num.setVisibility(View.VISIBLE);
							payment_num.setText("" + daifukuan);
						} else if (daifukuan <= 0) {
							payment_num.setVisibility(View.GONE);
						} else {
							payment_num.setVisibility(View.VISIBLE);
							payment_num.setText("99+");
						}
						if (daifahuo > 0 && daifahuo < 99) {
							delivery_num.setVisibility(View.VISIBLE);
							delivery_num.setText("" + daifahuo);
						} else if (daifahuo <= 0) {
							delivery_num.setVisibility(View.GONE);
						} else {
							delivery_num.setVisibility(View.VISIBLE);
							delivery_num.setText("99+");
						}
						if (daishouhuo > 0 && daishouhuo < 99) {
							goods_num.setVisibility(View.VISIBLE);
							goods_num.setText("" + daishouhuo);
						} else if (daishouhuo <= 0) {
							goods_num.setVisibility(View.GONE);
						} else {
							goods_num.setVisibility(View.VISIBLE);
							goods_num.setText("99+");
						}
						if (daipingjian > 0 && daipingjian < 99) {
							evaluation_num.setVisibility(View.VISIBLE);
							evaluation_num.setText("" + daipingjian);
						} else if (daipingjian <= 0) {
							evaluation_num.setVisibility(View.GONE);
						} else {
							evaluation_num.setVisibility(View.VISIBLE);
							evaluation_num.setText("99+");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Logs the raw body whatever the status, including when parsing failed.
				System.out.println("我的订单数量" + responseBody);

			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}
		});
	}

	/**
	 * Offers camera or gallery; either button starts its picker and then dismisses the dialog, and
	 * the result comes back through onActivityResult.
	 */
	private void showSelectPicDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_pic, null, false);

		Button btn_pic_photograph = (Button) v.findViewById(R.id.btn_pic_photograph);
		Button btn_pic_album = (Button) v.findViewById(R.id.btn_pic_album);

		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_pic_photograph:
					try {
						// An IOException from startCamera is swallowed, so the dialog still closes
						// with nothing started.
						startCamera();
					} catch (IOException e) {
					}
					break;
				case R.id.btn_pic_album:
					startGallery();
					break;
				}

				dialog.dismiss();
			}
		};

		btn_pic_photograph.setOnClickListener(click);
		btn_pic_album.setOnClickListener(click);

		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * Creates the myAndroid folder on external storage and stores a file path named by the current
	 * milliseconds in path_pic. The capture intent carries no output location, so onActivityResult
	 * reads the picture from the "data" extra under request code 1.
	 */
	private void startCamera() throws IOException {
		long time = System.currentTimeMillis();

		path_pic = Environment.getExternalStorageDirectory().getPath() + File.separator + "myAndroid";
		File file = new File(path_pic);
		if (!file.exists()) {
			file.mkdirs();
		}
		Log.i("TAG", "path = " + file.getPath());
		File file1 = new File(file, time + ".png");
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		path_pic = file1.getPath();
		startActivityForResult(intent, 1);
	}

	private void startGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 2 routes the chosen image to the gallery branch of onActivityResult.
		startActivityForResult(intent, 2);
	}

	/**
	 * Receives the Base64 image string posted by the worker thread in onActivityResult, so the
	 * upload request and its toasts are started from the Handler and not from the worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String str = (String) msg.obj;
			RequestParams params = new RequestParams();
			params.add("source", "android");
			params.add("version", "1.1.4");
			params.add("appkey", "YOUR_APP_KEY");
			params.add("apppass", "YOUR_APP_PASS");
			params.add("login_user_name", app.getMOBILE());
			params.add("md5Pwd", app.getPASSWORD());
			params.add("image", str);
			HttpUtil.get(url_select_head_pic, params, new JsonHttpResponseHandler() {
				// On success the loading dialog shown before the upload is closed, the avatar path
				// is taken from "source", and the header image reloads; when "source" is missing
				// the old path is reloaded.
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					DialogUtil.getDialogUtil().closeLoadingDialog();
					Toast.makeText(getActivity(), "更改头像成功", Toast.LENGTH_SHORT).show();
					try {
						app.setAVATAR(response.getString("source"));
					} catch (JSONException e) {
					}
					ImageUtil.setUrlDisImage(getActivity(), "http://shop.example" + app.getAVATAR(), my_hand, 200);
				}

				// On failure the loading dialog is also closed, so it never stays up after a
				// finished upload.
				public void onFailure(int statusCode, Header[] headers, Throwable e, org.json.JSONObject errorResponse) {
					super.onFailure(statusCode, headers, e, errorResponse);
					DialogUtil.getDialogUtil().closeLoadingDialog();
					Toast.makeText(getActivity(), "更改头像失败", Toast.LENGTH_SHORT).show();
				}

			});
		}
	};

	@Override
	public void onClick(View arg0) {
		// Most cases first test the stored password and do nothing at all for a logged-out user,
		// since their logged-in branch is the only one with code.
		switch (arg0.getId()) {
		// 进入购物车

		case R.id.details_layout_car:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				// Switches MainActivity's static tab host to tab index 3.
				MainActivity.mTabHost.setCurrentTab(3);

			}
			break;
		// 未登录
		case R.id.un_my_d:
			// Opens the landing screen for a logged-out user.
			Intent intent = new Intent(getActivity(), landing.class);
			startActivity(intent);
			break;
		case R.id.un_my_z:
			Intent intent2 = new Intent(getActivity(), FragmentMy.class);
			// Started through the activity with request code 1, so the result goes to the activity
			// and not to this fragment's onActivityResult.
			getActivity().startActivityForResult(intent2, 1);
			break;
		// 设置
		case R.id.my_set:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent3 = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent3);
			}
			break;
		// 更改头像
		case R.id.my_hand:
			showSelectPicDialog();
			break;
		// 充值 我的币构
		case R.id.my_top_up:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent5 = new Intent(getActivity(), RechargeAccountActivity.class);
				startActivity(intent5);
			}

			break;
		// 我的订单

		case R.id.my_look_order:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent6 = new Intent(getActivity(), MyLookOrder.class);
				startActivity(intent6);
			}

			break;
		// 待支付
		case R.id.my_home_page_payment:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent7 = new Intent(getActivity(), wait.class);
				// The same wait screen opens for all four order rows; the "my_home_page_payment"
				// extra picks the list: 1 awaiting payment, 2 awaiting shipping, 3 awaiting
				// receipt, 4 awaiting review.
				intent7.putExtra("my_home_page_payment", 1);
				startActivity(intent7);
			}

			break;
		// 待发货
		case R.id.my_home_page_delivery:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent8 = new Intent(getActivity(), wait.class);
				intent8.putExtra("my_home_page_payment", 2);
				startActivity(intent8);
			}

			break;
		// 待收货
		case R.id.my_home_page_goods:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent9 = new Intent(getActivity(), wait.class);
				intent9.putExtra("my_home_page_payment", 3);
				startActivity(intent9);
			}

			break;
		// 待评价
		case R.id.my_home_page_evaluation:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent10 = new Intent(getActivity(), wait.class);
				intent10.putExtra("my_home_page_payment", 4);
				startActivity(intent10);
			}
			break;
		case R.id.my_home_page_car:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				MainActivity.mTabHost.setCurrentTab(3);

			}
			break;
		// 页面切换
		case R.id.btn_personal_center:
			// The checkbox has already toggled by the time onClick runs, so its new checked state
			// decides whether the section opens or closes.
			set_personal_center_state(btn_personal_center.isChecked());
			break;
		case R.id.my_chang_data:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {

				// An empty ARES means the profile is incomplete: the first form opens with "next"
				// true; otherwise the second form opens.
				if (app.getARES() == null || "".equals(app.getARES())) {

					Intent intent1 = new Intent(getActivity(), PerfectInformation.class);
					intent1.putExtra("next", true);
					startActivity(intent1);
				} else {
					Intent intent12 = new Intent(getActivity(), PerfectInformation2.class);
					startActivity(intent12);
				}
			}

			break;
		// 修改密码
		case R.id.my_change_the_password:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent13 = new Intent(getActivity(), UpdatePwdActivity.class);

				startActivity(intent13);
			}
			break;
		// 收货地址
		case R.id.my_home_page_address:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent15 = new Intent(getActivity(), SaveAddress.class);
				startActivity(intent15);
			}
			break;
		// 我推荐的人
		case R.id.btn_my_recommendation:
			set_btn_my_recommendation(btn_my_recommendation.isChecked());
			break;
		case R.id.my_recommendation:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent16 = new Intent(getActivity(), MyRecommendation.class);
				startActivity(intent16);
			}
			break;
		case R.id.one_i_recommend:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent17 = new Intent(getActivity(), RecommenderOfMyActivity.class);
				startActivity(intent17);
			}
			break;

		// 我的专属VIP二维码
		case R.id.addr_vip:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent18 = new Intent(getActivity(), AddrVIP.class);
				startActivity(intent18);
			}
			break;

		case R.id.btn_my_share_center:
			set_btn_my_share_center(btn_my_share_center.isChecked());
			break;
		case R.id.two_dimensional_code_sharing:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent19 = new Intent(getActivity(), MyShear.class);
				// The "MS" extra picks the sharing mode of MyShear: 2 for the QR code row, 1 for
				// the link row.
				intent19.putExtra("MS", 2);
				startActivity(intent19);
			}
			break;
		case R.id.link_sharing:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent20 = new Intent(getActivity(), MyShear.class);
				intent20.putExtra("MS", 1);
				startActivity(intent20);
			}
			break;

		case R.id.btn_supplier_center:
			set_supplier_center_state(btn_supplier_center.isChecked());
			break;
		// 供应商
		case R.id.my_list_of_goods:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent21 = new Intent(getActivity(), SupplierGoodsActivity.class);
				startActivity(intent21);
			}
			break;

		// 供应商订单列表
		case R.id.my_list_of_suppier_goods:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent22 = new Intent(getActivity(), SupplierOrderListActivity.class);
				startActivity(intent22);
			}
			break;
		// 商品评论管理
		case R.id.my_list_of_suppier_comment_manage:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent22 = new Intent(getActivity(), SupplierCommentManageActivity.class);
				startActivity(intent22);
			}
			break;
		// 我的待支付货款
		case R.id.my_payment_for_goods_supply:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent22 = new Intent(getActivity(), SupplierPaymentActivity.class);
				startActivity(intent22);
			}
			break;

		case R.id.btn_business_center:
			set_business_center_state(btn_business_center.isChecked());
			break;
		// 申请创业商家
		case R.id.my_to_apply_for_business:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				// The application rows all send users with no ARES to the profile form with "next"
				// false before they can apply.
				if (app.getARES() == null || "".equals(app.getARES())) {
					Intent intent23 = new Intent(getActivity(), PerfectInformation.class);
					intent23.putExtra("next", false);
					startActivity(intent23);
				} else {
					Intent intent23 = new Intent(getActivity(), ApplyEntrepreneurActivity.class);
					startActivity(intent23);
				}
			}
			break;
		// 申请供应商
		case R.id.my_application_for_supply_of:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {

				if (app.getARES() == null || "".equals(app.getARES())) {
					Intent intent66 = new Intent(getActivity(), PerfectInformation.class);
					intent66.putExtra("next", false);
					startActivity(intent66);
				} else {
					Intent intent24 = new Intent(getActivity(), ApplySupplierActivity.class);
					startActivity(intent24);
				}
			}
			break;
		// 申请城市运营商
		case R.id.my_to_apply_for_the_city_ceo:
			// 使用getPassword()不为空来判断用户是否登陆
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

				} else {
					if (app.getARES() == null || "".equals(app.getARES())) {
						Intent intent26 = new Intent(getActivity(), PerfectInformation.class);
						intent26.putExtra("next", false);
						startActivity(intent26);
					} else {
						// Asks the server first; the application screen opens only when check()
						// gets status 1.
						check("1");
					}
				}
			}
			break;
		// 我的区县店长
		case R.id.my_application_area_county:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				if (app.getARES() == null || "".equals(app.getARES())) {
					Intent intent25 = new Intent(getActivity(), PerfectInformation.class);
					intent25.putExtra("next", false);
					startActivity(intent25);
				} else {
					// Same server check as the row above, with type "2".
					check("2");
				}
			}
			break;
		case R.id.my_mys_application:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent667 = new Intent(getActivity(), RecordActivity.class);
				startActivity(intent667);
			}
			break;
		// 财务中心
		case R.id.btn_financial_center:
			set_financial_center_state(btn_financial_center.isChecked());
			break;
		// 充值账户
		case R.id.my_topup_accountt:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent27 = new Intent(getActivity(), RechargeAccountActivity.class);
				startActivity(intent27);
			}
			break;
		// 创业账户
		case R.id.my_the_business_account:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent28 = new Intent(getActivity(), BusinessAccountActivity.class);
				startActivity(intent28);
			}
			break;
		// 秘密劵
		case R.id.my_layout_mimijuang:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent29 = new Intent(getActivity(), MyMiMiJuan.class);
				startActivity(intent29);
			}
			break;
		// 摇一抢红包
		case R.id.my_red_envelope:
			if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

			} else {
				Intent intent30 = new Intent(getActivity(), SendYiMiMiRedActivity.class);
				startActivity(intent30);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Asks the server whether the user may apply for the given role type. On status 1 it opens the
	 * matching application screen with a "type" extra equal to the type number, and otherwise it
	 * shows the server's message in a toast.
	 */
	private void check(String apply_type) {
		RequestParams params = DataUtil.getDataUtil().getParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("apply_type", apply_type);

		Log.e("TAG", "apply_type=" + apply_type);
		// http get 方式访问网络时 不明显点击，防止多次点击，发送多次请求
		my_application_area_county.setEnabled(false);
		my_to_apply_for_business.setEnabled(false);
		HttpUtil.get(url_can_aplly_role, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				System.out.println("申请ceo的请求=" + response.toString());
				try {
					int status = response.getInt("status");
					if (1 == status) {
						// apply_type is parsed back to an int to choose the screen: 1 goes to
						// ApplyCEOActivity and 2, 3 or 4 go to ApplyActivity.
						int n = Integer.parseInt(apply_type);
						switch (n) {
						// 申请跳转到申请城市运营商
						case 1:
							if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

							} else {
								Intent intent = new Intent(getActivity(), ApplyCEOActivity.class);
								intent.putExtra("type", 1);
								startActivity(intent);
							}
							break;
						case 2:
							if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

							} else {
								Intent nt2 = new Intent(getActivity(), ApplyActivity.class);
								nt2.putExtra("type", 2);
								startActivity(nt2);
							}
							break;
						case 3:
							if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

							} else {
								Intent intent = new Intent(getActivity(), ApplyActivity.class);
								intent.putExtra("type", 3);
								startActivity(intent);
							}
							break;
						case 4:
							if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {

							} else {
								Intent nt4 = new Intent(getActivity(), ApplyActivity.class);
								nt4.putExtra("type", 4);
								startActivity(nt4);
							}
							break;
						}
					} else {
						Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
					}
					my_application_area_county.setEnabled(true);
					my_to_apply_for_business.setEnabled(true);
				} catch (JSONException e) {
				}
			};

			@Override
			public void onFinish() {// 成功、失败或数据不全都恢复可点击
				my_application_area_county.setEnabled(true);
				my_to_apply_for_business.setEnabled(true);
			}
		});
	}

	/**
	 * Each toggle helper shows its section when checked and hides it otherwise, without touching
	 * the other sections, so several can be open at once.
	 */
	private void set_personal_center_state(boolean boo) {
		if (boo) {
			ll_personal_center.setVisibility(View.VISIBLE);
		} else {
			ll_personal_center.setVisibility(View.GONE);
		}
	}

	// 商家中心
	private void set_business_center_state(boolean boo) {
		if (boo) {
			ll_content_apply.setVisibility(View.VISIBLE);
		} else {
			ll_content_apply.setVisibility(View.GONE);
		}
	}

	// 财务中心
	private void set_financial_center_state(boolean boo) {
		if (boo) {
			ll_financial_center.setVisibility(View.VISIBLE);
		} else {
			ll_financial_center.setVisibility(View.GONE);
		}
	}

	// 我推荐的人
	private void set_btn_my_recommendation(boolean boo) {
		if (boo) {
			ll_my_recommendation.setVisibility(View.VISIBLE);
		} else {
			ll_my_recommendation.setVisibility(View.GONE);
		}
	}

	// 我的分享
	private void set_btn_my_share_center(boolean boo) {
		if (boo) {
			ll_my_share_center.setVisibility(View.VISIBLE);
		} else {
			ll_my_share_center.setVisibility(View.GONE);
		}
	}

	// 供应商
	private void set_supplier_center_state(boolean boo) {
		if (boo) {
			ll_content_list_of_goods.setVisibility(View.VISIBLE);
		} else {
			ll_content_list_of_goods.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (bm != null && bm.isRecycled()) {
			bm.recycle();
			bm = null;
		}
		// Camera result: when external storage is not mounted it returns with no upload; otherwise
		// the picture is read from the "data" extra and scaled to 180 by 180.
		if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				return;
			}
			bm = (Bitmap) data.getExtras().get("data");
			bm = zoomImage(bm, 180, 180);
		} else if (requestCode == 2 && resultCode == android.app.Activity.RESULT_OK) {
			// Gallery result: the first row of the content query gives the file path in the DATA
			// column, and the file is decoded and scaled to 180 by 180.
			Uri uri = data.getData();
			Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
			cursor.moveToFirst();// 把指针移动到第一行
			String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));// 获取图片的 地址
			cursor.close();

			bm = BitmapFactory.decodeFile(imgPath);
			bm = zoomImage(bm, 180, 180);
	

		}
		// Uploads only when a bitmap was produced; the loading dialog shown here is closed by the
		// Handler's upload callbacks.
		if (bm != null) {
			// 上传图片服务器
			DialogUtil.getDialogUtil().showLoadingDailog(getActivity());
			

			// A final copy for the thread; it is recycled right after compression, so bm then
			// points at a recycled bitmap.
			final Bitmap bit = bm;
			new Thread(new Runnable() {

				@Override
				public void run() {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 100 has no effect on the output.
					bit.compress(Bitmap.CompressFormat.PNG, 100, baos);
					bit.recycle();
					// Base64.DEFAULT wraps the text with line breaks; the string goes to the
					// Handler, which sends it as the "image" parameter.
					String str = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

					try {
						baos.close();
					} catch (IOException e) {
					}
					Message msg = new Message();
					msg.obj = str;
					handler.sendMessage(msg);
				}
			}).start();
		}

	}

	/**
	 * Scales each axis on its own to the target size, ignoring aspect ratio; for example a 360 by
	 * 240 bitmap gets factors 0.5 and 0.75 and becomes 180 by 180. A zero width or height gives an
	 * infinite factor.
	 */
	public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
	}

}
