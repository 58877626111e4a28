/*
 * Keeps the signed-in user's profile in memory as the app's Application object and handles
 * uncaught exceptions for every thread. onCreate records the instance for getContext, creates the
 * tianMM folder on the sdcard that the crash log goes into, installs itself as the default
 * uncaught exception handler and clears the profile. MyJson.setAppUser fills the fields through
 * the setters, and CleartTheCache resets them; they are plain instance fields with no
 * synchronization.
 */
package com.pritemex.tianmimi;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 全局变量类
 */
public class MyApplication extends Application implements
		Thread.UncaughtExceptionHandler {
	/**
	 * User profile fields. MyJson.setAppUser sets most of them but never SALT, REG_IP or REFEREE,
	 * so those keep the values CleartTheCache gave them unless a setter is called.
	 */
	private int ID;
	private int GROUP_ID;
	private String USER_NAME;
	private int SALT;
	private String PASSWORD;
	private String MOBILE;
	private String EMAIL;
	private String AVATAR;
	private String NICK_NAME;
	private String SEX;
	private String BIRTHDAY;
	private String TELPHONE;
	private int ZONEID;
	private String ARES;
	private String ADDRESS;
	private String QQ;
	private String MSN;
	private String AMOUNT;
	private String POINT;
	private int EXP;
	private int STATUS;
	private String REG_TIME;
	private int REG_IP;
	private int REFEREE;
	private float BUSSIONS;
	private float GOODSMONEY;
	/**
	 * Instance recorded in onCreate and returned by getContext.
	 */
	private static MyApplication app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		File file = new File("/sdcard/tianMM/");
		// The folder must exist before uncaughtException opens faillog.txt inside it; mkdirs also
		// creates missing parents, and its result is not checked.
		if (!file.exists()) {
			file.mkdirs();
		}
		// From here on, an exception that escapes any thread ends in uncaughtException below.
		Thread.setDefaultUncaughtExceptionHandler(this);
		CleartTheCache();
	}

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getGROUP_ID() {
		return GROUP_ID;
	}

	public void setGROUP_ID(int GROUPID) {
		this.GROUP_ID = GROUPID;
	}

	public String getUSER_NAME() {
		return USER_NAME;
	}

	/**
	 * Returns the instance set in onCreate. If called before that, it builds a new MyApplication
	 * that never ran onCreate, so its string fields are null rather than the empty strings
	 * CleartTheCache sets.
	 */
	public static MyApplication getContext() {
		if (app == null) {
			app = new MyApplication();
		}
		return app;
	}

	public void setUSER_NAME(String USERNAME) {
		this.USER_NAME = USERNAME;
	}

	public int getSALT() {
		return SALT;
	}

	public void setSALT(int SALT) {
		this.SALT = SALT;
	}

	public String getPASSWORD() {
		return PASSWORD;
	}

	public void setPASSWORD(String PASSWORD) {
		this.PASSWORD = PASSWORD;
	}

	public String getMOBILE() {
		return MOBILE;
	}

	public void setMOBILE(String MOBILE) {
		this.MOBILE = MOBILE;
	}

	public String getEMAIL() {
		return EMAIL;
	}

	public void setEMAIL(String EMAIL) {
		this.EMAIL = EMAIL;
	}

	public String getAVATAR() {
		return AVATAR;
	}

	public void setAVATAR(String AVATAR) {
		this.AVATAR = AVATAR;
	}

	public String getNICK_NAME() {
		return NICK_NAME;
	}

	public void setNICK_NAME(String NICK_NAME) {
		this.NICK_NAME = NICK_NAME;
	}

	public String getSEX() {
		return SEX;
	}

	public void setSEX(String SEX) {
		this.SEX = SEX;
	}

	public String getBIRTHDAY() {
		return BIRTHDAY;
	}

	public void setBIRTHDAY(String BIRTHDAY) {
		this.BIRTHDAY = BIRTHDAY;
	}

	public String getTELPHONE() {
		return TELPHONE;
	}

	public void setTELPHONE(String TELPHONE) {
		this.TELPHONE = TELPHONE;
	}

	public int getZONEID() {
		return ZONEID;
	}

	public void setZONEID(int ZONEID) {
		this.ZONEID = ZONEID;
	}

	public String getARES() {
		return ARES;
	}

	public void setARES(String ARES) {
		this.ARES = ARES;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String ADDRESS) {
		this.ADDRESS = ADDRESS;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String QQ) {
		this.QQ = QQ;
	}

	public String getMSN() {
		return MSN;
	}

	public void setMSN(String MSN) {
		this.MSN = MSN;
	}

	public String getAMOUNT() {
		return AMOUNT;
	}

	public void setAMOUNT(String AMOUNT) {
		this.AMOUNT = AMOUNT;
	}

	public String getPOINT() {
		return POINT;
	}

	public void setPOINT(String POINT) {
		this.POINT = POINT;
	}

	public int getEXP() {
		return EXP;
	}

	public void setEXP(int EXP) {
		this.EXP = EXP;
	}

	public int getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(int STATUS) {
		this.STATUS = STATUS;
	}

	public String getREG_TIME() {
		return REG_TIME;
	}

	public void setREG_TIME(String REG_TIME) {
		this.REG_TIME = REG_TIME;
	}

	public int getREG_IP() {
		return REG_IP;
	}

	public void setREG_IP(int REG_IP) {
		this.REG_IP = REG_IP;
	}

	public int getREFEREE() {
		return REFEREE;
	}

	public void setREFEREE(int REFEREE) {
		this.REFEREE = REFEREE;
	}

	public float getBUSSIONS() {
		return BUSSIONS;
	}

	public void setBUSSIONS(float BUSSIONS) {
		this.BUSSIONS = BUSSIONS;
	}

	public float getGOODSMONEY() {
		return GOODSMONEY;
	}

	public void setGOODSMONEY(float GOODSMONEY) {
		this.GOODSMONEY = GOODSMONEY;
	}

	/**
	 * 清空缓冲区(用户信息)
	 */
	public void CleartTheCache() {
		// Numbers go to 0 and strings to empty text rather than null, so the getters return empty
		// text after a reset; POINT alone becomes "0.0".
		ID = 0;
		GROUP_ID = 0;
		USER_NAME = "";
		SALT = 0;
		PASSWORD = "";
		MOBILE = "";
		EMAIL = "";
		AVATAR = "";
		NICK_NAME = "";
		SEX = "";
		BIRTHDAY = "";
		TELPHONE = "";
		ZONEID = 0;
		ARES = "";
		ADDRESS = "";
		QQ = "";
		MSN = "";
		AMOUNT = "";
		POINT = "0.0";
		EXP = 0;
		STATUS = 0;
		REG_TIME = "";
		REG_IP = 0;
		REFEREE = 0;
		BUSSIONS = 0;
		GOODSMONEY = 0;
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Logs the exception, writes its full stack trace to faillog.txt (replacing whatever the
		// file held), then ends the process with System.exit(0). A failure to open or write the
		// file is only printed, and the exit still happens.
		Log.i("系统出现异常", ex.toString());
		String eStr = getCrashReport(ex);
		System.out.println(eStr);
		FileOutputStream f;
		try {
			f = new FileOutputStream("/sdcard/tianMM/faillog.txt");
			f.write(eStr.getBytes());
			f.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.exit(0);
	}
	/**
	 * Prints the throwable and its causes, in printStackTrace form, into an in-memory writer and
	 * returns that text.
	 */
	private String getCrashReport(Throwable ex) {
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);
		String expcetionStr = writer.toString();
		try {
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		pw.close();
		return expcetionStr;
	}
}
