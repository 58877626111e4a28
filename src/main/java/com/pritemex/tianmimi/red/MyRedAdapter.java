/*
 * Fills the red-envelope list rows for three kinds of data, and the constructor used decides
 * which. The first constructor shows sent records (demols). The boolean constructor shows received
 * records (demol2s). The x/list constructor shows received records with per-row avatars taken from
 * list. getCount and getView branch on useDemol2s, x and list to pick the data source. Tapping a
 * row opens RedDetailActivity with that record serialized as JSON, except in x/list mode.
 */
package com.pritemex.tianmimi.red;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.MyDate;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.model.RedDemol;
import com.pritemex.tianmimi.model.RedDemol2;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.ImageUtil;

import java.util.ArrayList;

public class MyRedAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<RedDemol> demols;
	private Activity context;
	private Gson gson;
	private ArrayList<RedDemol2> demol2s;
	private MyApplication app;
	/**
	 * True selects demol2s as the data source; set only through the three-argument boolean
	 * constructor.
	 */
	private boolean useDemol2s=false;
	/**
	 * -1 means x/list mode is off; any other value switches to demol2s, hides the arrow and takes
	 * avatars from list.
	 */
	private int x=-1;
	/**
	 * In x/list mode, holds avatar paths indexed like demol2s; when non-null, its size alone
	 * decides the row count.
	 */
	private ArrayList<String> list;
	
	
	
	
	public MyRedAdapter(ArrayList<RedDemol> demols, Activity context) {
		super();
		this.demols = demols;
		this.context = context;
		this.app=(MyApplication) context.getApplication();
		this.inflater = LayoutInflater.from(context);
		this.gson=new Gson();
	}
	/**
	 * Rows in this mode do nothing when tapped, because the click handler only acts when x is -1.
	 */
	public MyRedAdapter(ArrayList<RedDemol2> demol2s, Activity context,int x,ArrayList<String> list) {
		super();
		this.demol2s = demol2s;
		this.context = context;
		this.app=(MyApplication) context.getApplication();
		this.inflater = LayoutInflater.from(context);
		this.x=x;
		this.gson=new Gson();
		this.list=list;
	}
	
	
	public MyRedAdapter(ArrayList<RedDemol2> demol2s, Activity context,boolean useDemol2s) {
		super();
		this.demol2s = demol2s;
		this.context = context;
		this.app=(MyApplication) context.getApplication();
		this.inflater = LayoutInflater.from(context);
		this.useDemol2s=useDemol2s;
		this.gson=new Gson();
		
		
	}
	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged afterwards for the
	 * list to redraw.
	 */
	public void ChangL1(ArrayList<RedDemol> demols) {
		this.demols=demols;
	}
	public void ChangL2(ArrayList<RedDemol2> demol2s) {
		this.demol2s=demol2s;
		
	}
	
	@Override
	public int getCount() {
		// list takes precedence, then demol2s when either received mode is active, otherwise
		// demols.
		if (list!=null) {
			return list.size();
		}else {
			if (useDemol2s||x!=-1) {
				return demol2s.size();
			}else {
				return demols.size();
			}
			
		}
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int point, View converView, ViewGroup arg2) {
		ViewHolder holder;
		// Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs only
		// when a row is first inflated.
		if (converView == null) {
			holder = new ViewHolder();
			converView = inflater.inflate(R.layout.red_listview_item, null);
			holder.heard = (ImageView) converView.findViewById(R.id.red_lv_heard);
			holder.lei = (TextView) converView.findViewById(R.id.red_lv_lei);
			holder.time = (TextView) converView.findViewById(R.id.red_lv_time);
			holder.money = (TextView) converView.findViewById(R.id.red_lv_money);
			holder.arrow = (ImageView) converView.findViewById(R.id.red_arrow);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		
		if (useDemol2s||x!=-1) {
			holder.lei.setText(demol2s.get(point).getUser_name());
            MyDate myDate = new MyDate(demol2s.get(point).getDate());
            holder.time.setText(myDate.getDateNoH());
            holder.money.setText(DataUtil.getDataUtil().setFloat(demol2s.get(point).getMoney()));
            // x/list mode shows each row's own avatar from list; the plain received mode shows the
            // current user's avatar on every row.
            if (x!=-1) {
            	holder.arrow.setVisibility(View.GONE);
            	ImageUtil.setUrlDisImage(context, "http://api.example"+list.get(point), holder.heard, 50);
			}else {
				ImageUtil.setUrlDisImage(context, "http://api.example"+app.getAVATAR(), holder.heard, 50);
			}
		}else {
			// Status 0 and 1 choose between the two envelope-type labels.
			if (demols.get(point).getStatus()==0) {
				holder.lei.setText("觅觅卷红包");
			}else if(demols.get(point).getStatus()==1) {
				holder.lei.setText("现金红包");
			}
			
            MyDate myDate = new MyDate(demols.get(point).getSendtime());
            holder.time.setText(myDate.getDateNoH());
            holder.money.setText(DataUtil.getDataUtil().setFloat(demols.get(point).getMoney()));
            ImageUtil.setUrlDisImage(context, "http://api.example"+app.getAVATAR(), holder.heard, 50);
		}
		converView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(context, RedDetailActivity.class);
				// The num extra (2 for received, 1 for sent) tells RedDetailActivity which model
				// class to read the JSON back into.
				if (useDemol2s&&x==-1) {
					it.putExtra("json", gson.toJson(demol2s.get(point)));
					it.putExtra("num", 2);
					context.startActivity(it);
				}else if(!useDemol2s&&x==-1){
					it.putExtra("json", gson.toJson(demols.get(point)));
					it.putExtra("num", 1);
					context.startActivity(it);
				}
			}
		});
		return converView;
	}
	
	
	private class ViewHolder {
		private ImageView heard;
		private TextView lei;
		private TextView time;
		private TextView money;
		private ImageView arrow;
	}
	
	

}
