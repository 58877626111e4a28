/*
 * Hosts the shop's main screen: a five-tab FragmentTabHost under a title bar holding location,
 * search, voice-search and menu controls. onCreate sets up the views and tabs, builds the
 * drop-down list and starts repeating location updates. Unless the "is_tip" preference is 1, it
 * also warns about the network state and checks for a newer app version. Location fixes and
 * city-picker results both write into the location button. Voice results flow from the recognizer
 * dialog into the search field and then start a search screen. Several fields are static so other
 * classes and later instances share them, and onDestroy stops location and speech and clears the
 * application cache.
 */
package com.pritemex.tianmimi;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.pritemex.tianmimi.activity.ChooseCityActivity;
import com.pritemex.tianmimi.adapter.CityPopAdapter;
import com.pritemex.tianmimi.adapter.PopuWindowAdapter;
import com.pritemex.tianmimi.area.SelectAreaActivity;
import com.pritemex.tianmimi.fiyclass.MyClass;
import com.pritemex.tianmimi.more.DialogRefreshApp;
import com.pritemex.tianmimi.my.my_home_page;
import com.pritemex.tianmimi.search.GoodsSearchActivity;
import com.pritemex.tianmimi.util.GeneralData;
import com.pritemex.tianmimi.util.GetArticleUtil;
import com.pritemex.tianmimi.util.GetArticleUtil.OnResultListener;
import com.pritemex.tianmimi.util.Util;
import com.pritemex.tianmimi.util.VersionInfo;
import com.pritemex.tianmimi.view.fragment.FragmentClassfiy;
import com.pritemex.tianmimi.view.fragment.FragmentHome;
import com.pritemex.tianmimi.view.fragment.FragmentMore;
import com.pritemex.tianmimi.view.fragment.FragmentOrder;
import com.pritemex.tianmimi.xunfeivoice.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

	/**
	 * Static so other screens can switch tabs through it; it holds the host from the most recent
	 * onCreate.
	 */
	public static FragmentTabHost mTabHost;

	public static RelativeLayout rl_titlebar;
	/**
	 * 切换Fragment
	 * @param index 选中的tab的下标
	 */
	public void setCurrentTab(int index){
		// Delegates to the shared tab host; index follows the order the tabs are added in
		// initView, 0 to 4.
		mTabHost.setCurrentTab(index);
	}
	@Override
	protected void onStart() {

		super.onStart();
		// pendingTab is set from outside before the activity comes back to the foreground. It is
		// applied once here and reset to -1, so a later onStart does not switch tabs again.
		if(pendingTab!=-1){
			setCurrentTab(pendingTab);
			pendingTab = -1;
		}
	}

	//Fragment Array
	private Class fragmentArray[] = {FragmentClassfiy.class, FragmentHome.class, my_home_page.class,FragmentOrder.class,FragmentMore.class};
	public static int where_pay = -1;
	
	//存放Fragment的图片的Array
	private int mImageViewArray[] = {
			R.drawable.main_tab_item_home,
			R.drawable.main_tab_item_classfiy,
			R.drawable.main_tab_item_my,
			R.drawable.main_tab_item_order,
			R.drawable.main_tab_item_more,
				};
	
	//存放TextView的文字的Array
	private String mTextviewArray[] = {"首页","商城","我的", "订单","更多"};
	
	private LayoutInflater layoutInflater;

	private RelativeLayout relativeLayout;
	private Button btn_location;
	private TextView btn_homepage_search;
	private ImageView imageView;
	private LinearLayout ll_homepage_search;
	private PopupWindow popuWindow;
	private ListView listview;
	private List<String> list;
	private ImageView iv_homepage_video;

	private RelativeLayout popu_relay;
	TabHost.TabSpec tabSpec; 

	public  static final String APPKEY = "YOUR_APP_KEY"; //账户
	public  static final String APPPASS = "YOUR_APP_SECRET"; //密钥

	/**
	 * Request code shared by both city pickers; onActivityResult does not check it and treats
	 * every result as a city choice.
	 */
	public  static final int GETCITY_DATA = 1001;
	
	// 访问的URL地址 正式
	public  static final String URL = "http://shop.example"; 
	

	// 设置的版本
	public  static final String VERSION = "1.1.4";
	
	// 表示来自Android客户端
	public  static final String SOURCE = "android";

	/**
	 * Set to the newest instance in onCreate and never cleared in this class.
	 */
	public  static MainActivity instance = null;
	
	/**
	 * Static, so the first located city lasts across activity instances in the process; while it
	 * is non-null the location listener ignores further fixes.
	 */
	public  static String city = null;//当前城市
	
	
	private static String TAG="MainActivity";
	
	public static boolean isLogAutomatic = false;


	
	String address ;
	
	/**
	 * Width in pixels of the default display, filled in onCreate; it stays 0 until then.
	 */
	public static int mScreenWidth = 0;
	
	String street  ; 
	private SpeechRecognizer mIat;
	private RecognizerDialog mIatDialog;

	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	/**
	 * Settings store for the recognizer parameters; null until searchByVoice runs, and setParam
	 * reads it.
	 */
	private SharedPreferences mSharedPreferences;

	// 引擎类型
	private String mEngineType = "cloud";

	
	private SharedPreferences share;

	int ret = 0;// 函数调用返回值
	ImageView iv_voicesearch;
	private TextView et_voicesearch;
	
	List<String> areas;
	/**
	 * 防止短时间内重复发起语音搜索
	 */
	private boolean canSearch=true;
	//onStart时要切换到的tab下标，-1表示不切换
	public int 	pendingTab = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		instance = this;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		
		popu_relay = (RelativeLayout) findViewById(R.id.rl_mainpage_titlebar);
		// The "wel" preferences supply the "is_tip" flag that decides whether the network warning
		// and update check below run.
		share = getSharedPreferences("wel", Context.MODE_PRIVATE);
		GeneralData.getGeneralData().getList_category();  // 商品列表

		// initView must run before getLocation, because the location listener writes into
		// btn_location, which initView looks up.
		initView();

		initPopupWindow();

		getLocation();

		// Any value other than 1 runs the network warning and version check, including the default
		// 0 when the key is absent.
		if (share.getInt("is_tip", 0) != 1) {
			int netType = Util.GetNetype(this);
			String message = "";
			// Only -1 and 1 are told apart. -1 shows the no-network prompt, and any other value
			// except 1 shows the not-on-wifi prompt; for example, netType 0 leads to the second
			// prompt, while 1 shows nothing.
			if (-1 == netType) {
				message = "当前无网络链接,请连接网络后使用!" + "\n" + "是否前去打开网络";
				setNetworkDailog(MainActivity.this, message);
			}else if(-1!=netType) {
				if (1 != netType) {
					message = "当前非wifi状态,建议连接wifi后使用!" + "\n" + "是否前去打开网络";
					setNetworkDailog(MainActivity.this, message);
				}
			}
			
			//检查升级
			final GetArticleUtil mGetArticleUtil = new GetArticleUtil();
			mGetArticleUtil.initGson();
			mGetArticleUtil.setContext(this);
			mGetArticleUtil.setOnResultListener(new OnResultListener() {
				
				@Override
				public void onSuccess(Object o, int code) {
					
					// Only result code 2 is handled, and its object is cast to VersionInfo; other
					// codes are ignored.
					if (code == 2) {
						
						VersionInfo i = (VersionInfo) o;
						 
						PackageManager manager = getPackageManager();
						PackageInfo info = null;
						try {
							info = manager.getPackageInfo(MainActivity.this.getPackageName(), 0);
						} catch (NameNotFoundException e) {
						}
						// Compares version strings for equality, not order. An installed "1.1.4"
						// against a reported "1.1.5" opens the update dialog, and so would any
						// other differing string.
						if(!info.versionName.equals(i.getVersion())){
							DialogRefreshApp dialog = new DialogRefreshApp(MainActivity.this, R.style.DialogStyle, i.getUrl(), i.getContent(), 1);
							dialog.show();
						  }				
						}
					
				}
				
				@Override
				public void onFinish() {

				}
				
				@Override
				public void onFailure() {

				}
			});
			// The update request is sent only when MyNetWork reports a connection; the network
			// prompts above are shown either way.
			if(MyNetWork.MyNetWork(MainActivity.this))
				mGetArticleUtil.updateApp();
		}
	}

	/**
	 * 提示网络状态，并可跳转到网络设置
	 * 
	 * @param context
	 * @param message 提示内容
	 */
	private static void setNetworkDailog(final Context context,String message) {
		// Static, so the dialog is bound to the passed context rather than to this instance; it
		// reuses the dialog_delect_goods layout and fills only its message and two buttons.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_delect_goods, null);
		TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
		tv_text.setText(message);
		Button btn_sub = (Button) view.findViewById(R.id.btn_sub);
		btn_sub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent;
				// Above API level 10 the confirm button opens wifi settings directly, and older
				// devices get the general wireless settings screen. Either way the dialog is
				// dismissed after the launch.
				if (Build.VERSION.SDK_INT > 10) {
					intent = new Intent(
							Settings.ACTION_WIFI_SETTINGS);
				} else {
					intent = new Intent();
					intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
				}
				
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	ViewGroup contentView ;
	/**
	 * Fixed district names that initView copies into areas for the city popup grid.
	 */
	String [] array_area = {"九龙坡区","渝中区",
			"南岸区"};
	private void initPopupWindow() {
		// The drop-down is built once here; the menu image's click handler only shows it, so the
		// list keeps its four fixed entries.
		View view = getLayoutInflater().inflate(R.layout.popuwindow, null);
		listview = (ListView) view.findViewById(R.id.popu_lv);
		list = new ArrayList<String>();
		list.add("西瓜");
		list.add("葡萄");
		list.add("苹果");
		list.add("荔枝");
		PopuWindowAdapter adapter = new PopuWindowAdapter(list, MainActivity.this);
		listview.setAdapter(adapter);
		listview.setOnItemLongClickListener(null);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// The tapped entry's text is kept in fruit, and the popup closes right away.
				fruit = arg0.getItemAtPosition(position)+"";
				popuWindow.dismiss();

			}
		});

		popuWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Outside touches plus focus let a tap elsewhere or the back key dismiss the popup. A
		// background drawable is set because older PopupWindow versions only honour outside
		// touches when one exists.
		popuWindow.setOutsideTouchable(true);
		popuWindow.setFocusable(true);
		ColorDrawable cd = new ColorDrawable(R.color.black);
		popuWindow.setBackgroundDrawable(cd);


	}
	private String fruit;

	private void initView() {
		
		iv_homepage_video = (ImageView) findViewById(R.id.iv_homepage_video);
		iv_homepage_video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			showYZG();	
			}
		});
		
		ll_homepage_search = (LinearLayout) findViewById(R.id.ll_homepage_search);
		ll_homepage_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(MainActivity.this,GoodsSearchActivity.class);
				startActivity(it);
			}
		});
		
		
		
		// The inflater must be assigned before the tab loop below, because getTabItemView inflates
		// each indicator with it.
		layoutInflater = LayoutInflater.from(this);
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_mainpage_titlebar);
		btn_homepage_search = (TextView) findViewById(R.id.btn_homepage_search);
		imageView = (ImageView) findViewById(R.id.iv_homepage_downmenu);

		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				popuWindow.showAsDropDown(imageView, 0, 16);
				popuWindow.showAsDropDown(relativeLayout);

			}
		});

		btn_homepage_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		// setup must come before any addTab; the fragments are placed in the realtabcontent
		// container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent); 

		// Tab i pairs fragmentArray[i] with mImageViewArray[i] and mTextviewArray[i], so the three
		// arrays must stay aligned. The other two must be at least as long as fragmentArray, and
		// each label also serves as that tab's tag.
		int count = fragmentArray.length;	
		for(int i = 0; i < count; i++){	
			tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i,R.color.black));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
		
		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String arg0) {
				// Tabs 2, 3 and 4 hide the title bar, and tabs 0 and 1 show it, so switching back
				// restores it.
				if (mTabHost.getCurrentTab()==2) {
					
					popu_relay.setVisibility(View.GONE);
				}else if(mTabHost.getCurrentTab()==3){
					popu_relay.setVisibility(View.GONE);
					
				}else if(mTabHost.getCurrentTab()==4){
					popu_relay.setVisibility(View.GONE);
				}
				else{
					popu_relay.setVisibility(View.VISIBLE);
				}
			}
		});
	

		btn_location = (Button) findViewById(R.id.btn_select_location);
		iv_voicesearch = (ImageView) findViewById(R.id.iv_mainpage_voicesearch);
		iv_voicesearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				searchByVoice();
			}
		});
		
		et_voicesearch = (TextView) findViewById(R.id.et_searchgoods);
		et_voicesearch.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				Log.i("tag", "--setOnKeyListener---");
				if(KeyEvent.KEYCODE_DEL == arg1 || arg2 !=null){
					String keyword = et_voicesearch.getText().toString();
					if("".equals(keyword)){
						char [] keywords = keyword.toCharArray();
						keyword = String.copyValueOf(keywords, 0, Math.max(0, keywords.length-2));
						et_voicesearch.setText(keyword);
					}
				}
				return false;
			}
		});
		et_voicesearch.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean boo) {
				Log.i("tag", "--onFocusChange---");
				if(boo){
					et_voicesearch.setHint("");
				}else{
					et_voicesearch.setHint("苹果");
				}
			}
		});
		
		// areas is rebuilt from array_area on each initView call and feeds the CityPopAdapter in
		// showPopupWindow.
		areas = new ArrayList<String>();
		for (int i = 0; i < array_area.length; i++) {
			areas.add(array_area[i]);
		}
	}
 	
	/**
	 * Static and shared: showPopupWindow replaces it with each new popup, and setArea closes
	 * whichever one is current.
	 */
	static PopupWindow popupWindow;
	public void setArea(String area) {
		// Shows the chosen area on the location button; the dismiss step is skipped when no popup
		// has been built yet.
		this.btn_location.setText(area);
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
	}
	
	
	public void btnClick(View view){
		switch (view.getId()) {
		case R.id.btn_select_location:
			Intent it = new Intent(this,SelectAreaActivity.class);
			// address may still be null here if no location fix has arrived yet.
			it.putExtra("dizhi", address);
			startActivityForResult(it, GETCITY_DATA);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Neither requestCode nor resultCode is checked. With no data the button falls back to the
		// located city; otherwise it shows the returned "city" extra. The local variable shadows
		// the static city, so the located city is not overwritten.
		if (data==null) {
			this.btn_location.setText(city);
		}else{
			String city = data.getStringExtra("city");
			this.btn_location.setText(city);
		}
	}
	
	private void showPopupWindow() {
		
		
		contentView = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.citypop_layout, null, true);
		
		GridView gv_area = (GridView) contentView.findViewById(R.id.gv_citipop_area);
		CityPopAdapter adapter = new CityPopAdapter(areas,MainActivity.this);
		gv_area.setAdapter(adapter);
		
		
		Button btn_othercity = (Button) contentView.findViewById(R.id.btn_pop_othercity);
		
		// The fourth argument makes the popup focusable when it is built; it spans the full width
		// below the title bar.
		popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		ColorDrawable colorDrawable = new ColorDrawable(R.color.white);
		popupWindow.setBackgroundDrawable(colorDrawable);
		
		popupWindow.showAsDropDown(relativeLayout);	
		// The dismiss listener restores full opacity to match the 0.5 dim applied just after
		// showing, so any way of closing the popup undims the window.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
		setBackgroundAlpha(0.5f);
		
		btn_othercity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, ChooseCityActivity.class);
				// Uses the same request code, so the chosen city comes back through
				// onActivityResult into the location button.
				startActivityForResult(intent, GETCITY_DATA);
				popupWindow.dismiss();
			}
		});
	}
	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		// The alpha applies to the whole activity window, from 0 fully transparent to 1 opaque.
		// The attributes must be written back with setAttributes to take effect.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; 
		getWindow().setAttributes(lp);
	}
	
	/**
	 * 给Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index,int color){
		// color is a resource id that getResources().getColor resolves, and index picks the icon
		// and label from the parallel arrays.
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setTextColor(getResources().getColor(color));
		textView.setText(mTextviewArray[index]);
		
		return view;
	}
	
	LocationClient locationClient;
	/**
	 * 定位
	 */
	public void getLocation(){
		
		// Uses the application context so the client does not hold this activity; it keeps
		// requesting fixes until onDestroy stops it.
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
		option.setAddrType("all");//返回的定位结果包含地址信息
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Because city is static and is set here only while null, only the first usable
				// fix updates the button. The repeating requests after that change nothing.
				if (location!=null&&city==null) {
					Log.i("tag", "--收到广播---");
					city = location.getCity();//当前城市
					address = location.getAddress().address;//当前位置
					street = location.getStreet();
					btn_location.setTextColor(getResources().getColor(R.color.white));
					// A null address shows a generic label instead of the city name. city is
					// already stored at this point, so later fixes skip this block.
					if (address==null) {
						btn_location.setText("定位");
						
					}else{
						
						btn_location.setText(city);
					}
					
				}
			}
		});
		locationClient.start();
		
	}

	/**
	 * 语音识别
	 */
	private void searchByVoice() {
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		SpeechUtility.createUtility(MainActivity.this, "appid=" + "YOUR_APP_ID");

		// 初始化识别对象
		mIat = SpeechRecognizer.createRecognizer(MainActivity.this, null);

		// 初始化听写Dialog，如果只使用有UI听写功能，无需创建SpeechRecognizer
		mIatDialog = new RecognizerDialog(MainActivity.this, mInitListener);

		// A new utility, recognizer and dialog are created on every tap, and mIat is replaced each
		// time.
		mSharedPreferences = getSharedPreferences("com.tianmimi.setting",
				MODE_PRIVATE);
		// Only the dialog listener is attached here. Results arrive in
		// mRecognizerDialogListener.onResult, which fills the search field and may open the search
		// screen.
		mIatDialog.setListener(mRecognizerDialogListener);
		mIatDialog.show();
	}
	
	/**
	 * 参数设置
	 */
	public void setParam() {

		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);

		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

		// A stored "en_us" selects English with no accent. Any other value, by default "mandarin",
		// selects Chinese and is passed on as the accent.
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS,
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS,
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT,
				mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		// The wav file is written under the external storage root, so that location must be
		// writable.
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
				Environment.getExternalStorageDirectory() + "/msc/iat.wav");
	}
	/**
	 * 初始化监听器
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// The init code is always logged; a failure goes to showTip with the same code.
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败，错误码：" + code);
			}

		}
	};
	/**
	 * 听写监听器
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			showTip("开始说话");
		}

		
		@Override
		public void onError(SpeechError error) {

			showTip(error.getPlainDescription(true));

		}

		@Override
		public void onEndOfSpeech() {
			Log.e("onEndOfSpeech", "onEndOfSpeech");
			Intent it = new Intent(MainActivity.this,MyClass.class);
			
			String keyword = et_voicesearch.getText().toString();
			if (keyword==null||"".equals(keyword)) {
				
				// An empty field gives a toast instead of adding the keyword and the fiy value -1
				// to the intent.
				Toast.makeText(MainActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
			}else{
				
				it.putExtra("keyword", keyword);
				it.putExtra("fiy", -1);
				showTip("结束说话");
			}
		
		}
		
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {

			// Every partial result updates the field through printResult; only the last one reads
			// the field back.
			printResult(results,"1");
			if (isLast) {

				Log.e("TAG", "======isLast1======");
				Intent it = new Intent(MainActivity.this,MyClass.class);
				
				String keyword = et_voicesearch.getText().toString();
				if (keyword==null||"".equals(keyword)) {
					
					Toast.makeText(MainActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
				}else{
					
					it.putExtra("keyword", keyword);
					it.putExtra("fiy", -1);
					Log.e("TAG", "======"+keyword+"======");
				}
				
				
			}

		}
		
		@Override
		public void onVolumeChanged(int volume, byte[] data) {

			showTip("当前正在说话，音量大小：" + volume);

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};
	
	


	private void showTip(final String str) {

	}
	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		// Runs for each result the dialog delivers, whatever isLast is, so the canSearch gate
		// below keeps a burst of results from opening several search screens.
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results,"2");
			Log.e("TAG", "======isLast2======");
			Intent it = new Intent(MainActivity.this,MyClass.class);
			
			String keyword = et_voicesearch.getText().toString();
			if (keyword==null||"".equals(keyword)) {
				
				Toast.makeText(MainActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
			}else{
				
				it.putExtra("keyword", keyword);
				it.putExtra("fiy", -1);
				Log.e("TAG", "======"+keyword+"======");
				// canSearch blocks repeat launches for 2000 ms. A result at 0 ms starts MyClass,
				// one at 300 ms is ignored, and one after the background thread resets the flag
				// starts another.
				if(canSearch){
					startActivity(it);
					canSearch=false;
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								canSearch=true;
							} catch (InterruptedException e) {
							}
						}
					}).start();
				}
			}

		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};
	
	private void printResult(RecognizerResult results,String str) {
		// JsonParser pulls out the recognized text, and the raw JSON is parsed again only for its
		// "sn" sequence field.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The LinkedHashMap keeps fragments in arrival order, and a repeated sn replaces its
		// earlier text. If parsing failed, sn stays null and null is used as the key.
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		
		String text1 = resultBuffer.toString();
		// The final character of the joined text is dropped; with fragments "苹果" and "。" the field
		// becomes "苹果".
		text1 = text1.substring(0, text1.toString().length()-1);
		
		et_voicesearch.setText(text1);
	}
	
	
	/**
	 * 退出时 清理缓存
	 */
	private void signOutLogin() {
		// Casts the application to MyApplication, so that must be the application class declared
		// for the app.
		MyApplication app=(MyApplication) getApplication();
		app.CleartTheCache();
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		
		// mIat is created only in searchByVoice, so it is null if voice search was never used.
		if (null != mIat) {

			// 退出时释放连接
			mIat.cancel();
			mIat.destroy();
		}
		// 停止定位
		locationClient.stop();
		
		// Clears the application cache whenever this activity is destroyed, not only when the user
		// leaves with a double back press.
		signOutLogin();
			
		}
		
	
	/*
	 * 连按两次返回键退出
	 */
	 @Override  
	    public boolean dispatchKeyEvent(KeyEvent event) {  
	        // While the search field is focusable and has text, key-down events go to normal
	        // dispatch. Otherwise a back key-down is routed to go_back.
	        if (event.getAction() == KeyEvent.ACTION_DOWN) {  
	        	System.out.println("我按下了:"+event.getKeyCode());
	        	
	        	if(et_voicesearch.isFocusable()&&et_voicesearch.getText().toString().length()>0){
	        		return super.dispatchKeyEvent(event);
	        	}
	        	if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
	        		go_back(event);
	        	}
            }  
	        // 返回键留给连按退出，其余按键照常分发给界面
	        if(event.getKeyCode()!=KeyEvent.KEYCODE_BACK){
	        	return super.dispatchKeyEvent(event);
	        }
	        // Back events that reach this line are swallowed: returning false without calling
	        // super means the default back handling never runs, so leaving happens through
	        // go_back.
	        return false;
	    }  

	private void go_back(KeyEvent event) {
		// Only the seconds-of-minute of the event time are kept, 0 to 59.
		SimpleDateFormat sdf = new SimpleDateFormat("ss");
		Date date = new Date(event.getEventTime());
		String dates = sdf.format(date);
		Toast.makeText(MainActivity.this, "再点一次退出", Toast.LENGTH_SHORT).show();
		// times holds the second of the first press until the background thread resets it to -1
		// after 3000 ms.
		if(times!=-1){
			// With dates 59, the app exits when times minus 59 is below 57; a first press at 58
			// gives -1. With dates below 58, it exits when times minus dates is above -3: first
			// press 10 and now 12 gives -2, and first press 59 and now 1 gives 58. A press at
			// second 58 matches neither branch.
			if(Integer.parseInt(dates)>58&&times-Integer.parseInt(dates)<57){
				System.exit(0);
			}else if(Integer.parseInt(dates)<58&&times-Integer.parseInt(dates)>-3){
				System.exit(0);
			}
		}else{
			// First press: record its second and arm the 3000 ms reset. The toast above is shown
			// on every press.
			times = Integer.parseInt(dates);
			new Thread(){
				public void run() {
					try {
						Thread.sleep(3000);
						times=-1;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	/**
	 * -1 means there is no recent first back press.
	 */
	private int times=-1;
	
	@Override 
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Reuses the dialog_delect_goods layout with its image shown and both text views hidden, so
	 * only the image and two icon buttons are visible. Both buttons just dismiss the dialog.
	 */
	private void showYZG() {// 提示框
		
		final Dialog dialog = new Dialog(this, R.style.DialogStyle);
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_delect_goods, null);
		ImageView imageView  = (ImageView) v.findViewById(R.id.dialog_context_image);
		Button btn_sub = (Button) v.findViewById(R.id.btn_sub);
		imageView.setVisibility(View.VISIBLE);
		
		LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.dialog_linearlayout);
		linearLayout.setBackgroundResource(R.drawable.shape_rectangle2);
		
		Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.dialog_relativelayout);
		relativeLayout.setPadding(12,46,12,12);
		TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
		TextView tv_text2 = (TextView) v.findViewById(R.id.tv_text2);
		TextView tv_textr2 = (TextView)v.findViewById(R.id.tv_textr2);
		
		tv_text2.setVisibility(View.GONE);
		tv_text.setText("此功能正在开发中，敬请期待！");
		tv_textr2.setVisibility(View.GONE);
		
		String text = HuanHang.ToSBC(MainActivity.this.getResources().getString(R.string.text));

		tv_text2.setText("        " + text);

		tv_text.setVisibility(View.GONE);
		btn_cancel.setBackgroundResource(R.drawable.no);
		btn_cancel.setText("");
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_sub.setBackgroundResource(R.drawable.yes);
		btn_sub.setText("");
		btn_sub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
			
		
		
		dialog.setContentView(v);
		dialog.show();
	}
	/**
	 * Static nested, so it holds no reference to a MainActivity; it compares the finished
	 * download's id with the one stored under "plato" in the "downloadplato" preferences.
	 */
	public static  class DownLoadBroadcastReceiver extends BroadcastReceiver {
	    
	    @Override
	    public void onReceive(Context context, Intent intent) {

	        long myDownloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
	        SharedPreferences sPreferences = context.getSharedPreferences("downloadplato",Context.MODE_PRIVATE);
	        // The defaults differ, -1 for the extra and 0 for the stored id, so a missing extra
	        // never matches a missing preference.
	        long reference = sPreferences.getLong("plato", 0);
	        if (reference == myDownloadID) {
	            String serviceString = Context.DOWNLOAD_SERVICE;
	            DownloadManager dManager = (DownloadManager) context.getSystemService(serviceString);
	            Intent install = new Intent(Intent.ACTION_VIEW);
	            Uri downloadFileUri = dManager.getUriForDownloadedFile(myDownloadID);
	            install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
	            // NEW_TASK is needed because the context given to a receiver is not an activity.
	            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(install);
	        }
	    }
	}
}
