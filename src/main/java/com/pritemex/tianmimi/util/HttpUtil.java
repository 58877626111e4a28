/*
 * Routes every request through one shared AsyncHttpClient, whose 6000 ms timeout is set once in
 * the static initializer before any call. Every get overload logs the URL and sends the request
 * with POST. The overloads differ only in whether form parameters are attached and in which
 * handler type receives the response. getClient exposes the same client, so a change to its
 * settings affects every later request.
 */
package com.pritemex.tianmimi.util;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络操作类，所有get方法实际均以POST方式发送请求
 */
public class HttpUtil {
	/**
	 *创建一个异步请求客户端
	 */
  private  static AsyncHttpClient client = new AsyncHttpClient();

  static{

    // The value is in milliseconds and applies to every request that shares this client.
    client.setTimeout(6000);

  }
  /**
   * @param urlString
   * @param res
   */
  public  static void get(String urlString,AsyncHttpResponseHandler res)
  {	  
	  Log.e("请求网络",urlString);
	  client.post(urlString, res);
  }
  /**
   * @param urlString
   * @param params
   * @param res
   */
  public static void get(String urlString,RequestParams params,AsyncHttpResponseHandler res)   
  {   
	  Log.e("请求网络",urlString);
      client.post(urlString,params,res);   
  }
  /**
   * @param urlString
   * @param res
   */
  public static void get(String urlString,JsonHttpResponseHandler res)   
  {   
	  Log.e("请求网络",urlString);
      client.post(urlString,res);   
  }
  /**
   * @param urlString
   * @param params
   * @param res
   */
  public static void get(String urlString,RequestParams params,JsonHttpResponseHandler res)   
  {   
	  Log.e("请求网络",urlString);
      client.post(urlString,params,res);   
  }
  /**
   * @param uString
   * @param bHandler
   */
    public static void get(String uString, BinaryHttpResponseHandler bHandler){
    	Log.e("请求网络",uString);
        client.post(uString,bHandler);
    }

  
  public static AsyncHttpClient getClient()
  {
      return client;
  }
 
}
