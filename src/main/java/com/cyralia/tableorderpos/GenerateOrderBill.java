/*
 * Shows the bill for the table and customer name stored in shared preferences, and lets the user
 * discount, save, print or share it. getTableOrders loads the running order rows, merges rows with
 * the same item name into fnlitemslist, and calls refreshTotal. refreshTotal writes the sub total,
 * discount and total into sbtot and the on-screen text. The discount dialog sets discountdbl and
 * recomputes the totals; the save button writes a Sale and its SaleProduct rows from fnlitemslist
 * and sbtot. The generate button fills an HTML template in a WebView dialog, which can be turned
 * into a one-page PDF, shared as plain text, or passed to PrintUtil.
 */
package com.cyralia.tableorderpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.AppSetting;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.Category;
import com.cyralia.tableorderpos.model.PrintSettings;
import com.cyralia.tableorderpos.model.Sale;
import com.cyralia.tableorderpos.model.SaleProduct;
import com.cyralia.tableorderpos.model.SaleProductCurrent;
import com.cyralia.tableorderpos.model.StockBeanTotal;
import com.cyralia.tableorderpos.printclasses.PrintUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * GenerateOrderBill class created for generating bill
 */
public class GenerateOrderBill extends Activity {

	// declared objects and variables
	private Context contmain;
	/**
	 * Merged bill lines, one entry per distinct trimmed item name. The entries are the objects
	 * returned by the DAO, and repeated items add their quantity and total into the first one in
	 * place. The list adapter holds this same list.
	 */
	private List<SaleProductCurrent> fnlitemslist = new ArrayList<>();
	private TextView txthoteldetail, txtttl;
	private ListView lvprdcurrentorderedit;
	/**
	 * Every amount on screen, in HTML and in text uses this pattern: two decimals and at least one
	 * integer digit, so 5 prints as 5.00 and 0.456 as 0.46.
	 */
	private NumberFormat formatter = new DecimalFormat("#0.00");
	/**
	 * Totals from the last refreshTotal call. Save, PDF and share all read it, so they reflect the
	 * most recently accepted discount.
	 */
	private StockBeanTotal sbtot = new StockBeanTotal();
	private String curnttable = "", cstnm = "";
	/**
	 * Discount as a currency amount, even when the user entered a percentage. It stays 0 until the
	 * dialog's OK accepts a value.
	 */
	private double discountdbl = 0;
	/**
	 * Base name shared by the PDF path, the Sale invoice name and the text file name. It is set
	 * once per activity creation, so repeated PDF generation writes to the same file.
	 */
	private String filcomname = "", currsymbllll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.generatebill);
		// Lifts the thread policy checks, because this class does database and file work directly
		// on the UI thread in onCreate and in click handlers.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		contmain=this;
		DaoService.getInstance(contmain);
		// Row 1 of AppSetting supplies the currency text. It is kept in currsymbllll and prefixes
		// every amount shown or shared.
		AppSetting as= (AppSetting) DaoService.getInstance(contmain).executeService(
				"AppSetting", "get",new BaseEntity(1L), null);
		//noinspection StringBufferReplaceableByString
		StringBuilder  tmcurr=new StringBuilder();
		tmcurr.append(as.getCurrency());
		currsymbllll=tmcurr.toString();

		final ImageView backtocategory = (ImageView) findViewById(R.id.linlay_backedit);
		final TextView categoryhdr = (TextView) findViewById(R.id.txttitlemainorder);
		lvprdcurrentorderedit = (ListView) findViewById(R.id.lvprdcurrentorderedit);
		txthoteldetail = (TextView) findViewById(R.id.txthoteldetail);
		txtttl = (TextView) findViewById(R.id.txtttl);
		Button btnOK1edit = (Button) findViewById(R.id.BTN_OK1edit);
		Button btndiscount = (Button) findViewById(R.id.BTN_discount);
		Button btnsavebill = (Button) findViewById(R.id.BTN_savebill);

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(GenerateOrderBill.this);
		// Both values default to an empty string when the preference is missing. They are used as
		// the order lookup filter, in the title and in the saved Sale.
		curnttable = pref.getString(Apputil.PREF_CURRENT_TABLE, "");
		cstnm = pref.getString(Apputil.PREF_CUST_NAME, "");
		// Getting Device current date time and store the value in variable
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy_HHmmss");
			String currntdatetime = sdf.format(new Date());
			// For table "T4" this gives "T4-" followed by the ddMMyy_HHmmss stamp of creation
			// time.
			filcomname = curnttable + "-" + currntdatetime;
		} catch (Exception e4) {
			e4.printStackTrace();
		}
		try {
			categoryhdr.setText("Bill of " + curnttable + " - " + cstnm);
		} catch (Exception e33) {
			e33.printStackTrace();
		}
		try {
			// Must run after curnttable and cstnm are read, since it filters by them. It may
			// finish the activity when no rows match.
			getTableOrders();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// /saving bill
		btnsavebill.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Sale sales = new Sale();

					Calendar c = Calendar.getInstance();
					// The time is formatted to minutes and parsed back, so the stored payment date
					// carries no seconds or milliseconds.
					SimpleDateFormat df = new SimpleDateFormat(
							"dd/MM/yyyy HH:mm");
					String formattedDate = df.format(c.getTime());
					Date strDate;
					try {
						strDate = df.parse(formattedDate);
					} catch (ParseException e3) {
						e3.printStackTrace();
						strDate = null;
					}
					try {
						if (sbtot.getDisctot() == 0) {
							sales.setDiscountTotal(0);
						} else if (sbtot.getDisctot() > 0) {
							sales.setDiscountTotal(sbtot.getDisctot());
						} else {
							sales.setDiscountTotal(0);
						}
					} catch (Exception e23) {
						sales.setDiscountTotal(0);
					}
					// Invoice counter kept in preferences and committed synchronously on each
					// save. It starts at 1 on the first save because the default is 0.
					int nppp = pref.getInt(Apputil.PREF_INVOICE_NO, 0);
					nppp++;
					System.out.println("PREF_INVOICE_NO==" + nppp);
					SharedPreferences.Editor editorsm = pref.edit();
					editorsm.putInt(Apputil.PREF_INVOICE_NO, nppp);
					editorsm.commit();

					// Same name that the text-file share option passes to PrintUtil.
					sales.setInvoiceName(filcomname + ".txt");
					sales.setCustMobile("");
					sales.setSubTotal(sbtot.getSubtot());
					sales.setTaxTotal(sbtot.getTaxtot());
					sales.setGrandTotal(sbtot.getTot());
					sales.setDiscountTotal(sbtot.getDisctot());
					sales.setPaymentDate(strDate);
					sales.setUploadyesno("No");
					sales.setTablecaptain(cstnm);
					sales.setTablename(curnttable);
					sales.setTablestatus("finish");

					// The Sale is inserted before its items because each SaleProduct references it
					// through setSaleForeign.
					DaoService.getInstance(contmain).executeService("Sale",
							"insert", sales, null);
					for (int i = 0; i < fnlitemslist.size(); i++) {
						SaleProduct saleProduct = new SaleProduct();
						SaleProductCurrent curitem = fnlitemslist.get(i);

						saleProduct.setItemName(curitem.getItemName());
						saleProduct.setItemLongName(curitem.getItemLongName());
						saleProduct.setItemQty(curitem.getItemQty());
						saleProduct.setItemPrice(curitem.getItemPrice());
						saleProduct.setItemmainprice(curitem.getItemmainprice());
						saleProduct.setItemTaxTtl(curitem.getItemTaxTtl());
						saleProduct.setItemTax(curitem.getItemTax());
						saleProduct.setItemTtlPrice(curitem.getItemTtlPrice());
						saleProduct.setSaleForeign(sales);
						String catnm= curitem.getCategoryName();
						saleProduct.setCategoryName(catnm);
						saleProduct.setItemCodenm(curitem.getItemCodenm());
						saleProduct.setBaseunitName(curitem.getBaseunitName());
						// For a non-empty category name, looks up the Category by name. The
						// table's row count is passed as maxrecord so the find is not capped below
						// the table size. When nothing matches, the probe object holding only the
						// name is attached.
						if (catnm.length() > 0) {
							long tcat=(Long) DaoService.getInstance(contmain).executeService(
									"Category", "count",new Category(), null);
							ExtraParams extraParamsr = new ExtraParams();
							extraParamsr.setMaxrecord(tcat);
							Category rrot=new Category();
							rrot.setCategoryName(catnm);
							List<Category> personList = (List<Category>) DaoService
									.getInstance(contmain).executeService(
											"Category", "find",
											rrot,
											extraParamsr);
							if(personList.size()>0){
								rrot =personList.get(0);
							}
							saleProduct.setCatForeign(rrot);
						}
						// One SaleProduct per merged line, so the quantities and totals summed in
						// getTableOrders are what gets stored.
						DaoService.getInstance(contmain).executeService(
								"SaleProduct", "insert", saleProduct, null);
					}
				} catch (Exception e3) {
					e3.printStackTrace();
					// Any failure during the save shows the exception text in a long toast.
					Toast.makeText(GenerateOrderBill.this,
							"Bill could not be saved: " + e3.toString(),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// ///saving bill over
		// /generate pdf start
		btnOK1edit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				//noinspection StringBufferReplaceableByString
				StringBuilder sdcardPath = new StringBuilder();
				try {
					// On API 30 and above, the app-specific Downloads directory is used; below
					// that, the external storage root. The PDF ends up under TableOrderPOS/Print
					// in that root.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						sdcardPath.append(contmain.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString());
					} else {
						sdcardPath.append(Environment.getExternalStorageDirectory().toString());
					}

				} catch (Exception e5) {
					e5.printStackTrace();
				}

				try {
					File file2 = new File(sdcardPath.toString() + "/TableOrderPOS");
					// mkdirs returns false when the folder already exists; the result is not
					// needed because the file path is built either way.
					file2.mkdirs();

					File directory = new File(sdcardPath.toString() + "/TableOrderPOS/Print");
					directory.mkdirs();

					//noinspection StringBufferReplaceableByString
					StringBuilder pdffnm = new StringBuilder();
					pdffnm.append(sdcardPath.toString());
					pdffnm.append("/TableOrderPOS/Print/");
					pdffnm.append(filcomname ).append(".pdf");
					// Final so that the share and print listeners below can reach the same path.
					final String pdffname = pdffnm.toString();
					final Dialog dialogresult = new Dialog(
							GenerateOrderBill.this);
					dialogresult.getWindow();
					dialogresult.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogresult.setContentView(R.layout.resultchartbill);
					dialogresult.getWindow().setLayout(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					try {
						dialogresult.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.TRANSPARENT));
						dialogresult.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
					} catch (Exception ed) {
					}
					// Not cancelable, so the dialog closes through the Close button or through
					// createPdf after a PDF is written.
					dialogresult.setCancelable(false);
					final WebView webView = (WebView) dialogresult
							.findViewById(R.id.webViewresult);
					webView.getSettings().setJavaScriptEnabled(true);
					webView.getSettings().setLoadWithOverviewMode(true);
					webView.getSettings().setBuiltInZoomControls(true);
					webView.getSettings().setSupportZoom(true);
					Button shareChart = (Button) dialogresult
							.findViewById(R.id.BTN_ShareChart);
					Button btnsendprint = (Button) dialogresult
							.findViewById(R.id.BTN_ChartCancel);
					Button btnClose = (Button) dialogresult
							.findViewById(R.id.BTN_close);

					// Template read from assets. The placeholders "cust", "dote", "icicirefid",
					// "amnt", "newbal" and "moibile" are replaced below, each at every occurrence.
					String main1 = LoadData("indexupi.html");
					String nwname = "";
					String datetime = new SimpleDateFormat("dd-MM-yy hh:mm:ss aa")
							.format(new Date());
					String upidetail = "";
					try {
						upidetail = getFirmdetails();
						// Turns the plain-text firm details into HTML line breaks for the WebView.
						upidetail = upidetail.replaceAll("\n", "</br>");
					} catch (Exception edd) {
						edd.printStackTrace();
					}
					//noinspection StringBufferReplaceableByString
					StringBuilder itmcdhtm = new StringBuilder();
					itmcdhtm.append(upidetail);
					itmcdhtm.append("</br>Date/Time : ")
							.append(datetime);
					nwname = itmcdhtm.toString();
					String nwdot = "";
					String nwiciciid = "";
					String nwcur = "";
					String nwbal = "";

					// Builds four parallel columns (names, quantities, unit prices, line totals),
					// each entry ending in a break, so the rows line up by position; two items
					// give two entries per column.
					for (int i = 0; i < fnlitemslist.size(); i++) {
						SaleProductCurrent curitem = fnlitemslist.get(i);

						nwdot = nwdot + curitem.getItemName() + "</br>";
						nwiciciid = nwiciciid + curitem.getItemQty() + "</br>";
						nwcur = nwcur + currsymbllll
								+ formatter.format(curitem.getItemPrice()) + "</br>";
						nwbal = nwbal + currsymbllll
								+ formatter.format(curitem.getItemTtlPrice()) + "</br>";
					}
					// ///total
					double discttl = sbtot.getDisctot();
					double tot = sbtot.getTot();
					double subtt = sbtot.getSubtot();
					String ttal = "Sub Total = " + currsymbllll
							+ formatter.format(subtt) + "</br>";
					// The discount line appears only for a positive discount, matching the
					// on-screen text built by refreshTotal.
					if (discttl > 0) {
						ttal = ttal + "Discount = " + currsymbllll
								+ formatter.format(discttl) + "</br>";
					}
					ttal = ttal + "Total = "+ currsymbllll + formatter.format(tot);
					// //////////
					main1 = main1.replace("cust", nwname).replace("dote", nwdot)
							.replace("icicirefid", nwiciciid).replace("amnt", nwcur)
							.replace("newbal", nwbal).replace("moibile", ttal);
					// //////////
					webView.loadDataWithBaseURL("./", main1, "text/html",
							"UTF-8", null);
					shareChart.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {

								// capturePicture records the whole page content, not just the
								// visible part. A bitmap of that full size is drawn and handed to
								// createPdf as one page; at 4 bytes per ARGB_8888 pixel, a 1000 by
								// 3000 capture takes 12,000,000 bytes.
								Picture picture = webView.capturePicture();
								int w1 = picture.getWidth();
								int h1 = picture.getHeight();
								System.out.println("w=" + w1 + ", h=" + h1);

								Bitmap snapshotBitmap = Bitmap.createBitmap(
										w1, h1, Bitmap.Config.ARGB_8888);
								Canvas canvas122 = new Canvas(snapshotBitmap);
								picture.draw(canvas122);

								createPdf(snapshotBitmap, pdffname,
										dialogresult, h1, w1, "share");

							} catch (Exception e33) {
								System.out.println("error in cpmpress bitmap");
								e33.printStackTrace();
							}
						}
					});
					btnsendprint.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The choice index picks the case below: 0 creates a PDF, 1 shares
							// plain text, 2 calls PrintUtil.
							final CharSequence[] items = { "To Customer",
									"Text Content", "Text File" };

							AlertDialog.Builder builder = new AlertDialog.Builder(
									contmain);
							builder.setTitle("Select Share Type");
							builder.setItems(items,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int item) {
											// Case 0 calls createPdf with type "whatsapp", which
											// createPdf treats as writing the PDF without opening
											// a share chooser.
											switch (item) {
												case 0:
													// ///
													try {
														Picture picture = webView
																.capturePicture();
														int w1 = picture.getWidth();
														int h1 = picture.getHeight();
														System.out.println("w=" + w1
																+ ", h=" + h1);

														Bitmap snapshotBitmap = Bitmap
																.createBitmap(w1, h1,
																		Bitmap.Config.ARGB_8888);
														Canvas canvas122 = new Canvas(
																snapshotBitmap);
														picture.draw(canvas122);

														createPdf(snapshotBitmap,
																pdffname, dialogresult, h1,
																w1, "whatsapp");

													} catch (Exception e355) {
														System.out
																.println("error in cpmpress bitmap");
														e355.printStackTrace();
													}

													// ////////
													break;// whatsapp
												case 1:
													// /share content
													try {
														// Plain-text bill: firm details, date/time, a dashed
														// rule, then per item "name @ price", a new line,
														// "Qty : quantity Total = line total", then another
														// rule, followed by the same total lines as the HTML
														// version.
														String mainqrcont = "";
														try {
															mainqrcont = getFirmdetails();
														} catch (Exception e40) {
															e40.printStackTrace();
														}
														//noinspection StringBufferReplaceableByString
														StringBuilder poqrc = new StringBuilder();
														poqrc.append(mainqrcont);
														poqrc.append("\nDate/Time = ")
																.append(new SimpleDateFormat(
																		"dd-MM-yy HH:mm:ss")
																		.format(new Date()));
														poqrc.append("\n-------------------------\n");
														mainqrcont = poqrc.toString();
														poqrc = new StringBuilder();
														for (int i = 0; i < fnlitemslist
																.size(); i++) {
															SaleProductCurrent curitem = fnlitemslist
																	.get(i);

															mainqrcont = mainqrcont
																	+ curitem.getItemName()+" @ ";

															poqrc.append(mainqrcont);
															poqrc.append(currsymbllll)
																	.append(formatter
																			.format(curitem
																					.getItemPrice()))
																	.append("\n");
															mainqrcont = poqrc.toString();
															poqrc = new StringBuilder();



															poqrc.append(mainqrcont);
															poqrc.append("Qty : ")
																	.append(curitem
																			.getItemQty());

															mainqrcont = poqrc.toString();
															poqrc = new StringBuilder();

															poqrc.append(mainqrcont);
															poqrc.append(" Total = ")
																	.append( currsymbllll)
																	.append(formatter
																			.format( curitem
																					.getItemTtlPrice()))
																	.append("\n");

															mainqrcont = poqrc.toString();
															poqrc = new StringBuilder();

															mainqrcont = mainqrcont
																	+ "------------------------\n";

														}
														// ///total

														double discttl = sbtot.getDisctot();
														double tot = sbtot.getTot();
														double subtt = sbtot.getSubtot();
														String ttal = "Sub Total = "
																+currsymbllll
																+ formatter
																.format(subtt)
																+ "\n";
														if (discttl > 0) {
															ttal = ttal
																	+ "Discount = "
																	+ currsymbllll
																	+ formatter
																	.format(discttl)
																	+ "\n";
														}
														ttal = ttal + "Total = "
																+ currsymbllll
																+ formatter.format(tot);

														mainqrcont = mainqrcont + ttal;

														Intent sharerowdata = new Intent();
														sharerowdata
																.setAction(Intent.ACTION_SEND);
														sharerowdata.setType("text/plain");
														sharerowdata.putExtra(
																Intent.EXTRA_TEXT,
																mainqrcont);
														// Sends the text through the system chooser as a
														// text/plain send action.
														startActivity(Intent
																.createChooser(
																		sharerowdata,
																		"Share with..."));
													} catch (Exception e10) {
														e10.printStackTrace();
													}
													// ////over data
													break;
												case 2:
													// ///send salesummary in txt file
													try {
														String fileusrstok = filcomname + ".txt";
														// Reads PrintSettings and AppSetting row 1. Together
														// with the merged items, the totals and the
														// filcomname-based file name, they go to
														// PrintUtil.printText.
														PrintSettings printsettings = DaoService.dbHelper
																.queryById(1L, PrintSettings.class);

														AppSetting appsettings=(AppSetting) DaoService.getInstance(contmain).executeService(
																"AppSetting", "get",
																new BaseEntity(1L), null);

														PrintUtil.printText(fnlitemslist,
																printsettings,
																appsettings, contmain,
																sbtot,
																fileusrstok);
													} catch (Exception e10) {
														try {
															System.out
																	.println("error to upload txt file salesummary======");
															e10.printStackTrace();
														} catch (Exception e233) {
															e233.printStackTrace();
														}
													}
													// /over txt file
													break;
											}
										}
									});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
					btnClose.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialogresult.dismiss();
						}
					});
					dialogresult.show();
					// ////
				} catch (Exception ed1) {
					ed1.printStackTrace();
				}
			}
		});

		// //////back to category
		backtocategory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishes this screen and opens TableOptionActivity explicitly, so the arrow
				// always leads to table options.
				GenerateOrderBill.this.finish();
				Intent categoria = new Intent(GenerateOrderBill.this,
						TableOptionActivity.class);
				startActivity(categoria);
			}
		});
		// ///back over

		// //////////discount start
		btndiscount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The discount dialog opens only when the bill has at least one line; otherwise a
				// toast explains why.
				if (fnlitemslist.size() > 0) {
					final Dialog dialog = new Dialog(GenerateOrderBill.this);
					dialog.getWindow()
							.setFlags(
									WindowManager.LayoutParams.FLAG_DIM_BEHIND,
									WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view4 = inflater.inflate(R.layout.discountdialog, null);
					dialog.setContentView(view4);
					dialog.getWindow()
							.setLayout(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);

					dialog.show();
					final RadioButton radiodiscpercent = (RadioButton) view4
							.findViewById(R.id.radiodiscpercent);
					final RadioButton radiodiscamount = (RadioButton) view4
							.findViewById(R.id.radiodiscamount);
					EditText editTextdisc = (EditText) view4
							.findViewById(R.id.editTextdisc);
					final TextView txtinfodiscount = (TextView) view4
							.findViewById(R.id.txtinfodiscount);
					Button btnok = (Button) view4.findViewById(R.id.btnok);
					Button btncancel = (Button) view4
							.findViewById(R.id.btncancel);
					editTextdisc.setText("");
					// The preview is recomputed on every edit but never touches discountdbl or
					// sbtot; only OK commits a discount.
					editTextdisc.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(final CharSequence s, int start,
												  int before, int count) {

							if (s.length() > 0) {
								txtinfodiscount.setVisibility(View.VISIBLE);
								String disccountvalue = s.toString();
								double discamt;
								try {
									// Input that does not parse, such as "." or "-", clears the
									// preview instead of showing a total.
									discamt = Double.parseDouble(disccountvalue);
								} catch (NumberFormatException e) {
									txtinfodiscount.setText("");
									return;
								}
								if (radiodiscpercent.isChecked()) {
									// ///percentage
									if (discamt > 100) {
										String msgdisper = "Discount can not be > 100 %.";
										Toast.makeText(GenerateOrderBill.this,
												msgdisper, Toast.LENGTH_LONG)
												.show();
									} else {
										// ////total amt
										double ttlitm = sbtot.getSubtot();

										// Percentage of the sub total, truncated to whole cents: a
										// 123.45 sub total at 10 gives floor(1234.5) = 1234, which
										// is 12.34, leaving 111.11.
										double dcut = (Math.floor(ttlitm * discamt)) / 100;
										double finalamt = ttlitm - dcut;

										txtinfodiscount.setText("Sub Total = "
												+ currsymbllll
												+ formatter.format(sbtot
												.getSubtot())
												+ "\nDiscount = "
												+ currsymbllll
												+ formatter.format(dcut)+ "\nTotal = "
												+ currsymbllll
												+ formatter.format(finalamt));
									}
								} else {
									// ///amount

									// ////total amt
									double ttlitm = sbtot.getSubtot();
									// In amount mode the preview subtracts the typed value as
									// entered; the limit against the sub total is checked on OK.
									double finalamt = ttlitm - discamt;
									txtinfodiscount.setText("Sub Total = "
											+ currsymbllll
											+ formatter.format(sbtot.getSubtot())
											+ "\nDiscount = " + currsymbllll
											+ formatter.format(discamt)
											+ "\nTotal = " + currsymbllll
											+ formatter.format(finalamt));

								}

							} else {
								txtinfodiscount.setText("");
								txtinfodiscount.setVisibility(View.GONE);
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,
													  int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});

					btnok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Trimmed, so input made only of spaces counts as blank and is refused
							// with a toast.
							String disc = editTextdisc.getText().toString()
									.trim();
							if (disc.length() > 0) {
								double discamt;
								try {
									discamt = Double.parseDouble(disc);
								} catch (NumberFormatException e) {
									Toast.makeText(GenerateOrderBill.this,
											"Invalid discount.", Toast.LENGTH_LONG)
											.show();
									return;
								}
								if (radiodiscpercent.isChecked()) {
									// ///percentage
									if (discamt > 100) {
										String msgdisper = "Discount can not be > 100 %.";
										Toast.makeText(GenerateOrderBill.this,
												msgdisper, Toast.LENGTH_LONG)
												.show();
									} else {
										// ////total amt
										double ttlitm = sbtot.getSubtot();
										double dcut = (Math.floor(ttlitm * discamt)) / 100;
										// The percentage is converted to a currency amount here,
										// so discountdbl always holds an amount and refreshTotal
										// can subtract it directly.
										discountdbl = dcut;
										refreshTotal();
										dialog.dismiss();
									}

								} else if (discamt > sbtot.getSubtot()) {
									String msgdiscamt = "Discount can not be > Sub Total.";
									Toast.makeText(GenerateOrderBill.this,
											msgdiscamt, Toast.LENGTH_LONG)
											.show();
								} else {
									// ///// amt
									discountdbl = discamt;
									refreshTotal();
									dialog.dismiss();

								}
							} else {
								String msgdiscnt = "Discount field can not be blank.";
								Toast.makeText(GenerateOrderBill.this, msgdiscnt,
										Toast.LENGTH_LONG).show();
							}
						}
					});
					btncancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else {
					String msg = "You can not get discount!!!"
							+ "\n------------------------------------"
							+ "\nYou do not have any items in order.";
					Toast.makeText(GenerateOrderBill.this, msg, Toast.LENGTH_LONG)
							.show();

				}
			}
		});
		// //////////discount endd
	}

	/**
	 * Reads the whole asset in one read sized by available(), and decodes the bytes with the
	 * platform default charset. On any exception it returns an empty string, and the template
	 * replacements then run on that.
	 */
	private String LoadData(String inFile) {
		String tContents = "";
		try {
			InputStream stream = getResources().getAssets().open(inFile);
			int size = stream.available();
			byte[] buffer = new byte[size];
			//noinspection ResultOfMethodCallIgnored
			stream.read(buffer);
			stream.close();
			tContents = new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tContents;
	}

	/**
	 * Writes a single-page PDF of w1 by h points, drawing a white background and then the bitmap
	 * at the origin. On a write failure it shows a toast, closes the document and returns. On
	 * success it toasts, dismisses the bill dialog, and, unless type equals "whatsapp" ignoring
	 * case, offers the file through a share chooser.
	 */
	private void createPdf(Bitmap bmp, String path, final Dialog dialogpdf,
						   int h, int w1, String type) {
		// //////////
		try {
			PdfDocument document = new PdfDocument();

			PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(w1, h, 1).create();

			PdfDocument.Page page = document.startPage(pageInfo);
			Canvas canvas = page.getCanvas();

			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			canvas.drawPaint(paint);

			// The callers pass a bitmap already sized w1 by h, so the scaling keeps it 1:1 with
			// the page.
			bmp = Bitmap.createScaledBitmap(bmp, w1, h, true);
			canvas.drawBitmap(bmp, 0, 0, null);
			document.finishPage(page);
			File file2 = new File(path);
			// The try-with-resources closes the stream. The document is closed on both the failure
			// path and the success path.
			try (FileOutputStream fos = new FileOutputStream(file2)) {
				document.writeTo(fos);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(GenerateOrderBill.this,
						"Something wrong: " + e.toString(), Toast.LENGTH_LONG)
						.show();
				document.close();
				return;
			}
			document.close();

			Toast.makeText(GenerateOrderBill.this, "PDF is created!!!",
					Toast.LENGTH_SHORT).show();
			dialogpdf.dismiss();
			// //////////
			if (file2.exists()) {
				// the "whatsapp" type only creates the PDF without sharing
				if (!type.equalsIgnoreCase("whatsapp")) {
					// A FileProvider content URI lets the receiving app read the file. The
					// authority string has to match a provider declared for this app.
					Uri uri = FileProvider.getUriForFile(GenerateOrderBill.this,
							"com.cyralia.tableorderpos.provider", file2);
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_SEND);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					intent.setType("application/pdf");
					// ///////////
					startActivity(Intent.createChooser(intent, "Share with..."));
				}
			} else {
				String msg = "File not found!!!";
				Toast.makeText(GenerateOrderBill.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
			// //////////
		} catch (Exception ef) {
			ef.printStackTrace();
			Toast.makeText(GenerateOrderBill.this,
					"Something wrong: " + ef.toString(), Toast.LENGTH_LONG)
					.show();
		}
		// ////////////
	}

	// ///
	private String getFirmdetails() {
		String praphead = "";
		try {
			// Reads AppSetting row 1 and builds a multi-line header: store name, street lines and
			// suburb, city and postcode, state and country, then phone. With street1 "A", an empty
			// street2 and suburb "B", the second line becomes "A, B". It returns an empty string
			// if anything throws.
			AppSetting appsettings = DaoService.dbHelper.queryById(1L,
					AppSetting.class);
			String fxdat = appsettings.getStoreName() + "\n";
			// The "" prefix turns each setting into a String before its length is checked; an
			// empty value skips both the text and its separator.
			String add1 = "" + appsettings.getStreet1();
			if (add1.length() > 0) {
				fxdat = fxdat + add1 + ", ";
			}
			String add2 = "" + appsettings.getStreet2();
			if (add2.length() > 0) {
				fxdat = fxdat + add2+ ", ";
			}
			String add3 = "" + appsettings.getSuburb();
			if (add3.length() > 0) {
				fxdat = fxdat + add3 + "\n";
			} else {
				fxdat = fxdat + "\n";
			}
			String add4 = "" + appsettings.getCity();
			if (add4.length() > 0) {
				fxdat = fxdat + add4 + " - ";
			}
			String add5 = "" + appsettings.getPostcode();
			if (add5.length() > 0) {
				fxdat = fxdat + add5 + "\n";
			} else {
				fxdat = fxdat + "\n";
			}
			String add6 = "" + appsettings.getState();
			if (add6.length() > 0) {
				fxdat = fxdat + add6 + ", ";
			}
			String add7 = "" + appsettings.getCountry();
			if (add7.length() > 0) {
				fxdat = fxdat + add7;
			}
			String phone = "" + appsettings.getPhone();
			if (phone.length() > 0) {
				fxdat = fxdat + "\nContact No : " + phone;
			}
			praphead = fxdat;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return praphead;
	}

	// /////////
	@Override
	public void onBackPressed() {
		// After the default back handling, this also starts TableOptionActivity, so back leads to
		// table options just like the arrow.
		super.onBackPressed();
		this.finish();
		Intent intent = new Intent(GenerateOrderBill.this,
				TableOptionActivity.class);
		startActivity(intent);
	}

	// ///////
	private class PrdSellListAdapter extends BaseAdapter {
		/**
		 * Holds the same list as fnlitemslist, so in-place merges and additions show up after
		 * notifyDataSetChanged.
		 */
		private List<SaleProductCurrent> items;
		private LayoutInflater inflater;

		public PrdSellListAdapter(Context context, List<SaleProductCurrent> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public String getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered. Its ViewHolder is stored as
			// the tag, so later calls skip the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.billdisplayrow, null);

				holder = new ViewHolder();
				holder.textslsitemname = (TextView) convertView
						.findViewById(R.id.textslsitemname);
				holder.textslssingleprice = (TextView) convertView
						.findViewById(R.id.textslssingleprice);
				holder.textslsqty = (TextView) convertView
						.findViewById(R.id.textslsqty);
				holder.textslstotalprice = (TextView) convertView
						.findViewById(R.id.textslstotalprice);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SaleProductCurrent curitem = items.get(position);

			holder.textslsitemname.setText("" + curitem.getItemName());
			holder.textslssingleprice.setText(currsymbllll
					+ formatter.format(curitem.getItemPrice()));
			holder.textslsqty.setText("" + curitem.getItemQty());
			holder.textslstotalprice.setText(currsymbllll
					+ formatter.format(curitem.getItemTtlPrice()));
			return convertView;
		}

		private class ViewHolder {
			public TextView textslsitemname;
			public TextView textslssingleprice;
			public TextView textslsqty;
			public TextView textslstotalprice;
		}
	}

	// ///
	private void getTableOrders() {
		try {
			// Cleared first so that calling this again does not duplicate lines.
			fnlitemslist.clear();
			// The row count is used as maxrecord so the find can return every matching row.
			long tsc=(Long) DaoService.getInstance(contmain).executeService(
					"SaleProductCurrent", "count", new SaleProductCurrent(), null);
			ExtraParams extraParamsr = new ExtraParams();
			extraParamsr.setMaxrecord(tsc);
			SaleProductCurrent rrot=new SaleProductCurrent();
			// Filter: rows with status "run" for this table name and captain name.
			rrot.setTablestatus("run");
			rrot.setTablename(""+curnttable);
			rrot.setTablecaptain(""+cstnm);
			List<SaleProductCurrent> itemslist = (List<SaleProductCurrent>) DaoService
					.getInstance(contmain).executeService(
							"SaleProductCurrent", "find",
							rrot,
							extraParamsr);

			// merge rows of the same item into one line
			for (int m = 0; m < itemslist.size(); m++) {
				boolean itmflg = false;
				SaleProductCurrent curitem = itemslist.get(m);
				String nwurename = curitem.getItemName().trim();
				double nwiciciid = curitem.getItemQty();
				double nwbal = curitem.getItemTtlPrice();

				for (int i = 0; i < fnlitemslist.size(); i++) {
					SaleProductCurrent curitemc = fnlitemslist.get(i);

					String purename = curitemc.getItemName().trim();

					// The names are compared exactly after trimming, so case matters. The unit
					// price and all other fields come from the first row seen.
					if (purename.equals(nwurename)) {
						double iciciid = curitemc.getItemQty();
						double bal = curitemc.getItemTtlPrice();
						iciciid =  iciciid + nwiciciid;
						bal = bal + nwbal;

						curitemc.setItemQty(iciciid);
						curitemc.setItemTtlPrice(bal);
						// ////////
						itmflg = true;
						break;
					}
				}
				if (!itmflg) {
					fnlitemslist.add(curitem);
				}
			}

			// When no rows match, a toast is shown, this activity finishes and table options
			// opens; the adapter is never set.
			if (fnlitemslist.size() > 0) {
				refreshTotal();
				PrdSellListAdapter adapter = new PrdSellListAdapter(
						contmain, fnlitemslist);
				lvprdcurrentorderedit.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				String mstg = "There is no any current order to generate Bill.";
				Toast.makeText(GenerateOrderBill.this, mstg, Toast.LENGTH_LONG)
						.show();

				GenerateOrderBill.this.finish();
				Intent categoria = new Intent(contmain,
						TableOptionActivity.class);
				startActivity(categoria);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}

	///////////////////

	private void refreshTotal() {
		// The sub total is the sum of line totals, and the total is the sub total minus
		// discountdbl. Lines of 40 and 25.5 with a discount of 5 give 65.50 and 60.50. The tax
		// total is always written as 0.
		double Discount = 0, ttl = 0, subtotal = 0, taxt = 0;

        for (int i = 0; i < fnlitemslist.size(); i++) {
			SaleProductCurrent curitem = fnlitemslist.get(i);
			subtotal = subtotal + curitem.getItemTtlPrice();
		}

		Discount = discountdbl;
		ttl = subtotal - Discount;

		// The discount line is shown only when it is positive, matching the HTML and text bills.
		if (Discount > 0) {
			txtttl.setText("Sub Total = " + currsymbllll
					+ formatter.format(subtotal) + "\nDiscount = "
					+ currsymbllll + formatter.format(Discount) + "\nTotal = "
					+ currsymbllll + formatter.format(ttl));
		} else {
			txtttl.setText("Sub Total = " + currsymbllll
					+ formatter.format(subtotal) + "\nTotal = " + currsymbllll
					+ formatter.format(ttl));
		}

		// These values feed save, the PDF bill, text sharing and PrintUtil, so this method must
		// run after any change to the lines or the discount.
		sbtot.setDisctot(Discount);
		sbtot.setTot(ttl);
		sbtot.setTaxtot(taxt);
		sbtot.setSubtot(subtotal);
		// //////header
		try {
			// The firm header is reloaded from settings on each recompute.
			String praphead = getFirmdetails();
			txthoteldetail.setText("" + praphead);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ///////
	}
}
