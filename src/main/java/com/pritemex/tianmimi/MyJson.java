/*
 * Copies a user JSON object, one setter per key, into the MyApplication held by the given
 * activity. Keys are read in order, and getInt or getString throws JSONException when a key is
 * missing, so the setters already run stay applied. The area key goes to ARES, and bussions and
 * goodsmoney are read as strings and parsed with Float.parseFloat.
 */
package com.pritemex.tianmimi;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析，并写入全局变量
 */
public class MyJson {
	public void setAppUser(JSONObject jo, Activity activity) throws JSONException {
		MyApplication app = (MyApplication) activity.getApplication();
		app.setID(jo.getInt("id"));
		app.setGROUP_ID(jo.getInt("group_id"));
		app.setUSER_NAME(jo.getString("user_name"));
		app.setPASSWORD(jo.getString("password"));
		app.setMOBILE(jo.getString("mobile"));
		app.setEMAIL(jo.getString("email"));
		app.setAVATAR(jo.getString("avatar"));
		app.setNICK_NAME(jo.getString("nick_name"));
		app.setSEX(jo.getString("sex"));
		app.setBIRTHDAY(jo.getString("birthday"));
		app.setTELPHONE(jo.getString("telphone"));
		app.setZONEID(jo.getInt("zoneid"));
		app.setARES(jo.getString("area"));
		app.setADDRESS(jo.getString("address"));
		app.setQQ(jo.getString("qq"));
		app.setMSN(jo.getString("msn"));
		app.setAMOUNT(jo.getString("amount"));
		app.setPOINT(jo.getString("point"));
		app.setEXP(jo.getInt("exp"));
		app.setSTATUS(jo.getInt("status"));
		app.setREG_TIME(jo.getString("reg_time"));
		app.setBUSSIONS(Float.parseFloat(jo.getString("bussions")));
		app.setGOODSMONEY(Float.parseFloat(jo.getString("goodsmoney")));
	}
}
