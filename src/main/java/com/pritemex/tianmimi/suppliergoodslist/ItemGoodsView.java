/*
 * Builds one row of the supplier goods list. It inflates the item layout and fills the image,
 * date, title, five flag checkboxes, category name and review status from the constructor
 * arguments, then fetches the prices asynchronously by article id. The edit button starts a second
 * request for the category list, whose handler turns the JSON into InfoGoodsCategory objects and
 * opens a MyGoodsCategoryDialog. When a category is picked, the dialog submits it, and
 * res_edit_article shows the server message and asks the hosting SupplierGoodsActivity to reload
 * the list. All three response handlers read fields of this view, so id, context and the text
 * views are set in init before any request is sent.
 */
package com.pritemex.tianmimi.suppliergoodslist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.GeneralData;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 供应商商品列表总布局
 * 内置Gson类，用来解析获取的二级联动菜单的json数据
 *
 */
public class ItemGoodsView extends RelativeLayout 
{
	private View v;
	private Context context;
	private Gson gson;
	
	//这些控件都是用来显示值的
	private TextView tv_goods_time;
	private TextView tv_goods_title;
	private CheckBox comment;
	
	private CheckBox make_top;
	private CheckBox recommend;
	private CheckBox hot;
	private CheckBox slides;
	private TextView tv_cost_price;
	private TextView tv_sell_price;
	private ImageView iv_goods;
	private TextView tv_category;
	private String url_get_article = "http://api.shop.example/api/app/article.asmx/get_article";
	private String url_get_article_category = "http://api.shop.example/api/app/article.asmx/get_category_list";
	
	private TextView tv_is_examine;  //添加了一个审核状态  tv_is_examine 是个 xml控件布局
	private List<InfoGoodsCategory> list_goods_category; //用于装载商品分类信息的集合
	
	private Button update_goods_list_btn; //用于修改商品的按钮
	
	//自定义的一个Dailog
	private Dialog dialog;
	
	private int id;
	private int position; //被点击item的位置
	private String channel_id = "7";
	
	private final int CATEGORY_NUT  = 42; //干果
	private final int CATEGORY_SPECIALTY  = 54;  //特产
	
	private final int CATEGORY_FRUITS  = 40;  //鲜果
	private final int CATEGORY_DELICACIES  = 41;  //海鲜
	
	/**
	 * The handler fields below are initialized after super() returns and before init runs, so
	 * res_get_article is already non-null when init passes it to HttpUtil.get.
	 */
	public ItemGoodsView(final Activity context, AttributeSet attrs, int defStyle , String img_url, String add_time , String title,
			int is_msg , int is_top, int is_sys, int is_red, int is_slide, int id, int category_id, int status, int position) 
	{
		super(context, attrs, defStyle);
		init(context, img_url, add_time,title, is_msg ,is_top, is_sys, is_red, is_slide, id, category_id, status,position);
	}

	public ItemGoodsView(final Activity context, AttributeSet attrs ,String img_url, String add_time , String title,
			int is_msg , int is_top, int is_sys, int is_red, int is_slide, int id, int category_id, int status, int position) 
	{
		super(context, attrs);
		init(context, img_url, add_time,title, is_msg ,is_top, is_sys, is_red, is_slide, id, category_id, status,position);
	}
	
	//这是个构造方法
	public ItemGoodsView(final Activity context, String img_url, String add_time , String title,
			int is_msg , int is_top, int is_sys, int is_red, int is_slide, int id, int category_id, int status, int position) 
	{
		super(context);
		init(context, img_url, add_time,title, is_msg ,is_top, is_sys, is_red, is_slide, id, category_id, status, position);
	}

