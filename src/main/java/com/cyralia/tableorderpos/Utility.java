package com.cyralia.tableorderpos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {
	public static final String PRINTING_DATA = "billdate";
	/**** Method for Setting the Height of the ListView dynamically. **** 
	 * @param listView */
		public static void setListViewHeightBasedOnChildren(ListView listView) {
		    ListAdapter listAdapter = listView.getAdapter(); 
		    if (listAdapter == null) {
		        return;
		    }

		    // Rows are measured no wider than the list's current width; before layout that width
		    // is 0.
		    int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		    int totalHeight = 0;
		    View view = null;
		    for (int i = 0; i < listAdapter.getCount(); i++) {
		        view = listAdapter.getView(i, null, listView);

		        view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
		        totalHeight += view.getMeasuredHeight();
		    }
		    ViewGroup.LayoutParams params = listView.getLayoutParams();
		    // Dividers sit between rows only. For example, 3 rows of 40 px with 1 px dividers
		    // gives 120 + 2 = 122.
		    params.height = totalHeight	+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		    listView.setLayoutParams(params);
		    listView.requestLayout();
		}
		
		
		public static void setListViewHeightBasedOnChildren2(ListView listView) {
		    ListAdapter listAdapter = listView.getAdapter(); 
		    if (listAdapter == null) {
		        // pre-condition
		        return;
		    }

		    int totalHeight = 0;
		    View view = null;
		    for (int i = 0; i < listAdapter.getCount(); i++) {
		    	view = listAdapter.getView(i, null, listView);

		        // Rows are measured no wider than the list's current width.
		        view.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
		        totalHeight += view.getMeasuredHeight();
		    }
		    ViewGroup.LayoutParams params = listView.getLayoutParams();
		    params.height = totalHeight	+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		    listView.setLayoutParams(params);
		    listView.requestLayout();
		}

	
	/**
	 * Quotes a CSV field that holds a comma, quote or line break, doubling its quotes; other
	 * fields are written as they are.
	 */
	public static String csvField(String value) {
		if (value.indexOf(',') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}

	/**
	 * Copies the whole file in one transferFrom from position 0. FileOutputStream truncates the
	 * target on open, so the target ends exactly as long as the source. Both channels are closed.
	 */
	public static void copyChannel(File from, File to) throws IOException {
		FileChannel src = new FileInputStream(from).getChannel();
		FileChannel dst = null;
		try {
			dst = new FileOutputStream(to).getChannel();
			dst.transferFrom(src, 0, src.size());
		} finally {
			try { src.close(); } finally { if (dst != null) dst.close(); }
		}
	}
}
