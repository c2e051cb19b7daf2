/*
 * Carries one ordered item's names, code, unit, category, quantity, prices and tax figures, plus
 * the number, captain and status of the table it belongs to. It is a mutable bean with no logic,
 * and nothing here computes one value from another. Totals and tax hold only what a caller stored.
 */
package com.cyralia.tableorderpos.model;

public class StockBeanSellItemDetail {

	/**
	 * The fields have package access, so other classes in this package can read or write them
	 * without going through the accessors.
	 */
	String sbItemshortName;
	String sbItemLongName;
	/**
	 * Nothing links price, quantity, total and tax. For example, changing sbItemQty from 1 to 2
	 * leaves sbItemTotalPrice unchanged, so callers must keep these consistent.
	 */
	double sbItemPrice;
	double sbItemTotalPrice;
	double sbItemTaxTotal;
	double sbItemTax;
	/**
	 * Like every String field here, these stay null until their setters are called.
	 */
	String tableCaptain;
	String tableNo;
	String tableStatus;
	/**
	 * Quantity is a double, so fractional amounts such as 0.5 can be stored.
	 */
	double sbItemQty;
	public String getTableCaptain() {
		return tableCaptain;
	}
	public void setTableCaptain(String tableCaptain) {
		this.tableCaptain = tableCaptain;
	}
	public String getTableNo() {
		return tableNo;
	}
	public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}
	public String getTableStatus() {
		return tableStatus;
	}
	public void setTableStatus(String tableStatus) {
		this.tableStatus = tableStatus;
	}
	String itemcode,baseunitName;
	public String getItemcode() {
		return itemcode;
	}
	public void setItemcode(String itemcode) {
		this.itemcode = itemcode;
	}
	public String getBaseunitName() {
		return baseunitName;
	}
	public void setBaseunitName(String baseunitName) {
		this.baseunitName = baseunitName;
	}
	/**
	 * This int reads as 0 when it is never set, and that cannot be told apart from a stored 0.
	 */
	int sbItemprid;

	public int getSbItemprid() {
		return sbItemprid;
	}
	public void setSbItemprid(int sbItemprid) {
		this.sbItemprid = sbItemprid;
	}
	public double getPricemain() {
		return pricemain;
	}
	public void setPricemain(double pricemain) {
		this.pricemain = pricemain;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	/**
	 * pricemain is stored separately from sbItemPrice, and neither is ever set from the other
	 * here.
	 */
	double pricemain;
	String categoryName;
	public double getSbItemQty() {
		return sbItemQty;
	}
	public void setSbItemQty(double sbItemQty) {
		this.sbItemQty = sbItemQty;
	}
	public String getSbItemshortName() {
		return sbItemshortName;
	}
	public void setSbItemshortName(String sbItemshortName) {
		this.sbItemshortName = sbItemshortName;
	}
	public String getSbItemLongName() {
		return sbItemLongName;
	}
	public void setSbItemLongName(String sbItemLongName) {
		this.sbItemLongName = sbItemLongName;
	}
	public double getSbItemPrice() {
		return sbItemPrice;
	}
	public void setSbItemPrice(double sbItemPrice) {
		this.sbItemPrice = sbItemPrice;
	}
	public double getSbItemTotalPrice() {
		return sbItemTotalPrice;
	}
	public void setSbItemTotalPrice(double sbItemTotalPrice) {
		this.sbItemTotalPrice = sbItemTotalPrice;
	}
	public double getSbItemTaxTotal() {
		return sbItemTaxTotal;
	}
	public void setSbItemTaxTotal(double sbItemTaxTotal) {
		this.sbItemTaxTotal = sbItemTaxTotal;
	}
	public double getSbItemTax() {
		return sbItemTax;
	}
	public void setSbItemTax(double sbItemTax) {
		this.sbItemTax = sbItemTax;
	}	
	
}
