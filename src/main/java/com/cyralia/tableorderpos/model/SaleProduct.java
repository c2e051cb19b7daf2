/*
 * ORMLite table of line items belonging to a Sale: item code, names, unit and category names,
 * quantity, prices and taxes, plus the table name, captain and status. Each row points at its Sale
 * and at a Category through foreign columns that are refreshed on read, and the sale link is what
 * fills Sale's line collection. Unit and category names are stored as text copies beside the
 * category link, so a line keeps the names it was saved with. Its columns match SaleProductCurrent
 * one for one apart from the sale link.
 */
package com.cyralia.tableorderpos.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class SaleProduct extends BaseEntity implements Serializable {
    /**
     * The same strings appear in SaleProductCurrent, so the two tables use matching column names;
     * changing one side alone breaks that match.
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
    public static final String SALE_FIELD = "sale";
    public static final String BASEUNITNAME_FIELD = "baseunitname";
    public static final String CATEGORYNAME_FIELD = "categoryname";
    public static final String CATEGORY_FIELD = "category";


    private static final long serialVersionUID = -2935299684294912560L;

    @DatabaseField(columnName = TABLECAPTAIN_FIELD, defaultValue = "")
    private String tablecaptain;

    @DatabaseField(columnName = TABLENAME_FIELD, defaultValue = "")
    private String tablename;

    @DatabaseField(columnName = TABLESTATUS_FIELD, defaultValue = "")
    private String tablestatus;

    @DatabaseField(columnName = ITEMCODE_FIELD, defaultValue = "")
    private String itemCodenm;

    /**
     * Text copies of the unit and category names; renaming a Category or BaseUnit row does not
     * change them.
     */
    @DatabaseField(columnName = BASEUNITNAME_FIELD, defaultValue = "")
    private String baseunitName;

    @DatabaseField(columnName = CATEGORYNAME_FIELD, defaultValue = "")
    private String categoryName;

    /**
     * Prices and taxes use the Double wrapper with a column default of 0; a value left null in
     * memory throws NullPointerException when unboxed to double.
     */
    @DatabaseField(columnName = ITEM_PRICE_FIELD, defaultValue = "0")
    private Double itemPrice;

    /**
     * Kept apart from itemPrice; nothing in this class derives one from the other or from itemQty.
     */
    @DatabaseField(columnName = ITEM_MAINPRICE_FIELD, defaultValue = "0")
    private Double itemmainprice;

    /**
     * Foreign column holding the category id; auto refresh issues a query per line read to load
     * the category.
     */
    @DatabaseField(columnName = CATEGORY_FIELD, foreign = true, foreignAutoRefresh = true)
    private Category catForeign;

    @DatabaseField(columnName = ITEM_LONG_NAME_FIELD, defaultValue = "")
    private String itemLongName;



    /**
     * Links the line to its Sale and is the column Sale's collection matches; auto refresh runs
     * one query for the sale per line read.
     */
    @DatabaseField(columnName = SALE_FIELD, foreign = true, foreignAutoRefresh = true)
    private Sale saleForeign;

    @DatabaseField(columnName = ITEM_NAME_FIELD, defaultValue = "")
    private String itemName;

    /**
     * Quantity is a double, so fractional amounts such as 0.5 are stored as is; it is primitive
     * and therefore 0.0 rather than null when unset.
     */
    @DatabaseField(columnName = ITEM_QTY_FIELD, defaultValue = "0")
    private double itemQty;



    /**
     * Line total and tax total are stored values; this class never computes them from price and
     * quantity.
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


    public Sale getSaleForeign() {
        return saleForeign;
    }

    public void setSaleForeign(Sale saleForeign) {
        this.saleForeign = saleForeign;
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
