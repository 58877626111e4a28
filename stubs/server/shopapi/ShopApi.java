/*
 * Part of the shop API stand-in (see ShopServer): catalogue, cart and comments (article.asmx,
 * shopcart.asmx, submit_ajax.ashx comment_list), the article pages and placeholder images. other.asmx
 * (zones, payment types, banks, express companies, app version, sign-up and log-in) is in OtherApi.
 *
 * Seeded accounts (shop-data.json "users"): every seeded account's password is "123456"; its md5
 * (e10adc3949ba59abbe56e057f20f883e) is the account's "password", which user_login answers and later
 * calls send as md5Pwd. User names and roles: member1, member2 (group_id 1, member2 with no area yet),
 * supplier1, supplier2 (5), maker1, maker2 (6), agent1, agent2 (7), ceo1, ceo2 (8); their mobiles are
 * 13800000001 .. 13800000010 in that order, and either name or mobile logs in.
 *
 * SMS codes are random, six digits, kept per mobile (or e-mail) until used: user_register needs one sent
 * to the new mobile, user_repassword takes one as strcode. A test reads the last code sent to a number
 * with ShopApi.lastSmsCode(mobile).
 *
 * Data lists used here: articles (channel 7 = goods, with fields, albums, specs and goods = the spec
 * combinations; channel 1 = pages), categories, banners, comments, zones, payment_types, banks, express,
 * apply_business_money, app_version, users, carts.
 */
package shopapi;

