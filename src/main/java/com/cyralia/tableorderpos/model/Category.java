/*
 * ORMLite table of product categories holding a name and a lazy collection of the Product rows
 * whose category column points here. SaleProduct and SaleProductCurrent also reference categories,
 * but their rows are not part of this collection.
 */
package com.cyralia.tableorderpos.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Category extends BaseEntity implements Serializable{

    public static final String CATEGORY_NAME_FIELD = "category_name";


    private static final long serialVersionUID = -466576459096510102L;

    /**
     * Lazy, so iterating it runs a query; an instance made with new keeps null here until
     * assigned.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<Product> selectProductsCategory;

    @DatabaseField(columnName = CATEGORY_NAME_FIELD, defaultValue = "")
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }



    public ForeignCollection<Product> getSelectProductsCategory() {
        return selectProductsCategory;
    }

    public void setSelectProductsCategory(ForeignCollection<Product> selectProductsCategory) {
        this.selectProductsCategory = selectProductsCategory;
    }

}
