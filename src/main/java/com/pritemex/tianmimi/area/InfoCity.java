/*
 * One city entry, holding only its name and read-only, listed under an InfoProvince.
 */
package com.pritemex.tianmimi.area;

/**
 * 市(get_zone_list)
 */
public class InfoCity {
	private String name;

	public String getName() {
		return name;
	}
}
