/*
 * Holds one cart query result: the matched goods ids as JSON text, and the database values of each
 * matching row.
 */
package com.pritemex.tianmimi.shopcar;

import java.util.List;

public class Info_2 {
	private String ids;
	private List<InfoSqlValue> sqlValues;
	public String getIds() {
		return ids;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	public List<InfoSqlValue> getSqlValues() {
		return sqlValues;
	}
	public void setSqlValues(List<InfoSqlValue> sqlValues) {
		this.sqlValues = sqlValues;
	}
	
}
