/*
 * ORMLite table of sellable products: names, image reference, retail price, tax rate, sequence
 * number, text flags, plus foreign links to a BaseUnit and a Category. Each foreign link is
 * refreshed automatically, so reading a product also loads its unit and category rows. Category in
 * turn exposes the products pointing at it through its lazy collection.
 */
package com.cyralia.tableorderpos.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Product extends BaseEntity implements Serializable {
    /**
     * Column-name constants feed the annotations below; a change to any string renames the column
     * and no longer matches tables created with the old name.
     */
    public static final String PRD_SHORT_NAME_FIELD = "prdShortName";
    public static final String PRD_LONG_NAME_FIELD = "prdLongName";
    public static final String PRD_IMAGE_FIELD = "prdImage";
    public static final String PRD_RETAIL_PRICE_FIELD = "prdRetailPrice";
    public static final String PRD_TAXRATE_FIELD = "prdTaxrate";
    public static final String PRD_SEQUENCE_FIELD = "seqid";
    public static final String PRD_ID_FIELD = "prdid";
    public static final String BASE_FIELD = "base";
    public static final String PRICE_EDIT_FIELD = "prdPriceEdit";
    public static final String WEIGHT_AUTO_FIELD = "weightAuto";

    public static final String BASE_UNIT_FIELD = "baseUnitType";
    public static final String CATEGORY_FIELD = "categoryType";

    private static final long serialVersionUID = 8094267261255720889L;

    @DatabaseField(columnName = PRD_SHORT_NAME_FIELD, defaultValue = "")
    private String prdShortName;


    @DatabaseField(columnName = PRD_LONG_NAME_FIELD, defaultValue = "")
    private String prdLongName;

    @DatabaseField(columnName = PRD_IMAGE_FIELD, defaultValue = "")
    private String prdImage;

    /**
     * Primitive with no schema default, so an unset value is written as 0.
     */
    @DatabaseField(columnName = PRD_ID_FIELD)
    private int idprd;

    /**
     * Text column, as are base and prdPriceEdit; nothing here limits the values they take.
     */
    @DatabaseField(columnName = WEIGHT_AUTO_FIELD, defaultValue = "")
    private String weightAuto;

    @DatabaseField(columnName = PRD_SEQUENCE_FIELD)
    private int prdseq;

    /**
     * Price and tax rate use the Double wrapper, so they can be null in memory even though the
     * column default is 0; unboxing a null into double throws NullPointerException.
     */
    @DatabaseField(columnName = PRD_RETAIL_PRICE_FIELD, defaultValue = "0")
    private Double prdRetailPrice;

    @DatabaseField(columnName = BASE_FIELD, defaultValue = "")
    private String base;

    @DatabaseField(columnName = PRICE_EDIT_FIELD, defaultValue = "")
    private String prdPriceEdit;

    @DatabaseField(columnName = PRD_TAXRATE_FIELD, defaultValue = "0")
    private Double prdTaxRate;



    /**
     * Foreign column storing the referenced unit's id; foreignAutoRefresh issues an extra query
     * per product read to fill the unit's fields, while saving a product does not save changes
     * made to the unit.
     */
    @DatabaseField(columnName = BASE_UNIT_FIELD, foreign = true, foreignAutoRefresh = true)
    private BaseUnit baseUnitType;


    /**
     * Same for the category; it is the field Category's product collection matches on.
     */
    @DatabaseField(columnName = CATEGORY_FIELD, foreign = true, foreignAutoRefresh = true)
    private Category categoryType;


    public int getIdprd() {
        return idprd;
    }

    public void setIdprd(int idprd) {
        this.idprd = idprd;
    }

    public int getPrdseq() {
        return prdseq;
    }

    public void setPrdseq(int prdseq) {
        this.prdseq = prdseq;
    }

    public String getWeightAuto() {
        return weightAuto;
    }

    public void setWeightAuto(String weightAuto) {
        this.weightAuto = weightAuto;
    }

    public String getPrdPriceEdit() {
        return prdPriceEdit;
    }

    public void setPrdPriceEdit(String prdPriceEdit) {
        this.prdPriceEdit = prdPriceEdit;
    }

    public Double getPrdTaxRate() {
        return prdTaxRate;
    }

    public void setPrdTaxRate(Double prdTaxRate) {
        this.prdTaxRate = prdTaxRate;
    }

    public String getPrdShortName() {
        return prdShortName;
    }

    public void setPrdShortName(String prdShortName) {
        this.prdShortName = prdShortName;
    }

    public String getPrdLongName() {
        return prdLongName;
    }

    public void setPrdLongName(String prdLongName) {
        this.prdLongName = prdLongName;
    }

    public String getPrdImage() {
        return prdImage;
    }

    public void setPrdImage(String prdImage) {
        this.prdImage = prdImage;
    }

    public Double getPrdRetailPrice() {
        return prdRetailPrice;
    }

    public void setPrdRetailPrice(Double prdRetailPrice) {
        this.prdRetailPrice = prdRetailPrice;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }



    public BaseUnit getBaseUnitType() {
        return baseUnitType;
    }

    public void setBaseUnitType(BaseUnit baseUnitType) {
        this.baseUnitType = baseUnitType;
    }

    public Category getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(Category categoryType) {
        this.categoryType = categoryType;
    }

}
