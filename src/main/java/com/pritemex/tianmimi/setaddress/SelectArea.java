/*
 * Shows a list of zones fetched from a remote endpoint for the id passed in the launching intent,
 * and hands the tapped zone back to the activity that started this one. onCreate reads the "id"
 * extra and calls getZoneList. Its asynchronous success handler parses the response's "source"
 * array into item objects in the shared list field, and only then attaches a MyAdapter. The
 * adapter reads that same list. A tap puts the zone's id and name in a bundle under "bun", sets
 * result code 1 and finishes.
 */
package com.pritemex.tianmimi.setaddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.HttpUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectArea extends Activity{
	private ListView listView;
	private LayoutInflater inflater;
	private ArrayList<item> list;
	private String id;
	
	private String url_zone_list = "http://shop.example/api/app/other.asmx/get_zone_list";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiyt_select_area);
		
		inflater =LayoutInflater.from(this);
		listView = (ListView)findViewById(R.id.select_area_lv);
		// getExtras() is null when the intent carries no extras, so this activity must be started
		// with an "id" extra or this line throws.
		id = getIntent().getExtras().getString("id");
		getZoneList();
		
	}

	/**
	 * Sends the id together with fixed source, version and credential parameters. Until onSuccess
	 * runs, list is still null and the ListView has no adapter, so no rows are requested.
	 */
	private void getZoneList() {
		RequestParams params = new RequestParams();
		params.put("source", "android");
		params.put("version", "1.1.4");
		params.put("appkey", "YOUR_APP_KEY");
		params.put("apppass", "YOUR_APP_PASS");
		params.put("id", id);
		HttpUtil.get(url_zone_list, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				// Any parse error, such as a non-JSON body or a missing "source", "name" or
				// "zoneId", is swallowed before setAdapter is reached, so the screen stays empty.
				try {
					JSONObject job = new JSONObject(responseBody);
					JSONArray jar = job.getJSONArray("source");
					
					list = new ArrayList<item>();

					for (int i = 0; i < jar.length(); i++) {
						JSONObject jb = jar.getJSONObject(i);
						item it = new item(jb.getString("name"), jb.getString("zoneId"));
						list.add(it);
					}
					// The adapter is attached only after the list is fully built, because getCount
					// dereferences list.
					MyAdapter adapter = new MyAdapter();
					listView.setAdapter(adapter);
				} catch (Exception e) {

				}
			}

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

	/**
	 * Only getCount and getView carry data. getItem returns null and getItemId returns 0 for every
	 * row.
	 */
	private class MyAdapter extends BaseAdapter{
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
		public View getView(final int point, View convertView, ViewGroup parent) {
			ViewHolder halder ;
			// A row view is inflated and its TextView cached in a ViewHolder tag only when
			// convertView is null. Otherwise the recycled row's cached holder is reused.
			if(convertView==null){
				halder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activiyt_select_area_item, null);
				halder.name = (TextView)convertView.findViewById(R.id.select_area_text);
				convertView.setTag(halder);
			}else{
				halder = (ViewHolder)convertView.getTag();
			}
			halder.name.setText(list.get(point).getName());
			// The listener is replaced on each bind, so a recycled row always reports the position
			// it currently displays.
			halder.name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(SelectArea.this, Addresss.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", list.get(point).getId());
					bundle.putString("name", list.get(point).getName());
					intent.putExtra("bun", bundle);
					// The bundle travels back as result code 1 to whoever started this activity
					// for a result. The Addresss component set on the intent plays no part in
					// routing a result.
					setResult(1, intent);
					SelectArea.this.finish();
				}
			});
			return convertView;
		}
		
	}
	
	private class ViewHolder{
		private TextView name;
	}
	
	/**
	 * Holds a zone's display name and the "zoneId" value read from the response.
	 */
	private class item{
		private String name;
		private String id;
		public item(String name, String id){
			super();
			this.name=name;
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		
	}
}
