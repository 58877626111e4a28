/*
 * Part of the shop API stand-in (see ShopServer): the account, address, order, comment and payment calls
 * of users.asmx and /api/payment/<way>/index.aspx. Money, member and role calls are in MemberApi, the
 * supplier calls (supplier.asmx, get_order_ByOrderNO) in SupplierApi.
 *
 * Orders ("orders"): order_no "B" + time + counter; status 1 new, 2 confirmed, 3 completed, 4 cancelled;
 * payment_status 1 unpaid, 2 paid; express_status 1 not shipped, 2 shipped. The tabs the client asks for:
 * 待付款 (status 1, unpaid), 待发货 (status 2, not shipped), 待收货 (status 2, shipped), 待评价 (status 3
 * with goods not yet commented), 交易成功 (status 3). An order is paid by the balance payment
 * (/api/payment/balance/index.aspx with pay_order_no: takes order_amount from the owner's amount, refuses
 * when short); the third-party ways (alipaypc, chinabankpc, tenpaypc) answer unpaid, so orders, recharges
 * and role applications paid that way stay unpaid unless a test calls thirdPartyPaid(no). A cash order
 * (payment_id 1) is confirmed at once. The supplier ships (send_out_goods), the member completes.
 * add_order takes the ordered goods out of the account's server cart and off their stock; cancel_order puts
 * the stock and the vouchers used back.
 *
 * Data lists added here: addresses, orders, recharges, amount_log, point_log, business_log, withdrawals,
 * role_applications, red_packets, red_packet_grabs.
 */
package shopapi;

