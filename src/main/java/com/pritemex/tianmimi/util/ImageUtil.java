/*
 * Displays a remote image in an ImageView through the shared ImageLoader, first configuring it
 * with an unlimited disk cache in a tmm_images folder under the app's private cache directory.
 * Every method reinitializes the loader with its own memory-cache size and thread count. It then
 * builds display options that show a placeholder while loading, cache to disk and clear the view
 * first. The variants differ only in the placeholder, either the default logo or the caller's
 * resource, and in whether MyBitmapDispler draws the result; dis_0 is never read.
 */
package com.pritemex.tianmimi.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pritemex.tianmimi.R;

import java.io.File;

/**
 * 第三方图片加载类，主要是用于加载图片，简化当中的部分操作
 */
public class ImageUtil {
	/**
	 * One process-wide loader; once it has a configuration, the library ignores later init calls,
	 * so the method that runs first fixes the memory limits and thread count for the rest of the
	 * process.
	 */
	private static ImageLoader loader=ImageLoader.getInstance();
	/**
	 * 使用默认logo加载图片
	 * @param context
	 * @param urlString
	 * @param view
	 */
	public static void setUrlImage(Context context,String urlString,ImageView view){
		//图片缓存文件,目录指向应用程序私有的目录
		File cacheDir = new File(context.getDir("cache", Context.MODE_PRIVATE),"/tmm_images");
		//通过构造器设置对ImageLoader的配置参数
		ImageLoaderConfiguration configuration= new ImageLoaderConfiguration.Builder(context)
		               .memoryCacheExtraOptions(800, 800)
		               .threadPoolSize(4)
		               .discCacheSize(30)
		               .discCache(new UnlimitedDiskCache(cacheDir))
		               .build();
		//初始化组件
		loader.init(configuration);
		// Options are rebuilt on every call; the placeholder is the default logo drawable.
		DisplayImageOptions options=new DisplayImageOptions.Builder()
				//在加载数据时显示的图片
				.showImageOnLoading(R.drawable.logod)
				//设置允许到磁盘缓存
				.cacheOnDisc(true)
				//设置URL开始加载前将ImageView图片重置
				.resetViewBeforeLoading(true)
				//生成用来加载图片的配置实例
				.build();
		
		// displayImage returns at once; the placeholder stays on the view until the image has
		// loaded.
		loader.displayImage(urlString, view,options);
	}
	/**
	 * 可设置不同的logo
	 * @param context
	 * @param urlString
	 * @param view
	 */
	public static void setUrlImage(Context context,String urlString,ImageView view,int logo){
		//图片缓存文件,目录指向应用程序私有的目录
		File cacheDir = new File(context.getDir("cache", Context.MODE_PRIVATE),"/tmm_images");
		//通过构造器设置对ImageLoader的配置参数
		ImageLoaderConfiguration configuration= new ImageLoaderConfiguration.Builder(context)
		               .memoryCacheExtraOptions(480, 800)
		               .threadPoolSize(3)
		               .discCacheSize(30)
		               .discCache(new UnlimitedDiskCache(cacheDir))
		               .build();
		//初始化组件
		loader.init(configuration);
		// The placeholder is the caller's drawable resource id, so it must name an existing
		// drawable.
		DisplayImageOptions options=new DisplayImageOptions.Builder()
				//在加载数据时显示的图片
				.showImageOnLoading(logo)
				//设置允许到磁盘缓存
				.cacheOnDisc(true)
				//设置URL开始加载前将ImageView图片重置
				.resetViewBeforeLoading(true)
				//生成用来加载图片的配置实例
				.build();
		
		// The image is loaded asynchronously with the caller's placeholder showing until it
		// arrives.
		loader.displayImage(urlString, view,options);
	}
	/**
	 * 使用自定义显示方式加载图片，加载时显示默认logo，dis_0未使用
	 * @param context
	 * @param urlString
	 * @param view
	 */
	public static void setUrlDisImage(Context context,String urlString,ImageView view,int dis_0){
		//图片缓存文件,目录指向应用程序私有的目录
		File cacheDir = new File(context.getDir("cache", Context.MODE_PRIVATE),"/tmm_images");
		//通过构造器设置对ImageLoader的配置参数
		ImageLoaderConfiguration configuration= new ImageLoaderConfiguration.Builder(context)
		               .memoryCacheExtraOptions(480, 800)
		               .threadPoolSize(3)
		               .discCacheSize(30)
		               .discCache(new UnlimitedDiskCache(cacheDir))
		               .build();
		//初始化组件
		loader.init(configuration);
		// Same as the default-logo variant except that MyBitmapDispler draws the finished bitmap;
		// dis_0 plays no part.
		DisplayImageOptions options=new DisplayImageOptions.Builder()
				//在加载数据时显示的图片
				.showImageOnLoading(R.drawable.logod)
				//设置允许到磁盘缓存
				.cacheOnDisc(true)
				//设置URL开始加载前将ImageView图片重置
				.resetViewBeforeLoading(true)
				//定义一个显示图片的处理设置
				.displayer(new MyBitmapDispler())
				//生成用来加载图片的配置实例
				.build();
		
		// The result reaches the view through MyBitmapDispler rather than the loader's default
		// displayer.
		loader.displayImage(urlString, view,options);
	}
	/**
	 * 使用自定义显示方式加载图片，且可以设置一个参数来区分加载除默认外的不同logo，dis_0未使用
	 * @param context
	 * @param urlString
	 * @param view
	 * @param dis_0
	 * @param logo
	 */
	public static void setUrlDisImageAndLogo(Context context,String urlString,ImageView view,int dis_0,int logo){
		//图片缓存文件,目录指向应用程序私有的目录
		File cacheDir = new File(context.getDir("cache", Context.MODE_PRIVATE),"/tmm_images");
		//通过构造器设置对ImageLoader的配置参数
		ImageLoaderConfiguration configuration= new ImageLoaderConfiguration.Builder(context)
		               .memoryCacheExtraOptions(480, 800)
		               .threadPoolSize(3)
		               .discCacheSize(30)
		               .discCache(new UnlimitedDiskCache(cacheDir))
		               .build();
		//初始化组件
		loader.init(configuration);
		// Combines the caller-chosen placeholder with drawing through MyBitmapDispler.
		DisplayImageOptions options=new DisplayImageOptions.Builder()
				//在加载数据时显示的图片
				.showImageOnLoading(logo)
				//设置允许到磁盘缓存
				.cacheOnDisc(true)
				//设置URL开始加载前将ImageView图片重置
				.resetViewBeforeLoading(true)
				//定义一个显示图片的处理设置
				.displayer(new MyBitmapDispler())
				//生成用来加载图片的配置实例
				.build();
		
		// Loads asynchronously, as in the other variants.
		loader.displayImage(urlString, view,options);
	}
	
}
