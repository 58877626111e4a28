// Stand-in for the Baidu location SDK's BDLocationListener: what the stand-in LocationClient reports to.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
