package com.cyralia.tableorderpos.printclasses;

import android.content.Context;

import HPRTAndroidSDK.HPRTPrinterHelper;

/**
 * The steps each printer screen runs around one print job.
 */
public class PublicAction {

	public PublicAction(Context context) {
	}

	/**
	 * The character set the receipt text is sent in.
	 */
	public String LanguageEncode() {
		return "UTF-8";
	}

	/**
	 * Resets the printer so that no style of an earlier job carries over.
	 */
	public void BeforePrintAction() throws Exception {
		HPRTPrinterHelper.Initialize();
	}

	public void AfterPrintAction() {
	}
}
