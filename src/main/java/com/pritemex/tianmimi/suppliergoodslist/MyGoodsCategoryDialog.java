/*
 * Dialog that lets the user pick a new category for an article from a two-level
 * ExpandableListView. The constructor stores the caller's callback and flat category list,
 * inflates the layout, groups the list into parents and children, and binds a
 * GoodsCategoryAdapter. The confirm button reads the selection from the adapter and hands it to
 * OnNotifyList; the caller then submits it through editArticle, passing its own response handler.
 */
package com.pritemex.tianmimi.suppliergoodslist;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改商品分类中的分类二级联动列表
 */
public class MyGoodsCategoryDialog extends Dialog
{
	private Context context;
	private Gson gson;
	
	private View v;
	private ImageButton back_x;
	private ExpandableListView lv;  //二级联动的视图
	private Button btn_over_update_goods; //完成分类选择的按钮
	
	private String modelstr;
	
	private List<InfoGoodsCategory> list_parent;  //装的是父亲分类集合
	private List<InfoGoodsCategory> list;
	
	
	private final int CATEGORY_NUT  = 41; //干果
	private final int CATEGORY_SPECIALTY  = 42;  //特产
	
	private final int CATEGORY_FRUITS  = 40;  //鲜果
	private final int CATEGORY_DELICACIES  = 54;  //海鲜
	
	private final int CATEGORY_GARDENS  = 10001;  //园林绿化
	
	//被点击item的位置
	private int position;

	private String url_edit_article = "http://api.shop.example/api/app/supplier.asmx/edit_article";
	
	private OnNotifyList mOnNotifyList;
	
	private GoodsCategoryAdapter adapter; //自定义的Goods_Category适配器
	
	
	//构造方法，其中的 OnNotifyList自定义的回调监听器刷新方法
	public MyGoodsCategoryDialog(Context context, int theme , List<InfoGoodsCategory> list, int position , OnNotifyList mOnNotifyList) 
	{
		super(context, theme);
		this.position = position; //被点击item的位置
		this.mOnNotifyList = mOnNotifyList;
		init(context, list);
	}
	
	private void init(Context context, List<InfoGoodsCategory> list)
	{
		this.context = context;
		this.list = list;
		//加载界面
		v = LayoutInflater.from(context).inflate(R.layout.dialog_goods_search, null , false);
		
		//添加二级联动列表 lv对象
		lv = (ExpandableListView) v.findViewById(R.id.lv);
		back_x = (ImageButton) v.findViewById(R.id.back_x);
		back_x.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				dismiss();
			}

			
		});
		
		btn_over_update_goods = (Button) v.findViewById(R.id.btn_over_update_goods); 
		btn_over_update_goods.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// A null from getInfo is treated as no selection, and the dialog stays open with a
				// prompt.
				InfoGoodsCategory info = adapter.getInfo();
				//如果info为null，将提示请选择分类
				if(info == null)
				{
					Toast.makeText(context, "请选择分类" , Toast.LENGTH_SHORT).show();
				}
				else
				{
					mOnNotifyList.mOnNotifyList(adapter.getInfo(), adapter.getId());
					dismiss();
				}
			}
		});
		
		// The later setContentView(v) replaces this layout, so the inflated v, whose buttons carry
		// the listeners, is what is shown.
		setContentView(R.layout.dialog_goods_search);
		setCanceledOnTouchOutside(false);
		setContentView(v);
		// Must run last in init: it reads this.list and creates the adapter that the confirm
		// button depends on.
		getInfoGoodsCategoryList();
	}
	
	
	/**
	 * Only entries whose id matches one of the five CATEGORY_ constants become groups, in the
	 * order they appear in list. Every entry whose parent_id equals a group id is appended to that
	 * group's children, and all other entries are left out. Example: entries 40, then 7 with
	 * parent 40, then 54 give two groups, 40 holding 7 and 54 holding nothing.
	 */
	private void getInfoGoodsCategoryList()
	{
		list_parent = new ArrayList<InfoGoodsCategory>();
		// n is the index of the last group added, so each inner loop fills the group just
		// appended; it starts at -1 so the first add makes it 0.
		int n = -1;
		//按父分类id把子分类挂到对应的父分类下，组成树状结构
		for (int k = 0; k < list.size(); k++) 
		{
			//只有匹配的分类才创建父分类
			if (list.get(k).getId() == CATEGORY_DELICACIES) 
			{
				list_parent.add(list.get(k));
				n++;
				for (int i = 0; i < list.size(); i++) 
				{
					if (list.get(i).getParent_id() == CATEGORY_DELICACIES) 
					{
						Log.e("TAG", "CATEGORY_DELICACIES");
						// getChildren_list() is appended to directly, so it must return a non-null
						// list. A repeated parent id in list would create a second group with the
						// same children.
						list_parent.get(n).getChildren_list().add(list.get(i));
					}
				}
			} 
			else if (list.get(k).getId() == CATEGORY_NUT) 
			{
				list_parent.add(list.get(k));
				n++;
				for (int i = 0; i < list.size(); i++) 
				{
					if (list.get(i).getParent_id() == CATEGORY_NUT) 
					{
						list_parent.get(n).getChildren_list().add(list.get(i));
					}
				}
			} 
			else if (list.get(k).getId() == CATEGORY_FRUITS)
			{
				list_parent.add(list.get(k));
				n++;
				Log.e("TAG", "CATEGORY_FRUITS");
				for (int i = 0; i < list.size(); i++) 
				{
					if (list.get(i).getParent_id() == CATEGORY_FRUITS) 
					{
						list_parent.get(n).getChildren_list().add(list.get(i));
					}
				}
			} 
			else if (list.get(k).getId() == CATEGORY_SPECIALTY) 
			{
				list_parent.add(list.get(k));
				n++;
				for (int i = 0; i < list.size(); i++) 
				{
					if (list.get(i).getParent_id() == CATEGORY_SPECIALTY)
					{
						list_parent.get(n).getChildren_list().add(list.get(i));
					}
				}
			}
			else if (list.get(k).getId() == CATEGORY_GARDENS) 
			{
				list_parent.add(list.get(k));
				n++;
				for (int i = 0; i < list.size(); i++) 
				{
					if (list.get(i).getParent_id() == CATEGORY_GARDENS)
					{
						Log.e("TAG", "CATEGORY_GARDENS");
						list_parent.get(n).getChildren_list().add(list.get(i));
					}
				}
			}
		}
		setDailogView(); //调用设置ExpandableListView的方法
	}
	
	private void setDailogView()
	{
		//实例化扩展适配器GoodsCategoryAdapter设置ExpandableListView
		adapter = new GoodsCategoryAdapter(context, list_parent);
		lv.setAdapter(adapter);
		lv.setGroupIndicator(null); //不显示左侧的箭头图标
	}
	
	//提交商品id为id的商品的新分类，返回结果交给handler
	public void editArticle(int id, int category_id, JsonHttpResponseHandler handler)
	{
		// Uses the application context, so this works from any context whose application is
		// MyApplication.
		MyApplication app = (MyApplication) context.getApplicationContext();
		RequestParams params = DataUtil.getDataUtil().getParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("id", id + "");
		params.add("category_id", category_id + "");
		// The reply goes straight to the caller's handler, and this dialog never reads it.
		HttpUtil.get(url_edit_article, params, handler);
	}

	//自定义的回调监听器
	public interface OnNotifyList
	{
		/**
		 * info is the chosen entry and id is adapter.getId(); the implementer decides which of
		 * them to submit.
		 */
		public void mOnNotifyList(InfoGoodsCategory info, int id);
	}
	
}
