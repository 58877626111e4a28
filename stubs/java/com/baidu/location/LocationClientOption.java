// Stand-in for the Baidu location SDK's LocationClientOption (and its LocationMode). The stand-in
// LocationClient reports the same location whatever the options say, so they are not kept.
package com.baidu.location;

public class LocationClientOption {

	/**
	 * The real enum also has Battery_Saving and Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setAddrType(String addrType) {
	}
}
