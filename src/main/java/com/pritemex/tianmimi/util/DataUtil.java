/*
 * Formatting and request helpers shared through one lazily created instance. getParams builds a
 * fresh parameter set with the source, version and credential fields, and the request code
 * elsewhere adds its own fields to it. getGoodsPayMsg serializes cart entries to JSON. The date
 * methods strip every non-digit from a string, read the digits as epoch milliseconds and format
 * them. Category lookup, app version lookup and two-decimal number formatting complete the set,
 * and setContext returns the shared instance rather than this.
 */
package com.pritemex.tianmimi.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.InfoCategory;
import com.pritemex.tianmimi.shopcar.InfoShopCar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DataUtil {
	/**
	 * Created on the first getDataUtil call, with no locking.
	 */
	private static DataUtil mDataUtil=null;
	private Context context=null;
	private RequestParams params=null;
	private String GoodsPayMsg="";
	public static DataUtil getDataUtil(){
		if(mDataUtil==null){
			mDataUtil=new DataUtil();
		}
		return mDataUtil;
	} 
	public DataUtil setContext(Context context){
		this.context=context;
		// Returns the static instance, which is the same object only when this one was obtained
		// through getDataUtil.
		return mDataUtil;
	}
	public RequestParams getParams(){
		// A new RequestParams is built on every call, so fields a caller adds never leak into
		// another request.
		params=new RequestParams();
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		return params;
	}
	public String getGoodsPayMsg(List<InfoShopCar> list){
		Gson gson =new Gson();
		GoodsPayMsg=gson.toJson(list);
		return GoodsPayMsg;
	}
	/**
	 * Example: "x1000y" keeps only 1000, read as 1000 ms after the epoch and shown with date and
	 * time in the device's default time zone.
	 */
	public String offStringToDate(String texts){
		String date=offDate(getInt(texts));
		return date;
	}
	public String offDateForDate(String texts){
		String date=offDate2(getInt(texts));
		return date;
	}
	/**
	 * Scans the whole list, so when ids repeat the last match wins; returns an empty string for a
	 * null or empty list or when nothing matches.
	 */
	public String getCategoryName(int category_id,List<InfoCategory> list){
		String category="";
		if(list==null||list.size()==0){
			Log.e("TAG", "list:"+(list==null));
		}else{
			for(int k=0;k<list.size();k++){
				if(list.get(k).getId()==category_id){
					category=list.get(k).getTitle();
				}
			}
		}
		
		return category;
	}
	/**
	 * Keeps the digits and the letter C in their original order and drops every other character,
	 * so "C-12 3" becomes "C123".
	 */
	public String decoOrderId(String type){
		String orderId="";
		char[] chars=type.toCharArray();
		for(int j=0;j<type.length();j++){
			switch (chars[j]) {
			case '0':
				orderId=orderId+0;
				break;
			case '1':
				orderId=orderId+1;
				break;
			case '2':
				orderId=orderId+2;
				break;
			case '3':
				orderId=orderId+3;
				break;
			case '4':
				orderId=orderId+4;
				break;
			case '5':
				orderId=orderId+5;
				break;
			case '6':
				orderId=orderId+6;
				break;
			case '7':
				orderId=orderId+7;
				break;
			case '8':
				orderId=orderId+8;
				break;
			case '9':
				orderId=orderId+9;
				break;
			case 'C':
				orderId=orderId+'C';
				break;
			}
		}
		return orderId;
	}
	/**
	 * Characters other than 0 to 9 are skipped; if no digits remain, or they exceed the long
	 * range, Long.parseLong throws NumberFormatException.
	 */
	private long getInt(String texts){
		char[] cs=texts.toCharArray();
		String s="";
		for(int j=0;j<cs.length;j++){
			switch (cs[j]) {
			case '0':
				s=s+0;
				break;
			case '1':
				s=s+1;
				break;
			case '2':
				s=s+2;
				break;
			case '3':
				s=s+3;
				break;
			case '4':
				s=s+4;
				break;
			case '5':
				s=s+5;
				break;
			case '6':
				s=s+6;
				break;
			case '7':
				s=s+7;
				break;
			case '8':
				s=s+8;
				break;
			case '9':
				s=s+9;
				break;
			}
		}
		long date=Long.parseLong(s);
		return date;
	}
	private String offDate(long date){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dates=new Date(date);
		String tempStr=sdf.format(dates);
		return tempStr;
	}
	private String offDate2(long date){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		Date dates=new Date(date);
		String tempStr=sdf.format(dates);
		return tempStr;
	}
	public String getVersion(Context context){
		PackageManager manager=context.getPackageManager();
		PackageInfo info=null;
		try {
			info=manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		String version=info.versionName;
		return version;
	}
	public String setFloat(float floatNum){
		// Always two decimals and at least one integer digit, so 3.5f gives "3.50" and 0.126f
		// gives "0.13".
		DecimalFormat fnum=new DecimalFormat("##0.00");
		String dd=fnum.format(floatNum);
		return dd;
	}
}
