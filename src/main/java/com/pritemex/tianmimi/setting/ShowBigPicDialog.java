/*
 * Builds a dialog in the given theme whose whole content is one ImageView showing the bundled QR
 * code image; tapping the image dismisses the dialog.
 */
package com.pritemex.tianmimi.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pritemex.tianmimi.R;

/**
 * 显示大图二维码，点击关闭
 */
public class ShowBigPicDialog extends Dialog {
	public ShowBigPicDialog(Context context, int theme) {
		super(context, theme);
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.img_qr_code);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(iv);
	}
}