import static shopapi.ShopApi.*;
import static shopapi.ShopServer.account;
import static shopapi.ShopServer.register;
import static shopapi.ShopServer.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class UsersApi {

	static final String[] TABS = {"待付款", "待发货", "待收货", "待评价"};

	static void registerAll() {
		register("get_current_user", p -> withUser(p, u -> answer(1, "请求成功", u.deepCopy())));
		register("edit_user_info", p -> withUser(p, u -> editUserInfo(u, p)));
		register("edit_user_password", p -> withUser(p, u -> editUserPassword(u, p)));
		register("user_avatar_crop", p -> withUser(p, u -> avatarCrop(u, p)));
		register("get_address_list", p -> withUser(p, u -> ok(page(mine("addresses", u), p, 8, UsersApi::addressRecord))));
		register("edit_address", p -> withUser(p, u -> editAddress(u, p)));
		register("set_defalut", p -> withUser(p, u -> setDefault(u, p)));
		register("delete_address", p -> withUser(p, u -> deleteAddress(u, p)));
		register("get_cart_total", UsersApi::getCartTotal);
		register("add_order", p -> withUser(p, u -> addOrder(u, p)));
		register("get_order_record", p -> withUser(p, u -> orderRecord(u, p)));
		register("get_order", p -> withUser(p, u -> getOrder(u, p)));
		register("get_order_status", p -> withUser(p, UsersApi::orderStatus));
		register("cancel_order", p -> withUser(p, u -> cancelOrder(u, p)));
		register("complete_order", p -> withUser(p, u -> completeOrder(u, p)));
		register("change_order_paytype", p -> withUser(p, u -> changePayType(u, p)));
		register("comment", p -> withUser(p, u -> comment(u, p)));
		register("payment:balance", UsersApi::payBalance);
		for (String way : new String[] {"alipaypc", "chinabankpc", "tenpaypc"}) {
			register("payment:" + way, UsersApi::payThirdParty);
		}
		MemberApi.registerAll();
		SupplierApi.registerAll();
	}

	// ---- shared helpers (also used by MemberApi and SupplierApi) ----

	interface UserCall {
		JsonElement call(JsonObject u) throws Exception;
	}

	/** Runs a call for the account that login_user_name + md5Pwd name; status 0 when there is none. */
	static JsonElement withUser(Map<String, String> p, UserCall call) throws Exception {
		JsonObject u = account(p);
		return u == null ? answer(0, "用户名或密码错误，请重新登录", new JsonPrimitive("")) : call.call(u);
	}

	static JsonObject ok(JsonElement source) {
		return answer(1, "请求成功", source);
	}

	static String name(JsonObject u) {
		return text(u, "user_name");
	}

	/** The rows of a list that belong to an account (field user_name), newest (highest id) first. */
	static List<JsonObject> mine(String table, JsonObject u) {
		return rows(table, r -> text(r, "user_name").equals(name(u)));
	}

	static List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : table(table)) {
			if (filter.test(e.getAsJsonObject())) {
				list.add(e.getAsJsonObject());
			}
		}
		list.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
		return list;
	}

	interface Shape {
		JsonObject of(JsonObject row);
	}

	/** One page (page_size, page_index) of a list: {total_count, records}. */
	static JsonObject page(List<JsonObject> list, Map<String, String> p, int defaultSize, Shape shape) {
		int size = Math.max(1, num(p, "page_size", defaultSize));
		int index = Math.max(1, num(p, "page_index", 1));
		JsonArray records = new JsonArray();
		for (int i = (index - 1) * size; i < Math.min(list.size(), index * size); i++) {
			records.add(shape.of(list.get(i)));
		}
		JsonObject s = new JsonObject();
		s.addProperty("total_count", list.size());
		s.add("records", records);
		return s;
	}

	/** A copy of a row's plain values. */
	static JsonObject plain(JsonObject row) {
		JsonObject r = new JsonObject();
		for (Map.Entry<String, JsonElement> e : row.entrySet()) {
			if (!e.getValue().isJsonArray() && !e.getValue().isJsonObject()) {
				r.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		return r;
	}

	/** A number sent by the client, or NaN. */
	static double decimal(Map<String, String> p, String key) {
		try {
			return Double.parseDouble(str(p, key));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** "+100.00" or "-20.50", the way the statement lists read a change. */
	static String signed(double v) {
		return (v >= 0 ? "+" : "-") + money(Math.abs(v));
	}

	/** Changes one of an account's balances (amount, point, bussions, goodsmoney) and logs it if a log is named. */
	static void change(JsonObject u, String field, double delta, String log, String remark) {
		u.addProperty(field, money(round(dbl(u, field) + delta)));
		if (log != null) {
			JsonObject r = new JsonObject();
			r.addProperty("id", ShopServer.nextId(log));
			r.addProperty("user_name", name(u));
			r.addProperty("value", signed(delta));
			r.addProperty("remark", remark);
			r.addProperty("add_time", now());
			table(log).add(r);
		}
	}

	static String now() {
		return ShopServer.date(System.currentTimeMillis());
	}

	/** A number no row of the list has yet: prefix, the time to the second, a three-digit counter. */
	static String uniqueNo(String prefix, String table, String field) {
		String base = prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		for (int n = 1;; n++) {
			String no = base + String.format("%03d", n);
			if (rows(table, r -> text(r, field).equals(no)).isEmpty()) {
				return no;
			}
		}
	}

	static JsonObject payment(int id) {
		return byId("payment_types", "id", id);
	}

	// ---- account ----

	static JsonElement editUserInfo(JsonObject u, Map<String, String> p) {
		String mobile = str(p, "mobile");
		if (!mobile.isEmpty() && !mobile.matches("1\\d{10}")) {
			return error("手机号码格式不正确");
		}
		JsonObject other = OtherApi.findUser(mobile);
		if (other != null && other != u) {
			return error("该手机号已被其他账户使用");
		}
		for (String key : new String[] {"real_name", "nick_name", "sex", "birthday", "address", "email", "mobile", "telphone", "qq", "msn"}) {
			if (p.containsKey(key) && !(key.equals("mobile") && mobile.isEmpty())) {
				u.addProperty(key, str(p, key));
			}
		}
		return answer(1, "个人资料保存成功", null);
	}

	static JsonElement editUserPassword(JsonObject u, Map<String, String> p) {
		if (!text(u, "password").equals(OtherApi.md5(str(p, "oldpassword")))) {
			return answer(0, "旧密码不正确", new JsonPrimitive(""));
		}
		if (str(p, "password").length() < 6) {
			return answer(0, "新密码不能少于6位", new JsonPrimitive(""));
		}
		u.addProperty("password", OtherApi.md5(str(p, "password")));
		return answer(1, "密码修改成功", new JsonPrimitive(text(u, "password")));
	}

	/** Takes a Base64 PNG or JPEG, keeps it as the account's avatar path, answers the path. */
	static JsonElement avatarCrop(JsonObject u, Map<String, String> p) {
		byte[] image;
		try {
			image = Base64.getMimeDecoder().decode(str(p, "image"));
		} catch (IllegalArgumentException e) {
			image = new byte[0];
		}
		boolean png = image.length > 8 && image[0] == (byte) 0x89 && image[1] == 'P';
		boolean jpeg = image.length > 2 && image[0] == (byte) 0xff && image[1] == (byte) 0xd8;
		if (!png && !jpeg) {
			return answer(0, "图片格式不正确", new JsonPrimitive(""));
		}
		String path = "/upload/avatar/" + u.get("id").getAsInt() + "_" + System.currentTimeMillis() + (png ? ".png" : ".jpg");
		u.addProperty("avatar", path);
		return answer(1, "头像上传成功", new JsonPrimitive(path));
	}

	// ---- addresses ----

	static JsonObject addressRecord(JsonObject a) {
		JsonObject r = new JsonObject();
		r.addProperty("id", text(a, "id"));
		r.addProperty("accept_name", text(a, "accept_name"));
		r.addProperty("mobile", text(a, "mobile"));
		r.addProperty("telphone", text(a, "telphone"));
		r.addProperty("email", text(a, "email"));
		r.addProperty("post_code", text(a, "post_code"));
		r.addProperty("area", text(a, "province") + "," + text(a, "city") + "," + text(a, "area"));
		r.addProperty("address", text(a, "address"));
		r.addProperty("is_default", a.get("is_default").getAsInt());
		return r;
	}

	static JsonObject myAddress(JsonObject u, int id) {
		JsonObject a = byId("addresses", "id", id);
		return a != null && text(a, "user_name").equals(name(u)) ? a : null;
	}

	/** id 0 adds an address (at most 8), else changes that one; is_default "true" makes it the only default. */
	static JsonElement editAddress(JsonObject u, Map<String, String> p) {
		int id = num(p, "id", 0);
		JsonObject a = id == 0 ? new JsonObject() : myAddress(u, id);
		if (a == null) {
			return error("收货地址不存在");
		}
		if (str(p, "user_name").isEmpty() || str(p, "mobile").isEmpty() || str(p, "address").isEmpty()
				|| str(p, "province").isEmpty() || str(p, "city").isEmpty()) {
			return error("请填写完整的收货信息");
		}
		List<JsonObject> all = mine("addresses", u);
		if (id == 0 && all.size() >= 8) {
			return error("最多只能保存8个收货地址");
		}
		if (id == 0) {
			a.addProperty("id", ShopServer.nextId("addresses"));
			a.addProperty("user_name", name(u));
			a.addProperty("is_default", all.isEmpty() ? 1 : 0);
			table("addresses").add(a);
		}
		a.addProperty("accept_name", str(p, "user_name"));
		for (String key : new String[] {"province", "city", "area", "address", "email", "mobile", "telphone", "post_code"}) {
			a.addProperty(key, str(p, key));
		}
		if ("true".equalsIgnoreCase(str(p, "is_default"))) {
			makeDefault(u, a);
		}
		return answer(1, "保存成功", null);
	}

	static void makeDefault(JsonObject u, JsonObject a) {
		for (JsonObject o : mine("addresses", u)) {
			o.addProperty("is_default", o == a ? 1 : 0);
		}
	}

	static JsonElement setDefault(JsonObject u, Map<String, String> p) {
		JsonObject a = myAddress(u, num(p, "id", 0));
		if (a == null) {
			return error("收货地址不存在");
		}
		makeDefault(u, a);
		return answer(1, "设置成功", null);
	}

	static JsonElement deleteAddress(JsonObject u, Map<String, String> p) {
		JsonObject a = myAddress(u, num(p, "id", 0));
		if (a == null) {
			return error("收货地址不存在");
		}
		table("addresses").remove(a);
		return answer(1, "删除成功", null);
	}

	// ---- cart total and orders ----

	/** The goods lines of goodsJson as {article_id, goods_id, quantity}, or null if it is not a list of them. */
	static JsonArray goodsLines(Map<String, String> p) {
		try {
			JsonArray out = new JsonArray();
			for (JsonElement e : JsonParser.parseString(str(p, "goodsJson")).getAsJsonArray()) {
				JsonObject l = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				for (String key : new String[] {"article_id", "goods_id", "quantity"}) {
					o.addProperty(key, l.has(key) ? l.get(key).getAsInt() : 0);
				}
				out.add(o);
			}
			return out.size() == 0 ? null : out;
		} catch (RuntimeException e) {
			return null;
		}
	}

	static JsonElement getCartTotal(Map<String, String> p) {
		JsonArray lines = goodsLines(p);
		return lines == null ? error("商品信息有误") : ok(totals(lines));
	}

	static JsonElement addOrder(JsonObject u, Map<String, String> p) {
		JsonArray lines = goodsLines(p);
		if (lines == null) {
			return error("购物车没有商品");
		}
		JsonObject address = myAddress(u, num(p, "address_id", 0));
		if (address == null) {
			return error("请选择收货地址");
		}
		JsonObject pay = payment(num(p, "payment_id", 0));
		if (pay == null || pay.get("is_lock").getAsInt() != 0) {
			return error("请选择支付方式");
		}
		JsonObject express = byId("express", "id", num(p, "express_id", 0));
		if (express == null) {
			return error("请选择配送方式");
		}
		JsonArray goods = new JsonArray();
		for (JsonElement e : lines) {
			JsonObject l = e.getAsJsonObject();
			JsonObject a = article(l.get("article_id").getAsInt());
			if (a == null || a.get("status").getAsInt() != 0 || a.get("channel_id").getAsInt() != 7) {
				return error("商品不存在或已下架");
			}
			JsonObject combo = specGoods(a, l.get("goods_id").getAsInt());
			if (combo == null && a.getAsJsonArray("goods").size() > 0) {
				return error("请选择" + text(a, "title") + "的规格");
			}
			int q = l.get("quantity").getAsInt();
			if (q < 1 || q > stock(a, combo)) {
				return error(text(a, "title") + "库存不足");
			}
			JsonObject g = new JsonObject();
			g.addProperty("article_id", a.get("id").getAsInt());
			g.addProperty("goods_id", combo == null ? 0 : combo.get("id").getAsInt());
			g.addProperty("goods_title", text(a, "title"));
			g.addProperty("img_url", text(a, "img_url"));
			g.addProperty("spec_text", combo == null ? "" : text(combo, "spec_text"));
			g.addProperty("goods_price", money(sellPrice(a, combo)));
			g.addProperty("real_price", money(sellPrice(a, combo)));
			g.addProperty("quantity", q);
			g.addProperty("supplier", text(a, "user_name"));
			goods.add(g);
		}
		for (JsonElement e : goods) {
			JsonObject g = e.getAsJsonObject();
			takeStock(g, -1);
			for (JsonObject r : cartRows("user:" + name(u))) {
				if (r.get("article_id").getAsInt() == g.get("article_id").getAsInt() && r.get("goods_id").getAsInt() == g.get("goods_id").getAsInt()) {
					table("carts").remove(r);
				}
			}
		}
		JsonObject t = totals(lines);
		double usedPoint = 0;
		if ("true".equalsIgnoreCase(str(p, "use_point"))) {
			usedPoint = round(Math.min(dbl(t, "total_point"), dbl(u, "point")));
		}
		double fee = dbl(express, "express_fee");
		double amount = round(Math.max(0, dbl(t, "real_amount") + fee - usedPoint));
		JsonObject o = new JsonObject();
		o.addProperty("id", ShopServer.nextId("orders"));
		o.addProperty("order_no", uniqueNo("B", "orders", "order_no"));
		o.addProperty("user_name", name(u));
		o.addProperty("payment_id", pay.get("id").getAsInt());
		o.addProperty("express_id", express.get("id").getAsInt());
		o.addProperty("accept_name", text(address, "accept_name"));
		o.addProperty("area", text(address, "province") + "," + text(address, "city") + "," + text(address, "area"));
		o.addProperty("address", text(address, "address"));
		for (String key : new String[] {"mobile", "telphone", "email", "post_code"}) {
			o.addProperty(key, text(address, key));
		}
		o.addProperty("message", str(p, "message"));
		o.addProperty("is_invoice", num(p, "is_invoice", 0));
		o.addProperty("invoice_title", str(p, "invoice_title"));
		o.addProperty("invoice_taxes", money(0));
		o.addProperty("payable_amount", t.get("payable_amount").getAsString());
		o.addProperty("real_amount", t.get("real_amount").getAsString());
		o.addProperty("express_fee", money(fee));
		o.addProperty("real_point", money(usedPoint));
		o.addProperty("order_amount", money(amount));
		boolean cash = pay.get("id").getAsInt() == 1;
		o.addProperty("status", cash ? 2 : 1);
		o.addProperty("payment_status", 1);
		o.addProperty("payment_time", "");
		o.addProperty("express_status", 1);
		o.addProperty("express_no", "");
		o.addProperty("express_time", "");
		o.addProperty("complete_time", "");
		o.addProperty("add_time", now());
		o.add("goods", goods);
		table("orders").add(o);
		if (usedPoint > 0) {
			change(u, "point", -usedPoint, "point_log", "订单" + text(o, "order_no") + "抵扣觅觅券");
		}
		JsonObject s = new JsonObject();
		s.addProperty("order_no", text(o, "order_no"));
		s.addProperty("invoice_taxes", text(o, "invoice_taxes"));
		s.addProperty("order_amount", text(o, "order_amount"));
		return answer(1, "下单成功", s);
	}

	/** Takes (sign -1) or gives back (+1) the stock of an order line. */
	static void takeStock(JsonObject line, int sign) {
		JsonObject a = article(line.get("article_id").getAsInt());
		if (a == null) {
			return;
		}
		JsonObject combo = specGoods(a, line.get("goods_id").getAsInt());
		JsonObject holder = combo != null ? combo : a.getAsJsonObject("fields");
		holder.addProperty("stock_quantity", stock(a, combo) + sign * line.get("quantity").getAsInt());
	}

	static int status(JsonObject o) {
		return o.get("status").getAsInt();
	}

	static boolean paid(JsonObject o) {
		return o.get("payment_status").getAsInt() == 2;
	}

	static boolean shipped(JsonObject o) {
		return o.get("express_status").getAsInt() == 2;
	}

	/** Whether the buyer may still comment on this goods of a completed order. */
	static boolean canComment(JsonObject o, int articleId) {
		if (status(o) != 3) {
			return false;
		}
		for (JsonElement e : table("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (text(c, "order_no").equals(text(o, "order_no")) && c.get("article_id").getAsInt() == articleId
					&& text(c, "user_name").equals(text(o, "user_name"))) {
				return false;
			}
		}
		return true;
	}

	static boolean waitsForComment(JsonObject o) {
		for (JsonElement e : o.getAsJsonArray("goods")) {
			if (canComment(o, e.getAsJsonObject().get("article_id").getAsInt())) {
				return true;
			}
		}
		return false;
	}

	/** Whether an order is in a tab of the member's order screens ("" = any). */
	static boolean inTab(JsonObject o, String tab) {
		switch (tab) {
		case "":
			return true;
		case "待付款":
			return status(o) == 1 && !paid(o);
		case "待发货":
			return status(o) == 2 && !shipped(o);
		case "待收货":
			return status(o) == 2 && shipped(o);
		case "待评价":
			return waitsForComment(o);
		case "交易成功":
			return status(o) == 3;
		default:
			return false;
		}
	}

	static int commentsOf(JsonObject o) {
		int n = 0;
		for (JsonElement e : table("comments")) {
			if (text(e.getAsJsonObject(), "order_no").equals(text(o, "order_no"))) {
				n++;
			}
		}
		return n;
	}

	static JsonElement orderRecord(JsonObject u, Map<String, String> p) {
		String tab = str(p, "status");
		String no = str(p, "order_no");
		List<JsonObject> list = rows("orders", o -> text(o, "user_name").equals(name(u)) && inTab(o, tab)
				&& (no.isEmpty() || text(o, "order_no").contains(no)));
		return ok(page(list, p, 10, o -> {
			JsonObject r = plain(o);
			r.addProperty("comments_count", commentsOf(o));
			return r;
		}));
	}

	static JsonObject myOrder(JsonObject u, JsonObject o) {
		return o != null && text(o, "user_name").equals(name(u)) ? o : null;
	}

	static JsonObject orderByNo(String no) {
		for (JsonElement e : table("orders")) {
			if (!no.isEmpty() && text(e.getAsJsonObject(), "order_no").equals(no)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonElement getOrder(JsonObject u, Map<String, String> p) {
		JsonObject o = myOrder(u, byId("orders", "id", num(p, "id", 0)));
		if (o == null) {
			return error("订单不存在");
		}
		JsonObject s = plain(o);
		JsonArray goods = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("goods")) {
			JsonObject g = e.getAsJsonObject().deepCopy();
			g.addProperty("Can_Comment", canComment(o, g.get("article_id").getAsInt()));
			goods.add(g);
		}
		s.add("order_goods", goods);
		return ok(s);
	}

	static JsonElement orderStatus(JsonObject u) {
		JsonObject s = new JsonObject();
		for (String tab : TABS) {
			s.addProperty(tab, rows("orders", o -> text(o, "user_name").equals(name(u)) && inTab(o, tab)).size());
		}
		return ok(s);
	}

	/** An unpaid new order is cancelled: its stock and the vouchers it used go back. */
	static JsonElement cancelOrder(JsonObject u, Map<String, String> p) {
		JsonObject o = myOrder(u, orderByNo(str(p, "order_no")));
		if (o == null) {
			return error("订单不存在");
		}
		if (status(o) != 1 || paid(o)) {
			return error("该订单已付款或已处理，无法取消");
		}
		o.addProperty("status", 4);
		for (JsonElement e : o.getAsJsonArray("goods")) {
			takeStock(e.getAsJsonObject(), 1);
		}
		if (dbl(o, "real_point") > 0) {
			change(u, "point", dbl(o, "real_point"), "point_log", "取消订单" + text(o, "order_no") + "退还觅觅券");
		}
		return answer(1, "订单已取消", null);
	}

	/** A shipped order is received: it is completed and its suppliers are credited with the goods' price. */
	static JsonElement completeOrder(JsonObject u, Map<String, String> p) {
		JsonObject o = myOrder(u, orderByNo(str(p, "order_no")));
		if (o == null) {
			return answer(0, "订单不存在", new JsonPrimitive("订单不存在"));
		}
		if (status(o) != 2 || !shipped(o)) {
			return answer(0, "订单尚未发货，无法确认收货", new JsonPrimitive("订单尚未发货，无法确认收货"));
		}
		o.addProperty("status", 3);
		o.addProperty("complete_time", now());
		for (JsonElement e : o.getAsJsonArray("goods")) {
			JsonObject g = e.getAsJsonObject();
			JsonObject supplier = OtherApi.findUser(text(g, "supplier"));
			if (supplier != null) {
				change(supplier, "goodsmoney", dbl(g, "real_price") * g.get("quantity").getAsInt(), null, null);
			}
		}
		return answer(1, "确认收货成功", new JsonPrimitive("确认收货成功"));
	}

	static JsonElement changePayType(JsonObject u, Map<String, String> p) {
		JsonObject o = myOrder(u, orderByNo(str(p, "order_no")));
		if (o == null) {
			return error("订单不存在");
		}
		if (status(o) != 1 || paid(o)) {
			return error("该订单已付款或已处理");
		}
		JsonObject pay = payment(num(p, "payment_id", 0));
		if (pay == null || pay.get("is_lock").getAsInt() != 0) {
			return error("请选择支付方式");
		}
		o.addProperty("payment_id", pay.get("id").getAsInt());
		if (pay.get("id").getAsInt() == 1) {
			o.addProperty("status", 2);
		}
		return answer(1, "支付方式已修改", null);
	}

	/** A comment on a goods of the member's completed order, once per goods and order. */
	static JsonElement comment(JsonObject u, Map<String, String> p) {
		JsonObject o = myOrder(u, orderByNo(str(p, "order_no")));
		int articleId = num(p, "article_id", 0);
		boolean inOrder = false;
		for (JsonElement e : o == null ? new JsonArray() : o.getAsJsonArray("goods")) {
			inOrder |= e.getAsJsonObject().get("article_id").getAsInt() == articleId;
		}
		if (!inOrder) {
			return error("订单中没有该商品");
		}
		if (!canComment(o, articleId)) {
			return error(status(o) == 3 ? "您已评价过该商品" : "订单完成后才能评价");
		}
		String[] ratings = {"product_conformity", "server_attitude", "delivery_speed"};
		for (String key : ratings) {
			if (num(p, key, 0) < 1 || num(p, key, 0) > 5) {
				return error("请为商品评分");
			}
		}
		if (str(p, "content").isEmpty()) {
			return error("请填写评价内容");
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", ShopServer.nextId("comments"));
		c.addProperty("article_id", articleId);
		c.addProperty("order_no", text(o, "order_no"));
		c.addProperty("user_name", name(u));
		c.addProperty("content", str(p, "content"));
		for (String key : ratings) {
			c.addProperty(key, num(p, key, 0));
		}
		c.addProperty("add_time", now());
		c.addProperty("is_reply", 0);
		c.addProperty("reply_content", "");
		c.addProperty("reply_time", "");
		table("comments").add(c);
		return answer(1, "评价成功", null);
	}

	// ---- payment ----

	/** Pays an unpaid order from its owner's amount; refuses when the amount is short. */
	static JsonElement payBalance(Map<String, String> p) {
		JsonObject o = orderByNo(str(p, "pay_order_no"));
		if (o == null) {
			return error("订单不存在");
		}
		JsonObject u = OtherApi.findUser(text(o, "user_name"));
		String payer = str(p, "pay_user_name");
		if (u == null || !(payer.equals("匿名") || payer.equals(text(u, "user_name")) || payer.equals(text(u, "mobile")))) {
			return error("订单不属于该用户");
		}
		if (paid(o) || status(o) != 1) {
			return error(paid(o) ? "订单已支付" : "订单状态不能支付");
		}
		double amount = dbl(o, "order_amount");
		double sent = decimal(p, "pay_order_amount");
		if (!Double.isNaN(sent) && Math.abs(sent - amount) > 0.01) {
			return error("支付金额与订单金额不符");
		}
		if (dbl(u, "amount") + 0.001 < amount) {
			return error("账户余额不足");
		}
		change(u, "amount", -amount, "amount_log", "支付订单" + text(o, "order_no"));
		markPaid(o);
		return answer(1, "支付成功", null);
	}

	static void markPaid(JsonObject o) {
		o.addProperty("payment_status", 2);
		o.addProperty("payment_time", now());
		o.addProperty("status", 2);
	}

	/** Third-party payment can't be had here: it answers unpaid unless the order was already paid. */
	static JsonElement payThirdParty(Map<String, String> p) {
		String no = str(p, "pay_order_no");
		JsonObject o = orderByNo(no);
		JsonObject r = MemberApi.recharge(no);
		JsonObject a = MemberApi.application(no);
		if (o == null && r == null && a == null) {
			return error("订单不存在");
		}
		boolean done = o != null ? paid(o) : r != null ? r.get("status").getAsInt() == 1 : a.get("is_paid").getAsBoolean();
		return done ? answer(1, "支付成功", null) : error("订单未支付");
	}

	/**
	 * For tests only: the third-party payment of an order (B...), a recharge (R...) or a role application
	 * (C...) has come in. An order becomes paid; a recharge completes and its amount goes to the account.
	 * Returns false if there is no such unpaid number.
	 */
	public static boolean thirdPartyPaid(String no) {
		synchronized (ShopServer.class) {
			JsonObject o = orderByNo(no);
			if (o != null && !paid(o) && status(o) == 1) {
				markPaid(o);
				return true;
			}
			JsonObject r = MemberApi.recharge(no);
			if (r != null && r.get("status").getAsInt() == 0) {
				r.addProperty("status", 1);
				r.addProperty("complete_time", now());
				change(OtherApi.findUser(text(r, "user_name")), "amount", dbl(r, "amount"), "amount_log", "账户充值" + no);
				return true;
			}
			JsonObject a = MemberApi.application(no);
			if (a != null && !a.get("is_paid").getAsBoolean()) {
				a.addProperty("is_paid", true);
				return true;
			}
			return false;
		}
	}
}
