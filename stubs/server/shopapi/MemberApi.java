/*
 * Part of the shop API stand-in (see ShopServer and UsersApi): the money and member calls of users.asmx:
 * recharges and the statements of amount, vouchers (point) and business account (bussions); transfers
 * between accounts; withdrawals; role applications; referees and area members; red packets.
 *
 * Recharges ("recharges", recharge_no "R...") are made pending (status 0) and stay so: third-party payment
 * answers unpaid here; a test completes one with UsersApi.thirdPartyPaid(no). Withdrawals ("withdrawals",
 * kind business or supplier) take the money off bussions or goodsmoney at once and wait (status 0);
 * 1% fee. Role applications ("role_applications", orderid "C...") wait for review (apply_status 1);
 * paying one by account (payment_id 2) takes apply_money off the amount at once.
 */
package shopapi;

import static shopapi.ShopApi.answer;
import static shopapi.ShopApi.dbl;
import static shopapi.ShopApi.error;
import static shopapi.ShopApi.money;
import static shopapi.ShopApi.num;
import static shopapi.ShopApi.str;
import static shopapi.ShopApi.text;
import static shopapi.ShopServer.register;
import static shopapi.ShopServer.table;
import static shopapi.UsersApi.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

class MemberApi {

	/** apply_type to the group_id it leads to: 1 城市CEO, 2 区县代理, 3 移动创客, 4 供应商. */
	static final Map<Integer, Integer> ROLE_GROUP = Map.of(1, 8, 2, 7, 3, 6, 4, 5);

	static void registerAll() {
		register("user_recharge", p -> withUser(p, u -> userRecharge(u, p)));
		register("get_recharge_record", p -> withUser(p, u -> ok(page(mine("recharges", u), p, 10, MemberApi::rechargeRecord))));
		register("get_amount_record", p -> withUser(p, u -> ok(page(mine("amount_log", u), p, 10, MemberApi::logRecord))));
		register("get_point_detail", p -> withUser(p, u -> ok(page(mine("point_log", u), p, 10, MemberApi::logRecord))));
		register("get_business_detail", p -> withUser(p, u -> ok(page(mine("business_log", u), p, 10, MemberApi::logRecord))));
		register("point_transfer", p -> withUser(p, u -> transfer(u, p, "point", "point_log", "point", "point_log", "觅觅券")));
		register("business_transfer", p -> withUser(p, u -> transfer(u, p, "bussions", "business_log", "amount", "amount_log", "业务账户")));
		register("business_withdraw_deposit", p -> withUser(p, u -> withdraw(u, p, "business")));
		register("supplier_apply_withdraw_deposit", p -> withUser(p, u -> withdraw(u, p, "supplier")));
		register("get_business_withdraw_deposit_record", p -> withUser(p, u -> withdrawRecord(u, p, "business")));
		register("get_supplier_withdraw_deposit_record", p -> withUser(p, u -> withdrawRecord(u, p, "supplier")));
		register("can_aplly_role", p -> withUser(p, u -> {
			String why = cannotApply(u, num(p, "apply_type", 0));
			return why == null ? answer(1, "可以申请", null) : error(why);
		}));
		register("apply_business", p -> withUser(p, u -> applyBusiness(u, p)));
		register("apply_business_record", p -> withUser(p, u -> ok(page(mine("role_applications", u), p, 10, MemberApi::applicationRecord))));
		register("referee_all_users", p -> withUser(p, u -> ok(page(UsersApi.rows("users",
				o -> text(o, "referee").equals(name(u)) && o != u), p, 10, MemberApi::memberRecord))));
		register("area_all_users", p -> withUser(p, u -> ok(page(areaMembers(u), p, 8, MemberApi::memberRecord))));
		register("user_referee_users_info", p -> withUser(p, MemberApi::refereeInfo));
		register("user_register_refree", p -> withUser(p, u -> registerReferee(u, p)));
		register("check_register_refree", MemberApi::checkReferee);
		register("send_red_packets", p -> withUser(p, u -> sendRedPackets(u, p)));
		register("get_send_red_packets_record", p -> withUser(p, u -> ok(page(mine("red_packets", u), p, 10, MemberApi::sentRecord))));
		register("get_grab_red_packets_record", p -> withUser(p, u -> ok(page(mine("red_packet_grabs", u), p, 10, MemberApi::grabRecord))));
	}

	/** A refusal that still has the source some callers read. */
	static JsonObject refuse(String message) {
		return answer(0, message, new JsonPrimitive(""));
	}

