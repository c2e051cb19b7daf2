package com.cyralia.tableorderpos.db;

/**
 * Index 0 of both arrays is an empty entry. The currency list has 10 entries and the country list
 * 16, so their indexes do not pair up.
 */
public class Constants
{

    public static final String currency[] = {"", "Rs." ,"\u20B9.", "$." ,"\u20AC." ,"\u00A3." ,"\u00A5." ,"RM." ,"R." ,"Fr."};

//    Australia
//    Canada
//    China
//    India
//    Japan
//    Malaysia
//    Nepal
//    New Zealand
//    Pakistan
//    Singapore
//    South Africa
//    Srilanka
//    UAE
//    UK
//    US

    public static final String COUNTRIES[] = {"",
            "Australia",
            "Canada",
            "China",
            "India",
            "Japan",
            "Malaysia",
            "Nepal",
            "New Zealand",
            "Pakistan",
            "Singapore",
            "South Africa",
            "Srilanka",
            "UAE",
            "UK",
            "US"};

}
