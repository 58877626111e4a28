/*
 * Builds the "more" menu screen, with the app version, an update check, the business introduction
 * article, the service hotline, logout and cache clearing. onCreateView inflates the layout, shows
 * the installed versionName and routes every button to this fragment's onClick. Each onStart hides
 * the logout container when no password is stored and starts an update check through
 * GetArticleUtil. That check's onSuccess with code 2 fills canUpdate, url_update and content,
 * which the update button then reads. Clearing the cache goes through a confirm dialog, then wipes
 * the cache directory and the cart table and ends in signOutLogin, which blanks the stored guid
 * and switches MainActivity to tab 2.
 */
package com.pritemex.tianmimi.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.Util;
import com.pritemex.tianmimi.articlehttputil.ArticleHttpUtil;
import com.pritemex.tianmimi.articlehttputil.InfoGetArticle;
import com.pritemex.tianmimi.more.DialogRefreshApp;
import com.pritemex.tianmimi.setting.AboutUsActivity;
import com.pritemex.tianmimi.shopcar.ShopCarSqlOpera;
import com.pritemex.tianmimi.util.ArticleInfo;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.GetArticleUtil;
import com.pritemex.tianmimi.util.VersionInfo;
import com.pritemex.tianmimi.webview.MyWebViewActivity;

import java.io.File;
import java.util.List;

/**
 * 更多页面
 */
public class FragmentMore extends Fragment implements View.OnClickListener, GetArticleUtil.OnResultListener {
	/**
	 * Root view inflated in onCreateView; onClick's parameter shadows it.
	 */
	View v;
	/**
	 * 更新版本
	 */
	private RelativeLayout btn_app_update;
	/**
	 * 返回登陆页面
	 */
	private Button btn_back_login;
	/**
	 * 清理缓存
	 */
	private Button btn_clear_cache;
	/**
	 * 业务介绍
	 */
	private Button btn_business_introduction;
	/**
	 * 关于我们
	 */
	private Button btn_about_us;
	/**
	 * 服务热线
	 */
	private RelativeLayout btn_service_hotline;
	/**
	 * 当前版本
	 */
	private RelativeLayout btn_app_vser;
	/**
	 * Shows the installed versionName read in onCreateView.
	 */
	private TextView tv_v;
	private LinearLayout ll_btn_exia;
	private MyApplication app;
	private String telNum = "tel:4000000000";
	private Context context;
	private TextView iv;
	/**
	 * Download link and change notes of the newer version, set together with canUpdate in
	 * onSuccess and passed to DialogRefreshApp.
	 */
	private String url_update;
	private String content;
	/**
	 * Local versionName, compared as an exact string with the server's version in onSuccess.
	 */
	private String version;
	/**
	 * Stays false until an onSuccess with code 2 reports a different version, and is never set
	 * back to false afterwards; the update button shows the download dialog only when it is true.
	 */
	private boolean canUpdate = false;

