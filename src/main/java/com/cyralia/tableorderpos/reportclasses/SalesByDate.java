/*
 * Shows daily sales totals for a chosen date range and exports them as CSV, text or Excel files.
 * Two date fields open pickers that write dates such as "5 Mar, 2024". The update button parses
 * those dates, asks DaoService for the range's sales, and builds the prc table with one row per
 * calendar day, adding each sale into the row whose dd/MM/yyyy date matches its payment date. That
 * table feeds both the list adapter and every export, so an export reflects only the last
 * successful update. Exports write fixed file names under TableOrderPOS/ReportFolder and then
 * offer to share the file.
 */
package com.cyralia.tableorderpos.reportclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.cyralia.tableorderpos.ExtraParams;
import com.cyralia.tableorderpos.MainActivity;
import com.cyralia.tableorderpos.R;
import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.AppSetting;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.Sale;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class SalesByDate extends Activity
{
	private EditText edtdatefromday, edtdatetoday;
	/**
	 * Indexed by the picker's zero-based month; these English abbreviations are what the MMM
	 * pattern with Locale.ENGLISH parses back in updateByDate.
	 */
	private String[] arrMonth = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
	        "Nov", "Dec" };

	/**
	 * Start date for the "from" picker; the second set below holds the "to" picker's date.
	 */
	private int mYear, mMonth, mDay;
	private int mYear1, mMonth1, mDay1;
	private ListView listview;
	/**
	 * Ids passed to showDialog by the touch listeners and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	private Context cont;
	private Button btnupdtday, btnexportsalesbydate;
	protected List<Sale> bydaylist;
	protected ByDateListAdapter adapterbydate;
	/**
	 * Row layout is [0] date as dd/MM/yyyy, [1] sub total, [2] tax total, [3] grand total, [4]
	 * discount total, each amount "-" until a sale lands on that day. It starts with zero rows, so
	 * export shows the no-records warning until an update has run.
	 */
	protected String[][] prc = new String[0][4];
	/**
	 * US symbols keep "." as the decimal separator, so Double.parseDouble can read the running
	 * totals back; for example 12.5 formats as "12.50".
	 */
	static NumberFormat formatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
	/**
	 * Prefixed to every amount that is not "-" in the exported files; set in onCreate from the app
	 * settings.
	 */
	static String cursymbl = "";

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesbydate);
		// Permitting everything on the main thread lets the DAO queries and file writes below run
		// in click handlers without StrictMode penalties.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		cont = this;
		DaoService.getInstance(this);

		edtdatefromday = (EditText) findViewById(R.id.edtdatefromday);
		edtdatetoday = (EditText) findViewById(R.id.edtdatetoday);
		btnupdtday = (Button) findViewById(R.id.btnupdtday);
		// Only a listener is attached here; listview is assigned below, before any click can run.
		updateByDate(btnupdtday);
		listview = (ListView) findViewById(R.id.lvsalesbydatedisplist);
		btnexportsalesbydate = (Button) findViewById(R.id.btnexportsalesbydate);
		exportSalesByDateCSV(btnexportsalesbydate);
		// get the current date
		final Calendar c = Calendar.getInstance();
		// Both pickers open at today's date until the user picks another.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		mYear1 = c.get(Calendar.YEAR);
		mMonth1 = c.get(Calendar.MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);

		edtdatefromday.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(final View arg0, final MotionEvent arg1)
			{
				showDialog(DATE_DIALOG_ID);
				// Returning false lets the EditText still process the touch after the dialog is
				// requested.
				return false;
			}
		});

		edtdatetoday.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(final View arg0, final MotionEvent arg1)
			{
				showDialog(DATE_DIALOG_ID1);
				return false;
			}
		});
		// The settings record with id 1 supplies the currency symbol used in exports.
		final AppSetting appsettingimg = (AppSetting) DaoService.getInstance(cont).executeService("AppSetting", "get",
		        new BaseEntity(1L), null);
		cursymbl = "" + appsettingimg.getCurrency();

	}

	private void exportSalesByDateCSV(final Button button)
	{
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				boolean booleanSDAvailable = false;
				final String state = Environment.getExternalStorageState();

				if (Environment.MEDIA_MOUNTED.equals(state))
				{
					// We can read and write the media
					booleanSDAvailable = true;
				}
				if (booleanSDAvailable == true)
				{
					// prc is filled only by a successful update, so this blocks exporting an empty
					// report.
					if (prc.length > 0)
					{

						String folder_main = "";
						final CharSequence[] items = { "CSV", "Excel", "Text" };

						try
						{
							// On Android 11 and later the app-specific Downloads directory is
							// used; older versions write under the external storage root.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
							{
								folder_main = cont.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
							}
							else
							{
								folder_main = Environment.getExternalStorageDirectory().toString();
							}

						}
						catch (final Exception e)
						{
							// If the lookup throws, folder_main stays empty and the paths below
							// begin at "/TableOrderPOS".
							e.printStackTrace();
						}

						final File f = new File(folder_main + "/TableOrderPOS");
						// mkdirs returns false when the folder already exists; the result is not
						// needed.
						f.mkdirs();
						final String fldrpath = folder_main + "/TableOrderPOS";
						final File f1 = new File(fldrpath + "/ReportFolder");
						f1.mkdirs();
						final AlertDialog.Builder builder = new AlertDialog.Builder(cont);
						builder.setTitle("Select File Type");
						builder.setItems(items, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(final DialogInterface dialog, final int item)
							{
								// The item index follows the items array. Text reuses the CSV
								// writer with a .txt name, and each fixed name overwrites the
								// previous export of that type.
								switch (item)
								{
									case 0:
										generateCsvFile3(fldrpath + "/ReportFolder/salestotalbydatecsv.csv");
										break;
									case 1:
										try
										{
											generateExcelFile3(fldrpath + "/ReportFolder/salestotalbydateexcel.xls");
										}
										catch (final HPSFException e)
										{
											e.printStackTrace();
											new AlertDialog.Builder(cont).setTitle("Sorry!!!").setMessage("File could not be saved.").setPositiveButton("OK", null).show();
										}
										break;
									case 2:
										generateCsvFile3(fldrpath + "/ReportFolder/salestotalbydatetxt.txt");
										break;
								}
							}
						});
						final AlertDialog alert = builder.create();
						alert.show();
					}
					else
					{
						final AlertDialog.Builder warnbuilder = new AlertDialog.Builder(SalesByDate.this.cont);
						warnbuilder.setTitle("Sorry!!!");
						warnbuilder.setMessage("There is no any records to export!!!");
						warnbuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(final DialogInterface dialog, final int which)
							{
								dialog.dismiss();
							}
						});
						warnbuilder.show();
					}
				}
				else
				{
					final AlertDialog.Builder warnbuilder = new AlertDialog.Builder(SalesByDate.this.cont);
					warnbuilder.setTitle("Sorry!!!");
					warnbuilder.setMessage("External Memory card is not available for usage.");
					warnbuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(final DialogInterface dialog, final int which)
						{

						}
					});
					warnbuilder.show();
				}
			}

		});
	}

	/**
	 * Builds one string list per prc row in the header's column order: date, grand total ([3]),
	 * sub total ([1]), tax ([2]), discount ([4]). IOException surfaces from exportToExcel3 as
	 * HPSFException.
	 */
	protected void generateExcelFile3(final String filer) throws HPSFException
	{
		final ArrayList<ArrayList<String>> lstdata_row = new ArrayList<ArrayList<String>>();
		final ArrayList<String> recordsheader = new ArrayList<String>();
		recordsheader.add("Date");
		recordsheader.add("Grand Total");
		recordsheader.add("Sub Total");
		recordsheader.add("Tax Total");
		recordsheader.add("Discount Total");
		final int lengthprc = prc.length;
		final File outPut = new File(filer);

		for (int i = 0; i < lengthprc; i++)
		{
			final ArrayList<String> lstdata_col = new ArrayList<String>();
			lstdata_col.add("" + prc[i][0]);

			// A "-" cell is written bare; an amount gets the symbol prefix, so "12.50" becomes
			// cursymbl followed by "12.50".
			if (prc[i][3].equalsIgnoreCase("-"))
			{
				lstdata_col.add("" + prc[i][3]);
			}
			else
			{
				lstdata_col.add(cursymbl + prc[i][3]);
			}

			if (prc[i][1].equalsIgnoreCase("-"))
			{
				lstdata_col.add("" + prc[i][1]);
			}
			else
			{
				lstdata_col.add(cursymbl + prc[i][1]);
			}

			if (prc[i][2].equalsIgnoreCase("-"))
			{
				lstdata_col.add("" + prc[i][2]);
			}
			else
			{
				lstdata_col.add(cursymbl + prc[i][2]);
			}

			if (prc[i][4].equalsIgnoreCase("-"))
			{
				lstdata_col.add("" + prc[i][4]);
			}
			else
			{
				lstdata_col.add(cursymbl + prc[i][4]);
			}

			lstdata_row.add(lstdata_col);
		}

		// The sheet is named "Test".
		this.exportToExcel3("Test", recordsheader, lstdata_row, outPut);

	}

	/**
	 * Writes header into row 0 with centered cells and each inner list of data as one row from row
	 * 1 on. The lists are raw, and each element is cast to String, so they must hold only Strings.
	 */
	private void exportToExcel3(final String sheetName, final ArrayList header, final ArrayList data,
	        final File outputFile) throws HPSFException
	{
		final HSSFWorkbook wb = new HSSFWorkbook();

		final HSSFSheet sheet1 = wb.createSheet(sheetName);
		final HSSFRow row1 = sheet1.createRow(0);
		short i = 0;
		final HSSFCellStyle my_style = wb.createCellStyle();
		my_style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		for (final Iterator it = header.iterator(); it.hasNext();)
		{
			final HSSFCell cell1 = row1.createCell(i++);
			cell1.setCellStyle(my_style);
			cell1.setCellValue((String) it.next());
		}
		i = 0;
		int r = 1;
		for (final Iterator it = data.iterator(); it.hasNext();)
		{
			final HSSFRow row = sheet1.createRow(r++);
			for (final Iterator it2 = ((ArrayList) it.next()).iterator(); it2.hasNext();)
			{
				final HSSFCell cell = row.createCell(i++);
				cell.setCellValue((String) it2.next());
			}
			// Resetting the column index makes each data row start at column 0.
			i = 0;
		}
		wb.setSheetName(0, sheetName);
		try
		{
			// fos is closed in the finally block even if write fails; an IOException from either
			// goes to the catch below.
			final FileOutputStream fos = new FileOutputStream(outputFile);
			try
			{
				wb.write(fos);
			}
			finally
			{
				fos.close();
			}
			final AlertDialog.Builder builder = new AlertDialog.Builder(cont);
			builder.setTitle("File Save...");
			builder.setMessage("File is saved at:-\n" + outputFile.getPath());
			builder.setPositiveButton("Close", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(final DialogInterface dialog, final int which)
				{
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("Share", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(final DialogInterface dialog, final int which)
				{
					// The share intent is sent only if the file exists. Its URI comes from
					// FileProvider, whose authority string must match a provider declared for the
					// app.
					if (outputFile.exists())
					{
						final Intent sendIntent = new Intent(Intent.ACTION_SEND);
						// NEW_TASK lets the chooser start from this dialog callback.
						sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(cont, "com.cyralia.tableorderpos.provider", outputFile));
						sendIntent.setType("application/vnd.ms-excel");
						startActivity(Intent.createChooser(sendIntent, "Share Report via"));
					}
					dialog.dismiss();
				}
			});
			builder.show();
		}
		catch (final IOException e)
		{
			// The I/O error is rethrown as HPSFException. The caller prints the stack trace and
			// tells the user the file could not be saved.
			throw new HPSFException(e.getMessage());
		}

	}

	/**
	 * Writes prc as comma-separated lines with a header, then offers to share the file. On an
	 * IOException the stack trace is printed and the user is told the file could not be saved.
	 */
	protected void generateCsvFile3(final String fname)
	{
		// fwrite stays null until the file opens, so the finally block closes only a writer that
		// was created.
		FileWriter fwrite = null;
		final int lengthprc = prc.length;
		final File outPut = new File(fname);
		try
		{
			fwrite = new FileWriter(fname);
			fwrite.append("Date");
			fwrite.append(',');
			fwrite.append("Grand Total");
			fwrite.append(',');
			fwrite.append("Sub Total");
			fwrite.append(',');
			fwrite.append("Tax Total");
			fwrite.append(',');
			fwrite.append("Discount Total");
			fwrite.append('\n');
			// Each prc row becomes one line in the header's column order, with the same "-" and
			// symbol rule as the Excel export.
			for (int i = 0; i < lengthprc; i++)
			{
				fwrite.append("" + prc[i][0]);
				fwrite.append(',');
				if (prc[i][3].equalsIgnoreCase("-"))
				{
					fwrite.append("" + prc[i][3]);
				}
				else
				{
					fwrite.append(cursymbl + prc[i][3]);
				}
				fwrite.append(',');
				if (prc[i][1].equalsIgnoreCase("-"))
				{
					fwrite.append("" + prc[i][1]);
				}
				else
				{
					fwrite.append(cursymbl + prc[i][1]);
				}
				fwrite.append(',');
				if (prc[i][2].equalsIgnoreCase("-"))
				{
					fwrite.append("" + prc[i][2]);
				}
				else
				{
					fwrite.append(cursymbl + prc[i][2]);
				}
				fwrite.append(',');
				if (prc[i][4].equalsIgnoreCase("-"))
				{
					fwrite.append("" + prc[i][4]);
				}
				else
				{
					fwrite.append(cursymbl + prc[i][4]);
				}
				fwrite.append('\n');
			}

			// Closing before the dialog means the file is complete if the user shares it; the
			// close in finally then runs on an already closed writer.
			fwrite.flush();
			fwrite.close();
			final AlertDialog.Builder builder = new AlertDialog.Builder(cont);
			builder.setTitle("File Save...");
			builder.setMessage("File is saved at:-\n" + fname);
			builder.setPositiveButton("Close", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(final DialogInterface dialog, final int which)
				{
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("Share", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(final DialogInterface dialog, final int which)
				{
					if (outPut.exists())
					{
						final Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(cont, "com.cyralia.tableorderpos.provider", outPut));
						sendIntent.setType("text/*");
						startActivity(Intent.createChooser(sendIntent, "Share Report via"));
					}
					dialog.dismiss();
				}
			});
			builder.show();
		}
		catch (final IOException ie)
		{
			ie.printStackTrace();
			new AlertDialog.Builder(cont).setTitle("Sorry!!!").setMessage("File could not be saved.").setPositiveButton("OK", null).show();
		}
		finally
		{
			if (fwrite != null)
			{
				try
				{
					fwrite.close();
				}
				catch (final IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Attaches the handler that rebuilds prc and the list for the range typed in the two date
	 * fields.
	 */
	private void updateByDate(final Button button)
	{
		button.setOnClickListener(new View.OnClickListener()
		{
			// Held on the listener, these bounds are set by each parse; a failed parse returns
			// before they are used.
			private Date frmdt1 = null;
			private Date tomdt2 = null;
			private String convertedDate2;
			private String convertedDate1;

			@Override
			public void onClick(final View v)
			{
				final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy HH:mm:ss", Locale.ENGLISH);
				final String stdt = edtdatefromday.getText().toString().trim() + " 00:00:00";
				// The end of the range is 23:59:59.
				final String eddt = edtdatetoday.getText().toString().trim() + " 23:59:59";
				// Each suffix is 9 characters, so this passes only when both fields hold at least
				// two characters; an empty field skips the update silently.
				if (stdt.length() > 10 && eddt.length() > 10)
				{
					// The total sale count is passed as the record limit so the query is not
					// capped below all stored sales.
					final long count = (Long) DaoService.getInstance(cont).executeService("Sale", "count",
					        new Sale(), null);
					final ExtraParams extraParams = new ExtraParams();
					extraParams.setMaxrecord(count);
					Date date1;
					Date date2;
					try
					{
						date1 = sdf.parse(stdt);
						date2 = sdf.parse(eddt);
						// Formatting and reparsing with this pattern keeps the same instants to
						// the second, in the default locale and time zone.
						final SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						convertedDate1 = dateformat.format(date1);
						convertedDate2 = dateformat.format(date2);
						frmdt1 = dateformat.parse(convertedDate1);
						tomdt2 = dateformat.parse(convertedDate2);
						extraParams.setStdt(frmdt1);
						extraParams.setEddt(tomdt2);
					}
					catch (final ParseException e1)
					{
						e1.printStackTrace();
						// On a bad date prc and the list keep their previous contents.
						return;
					}
					final Sale objsale = new Sale();
					objsale.setPaymentDate(frmdt1);
					bydaylist = (List<Sale>) DaoService.getInstance(cont).executeService("Sale", "salebydate", objsale,
					        extraParams);
					final List<String> alfechas = obtenerFechasDiariasIntervalo(frmdt1, tomdt2);
					final int lengthalerts = alfechas.size();
					final int lengthbydaylist = bydaylist.size();
					// One row per listed day, every amount "-", so days without sales still
					// appear.
					prc = new String[lengthalerts][5];
					final SimpleDateFormat sdfn = new SimpleDateFormat("dd/MM/yyyy");
					for (int i = 0; i < lengthalerts; i++)
					{
						prc[i][0] = alfechas.get(i);
						prc[i][1] = "-";
						prc[i][2] = "-";
						prc[i][3] = "-";
						prc[i][4] = "-";
					}
					// Each sale is added to the row for its payment day. Sales whose day is not in
					// the list change nothing, and since the listed dates are unique, at most one
					// row matches.
					for (int i = 0; i < lengthbydaylist; i++)
					{
						final Sale salesoot = bydaylist.get(i);
						final String fdte = sdfn.format(salesoot.getPaymentDate());
						for (int j = 0; j < lengthalerts; j++)
						{
							if (prc[j][0].equalsIgnoreCase(fdte))
							{
								// The first sale on a day replaces "-" with "0.00" so the sums
								// below can parse the cell.
								if (prc[j][1].equalsIgnoreCase("-"))
								{
									prc[j][1] = "0.00";
								}
								if (prc[j][2].equalsIgnoreCase("-"))
								{
									prc[j][2] = "0.00";
								}
								if (prc[j][3].equalsIgnoreCase("-"))
								{
									prc[j][3] = "0.00";
								}
								if (prc[j][4].equalsIgnoreCase("-"))
								{
									prc[j][4] = "0.00";
								}
								// For example, a row holding "10.00" plus a sale sub total of 5.5
								// gives 15.5, stored as "15.50".
								final Double psubtot = Double.parseDouble(prc[j][1]) + salesoot.getSubTotal();
								final Double ptxtot = Double.parseDouble(prc[j][2]) + salesoot.getTaxTotal();
								final Double pgrndtot = Double.parseDouble(prc[j][3]) + salesoot.getGrandTotal();
								final Double pdisctotl = Double.parseDouble(prc[j][4]) + salesoot.getDiscountTotal();
								prc[j][1] = formatter.format(psubtot);
								prc[j][2] = formatter.format(ptxtot);
								prc[j][3] = formatter.format(pgrndtot);
								prc[j][4] = formatter.format(pdisctotl);
							}
						}
					}
					// A new adapter is built from the rebuilt array on every update.
					adapterbydate = new ByDateListAdapter(SalesByDate.this.cont, prc);
					listview.setAdapter(adapterbydate);
					adapterbydate.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Lists each day from fechaDesde while it is before fechaHasta, formatted dd/MM/yyyy in the
	 * default time zone. From 1 Mar 00:00:00 to 3 Mar 23:59:59 gives 1, 2 and 3 Mar, since 4 Mar
	 * 00:00:00 is not before the end. A start after the end, or either date null, gives an empty
	 * list.
	 */
	public static List<String> obtenerFechasDiariasIntervalo(final Date fechaDesde, final Date fechaHasta)
	{
		final List<String> listado = new ArrayList();
		if (fechaHasta != null && fechaDesde != null)
		{
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(fechaDesde);
			while (calendar.getTime().before(fechaHasta))
			{
				final Date resultado = calendar.getTime();
				final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				listado.add(sdf.format(resultado));
				calendar.add(Calendar.DATE, 1);
			}
		}
		return listado;
	}

	/* called when a "from" date is picked */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth)
		{
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// Produces text such as "5 Mar, 2024"; the day is unpadded, which the dd pattern still
			// parses.
			edtdatefromday.setText(new StringBuilder().append(mDay).append(" ").append(arrMonth[mMonth]).append(", ")
			        .append(mYear));
		}
	};
	/* called when a "to" date is picked */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(final DatePicker view, final int year1, final int monthOfYear1, final int dayOfMonth1)
		{
			mYear1 = year1;
			mMonth1 = monthOfYear1;
			mDay1 = dayOfMonth1;
			edtdatetoday.setText(new StringBuilder().append(mDay1).append(" ").append(arrMonth[mMonth1]).append(", ")
			        .append(mYear1));
		}
	};

	@Override
	public void onBackPressed()
	{
		// Back ends this screen and opens MainActivity.
		super.onBackPressed();
		finish();
		startActivity(new Intent(this, MainActivity.class));
	}

	@Override
	protected Dialog onCreateDialog(final int id)
	{
		// The Activity calls this only the first time each id is shown and reuses the dialog
		// afterward, so the stored fields set only the picker's first date.
		switch (id)
		{
			// Each picker starts from its own year, month and day fields.
			case DATE_DIALOG_ID:
			{
				// open datepicker dialog.
				// add pickerListener listner to date picker
				return new DatePickerDialog(cont, mDateSetListener, mYear, mMonth, mDay);
			}
			case DATE_DIALOG_ID1:
			{
				// open datepicker dialog.
				// add pickerListener listner to date picker
				return new DatePickerDialog(cont, mDateSetListener1, mYear1, mMonth1, mDay1);
			}
		}
		// Any other id yields no dialog.
		return null;
	}

}
