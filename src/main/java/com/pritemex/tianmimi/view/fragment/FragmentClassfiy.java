/*
 * Shows a category screen with five tiles that open category activities, plus a banner pager that
 * turns itself. When the application already holds a password, banners are fetched at once.
 * Otherwise, unless MainActivity.isLogAutomatic is set, credentials kept in the "keep_pass"
 * preferences drive a login request and then an address-list request, and only that second
 * request's success fetches the banners. Banner URLs go into imageUrls, become ImageViews and are
 * handed to MyAdapter. From onStart to onStop a background ScrollTask moves currentItem on every
 * four seconds and posts to the handler, which turns the pager on the looper thread, while
 * MyPageChangeListener keeps currentItem and the dots in step with swipes.
 */
package com.pritemex.tianmimi.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.InfoAddr;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.MyJson;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.fiyclass.MyClass;
import com.pritemex.tianmimi.fiyclass.Tourism;
import com.pritemex.tianmimi.landing.landing;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.ImageUtil;
import com.pritemex.tianmimi.util.Util;
import com.pritemex.tianmimi.waterfall.LazyScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentClassfiy extends Fragment implements View.OnClickListener {
	/**
	 * The five tiles are RelativeLayouts, found by ids class_1 to class_5, and onClick tells them
	 * apart by those ids.
	 */
	private RelativeLayout imageView,imageView2,imageView3,imageView4,imageView5;
	private ViewPager viewPager;
	private View kindView;
	/**
	 * Five indicator dots; a page position outside 0..4 leaves the dots unchanged.
	 */
	private List<View> dots;
	/**
	 * Index of the page to show, written by ScrollTask on its executor thread and by
	 * MyPageChangeListener, and read by the handler.
	 */
	private int currentItem;
	private List<ImageView> imageViews;
	private Display display;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment.
	 * handleMessage ignores the message content and only applies currentItem, so ScrollTask can
	 * send an empty message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};
	private MyApplication app;
	private ScheduledExecutorService scheduledExecutorService;

	private AssetManager assetManager;// 管理
	private String[] titles;

	private List<String> image_filenames;
	/**
	 * Relative image paths from the server; the host is prefixed in getBanners. Each successful
	 * fetch appends to this list, and MyAdapter takes its page count from its size.
	 */
	private ArrayList<String> imageUrls;
	private int itemWidth;
	private LinearLayout waterfall_container;
	private ArrayList<LinearLayout> waterfall_items;
	private LazyScrollView waterfall_scroll;
	private final String image_path = "images";
	private int column_count = 2;
	private int page_count = 6;
	private int current_page = 0;
	private String url="http://api.shop.example/api/app/article.asmx/get_banner_list";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.classfiy_layout, container, false);
		app = (MyApplication) getActivity().getApplication();
		imageView = (RelativeLayout) view.findViewById(R.id.class_1);
		imageView2 = (RelativeLayout) view.findViewById(R.id.class_2);
		imageView3 = (RelativeLayout) view.findViewById(R.id.class_3);
		imageView4 = (RelativeLayout) view.findViewById(R.id.class_4);
		imageView5 = (RelativeLayout) view.findViewById(R.id.class_5);
		imageView.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		imageView5.setOnClickListener(this);
		imageUrls = new ArrayList<String>();
		kindView = view;
		dots = new ArrayList<View>();

		currentItem = 0;
		dots.add(view.findViewById(R.id.v_dot0));
		dots.add(view.findViewById(R.id.v_dot1));
		dots.add(view.findViewById(R.id.v_dot2));
		dots.add(view.findViewById(R.id.v_dot3));
		dots.add(view.findViewById(R.id.v_dot4));
		imageViews = new ArrayList<ImageView>();
		viewPager = (ViewPager) view.findViewById(R.id.vp);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// A stored password means a session exists, so banners load directly; otherwise the
		// auto-login chain decides.
		if (app.getPASSWORD() != null && !"".equals(app.getPASSWORD())) {
			getBanners();
		} else {
			if (!MainActivity.isLogAutomatic) {
				autoLogin();
			}
		}

		return view;
	}

	/**
	 * Asks for at most five banners ("top") and reads the "img_url" of every entry in the
	 * response's "source" array.
	 */
	private void getBanners() {
		RequestParams params = new RequestParams();
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		params.add("top", "5");

		HttpUtil.get(url, params, new JsonHttpResponseHandler() {

			// 成功调用此回调方法
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				try {
					
					JSONObject jsonobj = new JSONObject(responseBody);
					
					JSONArray jsonSource = jsonobj.getJSONArray("source");
					for (int i = 0; i < jsonSource.length(); i++) {
						JSONObject json = jsonSource.getJSONObject(i);
						String img_url = json.getString("img_url");
						imageUrls.add(img_url);
						
					}
					// 页面已离开（getActivity() 为 null）时不再创建广告图片
					if (getActivity() == null) {
						return;
					}
					// One full-size FIT_XY ImageView is built for every URL collected so far, and
					// ImageUtil fills it from the host-prefixed address.
					for (int i = 0; i < imageUrls.size(); i++) {
						
						ImageView GimageView = new ImageView(getActivity());
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT);
						GimageView.setScaleType(ImageView.ScaleType.FIT_XY);
						GimageView.setLayoutParams(params);
						ImageUtil.setUrlImage(getActivity(), "http://api.shop.example"+imageUrls.get(i), GimageView);
						
						imageViews.add(GimageView);
					}
					// The adapter is set only after imageViews is filled, because instantiateItem
					// indexes that list by pager position.
					viewPager.setAdapter(new MyAdapter());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("小广告：" + responseBody);
			}
			
			// 失败，调用此回调方法
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
		});
		
		
	}
	@Override
	public void onStart() {
		// A new executor is made on each start because one that was shut down in onStop cannot run
		// tasks again. The first tick comes after 1 second and then one every 4 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// shutdown stops further scheduled runs, so the pager does not turn while the fragment is
		// stopped.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Pages are the prebuilt ImageViews: instantiateItem adds the view at that position to the
	 * pager and returns the view itself, so isViewFromObject can compare by identity. destroyItem
	 * removes it again. State saving is a no-op.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		/**
		 * Storing the selected position in currentItem makes the timer go on from a page the user
		 * swiped to, not from its own last value.
		 */
		public void onPageSelected(int position) {
			currentItem = position;
			int size = dots.size();
			// 只有新旧位置都在圆点范围内时才切换圆点
			if (oldPosition <= size - 1 && oldPosition >= 0
					&& position <= size - 1 && position >= 0) {
				dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
				dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			}
			// oldPosition is updated even for out-of-range positions, so the next in-range
			// selection clears the right dot.
			oldPosition = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				// 广告图片还没加载时跳过，避免除以零终止定时任务
				if (imageViews.isEmpty()) {
					return;
				}
				// Wraps round the loaded banners; for example, with 5 images and currentItem 4, (4
				// + 1) % 5 = 0 goes back to the first banner.
				currentItem = (currentItem + 1) % imageViews.size();
				// The empty message hands the page change to the handler's thread, since ViewPager
				// is touched only there.
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The MyClass intent is built for every click, and class_5 uses its own Tourism intent
		// instead.
		Intent intent=new Intent(getActivity(),MyClass.class);
		switch (v.getId()) {
		case R.id.class_1:
			// The "fiy" extras do not follow tile order: class_1 sends 5, class_2 sends 1, class_3
			// sends 4 and class_4 sends 3.
			intent.putExtra("fiy", 5);
			startActivity(intent);;
			break;
		case R.id.class_2:
			intent.putExtra("fiy", 1);
			startActivity(intent);;
			break;
		case R.id.class_3:
			intent.putExtra("fiy", 4);
			startActivity(intent);
			break;
		case R.id.class_4:
			intent.putExtra("fiy", 3);
			startActivity(intent);;
			break;
		case R.id.class_5:
			Intent intent2 = new Intent(getActivity(),Tourism.class);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}
	/**
	 * If the "IsKeep" flag is true, the saved MOBILE and PASSWORD and the stored guid (empty if
	 * absent) go to initLand. Otherwise banners are fetched without logging in.
	 */
	private void autoLogin() {
		// =======================判断用户是否自动登录===================
		SharedPreferences sp = getActivity().getSharedPreferences("keep_pass", Activity.MODE_PRIVATE);
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"guid", Activity.MODE_PRIVATE);
		String guid = preferences.getString("guid", "");
		boolean boo = sp.getBoolean("IsKeep", false);

		if (boo == true) {
			String mob=sp.getString("MOBILE", "");
			String pas=sp.getString("PASSWORD", "");
			initLand(mob, pas, guid);
		} else {
			getBanners();
		}
	}
	/**
	 * Sends the login request; a guid parameter is always present, as an empty string when
	 * Util.isNull reports the stored one as null.
	 */
	private void initLand(String MOBILE, String PASSWORD, String guid) {
		RequestParams params = new RequestParams();
		params.put("source", "android");
		params.put("version", "1.1.4");
		params.put("appkey", "YOUR_APP_KEY");
		params.put("apppass", "YOUR_APP_PASS");
		params.put("login_user_name", MOBILE);
		params.put("password", PASSWORD);
		if (!Util.isNull(guid)) {
			params.put("guid", guid);
		} else {
			params.put("guid", "");
		}

		HttpUtil.get("http://api.shop.example/api/app/other.asmx/user_login",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						DialogUtil.getDialogUtil().showLoadingDailog(
								getActivity());
					}

					@Override
					public void onRetry() {
						Toast.makeText(getActivity(), "请求超时请重试",
								Toast.LENGTH_LONG).show();
						DialogUtil.getDialogUtil().showLoadingDailog(
								getActivity());
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						// The flag is set on any HTTP success, even when status is not 1, so a
						// later onCreateView will not start auto-login again.
						MainActivity.isLogAutomatic = true;
						DialogUtil.getDialogUtil().closeLoadingDialog();

						try {
							JSONObject jsonobj = new JSONObject(responseBody);
							// Only status 1 fills the application user through MyJson. Then an
							// empty mobile falls back to the user name, and an empty nickname
							// falls back to that mobile.
							if (jsonobj.getInt("status") == 1) {
								JSONObject jsonSource = jsonobj
										.getJSONObject("source");
								MyJson json = new MyJson();
								json.setAppUser(jsonSource, getActivity());
								if (app.getMOBILE() == null
										|| "".equals(app.getMOBILE())) {
									app.setMOBILE(app.getUSER_NAME());
								}
								if (app.getNICK_NAME() == null
										|| "".equals(app.getNICK_NAME())) {
									app.setNICK_NAME(app.getMOBILE());
								}
							}
							// The address request runs whenever the body parses, whatever the
							// status; it is the step that goes on to fetch banners.
							InItSave();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed login ends the chain, so no banner request is made on this
						// path.
						DialogUtil.getDialogUtil().closeLoadingDialog();
						Toast.makeText(getActivity(), "网络请求失败请重试",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinish() {
						DialogUtil.getDialogUtil().closeLoadingDialog();
					}

				});

	}
	/**
	 * Asks for the first page of up to 8 addresses, using the application's mobile and stored
	 * password. A record with is_default 1 is turned by Gson into landing.ADDR, and if several are
	 * marked, the last one wins.
	 */
	private void InItSave() {
		// 请求数据
		RequestParams params = new RequestParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("page_size", "8");
		params.add("page_index", "1");
		HttpUtil.get("http://api.shop.example/api/app/users.asmx/get_address_list",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseBody) {
						// Banners are requested before parsing, so a missing "source" or "records"
						// cannot stop them.
						getBanners();
						try {
							JSONObject jsonobj = new JSONObject(responseBody);
							JSONObject jsonSource = jsonobj
									.getJSONObject("source");
							JSONArray jsonarry = jsonSource
									.getJSONArray("records");
							for (int i = 0; i < jsonarry.length(); i++) {
								String source = jsonarry.getJSONObject(i)
										.toString();
								if (jsonarry.getJSONObject(i).getInt(
										"is_default") == 1) {
									Gson gson = new Gson();
									landing.ADDR = gson.fromJson(source,
											InfoAddr.class);
								}
							}
						} catch (JSONException e) {
							// 没有地址数据时忽略
						}
						System.out.println(responseBody);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failure here also leaves the banners unrequested.
						DialogUtil.getDialogUtil().closeLoadingDialog();
						Toast.makeText(getActivity(), "网络请求失败请重试",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinish() {
					}
				});
	}
}
