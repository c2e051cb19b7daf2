/*
 * ORMLite table with the same line-item columns as SaleProduct but no link to a Sale, so apart
 * from the category link its rows are associated with nothing but their table name, captain and
 * status text. Unit and category names are stored as text beside an auto-refreshed Category link.
 * Moving a line into SaleProduct means copying each field through the setters and then setting the
 * sale link, which this type lacks.
 */
package com.cyralia.tableorderpos.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table name comes from the class name in lower case, so this is a distinct table from SaleProduct
 * even though the columns match.
 */
@DatabaseTable
public class SaleProductCurrent extends BaseEntity implements Serializable {
    /**
     * Column strings repeat those in SaleProduct; changing one copy alone makes the two tables
     * diverge.
     */
    public static final String ITEMCODE_FIELD = "itemcode";
    public static final String TABLESTATUS_FIELD = "tablestatus";
    public static final String TABLECAPTAIN_FIELD = "tablecaptain";
    public static final String TABLENAME_FIELD = "tablename";


    public static final String ITEM_NAME_FIELD = "item_name";
    public static final String ITEM_QTY_FIELD = "item_qty";
    public static final String ITEM_PRICE_FIELD = "item_price";
    public static final String ITEM_MAINPRICE_FIELD = "item_mainprice";
    public static final String ITEM_TTL_PRICE_FIELD = "item_ttl_price";
    public static final String ITEM_TAX_TTL_FIELD = "item_tax_ttl";
    public static final String ITEM_TAX_FIELD = "item_tax";
    public static final String ITEM_LONG_NAME_FIELD = "item_long_name";
    public static final String BASEUNITNAME_FIELD = "baseunitname";
    public static final String CATEGORYNAME_FIELD = "categoryname";
    public static final String CATEGORY_FIELD = "category";


    private static final long serialVersionUID = -2935299684294912561L;

    @DatabaseField(columnName = TABLECAPTAIN_FIELD, defaultValue = "")
    private String tablecaptain;

    @DatabaseField(columnName = TABLENAME_FIELD, defaultValue = "")
    private String tablename;

    @DatabaseField(columnName = TABLESTATUS_FIELD, defaultValue = "")
    private String tablestatus;

    @DatabaseField(columnName = ITEMCODE_FIELD, defaultValue = "")
    private String itemCodenm;

    /**
     * Text copies of unit and category names that do not follow later renames of those rows.
     */
    @DatabaseField(columnName = BASEUNITNAME_FIELD, defaultValue = "")
    private String baseunitName;

    @DatabaseField(columnName = CATEGORYNAME_FIELD, defaultValue = "")
    private String categoryName;

    /**
     * Double wrappers with a 0 column default; a null held in memory throws when unboxed into
     * double.
     */
    @DatabaseField(columnName = ITEM_PRICE_FIELD, defaultValue = "0")
    private Double itemPrice;

    /**
     * Sits beside itemPrice with no rule here linking the two.
     */
    @DatabaseField(columnName = ITEM_MAINPRICE_FIELD, defaultValue = "0")
    private Double itemmainprice;

    /**
     * Foreign category id; auto refresh costs one extra query per row read.
     */
    @DatabaseField(columnName = CATEGORY_FIELD, foreign = true, foreignAutoRefresh = true)
    private Category catForeign;

    @DatabaseField(columnName = ITEM_LONG_NAME_FIELD, defaultValue = "")
    private String itemLongName;



    @DatabaseField(columnName = ITEM_NAME_FIELD, defaultValue = "")
    private String itemName;

    /**
     * Primitive double, so fractional quantities fit and an unset value is 0.0, never null.
     */
    @DatabaseField(columnName = ITEM_QTY_FIELD, defaultValue = "0")
    private double itemQty;



    /**
     * Line and tax totals are stored as given; no computation from price and quantity happens in
     * this class.
     */
    @DatabaseField(columnName = ITEM_TTL_PRICE_FIELD, defaultValue = "0")
    private Double itemTtlPrice;



    @DatabaseField(columnName = ITEM_TAX_TTL_FIELD, defaultValue = "0")
    private Double itemTaxTtl;

    @DatabaseField(columnName = ITEM_TAX_FIELD, defaultValue = "0")
    private Double itemTax;

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public String getTablecaptain() {
        return tablecaptain;
    }

    public void setTablecaptain(String tablecaptain) {
        this.tablecaptain = tablecaptain;
    }

    public String getTablestatus() {
        return tablestatus;
    }

    public void setTablestatus(String tablestatus) {
        this.tablestatus = tablestatus;
    }

    public String getItemCodenm() {
        return itemCodenm;
    }

    public void setItemCodenm(String itemCodenm) {
        this.itemCodenm = itemCodenm;
    }

    public String getBaseunitName() {
        return baseunitName;
    }

    public void setBaseunitName(String baseunitName) {
        this.baseunitName = baseunitName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(Double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public Double getItemmainprice() {
        return itemmainprice;
    }

    public void setItemmainprice(Double itemmainprice) {
        this.itemmainprice = itemmainprice;
    }

    public Category getCatForeign() {
        return catForeign;
    }

    public void setCatForeign(Category catForeign) {
        this.catForeign = catForeign;
    }

    public String getItemLongName() {
        return itemLongName;
    }

    public void setItemLongName(String itemLongName) {
        this.itemLongName = itemLongName;
    }



    public String getItemName() {
        return itemName;
    }

    public double getItemQty() {
        return itemQty;
    }

    public void setItemQty(double itemQty) {
        this.itemQty = itemQty;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Double getItemTtlPrice() {
        return itemTtlPrice;
    }

    public void setItemTtlPrice(Double itemTtlPrice) {
        this.itemTtlPrice = itemTtlPrice;
    }

    public Double getItemTaxTtl() {
        return itemTaxTtl;
    }

    public void setItemTaxTtl(Double itemTaxTtl) {
        this.itemTaxTtl = itemTaxTtl;
    }

    public Double getItemTax() {
        return itemTax;
    }

    public void setItemTax(Double itemTax) {
        this.itemTax = itemTax;
    }

}
