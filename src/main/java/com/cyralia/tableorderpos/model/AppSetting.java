/*
 * Maps the store's details to an ORMLite table, with one column per text field named by the
 * matching public constant and the row id inherited from BaseEntity. Screens fill an instance
 * through the setters, and the database layer reads or writes it as one object.
 */
package com.cyralia.tableorderpos.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The store's own details, kept in the single row with id 1.
 */
@DatabaseTable
public class AppSetting extends BaseEntity implements Serializable {
    /**
     * These constants are the column names the annotations below use, so changing a constant's
     * value renames its column and a table already created under the old name no longer matches
     * the mapping.
     */
    public static final String STORE_NAME_FIELD = "store_name";
    public static final String CURRENCY_FIELD = "currency";
    public static final String CONTACT_NAME_FIELD = "contact_name";
    public static final String PHONE_FIELD = "phone";
    public static final String STREET1_FIELD = "street1";
    public static final String STREET2_FIELD = "street2";
    public static final String SUBURB_FIELD = "suburb";
    public static final String POSTCODE_FIELD = "postcode";
    public static final String CITY_FIELD = "city";
    public static final String STATE_FIELD = "state";
    public static final String COUNTRY_FIELD = "country";

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 4386052614539287612L;

    /**
     * defaultValue puts an empty-string default on the column in the table ORMLite creates, but an
     * object built in code still starts with every field null.
     */
    @DatabaseField(columnName = STORE_NAME_FIELD, defaultValue = "")
    private String storeName;
    /**
     * Free text, with no check on format or length.
     */
    @DatabaseField(columnName = CURRENCY_FIELD, defaultValue = "")
    private String currency;
    @DatabaseField(columnName = CONTACT_NAME_FIELD, defaultValue = "")
    private String contactName;
    @DatabaseField(columnName = PHONE_FIELD, defaultValue = "")
    private String phone;
    @DatabaseField(columnName = STREET1_FIELD, defaultValue = "")
    private String street1;
    @DatabaseField(columnName = STREET2_FIELD, defaultValue = "")
    private String street2;
    @DatabaseField(columnName = SUBURB_FIELD, defaultValue = "")
    private String suburb;
    /**
     * Kept as text, like phone, so a leading zero or a letter survives as typed.
     */
    @DatabaseField(columnName = POSTCODE_FIELD, defaultValue = "")
    private String postcode;
    @DatabaseField(columnName = CITY_FIELD, defaultValue = "")
    private String city;
    @DatabaseField(columnName = STATE_FIELD, defaultValue = "")
    private String state;
    @DatabaseField(columnName = COUNTRY_FIELD, defaultValue = "")
    private String country;

    public String getStoreName() {
        return storeName;
    }

    /**
     * Setters store the value as given, null included, and nothing here trims or validates it.
     */
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Like every setter, this changes only the object in memory, and the stored row changes only
     * when the object is saved again.
     */
    public void setCountry(String country) {
        this.country = country;
    }
}
