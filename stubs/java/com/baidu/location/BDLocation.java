// Stand-in for the Baidu location SDK (com.baidu.location): one fix, with the address the
// device's Geocoder found for it ("" when none).
package com.baidu.location;

public class BDLocation {

	double latitude;
	double longitude;
	String addrStr = "";
	String city = "";
	String street = "";
	String streetNumber = "";

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
