/*
 * Holds application-wide constants: HTTP endpoint strings for the POS server and the key names
 * used with SharedPreferences. Several endpoints hold angle-bracketed tokens such as <cid>,
 * <usrnm> and <cmob> where request values go. Only the URLs and DATABASE_PREFERENCE are final; the
 * other keys are plain public static fields, so any code can reassign them.
 */
package com.cyralia.tableorderpos;

public class Apputil {

	public static final String SALEINVOICETXT_URL = "http://pos-server.example:8082/testfile";
	public static final String SALEPOST_URL = "http://pos-server.example:8082/salesinvoice";

	public static final String ITEMIMAGE_URL="http://pos-server.example:8083/<cmpny>/<imgnm>";

	public static final String STOCKPOST_URL="http://pos-server.example:8082/counterwiseinventory";

	/**
	 * The login query carries the email and password as URL parameters in the placeholders <usrnm>
	 * and <pwd>.
	 */
	public static final String LOGIN_URL="http://pos-server.example:8082/counterlogin?email=<usrnm>&password=<pwd>";
	public static final String BASEUNIT_URL="http://pos-server.example:8082/companybaseunit?company_id=<cid>";

	public static final String ALLITEM_URL="http://pos-server.example:8082/viewcompanyitems?company_id=<cid>";

	public static final String CATEGORY_URL="http://pos-server.example:8082/viewallcategory?company_id=<cid>";

	/**
	 * <cmob> fills both mobileno and password, and <carea> fills both shipping_address and city;
	 * email is fixed to NA.
	 */
	public static final String CUSTINSERT_URL="http://pos-server.example:8082/registercustomer?customer_name=<cname>&mobileno=<cmob>&email=NA&password=<cmob>&shipping_address=<carea>&city=<carea>&zipcode=<cpincode>&company_id=<cid>";

	public static final String PRICEUPDATE_URL="http://pos-server.example:8082/itemwithprice?company_id=<cid>";

	
	/**
	 * The only final key among the preference names.
	 */
	public static final String DATABASE_PREFERENCE="databsefresh";		
	public static String AREA_PREF="areapref";
	public static String PINCODE_PREF="pincodepref";
	public static String USERNAME_PREF="usernamepref";
	public static String PASSWORD_PREF="passwordpref";
	public static String BTADDRESS_PREF="bluetoothaddpref";
	public static String COMPANYNAME_PREF="companypref";
	public static String COMPANYID_PREF="companyidpref";
	public static String CUSTID_PREF="custidpref";
	public static String NEWLINE_PREF="newlinepref";

	public static String PREF_CURRENT_TABLE="currenttablepref";
	/**
	 * ApplicationSetting stores this as an int, reads it back with a default of 0, and accepts
	 * only non-negative values when saving.
	 */
	public static String PREF_INVOICE_NO="invoicenopref";
	public static String PREF_PRDID_LADGER="pridladgerpref";
	public static String PREF_PRDNM_LADGER="prdnmladgerpref";
	public static String PREF_CUST_NAME="custnamepref";
	public static String PREF_CUST_MOBILE="custmobilepref";

	public static String PREF_LICENCE1="varifiedliceince";
	public static String PREF_LICENCE_EMAIL1="varifiedliceinceemail";
	public static String PREF_LICENCE_MOBILE1="varifiedliceincemobile";
	public static String PREF_LICENCE_NAME1="varifiedliceincename";
	public static String PREF_IMEI="varifiedimei";

	public static String PREF_ADDLINE="addblankline";
	public static String PREF_PAPER_CUT="papercutpref";
	public static String PREF_PAPER_SIZE="papersizepref";
	/**
	 * ApplicationSetting stores this as a boolean taken from its auto-upload checkbox, with a
	 * default of false.
	 */
	public static String AUTOUPLOADINVOICE_PREF="invoiceautouploadpref";

}
