/*
 * Part of the shop API stand-in (see ShopServer): catalogue, cart, comments, zones, payment types,
 * banks, express companies, app version, sign-up and log-in (article, shopcart and other .asmx),
 * the payment pages, article pages and placeholder images.
 */
package shopapi;

import java.util.Map;

class ShopApi {

	static void registerAll() {
	}

	static String page(String path, Map<String, String> p) {
		return "<html><body></body></html>";
	}

	static byte[] image(String path) {
		return new byte[0];
	}
}
