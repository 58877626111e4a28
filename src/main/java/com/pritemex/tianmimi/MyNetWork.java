/*
 * Reports whether Wi-Fi or mobile data is connected or connecting, and can show a dialog that
 * sends the user to the system network settings. MyNetWork queries ConnectivityManager on each
 * call and keeps no state. setNetwork inflates a dialog whose confirm button opens settings and
 * whose cancel button only closes it.
 */
package com.pritemex.tianmimi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

/**
 * 网络检测及设置弹出框
 */
public class MyNetWork {
	private static LayoutInflater inflater;

	public static boolean MyNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = false;
		if (manager.getActiveNetworkInfo() != null) {
			manager.getActiveNetworkInfo().isAvailable();
		}
		// 没有该网络（如只有wifi的平板没有移动网络）时为null
		State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null
				: manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		State mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null
				: manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		// Wi-Fi is checked first, then mobile. A null state from a missing network type matches
		// neither, so a device with nothing connected or connecting returns false.
		if ((wifi == State.CONNECTED) || (wifi == State.CONNECTING)) {
			flag = true;
		} else if ((mobile == State.CONNECTED) || (mobile == State.CONNECTING)) {
			flag = true;
		} else {
			flag = false;
		}
		if (flag == true) {
			System.out.println("有网络有网络");
		} else {
			System.out.println("没网络没网络没网络");
		}
		return flag;

	}

	private static void setNetwork(final Context context) {
		final Dialog dialog = new Dialog(context);
		inflater = LayoutInflater.from(context);
		// Reuses the dialog_delect_goods layout and replaces its tv_text message, so that layout
		// must keep the tv_text, btn_sub and btn_cancel ids.
		View view = inflater.inflate(R.layout.dialog_delect_goods, null);
		((TextView) view.findViewById(R.id.tv_text)).setText("网络不可用，是否前去设置！");
		Button btn_sub = (Button) view.findViewById(R.id.btn_sub);
		btn_sub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// SDK versions above 10 open the Wi-Fi settings screen and older ones the wireless
				// settings screen; the dialog closes after the activity is started.
				if (Build.VERSION.SDK_INT > 10) {
					intent = new Intent(
							android.provider.Settings.ACTION_WIFI_SETTINGS);
				} else {
					intent = new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				}
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();

	}

}
