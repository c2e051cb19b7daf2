/*
 * Stand-in for Star Micronics StarIO (com.starmicronics.stario), which no registry serves.
 */
package com.starmicronics.stario;

public class StarPrinterStatus {

    public boolean offline;
    public boolean receiptPaperEmpty;
    public boolean coverOpen;
}