import static shopapi.ShopServer.account;
import static shopapi.ShopServer.ok;
import static shopapi.ShopServer.register;
import static shopapi.ShopServer.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ShopApi {

	static final Map<Integer, String> GROUP_TITLES = Map.of(1, "普通会员", 5, "供应商", 6, "移动创客", 7, "区县代理", 8, "城市CEO");

	static void registerAll() {
		register("get_article", ShopApi::getArticle);
		register("get_article_goods_spec", ShopApi::getArticleGoodsSpec);
		register("get_article_list", p -> articleList(p, num(p, "channel_id", 7)));
		register("get_article_list_by_city", p -> articleList(p, 7));
		register("get_list", p -> articleList(p, num(p, "channel_id", 0)));
		register("get_ids_article", ShopApi::getIdsArticle);
		register("get_banner_list", ShopApi::getBannerList);
		register("get_category_list", ShopApi::getCategoryList);
		register("Add", ShopApi::cartAdd);
		register("GetList", ShopApi::cartList);
		register("GetTotal", ShopApi::cartTotal);
		register("Clear", ShopApi::cartClear);
		register("ajax:comment_list", ShopApi::commentList);
		OtherApi.registerAll();
	}

	/** The last SMS code sent to a mobile (or e-mail), whether used or not; null if none. */
	public static String lastSmsCode(String mobile) {
		return OtherApi.lastSmsCode(mobile);
	}

	// ---- answers and values ----

	/** status, msg and message (the client reads one or the other), and source unless null. */
	static JsonObject answer(int status, String message, JsonElement source) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", message);
		o.addProperty("message", message);
		if (source != null) {
			o.add("source", source);
		}
		return o;
	}

	static JsonObject error(String message) {
		return answer(0, message, null);
	}

	static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	static int num(Map<String, String> p, String key, int def) {
		try {
			return (int) Double.parseDouble(str(p, key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static double dbl(JsonObject o, String key) {
		try {
			return Double.parseDouble(text(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The milliseconds of a "/Date(ms)/" value. */
	static long ms(String date) {
		String digits = date.replaceAll("[^0-9]", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static JsonObject byId(String table, String key, int id) {
		for (JsonElement e : table(table)) {
			if (e.getAsJsonObject().get(key).getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A copy of a list, ordered by sort_id. */
	static JsonArray sorted(String table) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : table(table)) {
			list.add(e.getAsJsonObject().deepCopy());
		}
		list.sort(Comparator.comparingInt(o -> o.get("sort_id").getAsInt()));
		JsonArray a = new JsonArray();
		list.forEach(a::add);
		return a;
	}

	// ---- catalogue ----

	/** An article or goods by id, or null. */
	static JsonObject article(int id) {
		return byId("articles", "id", id);
	}

	/** A spec combination of a goods (its "goods" list) by id, or null. */
	static JsonObject specGoods(JsonObject article, int goodsId) {
		for (JsonElement e : article.getAsJsonArray("goods")) {
			if (e.getAsJsonObject().get("id").getAsInt() == goodsId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Price and stock come from the spec combination if there is one, else from the goods' fields. */
	static double sellPrice(JsonObject article, JsonObject combo) {
		return dbl(combo != null ? combo : article.getAsJsonObject("fields"), "sell_price");
	}

	static int stock(JsonObject article, JsonObject combo) {
		return (int) dbl(combo != null ? combo : article.getAsJsonObject("fields"), "stock_quantity");
	}

	/** An article as list records show it: its plain values with the fields beside them. */
	static JsonObject record(JsonObject a) {
		JsonObject r = new JsonObject();
		for (Map.Entry<String, JsonElement> e : a.entrySet()) {
			if (e.getValue().isJsonPrimitive() || e.getValue().isJsonNull()) {
				r.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		for (Map.Entry<String, JsonElement> e : a.getAsJsonObject("fields").entrySet()) {
			r.add(e.getKey(), e.getValue().deepCopy());
		}
		return r;
	}

	/** The category and every category below it. */
	static Set<Integer> categoryTree(int id) {
		Set<Integer> ids = new HashSet<>();
		ids.add(id);
		boolean grew = true;
		while (grew) {
			grew = false;
			for (JsonElement e : table("categories")) {
				JsonObject c = e.getAsJsonObject();
				if (ids.contains(c.get("parent_id").getAsInt()) && ids.add(c.get("id").getAsInt())) {
					grew = true;
				}
			}
		}
		return ids;
	}

	/** A value to order by: a date's milliseconds, a number, or the text. */
	static Comparable<?> sortValue(JsonObject a, String field) {
		String v = a.has(field) ? text(a, field) : text(a.getAsJsonObject("fields"), field);
		if (v.startsWith("/Date(")) {
			return (double) ms(v);
		}
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return v;
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	static int compare(Comparable x, Comparable y) {
		return x.getClass() == y.getClass() ? x.compareTo(y) : x.toString().compareTo(y.toString());
	}

	/** Orders like "add_time desc" or "sell_priceReplaceasc" (the client writes Replace for the space). */
	static Comparator<JsonObject> order(String order) {
		Comparator<JsonObject> c = (a, b) -> 0;
		for (String part : order.replace("Replace", " ").split(",")) {
			String[] w = part.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].matches("\\d+")) {
				continue;
			}
			String field = w[0];
			boolean desc = w.length > 1 && w[1].equalsIgnoreCase("desc");
			Comparator<JsonObject> one = (a, b) -> compare(sortValue(a, field), sortValue(b, field));
			c = c.thenComparing(desc ? one.reversed() : one);
		}
		return c.thenComparing((a, b) -> Long.compare(ms(text(b, "add_time")), ms(text(a, "add_time"))))
				.thenComparing((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
	}

	/**
	 * get_article_list_by_city, get_article_list, get_list: the published articles of a channel (0 = all),
	 * of a category and those below it (0 = all), whose title, tags or summary hold the keyword, of the city
	 * (goods whose Area names it; "" = all), hot/top/red only if asked; ordered and paged.
	 */
	static JsonElement articleList(Map<String, String> p, int channel) {
		int category = num(p, "category_id", 0);
		Set<Integer> categories = categoryTree(category);
		String keyword = str(p, "keyword");
		String city = str(p, "city_name");
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : table("articles")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("status").getAsInt() != 0 || (channel != 0 && a.get("channel_id").getAsInt() != channel)
					|| (category != 0 && !categories.contains(a.get("category_id").getAsInt()))
					|| (!keyword.isEmpty() && !(text(a, "title") + " " + text(a, "tags") + " " + text(a, "zhaiyao")).contains(keyword))
					|| (!city.isEmpty() && !text(a.getAsJsonObject("fields"), "Area").contains(city))) {
				continue;
			}
			boolean flagsMet = true;
			for (String flag : new String[] {"is_hot", "is_top", "is_red"}) {
				if ("true".equalsIgnoreCase(str(p, flag)) && a.get(flag).getAsInt() != 1) {
					flagsMet = false;
				}
			}
			if (flagsMet) {
				list.add(a);
			}
		}
		list.sort(order(str(p, "order")));
		int size = Math.max(1, num(p, "page_size", 10));
		int index = Math.max(1, num(p, "page_index", 1));
		JsonArray records = new JsonArray();
		for (int i = (index - 1) * size; i < Math.min(list.size(), index * size); i++) {
			JsonObject r = record(list.get(i));
			r.addProperty("row_number", i + 1);
			records.add(r);
		}
		JsonObject source = new JsonObject();
		source.addProperty("total_count", list.size());
		source.add("records", records);
		return ok(source);
	}

	/** One article or goods with its fields, pictures, specs, spec combinations and comment counts; counts a click. */
	static JsonElement getArticle(Map<String, String> p) {
		JsonObject a = article(num(p, "id", 0));
		if (a == null) {
			return error("文章不存在");
		}
		a.addProperty("click", a.get("click").getAsInt() + 1);
		JsonObject s = record(a);
		for (String key : new String[] {"fields", "albums", "specs", "goods"}) {
			s.add(key, a.get(key).deepCopy());
		}
		JsonObject counts = new JsonObject();
		int[][] buckets = {{0, 15}, {10, 15}, {5, 9}, {0, 4}};
		String[] names = {"all", "good", "general", "bad"};
		for (int i = 0; i < buckets.length; i++) {
			counts.addProperty(names[i], comments(a.get("id").getAsInt(), buckets[i][0], buckets[i][1]).size());
		}
		s.add("comment_counts", counts);
		return ok(s);
	}

	/** The specs of a goods under parent_id (0 = the spec rows, else a row's options). */
	static JsonElement getArticleGoodsSpec(Map<String, String> p) {
		JsonArray out = new JsonArray();
		JsonObject a = article(num(p, "article_id", 0));
		int parent = num(p, "parent_id", 0);
		if (a != null) {
			for (JsonElement e : a.getAsJsonArray("specs")) {
				JsonObject s = e.getAsJsonObject();
				if (s.get("parent_id").getAsInt() == parent) {
					JsonObject o = new JsonObject();
					o.addProperty("spec_id", text(s, "spec_id"));
					o.addProperty("title", text(s, "title"));
					o.addProperty("parent_id", parent);
					out.add(o);
				}
			}
		}
		return ok(out);
	}

	/** The articles named by ids ("1,2", "[149]"), in that order. */
	static JsonElement getIdsArticle(Map<String, String> p) {
		JsonArray out = new JsonArray();
		for (String id : str(p, "ids").split("[^0-9]+")) {
			JsonObject a = id.isEmpty() ? null : article(Integer.parseInt(id));
			if (a != null && a.get("status").getAsInt() == 0) {
				out.add(record(a));
			}
		}
		return ok(out);
	}

	static JsonElement getBannerList(Map<String, String> p) {
		JsonArray all = sorted("banners");
		JsonArray out = new JsonArray();
		for (int i = 0; i < Math.min(all.size(), num(p, "top", all.size())); i++) {
			out.add(all.get(i));
		}
		return ok(out);
	}

	/** The categories of a channel (0 or none = all), under parent_id if asked. */
	static JsonElement getCategoryList(Map<String, String> p) {
		int channel = num(p, "channel_id", 0);
		JsonArray out = new JsonArray();
		for (JsonElement e : sorted("categories")) {
			JsonObject c = e.getAsJsonObject();
			if ((channel == 0 || c.get("channel_id").getAsInt() == channel)
					&& (!p.containsKey("parent_id") || c.get("parent_id").getAsInt() == num(p, "parent_id", 0))) {
				out.add(c);
			}
		}
		return ok(out);
	}

	// ---- comments ----

	/** The score a comment is filtered by: the sum of its three ratings (0-15). */
	static int score(JsonObject c) {
		return c.get("product_conformity").getAsInt() + c.get("server_attitude").getAsInt() + c.get("delivery_speed").getAsInt();
	}

	static List<JsonObject> comments(int articleId, int min, int max) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : table("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("article_id").getAsInt() == articleId && score(c) >= min && score(c) <= max) {
				list.add(c);
			}
		}
		list.sort((a, b) -> Long.compare(ms(text(b, "add_time")), ms(text(a, "add_time"))));
		return list;
	}

	static String time(String date) {
		return date.isEmpty() ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms(date)));
	}

	/** A page of a goods' comments whose score lies in min_point..max_point; an empty body when none. */
	static JsonElement commentList(Map<String, String> p) {
		List<JsonObject> list = comments(num(p, "article_id", 0), num(p, "min_point", 0), num(p, "max_point", 15));
		int size = Math.max(1, num(p, "page_size", 4));
		int index = Math.max(1, num(p, "page_index", 1));
		JsonArray out = new JsonArray();
		for (int i = (index - 1) * size; i < Math.min(list.size(), index * size); i++) {
			JsonObject c = list.get(i);
			JsonObject u = OtherApi.findUser(text(c, "user_name"));
			JsonObject o = new JsonObject();
			o.addProperty("id", c.get("id").getAsInt());
			o.addProperty("user_name", text(c, "user_name"));
			o.addProperty("avatar", u == null ? "" : text(u, "avatar"));
			o.addProperty("group_title", u == null ? "" : GROUP_TITLES.getOrDefault(u.get("group_id").getAsInt(), "普通会员"));
			o.addProperty("point", String.valueOf(Math.round(score(c) / 3.0)));
			o.addProperty("content", text(c, "content"));
			o.addProperty("add_time", time(text(c, "add_time")));
			o.addProperty("reply_content", text(c, "reply_content"));
			o.addProperty("reply_time", time(text(c, "reply_time")));
			out.add(o);
		}
		return out.size() == 0 ? null : out;
	}

	// ---- cart ----

	/** Whose cart a call names: the account it logs in with, else its guest guid; null if neither. */
	static String cartKey(Map<String, String> p) {
		JsonObject u = account(p);
		if (u != null) {
			return "user:" + text(u, "user_name");
		}
		return str(p, "guid").isEmpty() ? null : "guest:" + str(p, "guid");
	}

	static List<JsonObject> cartRows(String key) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : table("carts")) {
			if (text(e.getAsJsonObject(), "key").equals(key)) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	/** Puts goods into a cart, adding to the quantity of the same goods and spec. */
	static void putInCart(String key, int articleId, int goodsId, int quantity) {
		for (JsonObject r : cartRows(key)) {
			if (r.get("article_id").getAsInt() == articleId && r.get("goods_id").getAsInt() == goodsId) {
				r.addProperty("quantity", r.get("quantity").getAsInt() + quantity);
				return;
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("id", ShopServer.nextId("carts"));
		r.addProperty("key", key);
		r.addProperty("article_id", articleId);
		r.addProperty("goods_id", goodsId);
		r.addProperty("quantity", quantity);
		r.addProperty("add_time", ShopServer.date(System.currentTimeMillis()));
		table("carts").add(r);
	}

	static JsonElement cartAdd(Map<String, String> p) {
		JsonObject a = article(num(p, "article_id", 0));
		if (a == null || a.get("status").getAsInt() != 0) {
			return error("商品不存在或已下架");
		}
		int goodsId = num(p, "goods_id", 0);
		JsonObject combo = specGoods(a, goodsId);
		if (goodsId == 0 ? a.getAsJsonArray("goods").size() > 0 : combo == null) {
			return error("请选择商品规格");
		}
		int quantity = num(p, "quantity", 0);
		if (quantity < 1) {
			return error("购买数量有误");
		}
		JsonObject u = account(p);
		String guid = str(p, "guid");
		if (guid.isEmpty() || (u != null && (guid.equals(text(u, "user_name")) || guid.equals(text(u, "mobile"))))) {
			guid = UUID.randomUUID().toString().replace("-", "");
		}
		String key = u != null ? "user:" + text(u, "user_name") : "guest:" + guid;
		putInCart(key, a.get("id").getAsInt(), goodsId, quantity);
		JsonObject s = new JsonObject();
		s.addProperty("thisguid", guid);
		return answer(1, "请求成功", s);
	}

	/** The cart's rows as the cart screen reads them. */
	static JsonElement cartList(Map<String, String> p) {
		JsonArray out = new JsonArray();
		String key = cartKey(p);
		for (JsonObject r : key == null ? new ArrayList<JsonObject>() : cartRows(key)) {
			JsonObject a = article(r.get("article_id").getAsInt());
			if (a == null) {
				continue;
			}
			JsonObject combo = specGoods(a, r.get("goods_id").getAsInt());
			JsonObject category = byId("categories", "id", a.get("category_id").getAsInt());
			JsonObject o = new JsonObject();
			o.addProperty("cart_id", text(r, "id"));
			o.addProperty("goods_id", text(a, "id"));
			o.addProperty("specs_id", text(r, "goods_id"));
			o.addProperty("article_id", text(a, "id"));
			o.addProperty("title", text(a, "title"));
			o.addProperty("img_url", text(a, "img_url"));
			o.addProperty("category_text", category == null ? "" : text(category, "title"));
			o.addProperty("user_price", money(sellPrice(a, combo)));
			o.addProperty("price", sellPrice(a, combo));
			o.addProperty("num", text(r, "quantity"));
			o.addProperty("maxNum", String.valueOf(stock(a, combo)));
			o.addProperty("tags", text(a, "tags"));
			o.addProperty("spec_text", combo == null ? "" : text(combo, "spec_text"));
			out.add(o);
		}
		return answer(1, "请求成功", out);
	}

	/**
	 * Totals of goods lines ({article_id, goods_id (the spec combination, 0 = none), quantity}): total_num
	 * lines, total_quantity pieces, real_amount = payable_amount the price, total_point the vouchers
	 * (point * price). Lines naming no goods count nothing.
	 */
	static JsonObject totals(JsonArray lines) {
		int num = 0;
		int quantity = 0;
		double amount = 0;
		double point = 0;
		for (JsonElement e : lines) {
			JsonObject l = e.getAsJsonObject();
			JsonObject a = article(l.get("article_id").getAsInt());
			if (a == null) {
				continue;
			}
			JsonObject combo = specGoods(a, l.get("goods_id").getAsInt());
			int q = l.get("quantity").getAsInt();
			num++;
			quantity += q;
			amount += sellPrice(a, combo) * q;
			point += dbl(a.getAsJsonObject("fields"), "point") * sellPrice(a, combo) * q;
		}
		JsonObject t = new JsonObject();
		t.addProperty("total_num", String.valueOf(num));
		t.addProperty("total_quantity", String.valueOf(quantity));
		t.addProperty("payable_amount", money(amount));
		t.addProperty("real_amount", money(amount));
		t.addProperty("total_point", money(point));
		return t;
	}

	static JsonElement cartTotal(Map<String, String> p) {
		JsonArray lines = new JsonArray();
		String key = cartKey(p);
		if (key != null) {
			for (JsonObject r : cartRows(key)) {
				lines.add(r);
			}
		}
		return answer(1, "请求成功", totals(lines));
	}

	/** Removes the cart rows named by ids (",12,15"), or the whole cart when ids is empty. */
	static JsonElement cartClear(Map<String, String> p) {
		String key = cartKey(p);
		Set<String> ids = new HashSet<>();
		for (String id : str(p, "ids").split("[^0-9]+")) {
			if (!id.isEmpty()) {
				ids.add(id);
			}
		}
		int removed = 0;
		for (Iterator<JsonElement> it = table("carts").iterator(); it.hasNext();) {
			JsonObject r = it.next().getAsJsonObject();
			if (key != null && text(r, "key").equals(key) && (ids.isEmpty() || ids.contains(text(r, "id")))) {
				it.remove();
				removed++;
			}
		}
		return answer(1, "请求成功", new JsonPrimitive(removed));
	}

	// ---- pages and images ----

	/** /mobile/article_show.aspx?id=N: the article as a page. */
	static String page(String path, Map<String, String> p) {
		synchronized (ShopServer.class) {
			JsonObject a = path.toLowerCase().endsWith("article_show.aspx") ? article(num(p, "id", 0)) : null;
			String title = a == null ? "页面不存在" : text(a, "title");
			String body = a == null ? "<p>页面不存在</p>" : text(a, "content");
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
					+ "<title>" + title + "</title></head><body>" + body + "</body></html>";
		}
	}

	/** A 64x64 PNG of one colour, picked from the path, for any image path. */
	static byte[] image(String path) {
		int rgb = 0x808080 | (path.hashCode() & 0x7f7f7f);
		int w = 64;
		byte[] raw = new byte[w * (1 + w * 3)];
		for (int y = 0; y < w; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * (1 + w * 3) + 1 + x * 3;
				raw[i] = (byte) (rgb >> 16);
				raw[i + 1] = (byte) (rgb >> 8);
				raw[i + 2] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		out.writeBytes(new byte[] {(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
		out.writeBytes(t);
		out.writeBytes(body);
		long c = crc.getValue();
		out.writeBytes(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
	}
}
