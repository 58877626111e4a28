/*
 * Dialog that, as soon as it is constructed, inflates a text layout and requests an article by id.
 * When the response's "status" is 1, it fills the text view with the "zhaiyao" field of the
 * "source" object. Because the request is asynchronous, the dialog can be shown before the text
 * arrives. Failures, other statuses and parse errors all leave the text view as inflated.
 */
package com.pritemex.tianmimi.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowDetailDailog extends Dialog {

	private String url_get_detail = "http://shop.example/api/app/article.asmx/get_article";

	private TextView tv;

	private String id;

	public ShowDetailDailog(Context context, int theme, String id) {
		super(context, theme);
		init(context, id);
	}

	@SuppressLint("InflateParams")
	private void init(Context mContext, String id) {
		// The id must be stored before getArticle runs, because it is sent as the "id" request
		// parameter.
		this.id = id;
		View v = LayoutInflater.from(mContext).inflate(R.layout.detail_guize,
				null, false);
		tv = (TextView) v.findViewById(R.id.tv_text_detail);
		setContentView(v);
		getArticle();
	}

	private void getArticle() {
		// Starts from the common request parameters supplied by DataUtil and adds only the article
		// id.
		RequestParams params = DataUtil.getDataUtil().getParams();
		params.put("id", id);
		HttpUtil.get(url_get_detail, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.e("url_get_detail", response.toString());
				try {
					// Only status 1 updates the text. Any other status is ignored without notice.
					if (response.getInt("status") == 1) {
						JSONObject job = response.getJSONObject("source");
						String text = job.getString("zhaiyao");
						tv.setText(text);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
			}

		});
	}
}
