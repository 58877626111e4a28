// Stand-in for the Baidu location SDK's BDLocation: the city, address and street that the stand-in
// LocationClient read from the system properties location.city, location.address, location.street.
package com.baidu.location;

public class BDLocation {

	private String city;
	private Address address;
	private String street;

	BDLocation(String city, String address, String street) {
		this.city = city;
		this.address = new Address(address);
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public Address getAddress() {
		return address;
	}

	public String getStreet() {
		return street;
	}
}
