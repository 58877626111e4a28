/*
 * Part of the shop API stand-in (see ShopServer): the account, order, money and member calls of
 * users.asmx, and the supplier calls of supplier.asmx.
 */
package shopapi;

class UsersApi {

	static void registerAll() {
	}
}
