// Stand-in for the Baidu location SDK (com.baidu.location): the client's options. The stand-in
// only reads the device's last known fix once per request, so none of them changes what it does.
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void disableCache(boolean disableCache) {
	}

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String prodName) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
