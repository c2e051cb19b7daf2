/*
 * ORMLite table of printer settings: a printer network address and a print method label, each
 * stored as text and each given a column default in the table schema.
 */
package com.cyralia.tableorderpos.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class PrintSettings extends BaseEntity implements Serializable {
    public static final String PRINTER_IP_FIELD = "printeripadd";
    public static final String PRINT_METHOD_FIELD = "printMethod";


    private static final long serialVersionUID = -7972047283182675727L;
    /**
     * Schema defaults apply only to the table definition; an instance made with new still holds
     * null here until a setter runs or ORMLite loads it.
     */
    @DatabaseField(columnName = PRINTER_IP_FIELD, defaultValue = "192.168.1.111")
    private String printerIpAdress;

    @DatabaseField(columnName = PRINT_METHOD_FIELD, defaultValue = "ESC/POS - Epson")
    private String printMethod;

    public String getPrinterIpAdress() {
        return printerIpAdress;
    }

    public void setPrinterIpAdress(String printerIpAdress) {
        this.printerIpAdress = printerIpAdress;
    }

    public String getPrintMethod() {
        return printMethod;
    }

    public void setPrintMethod(String printMethod) {
        this.printMethod = printMethod;
    }
}