	static JsonObject find(String table, String field, String no) {
		for (JsonElement e : table(table)) {
			if (!no.isEmpty() && text(e.getAsJsonObject(), field).equals(no)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject recharge(String no) {
		return find("recharges", "recharge_no", no);
	}

	static JsonObject application(String no) {
		return find("role_applications", "orderid", no);
	}

	// ---- recharges and statements ----

	static JsonElement userRecharge(JsonObject u, Map<String, String> p) {
		double amount = decimal(p, "amount");
		if (Double.isNaN(amount) || amount < 0.01) {
			return refuse("请输入充值金额");
		}
		JsonObject pay = payment(num(p, "payment_id", 0));
		if (pay == null || pay.get("is_lock").getAsInt() != 0 || pay.get("id").getAsInt() <= 2) {
			return refuse("请选择支付方式");
		}
		JsonObject r = new JsonObject();
		r.addProperty("id", ShopServer.nextId("recharges"));
		r.addProperty("user_name", name(u));
		r.addProperty("recharge_no", uniqueNo("R", "recharges", "recharge_no"));
		r.addProperty("payment_id", pay.get("id").getAsInt());
		r.addProperty("amount", money(round(amount)));
		r.addProperty("status", 0);
		r.addProperty("add_time", now());
		r.addProperty("complete_time", "");
		table("recharges").add(r);
		return answer(1, "充值订单已生成", new JsonPrimitive(text(r, "recharge_no")));
	}

	static JsonObject rechargeRecord(JsonObject r) {
		JsonObject o = new JsonObject();
		o.addProperty("add_time", text(r, "add_time"));
		o.addProperty("recharge_no", text(r, "recharge_no"));
		o.addProperty("payment_id", r.get("payment_id").getAsInt());
		o.addProperty("amount", text(r, "amount"));
		o.addProperty("status", r.get("status").getAsInt());
		return o;
	}

	static JsonObject logRecord(JsonObject r) {
		JsonObject o = new JsonObject();
		o.addProperty("add_time", text(r, "add_time"));
		o.addProperty("remark", text(r, "remark"));
		o.addProperty("value", text(r, "value"));
		return o;
	}

	// ---- transfers and withdrawals ----

	/** Moves money from one balance of the caller to a balance of the account named by sendee. */
	static JsonElement transfer(JsonObject u, Map<String, String> p, String from, String fromLog, String to, String toLog, String what) {
		JsonObject other = OtherApi.findUser(str(p, "sendee"));
		if (other == null) {
			return error("转入账户不存在");
		}
		if (other == u) {
			return error("不能转账给自己");
		}
		double money = decimal(p, "money");
		if (Double.isNaN(money) || money < 0.01) {
			return error("请输入正确的转账金额");
		}
		money = round(money);
		if (dbl(u, from) + 0.001 < money) {
			return error(what + "余额不足");
		}
		change(u, from, -money, fromLog, "转账给" + name(other));
		change(other, to, money, toLog, "收到" + name(u) + "的" + what + "转账");
		return answer(1, "转账成功", null);
	}

	/** A withdrawal request of a multiple of 500 from bussions (business) or goodsmoney (supplier). */
	static JsonElement withdraw(JsonObject u, Map<String, String> p, String kind) {
		boolean supplier = kind.equals("supplier");
		if (supplier && u.get("group_id").getAsInt() != 5) {
			return error("您还不是供应商");
		}
		int money = num(p, "money", 0);
		if (money < 500 || money % 500 != 0 || !str(p, "money").matches("\\d+(\\.0+)?")) {
			return error("提现金额必须是500的倍数");
		}
		boolean knownBank = false;
		for (JsonElement e : table("banks")) {
			knownBank |= e.getAsString().equals(str(p, "bank"));
		}
		if (!knownBank) {
			return error("请选择银行");
		}
		if (str(p, "account_holder").isEmpty() || str(p, "bank_branch").isEmpty()) {
			return error("请填写开户人和开户支行");
		}
		if (!str(p, "card_number").matches("\\d{16,19}")) {
			return error("请输入正确的银行卡号");
		}
		String field = supplier ? "goodsmoney" : "bussions";
		if (dbl(u, field) + 0.001 < money) {
			return error("余额不足");
		}
		change(u, field, -money, supplier ? null : "business_log", "申请提现");
		JsonObject w = new JsonObject();
		w.addProperty("id", ShopServer.nextId("withdrawals"));
		w.addProperty("user_name", name(u));
		w.addProperty("kind", kind);
		w.addProperty("withdrawals_money", money(money));
		w.addProperty("payable_money", money(round(money * 0.99)));
		w.addProperty("status", 0);
		w.addProperty("date", now());
		w.addProperty("bank", str(p, "bank"));
		w.addProperty("subbranch", str(p, "bank_branch"));
		w.addProperty("account_holder", str(p, "account_holder"));
		w.addProperty("card_number", str(p, "card_number"));
		table("withdrawals").add(w);
		return answer(1, "提现申请已提交，请等待审核", null);
	}

	static JsonElement withdrawRecord(JsonObject u, Map<String, String> p, String kind) {
		List<JsonObject> list = UsersApi.rows("withdrawals", w -> text(w, "user_name").equals(name(u)) && text(w, "kind").equals(kind));
		return ok(page(list, p, 10, w -> {
			JsonObject o = plain(w);
			o.remove("kind");
			return o;
		}));
	}

	// ---- role applications ----

	/** Why the account may not apply for a role now, or null if it may. */
	static String cannotApply(JsonObject u, int type) {
		Integer group = ROLE_GROUP.get(type);
		if (group == null) {
			return "申请类型有误";
		}
		if (u.get("group_id").getAsInt() == group) {
			return "您已经是" + ShopApi.GROUP_TITLES.get(group) + "，无需再申请";
		}
		for (JsonObject a : mine("role_applications", u)) {
			if (a.get("apply_status").getAsInt() == 1) {
				return "您已有申请正在审核中，请耐心等待";
			}
		}
		return null;
	}

	static JsonElement applyBusiness(JsonObject u, Map<String, String> p) {
		int type = num(p, "apply_type", 0);
		String why = cannotApply(u, type);
		if (why != null) {
			return refuse(why);
		}
		JsonObject referee = OtherApi.findUser(str(p, "referee_user_name"));
		if (referee == null || referee == u) {
			return refuse("推荐人不存在");
		}
		if (str(p, "real_name").isEmpty()) {
			return refuse("请输入真实姓名");
		}
		double money = decimal(p, "apply_money");
		boolean moneyOk = type <= 2 ? money >= 300000 && money <= 1000000 : money == (type == 3 ? 2980 : 0);
		if (!moneyOk) {
			return refuse("申请金额有误");
		}
		JsonObject pay = payment(num(p, "payment_id", 0));
		if (pay == null || pay.get("is_lock").getAsInt() != 0) {
			return refuse("请选择支付方式");
		}
		int payId = pay.get("id").getAsInt();
		if (payId == 2 && dbl(u, "amount") + 0.001 < money) {
			return refuse("账户余额不足");
		}
		JsonObject a = new JsonObject();
		a.addProperty("id", ShopServer.nextId("role_applications"));
		a.addProperty("orderid", uniqueNo("C", "role_applications", "orderid"));
		a.addProperty("user_name", name(u));
		a.addProperty("referee_user_name", name(referee));
		a.addProperty("real_name", str(p, "real_name"));
		a.addProperty("apply_type", type);
		a.addProperty("apply_money", money);
		a.addProperty("pay_type", payId);
		a.addProperty("remark", "");
		a.addProperty("back_point", 0);
		a.addProperty("apply_date", now());
		a.addProperty("apply_status", 1);
		a.addProperty("is_paid", payId == 2 || money == 0);
		table("role_applications").add(a);
		if (payId == 2 && money > 0) {
			change(u, "amount", -money, "amount_log", "申请" + ShopApi.GROUP_TITLES.get(ROLE_GROUP.get(type)));
		}
		return answer(1, "申请已提交，请等待审核", new JsonPrimitive(text(a, "orderid")));
	}

	static JsonObject applicationRecord(JsonObject a) {
		JsonObject o = new JsonObject();
		o.addProperty("id", a.get("id").getAsInt());
		for (String key : new String[] {"orderid", "user_name", "referee_user_name"}) {
			o.addProperty(key, text(a, key));
		}
		o.addProperty("apply_type", a.get("apply_type").getAsInt());
		o.addProperty("apply_money", a.get("apply_money").getAsDouble());
		o.addProperty("pay_type", a.get("pay_type").getAsInt());
		o.addProperty("remark", text(a, "remark"));
		o.addProperty("back_point", a.get("back_point").getAsInt());
		o.addProperty("apply_date", text(a, "apply_date"));
		o.addProperty("apply_status", a.get("apply_status").getAsInt());
		o.add("opr_date", a.has("opr_date") ? a.get("opr_date").deepCopy() : JsonNull.INSTANCE);
		o.addProperty("opr_user", a.has("opr_user") ? text(a, "opr_user") : "");
		return o;
	}

	// ---- referees and members ----

	static JsonObject memberRecord(JsonObject m) {
		JsonObject o = new JsonObject();
		for (String key : new String[] {"user_name", "real_name", "referee", "area", "address", "email", "mobile", "reg_time"}) {
			o.addProperty(key, text(m, key));
		}
		o.addProperty("group_id", m.get("group_id").getAsInt());
		return o;
	}

	/** The other members of the caller's area: the same city for a 城市CEO, the same county for others. */
	static List<JsonObject> areaMembers(JsonObject u) {
		String[] mine = text(u, "area").split(",");
		int parts = u.get("group_id").getAsInt() == 8 ? 2 : 3;
		return UsersApi.rows("users", o -> {
			String[] theirs = text(o, "area").split(",");
			if (o == u || mine.length < 3 || theirs.length < 3) {
				return false;
			}
			for (int i = 0; i < parts; i++) {
				if (!mine[i].equals(theirs[i])) {
					return false;
				}
			}
			return true;
		});
	}

	/** The caller's referee as one record (user_name "" when the caller has none yet). */
	static JsonElement refereeInfo(JsonObject u) {
		JsonObject r = OtherApi.findUser(text(u, "referee"));
		JsonObject blank = new JsonObject();
		blank.addProperty("group_id", 1);
		JsonObject o = memberRecord(r != null ? r : blank);
		o.addProperty("referee", r != null ? name(r) : "");
		JsonArray records = new JsonArray();
		records.add(o);
		JsonObject s = new JsonObject();
		s.addProperty("total_count", 1);
		s.add("records", records);
		return ok(s);
	}

	/** Sets the caller's referee (an existing other account, once) and, when all three are sent, the area. */
	static JsonElement registerReferee(JsonObject u, Map<String, String> p) {
		JsonObject r = OtherApi.findUser(str(p, "referee"));
		if (str(p, "referee").isEmpty()) {
			return error("请输入推荐人");
		}
		if (r == null) {
			return error("推荐人不存在");
		}
		if (r == u) {
			return error("不能填写自己为推荐人");
		}
		if (!text(u, "referee").isEmpty() && !text(u, "referee").equals(name(r))) {
			return error("您已设置过推荐人，不能更改");
		}
		u.addProperty("referee", name(r));
		if (!str(p, "province").isEmpty() && !str(p, "city").isEmpty() && !str(p, "area").isEmpty()) {
			u.addProperty("area", str(p, "province") + "," + str(p, "city") + "," + str(p, "area"));
			if (num(p, "zoneid", 0) > 0) {
				u.addProperty("zoneid", num(p, "zoneid", 0));
			}
		}
		return answer(1, "信息保存成功", null);
	}

	static JsonElement checkReferee(Map<String, String> p) {
		for (String key : new String[] {"referee", "referee_user_name", "user_name", "str"}) {
			if (!str(p, key).isEmpty()) {
				return OtherApi.findUser(str(p, key)) != null ? answer(1, "推荐人存在", null) : error("推荐人不存在");
			}
		}
		return error("请输入推荐人");
	}

	// ---- red packets ----

	/** Sends num red packets worth money in all: type 0 from the vouchers (point), 1 from the amount. */
	static JsonElement sendRedPackets(JsonObject u, Map<String, String> p) {
		int type = num(p, "type", -1);
		int count = num(p, "num", 0);
		double money = decimal(p, "money");
		if (type != 0 && type != 1) {
			return error("红包类型有误");
		}
		if (count < 1 || !str(p, "num").matches("\\d+")) {
			return error("请输入红包个数");
		}
		if (Double.isNaN(money) || money < 0.01 * count) {
			return error("每个红包至少0.01元");
		}
		money = round(money);
		String field = type == 0 ? "point" : "amount";
		if (dbl(u, field) + 0.001 < money) {
			return error(type == 0 ? "觅觅券余额不足" : "账户余额不足");
		}
		change(u, field, -money, type == 0 ? "point_log" : "amount_log", "发红包");
		JsonObject r = new JsonObject();
		r.addProperty("id", ShopServer.nextId("red_packets"));
		r.addProperty("user_name", name(u));
		r.addProperty("status", type);
		r.addProperty("num", count);
		r.addProperty("money", money);
		r.addProperty("remark", str(p, "remark"));
		r.addProperty("sendtime", now());
		table("red_packets").add(r);
		return answer(1, "红包已发出", null);
	}

	static JsonObject sentRecord(JsonObject r) {
		JsonObject o = plain(r);
		o.remove("user_name");
		return o;
	}

	/** A packet the caller grabbed: user_name is who sent it. */
	static JsonObject grabRecord(JsonObject g) {
		JsonObject o = new JsonObject();
		o.addProperty("id", g.get("id").getAsInt());
		o.addProperty("user_name", text(g, "sender"));
		o.addProperty("date", text(g, "date"));
		o.addProperty("money", g.get("money").getAsDouble());
		return o;
	}
}
