/*
 * Shows the reviews of one product, four per page, filtered to a score range chosen by the caller.
 * onCreate reads the product id, a range selector and the total review count from the intent, then
 * loads page 1 for that range. The list's loading callback asks for later pages. Every page is
 * parsed into EvaluationItem rows and appended to arrayList, which stays the single list behind
 * the adapter across pages. The fields index, min and max hold the paging and range state that
 * those later requests reuse.
 */
package com.pritemex.tianmimi.details;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.SListView;
import com.pritemex.tianmimi.model.CommentsDemol2;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 分页展示商品评论的界面
 */
public class CommentOnCenter extends Activity implements View.OnClickListener {
	private TextView back,ifnull;
	private SListView listView;
	private evaluationAdapter adapter;
	private ArrayList<EvaluationItem> arrayList=new ArrayList<EvaluationItem>();
	private ArrayList<CommentsDemol2> commentsDemols;
	private String GoodsId;
	private CommentsDemol2 demol;
	private int goods;// 选择要展示的评分区间
	private int index,min,max;
	/**
	 * Total number of reviews, passed in as a string and parsed, which bounds paging; a
	 * non-numeric value makes parseInt throw NumberFormatException.
	 */
	private int count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_on_center);
		GoodsId=getIntent().getExtras().getString("GoodsId");
		goods=getIntent().getExtras().getInt("goods");
		count=Integer.parseInt(getIntent().getExtras().getString("number"));
		back=(TextView) findViewById(R.id.comment_on_center_back);
		ifnull=(TextView) findViewById(R.id.comment_ifnull);
		listView=(SListView) findViewById(R.id.comment_on_center_lv);
		listView.SetOnloading(new SListView.Onloading() {
			@Override
			public void Loading() {
				// Loads another page only while reviews remain beyond those already requested at
				// four per page. With count 10, index 1 and 2 load pages 2 and 3; at index 3 the
				// test 10 > 12 fails and loading stops.
				if(count>index*4){
					index=index+1;
					InitEvaluation(index, min, max, "");
				}
			}
		});

		back.setOnClickListener(this);
		
		// Selector values map to score ranges: 0 gives 0–15, 1 gives 10–15, 2 gives 5–9 and 3
		// gives 0–4. Any other value sends no request and the list stays empty.
		switch (goods) {
		case 0:
			arrayList.clear();
			min=0;
			max=15;
			index=1;
			InitEvaluation(index, min, max, "");
			break;
		case 1:
			arrayList.clear();
			index=1;
			min=10;
			max=15;
			InitEvaluation(index, min, max, "");
			break;
		case 2:
			arrayList.clear();
			index=1;
			min=5;
			max=9;
			InitEvaluation(index, min, max, "");
			break;
		case 3:
			arrayList.clear();
			index=1;
			min=0;
			max=4;
			InitEvaluation(index, min, max, "");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 按评分区间加载一页评论
	 */
	private void InitEvaluation(final int index,  final int min, final int max, String key) {
		String url="http://shop.example/tools/submit_ajax.ashx?action=comment_list";
		RequestParams params = new RequestParams();
		params.put("article_id", GoodsId);
		// Page size 4 must match the count > index*4 test in the loading callback.
		params.put("page_size", "4");
		params.put("page_index", String.valueOf(index));
		params.put("min_point", String.valueOf(min));
		params.put("max_point", String.valueOf(max));
		DialogUtil.getDialogUtil().showLoadingDailog(this);
		HttpUtil.get(url, params,  new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseBody) {
				// A fresh list per response holds only this page's parsed comments, while
				// arrayList keeps all pages.
				commentsDemols=new ArrayList<CommentsDemol2>();
				System.out.println("获取到的单个评论： "+responseBody);
				if(responseBody!=null&&!"".equals(responseBody)){
					try {
						JSONArray array = new JSONArray(responseBody);
						String demoljson;
						// Each element is read back as a JSON string and mapped by Gson onto
						// CommentsDemol2 fields.
						for(int i=0;i<array.length();i++){
							demoljson=array.getString(i);
							Gson gson=new Gson();
							demol=new CommentsDemol2();
							demol=gson.fromJson(demoljson, CommentsDemol2.class);
							commentsDemols.add(demol);
						}
						for(int i=0;i<commentsDemols.size();i++){
							int lv=0;
							// The score arrives as text and is truncated toward zero, so 3.7
							// becomes 3 and picks heart3; values outside 0–5 leave lv at 0.
							float mm = Float.valueOf(commentsDemols.get(i).getPoint()).floatValue();  
							int point=(int) mm ;  
							
							switch (point) {
							case 0:
								lv=R.drawable.heart0;
								break;
							case 1:
								lv=R.drawable.heart;
								break;
							case 2:
								lv=R.drawable.heart2;
								break;
							case 3:
								lv=R.drawable.heart3;
								break;
							case 4:
								lv=R.drawable.heart4;
								break;
							case 5:
								lv=R.drawable.heat5;
								break;
							default:
								break;
							}
							String userId;
							if(commentsDemols.get(i).getUser_name()!=null&&!"".equals(commentsDemols.get(i).getUser_name())){
								userId=commentsDemols.get(i).getUser_name();
							}else{
								userId="匿名";
							}
							arrayList.add(new  EvaluationItem(commentsDemols.get(i).getAvatar(), userId , commentsDemols.get(i).getGroup_title(), lv, commentsDemols.get(i).getContent(), commentsDemols.get(i).getAdd_time(), "guige", commentsDemols.get(i).getReply_time(), commentsDemols.get(i).getReply_content()));
						}
						
						DialogUtil.getDialogUtil().closeLoadingDialog();
						// Uses the index this request was made with, not the field. Page 1 creates
						// the adapter over arrayList, and later pages pass the same accumulated
						// list to updateList.
						if(index==1){
							adapter=new evaluationAdapter(arrayList, CommentOnCenter.this);
							listView.setAdapter(adapter);
						}else{
							adapter.updateList(arrayList);
						}
					} catch (JSONException e) {
						
						// On a parse error the rows already appended stay in arrayList but the
						// adapter is not told; onFinish closes the dialog.
						e.printStackTrace();
					}
			
				}else{
					DialogUtil.getDialogUtil().closeLoadingDialog();
					// Shown only for an empty or missing body; an empty JSON array still takes the
					// parsing path and leaves this hidden.
					ifnull.setVisibility(View.VISIBLE);
				}
				
			};
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] bt, Throwable arg3) {
				DialogUtil.getDialogUtil().closeLoadingDialog();
				System.out.println("未获得数据");
				Toast.makeText(CommentOnCenter.this, "未获得数据", Toast.LENGTH_LONG).show();
			}
			public void onFinish(){
				DialogUtil.getDialogUtil().closeLoadingDialog();
			};
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_on_center_back:
			finish();
			break;

		default:
			break;
		}
		
	}

}
