/*
 * ORMLite table for a sale: invoice name, table name, captain and status text, an upload marker,
 * customer mobile, four money totals, a payment date, and a lazy collection of its SaleProduct
 * lines. The lines link back through SaleProduct's foreign Sale column, so the collection holds
 * the rows whose sale column points at this row. Totals are plain stored numbers; nothing here
 * recomputes them from the lines.
 */
package com.cyralia.tableorderpos.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class Sale extends BaseEntity implements Serializable {

    /**
     * Column names are shared with the annotations below; changing one renames the column against
     * existing tables.
     */
    public static final String CUSTOMER_MOBILE_FIELD = "cust_mobile";
    public static final String SUB_TOTAL_FIELD = "sub_total";
    public static final String TAX_TOTAL_FIELD = "tax_total";
    public static final String DISCOUNT_TOTAL_FIELD = "discount_total";
    public static final String GRAND_TOTAL_FIELD = "grand_total";
    public static final String PAYMENT_DATE_FIELD = "payment_date";
    public static final String TABLE_STATUS_FIELD = "tablestatus";
    public static final String TABLE_CAPTAIN_FIELD = "tablecaptain";

    public static final String TABLE_NAME_FIELD = "tablename";
    public static final String UPLOAD_FIELD = "uploaded";
    public static final String INVOICE_NAME_FIELD = "invoice_name";


    private static final long serialVersionUID = 3560593567690945725L;

    @DatabaseField(columnName = INVOICE_NAME_FIELD, defaultValue = "")
    private String invoiceName;

    /**
     * Table name, captain and status are also repeated as text columns on each SaleProduct and
     * SaleProductCurrent row.
     */
    @DatabaseField(columnName = TABLE_NAME_FIELD, defaultValue = "")
    private String tablename;
    @DatabaseField(columnName = TABLE_CAPTAIN_FIELD, defaultValue = "")
    private String tablecaptain;
    @DatabaseField(columnName = TABLE_STATUS_FIELD, defaultValue = "")
    private String tablestatus;
    @DatabaseField(columnName = UPLOAD_FIELD, defaultValue = "")
    private String uploadyesno;


    /**
     * Stored as plain text, not a foreign reference to Customer, so no customer row has to exist
     * for it.
     */
    @DatabaseField(columnName = CUSTOMER_MOBILE_FIELD, defaultValue = "")
    private String custMobile;

    /**
     * Totals are primitive double, so unlike Product's prices they are never null and start at
     * 0.0; being floating point, a sum such as 0.1 + 0.2 gives 0.30000000000000004 rather than
     * 0.3.
     */
    @DatabaseField(columnName = SUB_TOTAL_FIELD, defaultValue = "0")
    private double subTotal;

    @DatabaseField(columnName = TAX_TOTAL_FIELD, defaultValue = "0")
    private double taxTotal;

    @DatabaseField(columnName = DISCOUNT_TOTAL_FIELD, defaultValue = "0")
    private double discountTotal;

    @DatabaseField(columnName = GRAND_TOTAL_FIELD, defaultValue = "0")
    private double grandTotal;

    /**
     * No default, so it is null until set.
     */
    @DatabaseField(columnName = PAYMENT_DATE_FIELD)
    private Date paymentDate;

    /**
     * Lazy: each iteration queries SaleProduct rows; stays null on an instance made with new until
     * assigned or loaded through a DAO.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<SaleProduct> saleProductCollection;


    public String getInvoiceName() {
        return invoiceName;
    }

    public void setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
    }

    public String getTablecaptain() {
        return tablecaptain;
    }

    public void setTablecaptain(String tablecaptain) {
        this.tablecaptain = tablecaptain;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public String getTablestatus() {
        return tablestatus;
    }

    public void setTablestatus(String tablestatus) {
        this.tablestatus = tablestatus;
    }

    public String getUploadyesno() {
        return uploadyesno;
    }

    public void setUploadyesno(String uploadyesno) {
        this.uploadyesno = uploadyesno;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public double getTaxTotal() {
        return taxTotal;
    }

    public void setTaxTotal(double taxTotal) {
        this.taxTotal = taxTotal;
    }

    public double getDiscountTotal() {
        return discountTotal;
    }

    public void setDiscountTotal(double discountTotal) {
        this.discountTotal = discountTotal;
    }

    public double getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(double grandTotal) {
        this.grandTotal = grandTotal;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

    public ForeignCollection<SaleProduct> getSaleProductCollection() {
        return saleProductCollection;
    }

    public void setSaleProductCollection(ForeignCollection<SaleProduct> saleProductCollection) {
        this.saleProductCollection = saleProductCollection;
    }

}
