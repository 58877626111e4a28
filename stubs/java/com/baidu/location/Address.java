// Stand-in for the Baidu location SDK's Address (what BDLocation.getAddress() gives): the full address
// text, from the system property location.address (null when not set).
package com.baidu.location;

public class Address {

	public final String address;

	Address(String address) {
		this.address = address;
	}
}
