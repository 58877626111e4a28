/*
 * Part of the shop API stand-in (see ShopServer and ShopApi): other.asmx, i.e. app version, role fees,
 * banks, express companies, payment types, zones, and sign-up, log-in, SMS codes and password reset.
 * Every seeded account's password is "123456" (see ShopApi).
 */
package shopapi;

import static shopapi.ShopApi.*;
import static shopapi.ShopServer.data;
import static shopapi.ShopServer.ok;
import static shopapi.ShopServer.register;
import static shopapi.ShopServer.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class OtherApi {

	/** Codes sent and not used yet, by mobile (or e-mail), and the last code sent to each. */
	private static final Map<String, String> PENDING = new HashMap<>();
	private static final Map<String, String> LAST_SENT = new HashMap<>();
	private static final SecureRandom RANDOM = new SecureRandom();

	static void registerAll() {
		register("check_app_update", p -> ok(data.get("app_version").deepCopy()));
		register("get_apply_business_money", p -> ok(data.get("apply_business_money").deepCopy()));
		register("get_bank_list", p -> ok(table("banks").deepCopy()));
		register("get_express_list", p -> ok(sorted("express")));
		register("get_payment_type_list", p -> answer(1, "", sorted("payment_types")));
		register("get_zone_list", OtherApi::getZoneList);
		register("check_register", OtherApi::checkRegister);
		register("encrypt", p -> ok(new JsonPrimitive(md5(p.containsKey("str") ? str(p, "str") : str(p, "password")))));
		register("send_sms", p -> sendSms(p, false));
		register("send_sms_code", p -> sendSms(p, true));
		register("user_getpassword", OtherApi::userGetPassword);
		register("user_login", OtherApi::userLogin);
		register("user_register", OtherApi::userRegister);
		register("user_repassword", OtherApi::userRepassword);
	}

	/** The last SMS code sent to a mobile (or e-mail), whether used or not; null if none. */
	static synchronized String lastSmsCode(String mobile) {
		return LAST_SENT.get(mobile);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- zones ----

	static JsonElement getZoneList(Map<String, String> p) {
		int parent = num(p, "id", 0);
		JsonArray out = new JsonArray();
		for (JsonElement e : table("zones")) {
			JsonObject z = e.getAsJsonObject();
			if (z.get("parent_id").getAsInt() == parent) {
				JsonObject o = new JsonObject();
				o.addProperty("name", text(z, "name"));
				o.addProperty("zoneId", z.get("zoneId").getAsInt());
				out.add(o);
			}
		}
		return ok(out);
	}

	// ---- accounts ----

	/** The account with this user name or mobile, or null. */
	static JsonObject findUser(String name) {
		for (JsonElement e : table("users")) {
			JsonObject u = e.getAsJsonObject();
			if (!name.isEmpty() && (text(u, "user_name").equals(name) || text(u, "mobile").equals(name))) {
				return u;
			}
		}
		return null;
	}

	static JsonObject findByEmail(String email) {
		for (JsonElement e : table("users")) {
			if (!email.isEmpty() && text(e.getAsJsonObject(), "email").equalsIgnoreCase(email)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** check_register: status 0 when the mobile, user name or e-mail is taken, 1 when it is free. */
	static JsonElement checkRegister(Map<String, String> p) {
		String s = str(p, "str");
		return findUser(s) != null || findByEmail(s) != null ? error("该账号已注册") : answer(1, "该账号可以注册", null);
	}

	/** Sends a fresh random code to a mobile or e-mail and keeps it until it is used. */
	static synchronized String sendCode(String to) {
		String code;
		do {
			code = String.format("%06d", RANDOM.nextInt(1000000));
		} while (code.equals(LAST_SENT.get(to)));
		// No SMS or e-mail goes out here, unlike the live shop service; the code is only kept in
		// PENDING for user_register or user_repassword, and in LAST_SENT for lastSmsCode.
		PENDING.put(to, code);
		LAST_SENT.put(to, code);
		return code;
	}

	/** send_sms_code answers the code as source (the sign-up screen compares it); send_sms only sends it. */
	static JsonElement sendSms(Map<String, String> p, boolean answerCode) {
		String mobile = str(p, "mobile");
		if (!mobile.matches("1\\d{10}")) {
			return error("手机号码格式不正确");
		}
		String code = sendCode(mobile);
		return answer(1, "短信发送成功", answerCode ? new JsonPrimitive(code) : null);
	}

	/** Logs in by user name or mobile and the plain password; moves a guest cart (guid) into the account's. */
	static JsonElement userLogin(Map<String, String> p) {
		JsonObject u = findUser(str(p, "login_user_name"));
		if (u == null || !text(u, "password").equals(md5(str(p, "password")))) {
			return error("用户名或密码错误");
		}
		String guid = str(p, "guid");
		if (!guid.isEmpty() && !guid.equals(text(u, "user_name")) && !guid.equals(text(u, "mobile"))) {
			for (JsonObject r : cartRows("guest:" + guid)) {
				table("carts").remove(r);
				putInCart("user:" + text(u, "user_name"), r.get("article_id").getAsInt(), r.get("goods_id").getAsInt(),
						r.get("quantity").getAsInt());
			}
		}
		return answer(1, "登录成功", u.deepCopy());
	}

	/** Registers a mobile that a code was sent to (and matches code/strcode if sent), as a member. */
	static synchronized JsonElement userRegister(Map<String, String> p) {
		String mobile = str(p, "mobile");
		String password = str(p, "password");
		String code = !str(p, "code").isEmpty() ? str(p, "code") : str(p, "strcode");
		if (!mobile.matches("1\\d{10}")) {
			return error("手机号码格式不正确");
		}
		if (findUser(mobile) != null) {
			return error("该手机号已被注册");
		}
		if (!PENDING.containsKey(mobile) || (!code.isEmpty() && !code.equals(PENDING.get(mobile)))) {
			return error("短信验证码错误");
		}
		if (password.length() < 6) {
			return error("密码不能少于6位");
		}
		PENDING.remove(mobile);
		JsonObject u = new JsonObject();
		u.addProperty("id", ShopServer.nextId("users"));
		u.addProperty("group_id", 1);
		u.addProperty("user_name", mobile);
		u.addProperty("password", md5(password));
		u.addProperty("mobile", mobile);
		for (String key : new String[] {"email", "avatar", "nick_name", "sex", "birthday", "telphone"}) {
			u.addProperty(key, "");
		}
		u.addProperty("zoneid", 0);
		for (String key : new String[] {"area", "address", "qq", "msn"}) {
			u.addProperty(key, "");
		}
		u.addProperty("amount", "0.00");
		u.addProperty("point", "0.00");
		u.addProperty("exp", 0);
		u.addProperty("status", 0);
		u.addProperty("reg_time", ShopServer.date(System.currentTimeMillis()));
		u.addProperty("bussions", "0.00");
		u.addProperty("goodsmoney", "0.00");
		u.addProperty("real_name", "");
		u.addProperty("referee", "");
		table("users").add(u);
		return answer(1, "注册成功", u.deepCopy());
	}

	/** Starts a password reset: type 1 sends a code to the account's mobile, type 2 to its e-mail. */
	static JsonElement userGetPassword(Map<String, String> p) {
		String name = str(p, "user_name");
		if ("2".equals(str(p, "type"))) {
			JsonObject u = findByEmail(name);
			if (u == null) {
				return error("该邮箱未注册");
			}
			sendCode(text(u, "email"));
			return answer(1, "邮件已发送", null);
		}
		JsonObject u = findUser(name);
		if (u == null || text(u, "mobile").isEmpty()) {
			return error("该手机号未注册");
		}
		sendCode(text(u, "mobile"));
		return answer(1, "验证码已发送到您的手机", null);
	}

	/** Sets the new password of the account whose mobile or e-mail the code strcode was sent to. */
	static synchronized JsonElement userRepassword(Map<String, String> p) {
		String code = str(p, "strcode");
		String password = str(p, "password");
		if (password.length() < 6) {
			return error("密码不能少于6位");
		}
		for (Map.Entry<String, String> e : PENDING.entrySet()) {
			if (!code.isEmpty() && e.getValue().equals(code)) {
				JsonObject u = e.getKey().contains("@") ? findByEmail(e.getKey()) : findUser(e.getKey());
				if (u != null) {
					PENDING.remove(e.getKey());
					u.addProperty("password", md5(password));
					return answer(1, "密码重置成功", null);
				}
			}
		}
		return error("验证码错误或已失效");
	}

}
