/*
 * Part of the shop API stand-in (see ShopServer and UsersApi): supplier.asmx and users.asmx
 * get_order_ByOrderNO. A supplier (group_id 5) owns the goods whose user_name is its own; its orders are
 * the orders (not cancelled) holding its goods, its comments those on its goods.
 */
package shopapi;

import static shopapi.ShopApi.answer;
import static shopapi.ShopApi.article;
import static shopapi.ShopApi.byId;
import static shopapi.ShopApi.categoryTree;
import static shopapi.ShopApi.error;
import static shopapi.ShopApi.num;
import static shopapi.ShopApi.str;
import static shopapi.ShopApi.text;
import static shopapi.ShopServer.register;
import static shopapi.UsersApi.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SupplierApi {

	static void registerAll() {
		register("get_artilce_list", p -> withSupplier(p, u -> goodsList(u, p)));
		register("edit_article", p -> withSupplier(p, u -> editArticle(u, p)));
		register("supplier.asmx/get_order_record", p -> withSupplier(p, u -> orderRecord(u, p)));
		register("get_comment_list", p -> withSupplier(p, u -> ok(page(comments(u), p, 10, SupplierApi::commentRecord))));
		register("reply_comment", p -> withSupplier(p, u -> replyComment(u, p)));
		register("send_out_goods", p -> withSupplier(p, u -> sendOutGoods(u, p)));
		register("get_order_ByOrderNO", SupplierApi::orderByNo);
	}

	static JsonElement withSupplier(Map<String, String> p, UserCall call) throws Exception {
		return withUser(p, u -> u.get("group_id").getAsInt() == 5 ? call.call(u) : error("您还不是供应商"));
	}

	static boolean owns(JsonObject u, JsonObject article) {
		return article != null && text(article, "user_name").equals(name(u));
	}

	// ---- goods ----

	static JsonElement goodsList(JsonObject u, Map<String, String> p) {
		int category = num(p, "category_id", 0);
		Set<Integer> categories = categoryTree(category);
		String keywords = str(p, "keywords");
		List<JsonObject> list = rows("articles", a -> owns(u, a) && a.get("channel_id").getAsInt() == 7
				&& (category == 0 || categories.contains(a.get("category_id").getAsInt()))
				&& (keywords.isEmpty() || text(a, "title").contains(keywords)));
		return ok(page(list, p, 10, a -> {
			JsonObject o = new JsonObject();
			o.addProperty("id", a.get("id").getAsInt());
			o.addProperty("category_id", a.get("category_id").getAsInt());
			o.addProperty("title", text(a, "title"));
			o.addProperty("img_url", text(a, "img_url"));
			o.addProperty("add_time", text(a, "add_time"));
			for (String key : new String[] {"is_msg", "is_top", "is_sys", "is_red", "is_slide", "is_hot", "status"}) {
				o.addProperty(key, a.get(key).getAsInt());
			}
			return o;
		}));
	}

	/** Changes the values sent (category, title, flags, prices, stock) of one of the supplier's goods. */
	static JsonElement editArticle(JsonObject u, Map<String, String> p) {
		JsonObject a = article(num(p, "id", 0));
		if (!owns(u, a)) {
			return error("商品不存在");
		}
		if (p.containsKey("category_id")) {
			JsonObject c = byId("categories", "id", num(p, "category_id", 0));
			if (c == null || c.get("channel_id").getAsInt() != 7) {
				return error("分类不存在");
			}
			a.addProperty("category_id", c.get("id").getAsInt());
		}
		if (!str(p, "title").isEmpty()) {
			a.addProperty("title", str(p, "title"));
		}
		for (String key : new String[] {"is_msg", "is_top", "is_red", "is_hot", "is_slide"}) {
			if (p.containsKey(key)) {
				a.addProperty(key, "1".equals(str(p, key)) || "true".equalsIgnoreCase(str(p, key)) ? 1 : 0);
			}
		}
		JsonObject fields = a.getAsJsonObject("fields");
		for (String key : new String[] {"sell_price", "market_price", "cost_price", "stock_quantity"}) {
			double v = decimal(p, key);
			if (p.containsKey(key) && (Double.isNaN(v) || v < 0)) {
				return error("请输入正确的数值");
			}
			if (p.containsKey(key)) {
				fields.addProperty(key, key.equals("stock_quantity") ? (Number) (int) v : (Number) round(v));
			}
		}
		a.addProperty("update_time", now());
		return answer(1, "修改成功", null);
	}

	// ---- orders ----

	/** The supplier's lines of an order (empty when it holds none of its goods). */
	static JsonArray myLines(JsonObject u, JsonObject o) {
		JsonArray out = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("goods")) {
			if (text(e.getAsJsonObject(), "supplier").equals(name(u))) {
				out.add(e);
			}
		}
		return out;
	}

	static boolean thisMonth(String date) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(ShopApi.ms(date));
		Calendar now = Calendar.getInstance();
		return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.MONTH) == now.get(Calendar.MONTH);
	}

	/** The supplier's orders: status "本月订单" (this month), "待发货", "待付款" or "" (all), order_no part. */
	static JsonElement orderRecord(JsonObject u, Map<String, String> p) {
		String filter = str(p, "status");
		String no = str(p, "order_no");
		List<JsonObject> list = rows("orders", o -> status(o) != 4 && myLines(u, o).size() > 0
				&& (no.isEmpty() || text(o, "order_no").contains(no))
				&& (filter.isEmpty() || (filter.equals("本月订单") ? thisMonth(text(o, "add_time")) : inTab(o, filter))));
		return ok(page(list, p, 10, o -> {
			JsonObject r = new JsonObject();
			r.addProperty("id", o.get("id").getAsInt());
			r.addProperty("order_no", text(o, "order_no"));
			r.addProperty("first_goods_img", text(myLines(u, o).get(0).getAsJsonObject(), "img_url"));
			r.addProperty("express_status", String.valueOf(o.get("express_status").getAsInt()));
			r.addProperty("payment_status", o.get("payment_status").getAsInt());
			r.addProperty("order_amount", text(o, "order_amount"));
			r.addProperty("date", text(o, "add_time"));
			return r;
		}));
	}

	/** Ships a paid (or cash) order that holds the supplier's goods. */
	static JsonElement sendOutGoods(JsonObject u, Map<String, String> p) {
		JsonObject o = byId("orders", "id", num(p, "id", 0));
		if (o == null || myLines(u, o).size() == 0) {
			return error("订单不存在");
		}
		if (str(p, "express_no").isEmpty()) {
			return error("请输入物流单号");
		}
		if (!str(p, "phone").matches("1\\d{10}")) {
			return error("请输入正确的手机号");
		}
		if (shipped(o)) {
			return error("已发货");
		}
		if (status(o) != 2) {
			return error(status(o) == 1 ? "订单未付款" : "订单已关闭");
		}
		o.addProperty("express_status", 2);
		o.addProperty("express_no", str(p, "express_no"));
		o.addProperty("express_phone", str(p, "phone"));
		o.addProperty("express_time", now());
		return answer(1, "发货成功", null);
	}

	/** The receiver and goods of an order, by order number alone. */
	static JsonElement orderByNo(Map<String, String> p) {
		JsonObject o = UsersApi.orderByNo(str(p, "order_no"));
		if (o == null) {
			return error("订单不存在");
		}
		JsonObject s = new JsonObject();
		s.addProperty("order_no", text(o, "order_no"));
		s.addProperty("user_name", text(o, "accept_name"));
		for (String key : new String[] {"mobile", "area", "address", "order_amount", "add_time"}) {
			s.addProperty(key, text(o, key));
		}
		JsonArray goods = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("goods")) {
			JsonObject g = e.getAsJsonObject();
			JsonObject r = new JsonObject();
			r.addProperty("goods_title", text(g, "goods_title"));
			r.addProperty("quantity", String.valueOf(g.get("quantity").getAsInt()));
			r.addProperty("spec_text", text(g, "spec_text"));
			r.addProperty("goods_price", text(g, "goods_price"));
			goods.add(r);
		}
		s.add("order_goods", goods);
		return ok(s);
	}

	// ---- comments ----

	static List<JsonObject> comments(JsonObject u) {
		List<JsonObject> list = rows("comments", c -> owns(u, article(c.get("article_id").getAsInt())));
		list.sort((a, b) -> Long.compare(ShopApi.ms(text(b, "add_time")), ShopApi.ms(text(a, "add_time"))));
		return list;
	}

	static JsonObject commentRecord(JsonObject c) {
		JsonObject a = article(c.get("article_id").getAsInt());
		JsonObject o = new JsonObject();
		o.addProperty("id", c.get("id").getAsInt());
		o.addProperty("img_url", text(a, "img_url"));
		o.addProperty("title", text(a, "title"));
		o.addProperty("content", text(c, "content"));
		for (String key : new String[] {"product_conformity", "server_attitude", "delivery_speed"}) {
			o.addProperty(key, String.valueOf(c.get(key).getAsInt()));
		}
		o.addProperty("order_no", text(c, "order_no"));
		o.addProperty("add_time", text(c, "add_time"));
		o.addProperty("is_reply", c.get("is_reply").getAsInt());
		return o;
	}

	static JsonElement replyComment(JsonObject u, Map<String, String> p) {
		JsonObject c = byId("comments", "id", num(p, "id", 0));
		if (c == null || !owns(u, article(c.get("article_id").getAsInt()))) {
			return error("评论不存在");
		}
		if (c.get("is_reply").getAsInt() == 1) {
			return error("该评论已回复");
		}
		if (str(p, "content").isEmpty()) {
			return error("请输入回复内容");
		}
		c.addProperty("is_reply", 1);
		c.addProperty("reply_content", str(p, "content"));
		c.addProperty("reply_time", now());
		return answer(1, "回复成功", new JsonPrimitive("回复成功"));
	}
}
