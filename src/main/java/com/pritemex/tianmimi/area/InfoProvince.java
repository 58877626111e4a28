/*
 * One province, with its zone id and the cities under it.
 */
package com.pritemex.tianmimi.area;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份(get_zone_list)及其下的市
 */
public class InfoProvince {
	private String name;
	private String zoneId;
	/**
	 * Starts as an empty list, and getList returns this same object, so callers add cities
	 * straight into the returned list.
	 */
	private List<InfoCity> list = new ArrayList<InfoCity>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public List<InfoCity> getList() {
		return list;
	}
}