	/**
	 * 用于在调用的时候初始化
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Visibility is reset first so a login since the last start shows the container again; a
		// null or empty password then hides it.
		ll_btn_exia.setVisibility(View.VISIBLE);
		if (app.getPASSWORD() == null || "".equals(app.getPASSWORD())) {
			ll_btn_exia.setVisibility(View.GONE);
		}

		// A new checker is built on every start, so the version check repeats each time the
		// fragment becomes visible. Its results come back to this fragment's onSuccess and
		// onFailure.
		final GetArticleUtil mGetArticleUtil = new GetArticleUtil();
		mGetArticleUtil.initGson();
		mGetArticleUtil.setContext(context);
		mGetArticleUtil.setOnResultListener(this);
		mGetArticleUtil.updateApp();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// The activity is kept as the context for later dialogs, intents and cache access.
		context = getActivity();
		v = inflater.inflate(R.layout.more_layout, container, false);
		app = (MyApplication) getActivity().getApplication();

		btn_app_vser = (RelativeLayout) v.findViewById(R.id.btn_app_vser);
		tv_v = (TextView) v.findViewById(R.id.tv_v);
		// Reads the installed package's versionName; a NameNotFoundException is swallowed, leaving
		// info null.
		PackageManager manager = getActivity().getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		version = info.versionName; // 版本名
		tv_v.setText(version);
		// Marker that onSuccess shows when a newer version exists and hides when the versions
		// match.
		iv = (TextView) v.findViewById(R.id.more_iv);

		btn_app_update = (RelativeLayout) v.findViewById(R.id.btn_app_update);
		btn_about_us = (Button) v.findViewById(R.id.btn_about_us);
		btn_business_introduction = (Button) v.findViewById(R.id.btn_business_introduction);
		btn_service_hotline = (RelativeLayout) v.findViewById(R.id.btn_service_hotline);
		btn_back_login = (Button) v.findViewById(R.id.btn_back_login);
		btn_clear_cache = (Button) v.findViewById(R.id.btn_clear_cache);
		ll_btn_exia = (LinearLayout) v.findViewById(R.id.ll_btn_exia);
		// 监听
		btn_about_us.setOnClickListener(this);
		btn_business_introduction.setOnClickListener(this);
		btn_service_hotline.setOnClickListener(this);
		btn_back_login.setOnClickListener(this);
		btn_clear_cache.setOnClickListener(this);
		btn_app_vser.setOnClickListener(this);
		btn_app_update.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_about_us:
			startActivity(new Intent(context, AboutUsActivity.class));
			break;
		case R.id.btn_business_introduction:
			// Fetches article "185"; only a code-1 success opens it, passing the HTML content, the
			// title and code 0 to the web view activity.
			ArticleHttpUtil mArticleHttpUtil = new ArticleHttpUtil();
			mArticleHttpUtil.initGson();
			mArticleHttpUtil.setOnResultListener(new ArticleHttpUtil.OnResultListener() {

				@Override
				public void onSuccess(Object o, int code) {
					if (code == 1) {
						InfoGetArticle info = (InfoGetArticle) o;
						Intent it = new Intent(getActivity(), MyWebViewActivity.class);
						it.putExtra("html", info.getContent());
						it.putExtra("title", "业务介绍");
						it.putExtra("code", 0);
						startActivity(it);
					}
				}

				@Override
				public void onFinish(Object o, int code) {
				}

				@Override
				public void onFailure(Object o, int code) {
					DialogUtil.getDialogUtil().showLoadFalseDailog(context);
				}
			});
			mArticleHttpUtil.get_article("185", 1);
			break;
		case R.id.btn_service_hotline:
			showCallPhoneDialog();
			break;
		case R.id.btn_back_login:
			signOutLogin();
			break;
		case R.id.btn_clear_cache:
			clearCache();
			break;
		case R.id.btn_app_update:
			// Without a version result yet, canUpdate is false and the user is told the app is
			// current.
			Log.e("canUpdate", "canUpdate = " + canUpdate);
			if (canUpdate) {
				DialogRefreshApp dialog = new DialogRefreshApp(getActivity(), R.style.DialogStyle, url_update, content, 0);
				dialog.show();
			} else {
				Toast.makeText(getActivity(), "当前为最新版本", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 清空缓存提示
	 */
	private void clearCache() {
		// Confirmation dialog: confirm runs clearAppCache and then dismisses; cancel only
		// dismisses.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_setting_clear_cache, null);
		Button btn_sub = (Button) v.findViewById(R.id.btn_sub);
		Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		View.OnClickListener dialog_click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_sub:
					clearAppCache();
					dialog.dismiss();
					break;
				case R.id.btn_cancel:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		btn_sub.setOnClickListener(dialog_click);
		btn_cancel.setOnClickListener(dialog_click);
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * 清空app缓存数据
	 */
	private void clearAppCache() {
		// Each entry's contents are removed before the entry itself, because File.delete fails on
		// a non-empty directory. For example, a cache subfolder holding two images is emptied
		// first and then deleted. After that the cart table is dropped and the user is signed out.
		File cacheDir = context.getCacheDir();
		String cachePath = cacheDir.getPath() + "/";
		Log.i("TAG", cachePath);
		for (File f : cacheDir.listFiles()) {
			Util.deleteContents(f);
			f.delete();
		}
		cacheDir.delete();
		ShopCarSqlOpera mShopCarSqlOpera = new ShopCarSqlOpera(context);
		mShopCarSqlOpera.deleceTable();
		signOutLogin();
	}

	/**
	 * 退出登陆
	 */
	private void signOutLogin() {
		// Logging out writes an empty guid into the "guid" preferences, clears the application's
		// cached state and moves the tab host to index 2.
		SharedPreferences sp = getActivity().getSharedPreferences("guid", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("guid", "");
		edit.commit();
		app.CleartTheCache();
		MainActivity.mTabHost.setCurrentTab(2);
	}

	/**
	 * 服务热线提示拨打电话
	 */
	private void showCallPhoneDialog() {
		// Not cancelable, so only the two buttons can close it.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(false);

		View v = LayoutInflater.from(context).inflate(R.layout.dialog_delect_goods, null);
		LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.dialog_linearlayout);
		// The inflated layout's fixed height is replaced with wrap_content so the dialog fits its
		// text.
		linearLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
		tv_text.setText("您好，欢迎您致电（示例商城）客服热线！");
		Button sub = (Button) v.findViewById(R.id.btn_sub);
		sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL places the call directly rather than opening the dialer, which
				// requires the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(telNum));
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	@Override
	public void onSuccess(Object o, int code) {
		// Code 2 is the version check. For example, a local "1.0" against a server "1.1" sets
		// canUpdate, stores the link and notes, and shows the marker. Because the comparison is
		// exact, "1.0" against "1.0.0" also counts as an update.
		if (code == 2) {
			VersionInfo i = (VersionInfo) o;
			Log.i("tag", "-----本地版本-" + version + "======--网络版本-" + i.getVersion());
			if (version.equals(i.getVersion())) {
				iv.setVisibility(View.GONE);
			} else {
				canUpdate = true;
				url_update = i.getUrl();
				content = i.getContent();
				iv.setVisibility(View.VISIBLE);
			}
		}
		// Code 1 is an article list; every entry with id 186 opens a web view, so duplicate ids
		// start one activity each.
		if (code == 1) {
			List<ArticleInfo> list = (List<ArticleInfo>) o;
			for (int k = 0; k < list.size(); k++) {
				if (186 == list.get(k).getId()) {
					Intent it = new Intent(getActivity(), MyWebViewActivity.class);
					it.putExtra("html", list.get(k).getContent());
					it.putExtra("title", "业务介绍");
					it.putExtra("code", 0);
					startActivity(it);
				}
			}
		}
	}

	@Override
	public void onFailure() {
		// Any failure from the update check shows the shared load-failure dialog.
		DialogUtil.getDialogUtil().showLoadFalseDailog(getActivity());
	}

	@Override
	public void onFinish() {
	}
}
