/*
 * Lazily creates one shared instance and, on the first getGson call, one Gson that later calls
 * reuse; neither creation is locked.
 */
package com.pritemex.tianmimi.util;

import com.google.gson.Gson;

/**
 * 单例，通过getGson返回按需创建的共享Gson实例
 */
public class InitGson {
	public static InitGson mInitGson=null;
	private Gson gson;
	public static InitGson getInitGson(){
		if(mInitGson==null){
			mInitGson=new InitGson();
		}
		return mInitGson;
	}
	public Gson getGson() {
		if(gson==null){
			gson=new Gson();
		}
		return gson;
	}
}
