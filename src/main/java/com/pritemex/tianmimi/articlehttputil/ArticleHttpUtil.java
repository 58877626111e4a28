/*
 * Wraps one article lookup: get_article adds the id to the base parameters from DataUtil, sends a
 * GET through HttpUtil and reports back through OnResultListener. The caller's code is passed
 * unchanged to every callback, so one listener can tell several requests apart. A single shared
 * instance comes from getArticleHttpUtil, and setOnResultListener and initGson return it so the
 * calls can be chained. Both must have run before a response arrives, because the handlers call
 * the listener and the success path uses gson.
 */
package com.pritemex.tianmimi.articlehttputil;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleHttpUtil {
    private String get_article = "http://shop.example/api/app/article.asmx/get_article";

    private OnResultListener mOnResultListener;
    public ArticleHttpUtil setOnResultListener(OnResultListener mOnResultListener){
        this.mOnResultListener = mOnResultListener;
        return mArticleHttpUtil;
    }
    public interface OnResultListener{
        void onSuccess(Object obj,int sub);
        void onFailure(Object obj,int sub);
        void onFinish(Object obj,int sub);
    }
    public static ArticleHttpUtil mArticleHttpUtil = null;
    public static ArticleHttpUtil getArticleHttpUtil() {
        if (mArticleHttpUtil == null) mArticleHttpUtil = new ArticleHttpUtil();
        return mArticleHttpUtil;
    }

    private RequestParams params;

    private Gson gson;
    public ArticleHttpUtil initGson() {
        if (gson == null) gson = new Gson();
        return mArticleHttpUtil;
    }

    /**
     * article 文章相关的Http请求
     *
     * @param id
     */
    public void get_article(String id,final int code) {
        // Params are fetched afresh for each call and kept in a field; the id is added on top of
        // the base values that DataUtil supplies.
        params = DataUtil.getDataUtil().getParams();
        params.add("id", id);
        HttpUtil.get(get_article, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.e("onSuccess",response.toString());
                    int status = response.getInt("status");
                    // A status of 0 counts as a failure, with an empty string as payload; any
                    // other status reads the "source" object and hands the converted
                    // InfoGetArticle to onSuccess.
                    if ( status == 0 ) {
                        mOnResultListener.onFailure("",code);
                    }else{
                        JSONObject object = response.getJSONObject("source");
                        InfoGetArticle info = gson.fromJson(object.toString(),InfoGetArticle.class);
                        mOnResultListener.onSuccess(info,code);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                mOnResultListener.onFailure("",code);
            }

            @Override
            public void onFinish() {
               mOnResultListener.onFinish("",code);
            }
        });
    }
}