	private void init(final Activity context, String img_url, String add_time , String title,
			int is_msg , int is_top, int is_sys, int is_red, int is_slide, final int id, int category_id, int status, final int	position) 
	{
		this.context = context;// 保存传入的activity作为context
		//这里引用到了布局文件，然后赋值给v
		if(v == null)
		{
			// Inflated without a parent and attached at the end with addView, so this
			// RelativeLayout holds the item layout as its child.
			v= LayoutInflater.from(context).inflate(R.layout.item_supplier_goods, null, false);
		}
		
		//实例化控件
		iv_goods = (ImageView) v.findViewById(R.id.iv_goods);
		tv_goods_time = (TextView) v.findViewById(R.id.tv_goods_time);
		tv_goods_title = (TextView) v.findViewById(R.id.tv_goods_title);
		comment = (CheckBox) v.findViewById(R.id.comment);
		
		make_top = (CheckBox) v.findViewById(R.id.make_top);
		recommend = (CheckBox) v.findViewById(R.id.recommend);
		hot = (CheckBox) v.findViewById(R.id.hot);
		slides = (CheckBox) v.findViewById(R.id.slides);
		tv_cost_price = (TextView) v.findViewById(R.id.tv_cost_price);
		tv_sell_price = (TextView) v.findViewById(R.id.tv_sell_price);
		tv_category = (TextView) v.findViewById(R.id.tv_category);
		tv_is_examine = (TextView) v.findViewById(R.id.tv_is_examine);
		//修改商品的按钮
		update_goods_list_btn = (Button) v.findViewById(R.id.update_goods_list_btn);
		
		update_goods_list_btn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Only starts the category request; the dialog itself is shown later, from
				// res_get_article_category's onSuccess.
				showDialogForChangeGoods(context); //这是个修改产品的方法
			}
		});

		//下面一大堆控件的赋值语句
		ImageUtil.setUrlImage(context, img_url, iv_goods);
		tv_goods_time.setText(DataUtil.getDataUtil().offStringToDate(add_time));
		tv_goods_title.setText(title);
		//下面都是用来判断状态的，是则选中，非则为false
		if(is_msg == 1)
		{
			// Any value other than 1, such as 0 or 2, leaves the box unchecked, and the four flags
			// below follow the same rule.
			comment.setChecked(true);
		}
		else
		{
			comment.setChecked(false);
		}
		
		if(is_top == 1)
		{
			make_top.setChecked(true);
		}
		else
		{
			make_top.setChecked(false);
		}
		
		if(is_sys == 1)
		{
			recommend.setChecked(true);
		}
		else
		{
			recommend.setChecked(false);
		}
		
		if(is_red == 1)
		{
			hot.setChecked(true);
		}
		else
		{
			hot.setChecked(false);
		}
		
		if(is_slide == 1)
		{
			slides.setChecked(true);
		}
		else
		{
			slides.setChecked(false);
		}
		
		//向服务器请求商品的价格信息
		RequestParams params = new RequestParams();
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		// id is kept in the field because the category callback later submits the edit under
		// this.id, long after init has returned.
		this.id = id;
		this.position = position;
		params.add("id", id+"");
		Log.e("id", id+"" + "-------sdfsdfsdf");
		//get方法，返回的值给res_get_article(Json方式返回的string)
		HttpUtil.get(url_get_article, params, res_get_article);
		//DataUtil内有匹配方法,返回一个string 给 category
		String category = DataUtil.getDataUtil().getCategoryName(category_id, GeneralData.getGeneralData().getList_category()); 
		tv_category.setText(category); //这是分类
		
		// Only status 1 is shown as not reviewed; 0 or any other value is shown as reviewed.
		if(status == 1)
		{
			tv_is_examine.setText("未审核");
		}else
		{
			tv_is_examine.setText("已审核");
		}
		
		addView(v);
	}
	
	
