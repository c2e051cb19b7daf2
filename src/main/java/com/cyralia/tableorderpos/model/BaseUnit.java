/*
 * ORMLite table of unit names with one text column, referenced by Product through a foreign
 * column.
 */
package com.cyralia.tableorderpos.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Unnamed, so ORMLite derives the table name from the class name in lower case.
 */
@DatabaseTable
public class BaseUnit extends BaseEntity implements Serializable {
    public static final String BASE_UNIT_FIELD = "base_unit";

    @DatabaseField(columnName = BASE_UNIT_FIELD, defaultValue = "")
    private String baseUnitName;


    private static final long serialVersionUID = 1372035646905288923L;

    public String getBaseUnitName() {
        return baseUnitName;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
    }

}
