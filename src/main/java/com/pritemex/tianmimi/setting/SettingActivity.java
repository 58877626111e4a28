/*
 * Settings screen whose buttons all share one click listener. About-us opens AboutUsActivity,
 * sign-out logs out at once, clear-cache first asks for confirmation, and the title back image
 * finishes the screen. Confirming the dialog deletes the app cache directory's entries, drops the
 * shopping-cart table and then signs out, so both data-clearing paths end in signOutLogin. That
 * method resets application state and the shared address id, closes the running MainActivity and
 * starts a fresh one.
 */
package com.pritemex.tianmimi.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.Util;
import com.pritemex.tianmimi.landing.landing;
import com.pritemex.tianmimi.shopcar.ShopCarSqlOpera;

import java.io.File;

/***
 * 设置
 */
public class SettingActivity extends Activity {

	private Button btn_about_us;
	private Button btn_business_introduction;
	private Button btn_service_hotline;
	private Button btn_back_login;
	private Button btn_clear_cache;

	private ImageView top_title_back;
	
	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		app = (MyApplication)getApplication();
		init();
	}

	private void init() {
		btn_about_us = (Button) findViewById(R.id.btn_about_us);
		btn_about_us.setOnClickListener(click);
		btn_business_introduction = (Button) findViewById(R.id.btn_business_introduction);
		btn_business_introduction.setOnClickListener(click);
		btn_service_hotline = (Button) findViewById(R.id.btn_service_hotline);
		btn_service_hotline.setOnClickListener(click);
		btn_back_login = (Button) findViewById(R.id.btn_back_login);
		btn_back_login.setOnClickListener(click);
		btn_clear_cache = (Button) findViewById(R.id.btn_clear_cache);
		btn_clear_cache.setOnClickListener(click);
		top_title_back = (ImageView) findViewById(R.id.setting_top_title_back);
		top_title_back.setOnClickListener(click);
	}

	/**
	 * As a field initializer, click is assigned when the activity is constructed, before onCreate
	 * calls init, so every button receives a non-null listener.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_about_us:
				startActivity(new Intent(SettingActivity.this,
						AboutUsActivity.class));
				break;
			case R.id.btn_back_login:
				signOutLogin();
				break;
			case R.id.btn_clear_cache:
				clearCache();
				break;
			case R.id.setting_top_title_back:
				SettingActivity.this.finish();
				break;
			// The business-introduction and service-hotline buttons are registered with this
			// listener but have no case, so their clicks land here and do nothing.
			default:
				break;
			}
		}
	};

	private void clearCache(){
		// The dialog is final so the anonymous listener below can dismiss it.
		final Dialog dialog = new Dialog(this, R.style.DialogStyle);
		View v = this.getLayoutInflater().inflate(R.layout.dialog_setting_clear_cache,
				null);
		Button btn_sub = (Button)v.findViewById(R.id.btn_sub);
		Button btn_cancel = (Button)v.findViewById(R.id.btn_cancel);
		View.OnClickListener dialog_click = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_sub:
					// The clearing runs before dismiss. clearAppCache ends in signOutLogin, which
					// also finishes this activity.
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
	
	//清理缓存
	private void clearAppCache(){
		File mFile = getCacheDir();
		String path = mFile.getPath()+"/";
		Log.i("TAG", path);
		for (File f : mFile.listFiles()) {
			// Each entry's contents are removed through Util.deleteContents before the entry
			// itself. File.delete removes a directory only once it is empty.
			Util.deleteContents(f);
			f.delete();
		}
		// The cache directory itself is deleted last, after its entries are gone.
		mFile.delete();
		//清理数据库
		ShopCarSqlOpera mShopCarSqlOpera = new ShopCarSqlOpera(this);
		// Cart rows live in the database, not in the cache directory, so they are dropped
		// separately before signing out.
		mShopCarSqlOpera.deleceTable();
		signOutLogin();
	}
	
	/**
	 * The order matters: application state is cleared and the address id is reset to "0" before
	 * the old MainActivity is finished and replaced. MainActivity.instance is read directly, so it
	 * must refer to a live instance or this method throws.
	 */
	private void signOutLogin(){
		app.CleartTheCache();
		landing.ADDR.setId("0");
		MainActivity.instance.finish();
		Intent intent = new Intent(SettingActivity.this, MainActivity.class);
		// The new MainActivity starts with isLOGO set to false. This activity then finishes, so
		// the back stack holds only the fresh MainActivity.
		intent.putExtra("isLOGO", false);
		startActivity(intent);
		finish();
	}
}