/**
 *  =============================以下为本类内部的一些方法
 */	
	//异步处理(返回一个json层级的数据，包含成本价和销售价)
	private JsonHttpResponseHandler res_get_article = new JsonHttpResponseHandler()
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) 
		{
			try 
			{
				Log.e("onSuccess", response.toString());
				// Prices sit at source.fields.cost_price and source.fields.sell_price as strings;
				// for example "12.5" is parsed to 12.5f, formatted by DataUtil and prefixed with
				// "¥". A missing key raises JSONException, which is caught and leaves both price
				// texts as they were.
				JSONObject o = response.getJSONObject("source").getJSONObject("fields");
				String cost_price = o.getString("cost_price");
				String sell_price = o.getString("sell_price");
				tv_cost_price.setText("¥" + DataUtil.getDataUtil().setFloat(Float.parseFloat(cost_price)));
				tv_sell_price.setText("¥" +DataUtil.getDataUtil().setFloat(Float.parseFloat(sell_price)));
			} catch (JSONException e) {
				
			}
		}

	};
	
	
	private JsonHttpResponseHandler res_get_article_category = new JsonHttpResponseHandler()
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) 
		{
			super.onSuccess(statusCode, headers, response);
			Log.e("TAG", response.toString());
			try 
			{
				// Each element of the source array is mapped by Gson onto InfoGoodsCategory, so
				// the JSON field names must match that class's fields.
				JSONArray array = response.getJSONArray("source");
				// The list is created once and reused, so each successful response appends its
				// entries to what is already there.
				if(list_goods_category == null)
				{
					list_goods_category = new ArrayList<InfoGoodsCategory>();
				}
				if(gson == null)
				{
					gson = new Gson();
				}
				for(int k = 0 ; k < array.length() ; k++)
				{
					InfoGoodsCategory i = gson.fromJson(array.getJSONObject(k).toString(), InfoGoodsCategory.class);
					list_goods_category.add(i);
				}
				
			} 
			catch(JSONException e)
			{
			}
			
			//分类到了就弹出选择分类的对话框，确定后提交这个商品的新分类
			if(dialog == null)
			{
				// The dialog is built only once per view, from the list as it stood then, and
				// later clicks only show it again. When a category is picked, the callback submits
				// info.getId() as the new category for this view's id, with res_edit_article
				// handling the reply.
				dialog = new MyGoodsCategoryDialog(context, R.style.DialogStyle, list_goods_category, position, new MyGoodsCategoryDialog.OnNotifyList()
				{
					@Override
					public void mOnNotifyList(InfoGoodsCategory info, int category_id)
					{
						((MyGoodsCategoryDialog) dialog).editArticle(id, info.getId(), res_edit_article);
					}
				});
			}
			dialog.show();
		}
		//获取分类失败时提示
		@Override
		public void onFailure(int statusCode, Throwable e,
				JSONObject errorResponse) {
			super.onFailure(statusCode, e, errorResponse);
			// On failure only a short toast appears and no dialog is opened.
			Toast.makeText(context, "数据未获取到", Toast.LENGTH_SHORT).show();
		}
		
	};
	
	
	
	//修改分类的返回：提示结果，然后重新加载商品列表
	private JsonHttpResponseHandler res_edit_article = new JsonHttpResponseHandler()
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response)
		{
			// The hosting activity must be a SupplierGoodsActivity, or this cast throws
			// ClassCastException; reloadGoodsList then rebuilds the list so the new category
			// shows.
			Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
			((SupplierGoodsActivity) context).reloadGoodsList();
		}
	};

	/**
	 * 点击修改时请求商品分类列表
	 * @param activity 
	 */
	private void showDialogForChangeGoods(final Activity activity)
	{
		//先得到自定义对象实例
		final MyApplication app = (MyApplication)activity.getApplication();
		//RequestParam类(Rquest对象工具类)，生成访问网址的参数的
		RequestParams params = new RequestParams();
		//添加相应的参数
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		// Unlike the price request, this one also sends the logged-in user's credentials from
		// MyApplication and the fixed channel_id "7".
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd",app.getPASSWORD());
		params.add("channel_id", channel_id);
		//将参数和访问链接加入HttpUtils 的方法，然后返回结果到对应的异步线程
		HttpUtil.get(url_get_article_category, params, res_get_article_category);
	}
}
