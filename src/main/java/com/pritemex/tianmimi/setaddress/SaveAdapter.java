/*
 * Binds the saved addresses to list rows that show the name, the mobile number and the area plus
 * street, and lets each row be made default, deleted or opened for editing. Delete and set-default
 * call the server and, on success, change the shared list in place and refresh it, also updating
 * landing.ADDR so other screens see the current default. Editing launches Addresss through the
 * owning activity with request code 2, so the result lands in that activity's onActivityResult. TX
 * and dialog come from SaveAddress, and when TX is true a successful set-default shows that
 * dialog.
 */
package com.pritemex.tianmimi.setaddress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.InfoAddr;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.landing.landing;
import com.pritemex.tianmimi.util.HttpUtil;

import java.util.ArrayList;

import org.apache.http.Header;

public class SaveAdapter extends BaseAdapter{
	/**
	 * This is the same ArrayList the owning activity holds, so removals made here also show in its
	 * count check before adding.
	 */
	private ArrayList<InfoAddr>list;
	private Activity context;
	private MyApplication app;
	private LayoutInflater inflater;
	//设置为默认地址
	private String url="http://shop.example/api/app/users.asmx/set_defalut";
	//删除指定的地址
	private String Durl="http://shop.example/api/app/users.asmx/delete_address";
	//地址状态
	private boolean TX;

	//是否是付款有来的地址，付款界面没有的是没有对话框的，所以要空值非空
	private Dialog   dialog;
	/**
	 * dialog is only used when TX is true.
	 */
	public SaveAdapter(Activity context,ArrayList<InfoAddr>list,boolean TX,Dialog dialog) {
		super();
		this.list=list;
		this.context=context;
		app=(MyApplication) context.getApplication();
		inflater=LayoutInflater.from(context);
		this.TX=TX;
		this.dialog=dialog;
	}
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView( final int point, View view, ViewGroup parent) {
		ViewHolder holder;
		
		// Rows are recycled through ViewHolder; the listeners are set again on every bind so that
		// they capture this row's position, not the one the view was first made for.
		if(view==null){
			holder=new ViewHolder();
			view=inflater.inflate(R.layout.saveaddress_item, null);
			holder.name=(TextView) view.findViewById(R.id.save_item_name);
			holder.phone=(TextView) view.findViewById(R.id.save_item_phone);
			holder.content=(TextView) view.findViewById(R.id.save_item_content);
			holder.is_default=(Button) view.findViewById(R.id.save_item_is_default);
			holder.saveaddress_change=(LinearLayout) view.findViewById(R.id.saveaddress_change);
			holder.save_item_delete=(Button)view.findViewById(R.id.save_item_delete);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		//此处填充属性
		if(list.get(point).getIs_default()==0){
			holder.is_default.setBackgroundResource(R.drawable.un_register_button_red);
			holder.is_default.setTextColor(context.getResources().getColor(R.color.black));
			holder.is_default.setText("设为默认");
		}else if(list.get(point).getIs_default()==1){
			holder.is_default.setBackgroundResource(R.drawable.register_button_red);
			holder.is_default.setTextColor(context.getResources().getColor(R.color.white));
			holder.is_default.setText("默认地址");
		}
		
		holder.save_item_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeleteAddress(list.get(point).getId(),point);
				Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
				
			}
		});
		holder.saveaddress_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, Addresss.class);
				Gson gson=new Gson();
				String string=gson.toJson(list.get(point));
				//编辑状态
				intent.putExtra("TX", true);
				intent.putExtra("content",string);
				
				// The hosting Activity starts Addresss, so the result goes to it, where request
				// code 2 with result 1 reloads the list.
				context.startActivityForResult(intent, 2);
			}
		});
		
		holder.is_default.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the current default does nothing and sends no request.
				if(list.get(point).getIs_default()==1){
					return;
				}else{
					SetDefault(list.get(point).getId(),point);
				}
			}
		});
		holder.name.setText(list.get(point).getAccept_name());
		holder.phone.setText(list.get(point).getMobile());
		// Area and street are joined with no separator and passed through ToDBC, which turns
		// full-width characters into their plain forms.
		holder.content.setText(ToDBC(list.get(point).getArea()+list.get(point).getAddress()));
		return view;
	}

	private class ViewHolder {
		private TextView name;
		private TextView phone;
		private TextView content;
		private Button is_default;
		private LinearLayout saveaddress_change;
		private Button save_item_delete;

	}
	/**
	 * 删除地址
	 *
	 *
	 * **/
	private void DeleteAddress(String id,final int point)
	{		//要删除的地址（返回前列表可能已变，不按索引找）
		final InfoAddr addr=list.get(point);
		//请求参数
		RequestParams params= new  RequestParams();
		params.put("source", "android");
		params.put("version", "1.1.4");
		params.put("appkey", "YOUR_APP_KEY");
		params.put("apppass", "YOUR_APP_PASS");
		params.put("login_user_name", app.getMOBILE());
		params.put("md5Pwd", app.getPASSWORD());
		//这个地方开始存值
		params.put("id", id);
		
		//请求网络
		HttpUtil.get(Durl, params, new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				
					Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
					// The flag is read before removal so the check still works once the item has
					// left the list.
					boolean wasDefault=addr.getIs_default()==1;
					//删除当前地址
					list.remove(addr);
					//删除的地址是默认地址且还有剩余地址时，把剩余的第一个设为默认
					if(list.size()>0&&wasDefault){
						// After a default is removed, the first remaining item is promoted; for
						// example, deleting the default at position 2 of 3 makes the item at
						// position 0 the default.
						SetDefault(list.get(0).getId(),0);
					}
					//剩余地址的数量小于1
					if(list.size()<1){
						// With no addresses left, landing.ADDR is reset to an empty InfoAddr
						// instead of still pointing at the deleted one.
						landing.ADDR=new InfoAddr();
					}
					//更新界面
					notifyDataSetChanged();
				
			};
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
			};
			public void onFinish() {
				
			};
		});
	}
	/** 设置默认地址
	 * @param point 
	 *
	 * **/
	private void SetDefault(String id, final int point) {
		//参数
				RequestParams params= new  RequestParams();
				params.put("source", "android");
				params.put("version", "1.1.4");
				params.put("appkey", "YOUR_APP_KEY");
				params.put("apppass", "YOUR_APP_PASS");
				params.put("login_user_name", app.getMOBILE());
				params.put("md5Pwd", app.getPASSWORD());
				params.put("id", id);
				HttpUtil.get(url, params, new JsonHttpResponseHandler(){
					public void onSuccess(int statusCode, Header[] headers, String responseBody) {
							Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
							//将设为默认的索引值的1，其余项的默认值为0
							for(int i=0;i<list.size();i++){
								list.get(i).setIs_default(0);
							}
							// point is the index at click time; all flags are cleared first, so
							// exactly one item ends up marked as default.
							list.get(point).setIs_default(1);
							// The new default is also published to landing.ADDR for other screens.
							landing.ADDR=list.get(point);
							//更新界面
							notifyDataSetChanged();
							// This shows the owning activity's dialog, whose confirm button closes
							// the address list.
							if(TX){
								dialog.show();
							}
					};
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Toast.makeText(context, "修改失败", Toast.LENGTH_LONG).show();
					};
					public void onFinish() {
						
					};
				});
	}
	// 全角转化为半角
	private String ToDBC(String input) {
		// Works on a char copy: U+3000 (12288), the ideographic space, becomes a plain space (32),
		// and U+FF01 to U+FF5E (65281 to 65374) are shifted down by 65248 to ASCII 33 to 126, so
		// for example 65281 becomes 33, which is "!".
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

}
