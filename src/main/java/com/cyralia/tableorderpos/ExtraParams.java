package com.cyralia.tableorderpos;

import java.util.Date;

/**
 * Query parameters handed to DaoService beside the sample entity: the row limit and the date
 * range of salebydate.
 */
public class ExtraParams {

	private long maxrecord;
	private Date stdt;
	private Date eddt;

	public long getMaxrecord() {
		return maxrecord;
	}

	public void setMaxrecord(long maxrecord) {
		this.maxrecord = maxrecord;
	}

	public Date getStdt() {
		return stdt;
	}

	public void setStdt(Date stdt) {
		this.stdt = stdt;
	}

	public Date getEddt() {
		return eddt;
	}

	public void setEddt(Date eddt) {
		this.eddt = eddt;
	}
}
