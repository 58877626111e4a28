/*
 * Entry screen for red envelopes, routing each tapped view to another screen. The sent and
 * received links both open DetailsOfARedRNvelope, passing num 1 or 2 to choose its mode. The send
 * button opens SendYiMiMiRedActivity. The rules link fetches article "186" and shows its HTML
 * content in MyWebViewActivity.
 */
package com.pritemex.tianmimi.red;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.articlehttputil.ArticleHttpUtil;
import com.pritemex.tianmimi.articlehttputil.InfoGetArticle;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.GetArticleUtil;
import com.pritemex.tianmimi.webview.MyWebViewActivity;

public class MyRedEnvelope extends Activity implements View.OnClickListener, GetArticleUtil.OnResultListener {

	private ImageButton red_title_back;
	private TextView tv_title_guize,tv_send_red,tv_save_red;
	private Button btn_mimiquan_red;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_envelope);
		init();
	}
	private void init() {
		red_title_back = (ImageButton) findViewById(R.id.red_title_back);
		tv_title_guize = (TextView) findViewById(R.id.tv_title_guize);
		btn_mimiquan_red = (Button) findViewById(R.id.btn_mimiquan_red);
		tv_send_red = (TextView) findViewById(R.id.tv_send_red);
		tv_save_red = (TextView) findViewById(R.id.tv_save_red);
		
		
		red_title_back.setOnClickListener(this);
		tv_title_guize.setOnClickListener(this);
		btn_mimiquan_red.setOnClickListener(this);
		tv_send_red.setOnClickListener(this);
		tv_save_red.setOnClickListener(this);
		
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.red_title_back:
			finish();
			break;
		case R.id.tv_send_red:
			Intent it=new Intent(MyRedEnvelope.this, DetailsOfARedRNvelope.class);
			// DetailsOfARedRNvelope reads this extra in onCreate: 1 loads the sent list, and the
			// tv_save_red case below passes 2 for the received list.
			it.putExtra("num", 1);
			startActivity(it);
			break;
		case R.id.tv_save_red:
			Intent it2=new Intent(MyRedEnvelope.this, DetailsOfARedRNvelope.class);
			it2.putExtra("num", 2);
			startActivity(it2);
			break;
			
		case R.id.tv_title_guize:
			//跳转到规则页
				final ArticleHttpUtil mArticleHttpUtil = new ArticleHttpUtil();
				mArticleHttpUtil.initGson();
				
				mArticleHttpUtil.setOnResultListener(new ArticleHttpUtil.OnResultListener() {
					
					@Override
					public void onSuccess(Object obj, int codeResult) {
						// Only result code 1 opens the page; other codes do nothing, while
						// onFailure shows the load-failure dialog.
						if(codeResult==1){
							InfoGetArticle article = (InfoGetArticle) obj;
							Intent intent = new Intent(MyRedEnvelope.this, MyWebViewActivity.class);
							intent.putExtra("html", article.getContent());
							intent.putExtra("title", "红包规则");
							intent.putExtra("code", 0);
							MyRedEnvelope.this.startActivity(intent);
							
						}
						
					}
					
					@Override
					public void onFinish(Object obj, int codeResult) {
						
					}
					
					@Override
					public void onFailure(Object obj, int codeResult) {
						DialogUtil.getDialogUtil().showLoadFalseDailog(MyRedEnvelope.this);
					}
				});
				// The second argument is passed through as given.
				mArticleHttpUtil.get_article("186", 1);

			break;
		case R.id.btn_mimiquan_red:
			//跳转到发送红包页
			Intent intent=new Intent(this,SendYiMiMiRedActivity.class);
			startActivity(intent);
			break;
		

		}
		
	}

	@Override
	public void onSuccess(Object obj, int codeResult) {
		
			Intent intent = new Intent(this,MyWebViewActivity.class);
			intent.putExtra("title", "红包规则");
			intent.putExtra("code", 3);
			startActivity(intent);
		}
		
	

	@Override
	public void onFailure() {
		
	}

	@Override
	public void onFinish() {
		
	}
	
	
	
	
}
