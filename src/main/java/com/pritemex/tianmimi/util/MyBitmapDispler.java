/*
 * Displays a bitmap that Universal Image Loader has loaded by setting it straight on the target
 * view, with no animation and the same handling whatever the load source.
 */
package com.pritemex.tianmimi.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 图片加载完成后直接显示
 */
public class MyBitmapDispler implements BitmapDisplayer {
	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(bitmap);
	}
}
