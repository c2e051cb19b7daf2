/*
 * Holds four order totals: subtotal, tax, discount and grand total. Each starts at 0.0, and each
 * setter simply overwrites its value.
 */
package com.cyralia.tableorderpos.model;

public class StockBeanTotal {

	private double subtot=0.0;
	private double taxtot=0.0;
	private double disctot=0.0;	
	/**
	 * tot is never derived from the other three fields; callers must set it themselves.
	 */
	private double tot=0.0;
	public double getDisctot() {
		return disctot;
	}
	public void setDisctot(double disctot) {
		this.disctot = disctot;
	}
	public double getSubtot() {
		return subtot;
	}
	public void setSubtot(double subtot) {
		this.subtot = subtot;
	}
	public double getTaxtot() {
		return taxtot;
	}
	public void setTaxtot(double taxtot) {
		this.taxtot = taxtot;
	}
	public double getTot() {
		return tot;
	}
	public void setTot(double tot) {
		this.tot = tot;
	}
	

}
