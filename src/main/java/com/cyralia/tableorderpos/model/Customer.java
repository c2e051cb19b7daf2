/*
 * ORMLite table holding a customer's name and mobile number as plain text, with no link to other
 * tables; Sale stores a mobile number of its own rather than referencing rows here.
 */
package com.cyralia.tableorderpos.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Customer extends BaseEntity implements Serializable {
    public static final String CUSTOMER_MOBILE_FIELDnew = "cust_mobilenew";
    public static final String CUSTOMER_NAME_FIELDnew = "cust_namenew";


    private static final long serialVersionUID = 7532199872687953481L;

    /**
     * The column names come from the constants above, so changing those strings changes the
     * columns ORMLite reads and writes against existing tables.
     */
    @DatabaseField(columnName = CUSTOMER_MOBILE_FIELDnew, defaultValue = "")
    private String custMobilenew;
    @DatabaseField(columnName = CUSTOMER_NAME_FIELDnew, defaultValue = "")
    private String custNamenew;

    public String getCustNamenew() {
        return custNamenew;
    }

    public void setCustNamenew(String custNamenew) {
        this.custNamenew = custNamenew;
    }

    public String getCustMobilenew() {
        return custMobilenew;
    }

    public void setCustMobilenew(String custMobilenew) {
        this.custMobilenew = custMobilenew;
    }
}
