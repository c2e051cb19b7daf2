package com.cyralia.tableorderpos.printclasses;

import java.util.Locale;

/**
 * A printf style format for one receipt line, e.g. "%-18.18s%9.9s". Each %s is padded and cut to
 * its width, so every line of the receipt keeps the paper's column count.
 */
public class PrintfFormat {

    private final String fmt;

    public PrintfFormat(String fmt) {
        this.fmt = fmt;
    }

    public String sprintf(Object[] args) {
        return String.format(Locale.US, fmt, args);
    }

    public String sprintf(String s) {
        return sprintf(new Object[]{s});
    }
}
