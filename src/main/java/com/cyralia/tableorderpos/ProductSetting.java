/*
 * Lets the user enter a new product and manage the base units and categories it can refer to.
 * onStart fills two spinners from the database. The add and edit buttons open text dialogs that
 * insert or update a row through DaoService, then reload the spinner and select the new name. Save
 * builds a Product with price and tax rounded to two decimals, looks up the selected base unit and
 * category by name, and inserts the product only when the short name is filled in. The image
 * button shows device images from MediaStore in a grid, using a cursor and column index held in
 * fields shared with ImageAdapter, and copies the chosen file path into the image field.
 */
package com.cyralia.tableorderpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.BaseUnit;
import com.cyralia.tableorderpos.model.Category;
import com.cyralia.tableorderpos.model.Product;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Every DaoService call here runs on the UI thread inside a click handler or onStart; the thread
 * policy set in onCreate lets those calls run without StrictMode checks.
 */
public class ProductSetting extends Activity {
	/**
	 * Product being built by the save handler; each save click replaces it with a new instance.
	 */
	protected Product prdList;

	private Context cont;
	private EditText edtshortname, edtlongname, edtprice, edtbase,
			edtuploadimage, edttaxrate;
	private Spinner spincategory, spinbaseunit;
	private Button btnsave, btncancel, btnaddcategory, btneditcategory,
			btnbrowseimage, btnaddbaseunit, btneditbaseunit;
	private CheckBox checkBoxeditprice;
	/**
	 * Image cursor and the index of its file-path column, written by the image picker and read by
	 * ImageAdapter; the adapter can only be used after a query has set both.
	 */
	private Cursor cursor;
	private int columnIndex;

	/**
	 * Always gives two fraction digits and at least one integer digit, e.g. 0.5 becomes "0.50";
	 * shared by every instance because it is static.
	 */
	public static NumberFormat formatter = new DecimalFormat("#0.00");

	/**
	 * Rebuilt on every load, so getPosition after an add or edit searches the freshly loaded
	 * names.
	 */
	private ArrayAdapter<String> adapterbaseunit, adaptercategory;
	/**
	 * Working objects shared by the handlers; each handler assigns them before use, so no value
	 * carries over between clicks that this code relies on.
	 */
	private BaseUnit bsunit;
	private Category catgry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productsetting_layout);
		// Thread policy is only replaced on releases after Gingerbread; permitAll turns off the
		// checks that would otherwise flag the database work done on this thread.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		cont = ProductSetting.this;

		// Gets the shared DaoService early, before any handler or onStart uses it; the returned
		// value is not kept.
		DaoService.getInstance(this);
		spinbaseunit = (Spinner) findViewById(R.id.spinbaseunit);
		spincategory = (Spinner) findViewById(R.id.spincategory);
		edttaxrate = (EditText) findViewById(R.id.edttaxrate);
		edtshortname = (EditText) findViewById(R.id.edtshortname);
		edtlongname = (EditText) findViewById(R.id.edtlongname);
		checkBoxeditprice = (CheckBox) findViewById(R.id.checkBoxeditprice);
		edtuploadimage = (EditText) findViewById(R.id.edtuploadimage);
		edtprice = (EditText) findViewById(R.id.edtprice);
		edtbase = (EditText) findViewById(R.id.edtbase);

		btnaddbaseunit = (Button) findViewById(R.id.btnaddbaseunit);
		// Each helper only attaches a click listener, so nothing is read from the database until a
		// button is pressed or onStart runs.
		addBaseUnit(btnaddbaseunit);
		btneditbaseunit = (Button) findViewById(R.id.btneditbaseunit);
		editBaseUnit(btneditbaseunit);
		btnaddcategory = (Button) findViewById(R.id.btnaddcategory);
		addCategory(btnaddcategory);
		btneditcategory = (Button) findViewById(R.id.btneditcategory);
		editCategory(btneditcategory);
		btnbrowseimage = (Button) findViewById(R.id.btnbrowseimage);
		chooseImageFileButton(btnbrowseimage);
		btnsave = (Button) findViewById(R.id.btnsave);
		saveProduct(btnsave);

		btncancel = (Button) findViewById(R.id.btncancel);
		btncancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this screen and opens ProductMain as a new activity instead of returning
				// to a previous one.
				finish();
				Intent gi = new Intent(cont, ProductMain.class);
				startActivity(gi);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Same exit path as the cancel button: this screen finishes and a new ProductMain is
		// started.
		super.onBackPressed();
		finish();
		Intent i = new Intent(this, ProductMain.class);
		startActivity(i);
	}

	/**
	 * product save in databese
	 * 
	 * @param button
	 */
	private void saveProduct(Button button) {

		// Reads every field at click time, so the values saved are whatever is on screen when Save
		// is pressed.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prdList = new Product();

				String prd_shortname = edtshortname.getText().toString().trim();
				String prd_longname = edtlongname.getText().toString().trim();
				String prd_uploadimage = edtuploadimage.getText().toString()
						.trim();

				String strprice = edtprice.getText().toString().trim();
				// An empty field counts as 0; text that is not a number makes parseDouble throw
				// NumberFormatException out of the handler.
				Double dblprice = Double
						.parseDouble((strprice.length() <= 0) ? "0" : strprice);
				// Rounds to two decimals through text, e.g. 9.999 becomes "10.00" and then 10.0.
				// A comma decimal separator from the default locale is turned into '.',
				// since parseDouble only accepts that form.
				Double dblprice2 = Double.parseDouble(formatter
						.format(dblprice).replace(',', '.'));

				String prd_base = edtbase.getText().toString().trim();

				String strtaxrate = edttaxrate.getText().toString().trim();
				// Tax rate follows the same empty-means-zero and two-decimal rounding as price,
				// e.g. 5.678 becomes "5.68" and then 5.68.
				Double dbltaxrate = Double
						.parseDouble((strtaxrate.length() <= 0) ? "0"
								: strtaxrate);
				Double dbltaxrate2 = Double.parseDouble(formatter
						.format(dbltaxrate).replace(',', '.'));

				// Never null once loadBaseUnit has run, because the base unit list always starts
				// with a blank entry that the spinner selects by default.
				String prd_baseunit = spinbaseunit.getSelectedItem().toString()
						.trim();
				// On a blank selection the lookup is skipped and bsunit stays null, so no base
				// unit is linked.
				bsunit = null;
				if (prd_baseunit.length() > 0) {
					// The count sets the record limit so the find can cover every stored base
					// unit.
					long ct1 = (Long) DaoService.getInstance(cont)
							.executeService("BaseUnit",
									"count", new BaseUnit(), null);
					ExtraParams e1 = new ExtraParams();
					e1.setMaxrecord(ct1);

					bsunit = new BaseUnit();
					bsunit.setBaseUnitName(prd_baseunit);
					List<BaseUnit> listbsunt = (List<BaseUnit>) DaoService
							.getInstance(cont).executeService(
									"BaseUnit", "find",
									bsunit, e1);
					// When no stored row has that name, bsunit keeps the unsaved object holding
					// only the name, and that object is linked to the product.
					if (listbsunt.size() > 0) {
						bsunit = listbsunt.get(0);
					}
				}
				// The category list has no blank entry, so with no categories stored the selection
				// is null and is treated here as an empty name.
				String prd_category = (spincategory.getSelectedItem() == null ? "" : spincategory.getSelectedItem()).toString()
						.trim();
				catgry = null;
				// Same name-to-row lookup as for the base unit; catgry stays null on an empty
				// name.
				if (prd_category.length() > 0) {
					long ct2 = (Long) DaoService.getInstance(cont)
							.executeService("Category",
									"count", new Category(), null);
					ExtraParams e2 = new ExtraParams();
					e2.setMaxrecord(ct2);

					catgry = new Category();
					catgry.setCategoryName(prd_category);
					List<Category> listcatgry = (List<Category>) DaoService
							.getInstance(cont).executeService(
									"Category", "find",
									catgry, e2);
					if (listcatgry.size() > 0) {
						catgry = listcatgry.get(0);
					}
				}
				String prd_priceedit;
				// The price-editable flag is stored as the text "yes" or "no".
				if (checkBoxeditprice.isChecked()) {
					prd_priceedit = "yes";
				} else {
					prd_priceedit = "no";
				}

				// The short name is the only required field; everything else may be empty or zero.
				if ((prd_shortname != null) && (prd_shortname.length() > 0)) {

					long ct = (Long) DaoService.getInstance(cont)
							.executeService("Product",
									"count", new Product(), null);
					// Both sequence and id are the current product count plus one, e.g. with 5
					// stored products the new one gets 6.
					int prd_seq = (int) (ct + 1);
					prdList.setPrdseq(prd_seq);
					prdList.setIdprd(prd_seq);
					prdList.setPrdShortName(prd_shortname);
					prdList.setPrdLongName(prd_longname);

					prdList.setPrdImage(prd_uploadimage);
					prdList.setPrdPriceEdit(prd_priceedit);
					prdList.setWeightAuto("0");
					prdList.setPrdRetailPrice(dblprice2);
					prdList.setPrdTaxRate(dbltaxrate2);
					prdList.setBase(prd_base);

					// Either link may be null when its spinner selection was blank.
					prdList.setBaseUnitType(bsunit);
					prdList.setCategoryType(catgry);

					Toast.makeText(cont, "Product Successfully Saved.",
							Toast.LENGTH_LONG).show();
					// After the insert this screen finishes and a new ProductMain is opened.
					DaoService.getInstance(cont).executeService(
							"Product", "insert", prdList,
							null);
					finish();
					Intent dpi = new Intent(cont, ProductMain.class);
					startActivity(dpi);

				} else {
					// With a blank short name nothing is saved and the screen stays open.
					new AlertDialog.Builder(cont)
							.setTitle("Error")
							.setMessage(
									"Invalid name!!!\nSort Name should not be blank!!!")
							.setNegativeButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).show();
				}

			}
		});
	}

	/**
	 * edit category name
	 * 
	 * @param button
	 */
	private void editCategory(Button button) {
		// Edits the category currently selected in the spinner, pre-filling the dialog with its
		// name.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String prd_category = (spincategory.getSelectedItem() == null ? "" : spincategory.getSelectedItem()).toString()
						.trim();
				System.out.println("prd_baseunit==" + prd_category);
				// A blank selection does nothing. The category list has no blank entry, so this
				// only happens for a stored blank name or when no category is stored.
				if (prd_category.length() > 0) {
					// Finds the stored row by name so the later update applies to that row; with
					// several rows of the same name, the first one returned is used.
					long ct2 = (Long) DaoService.getInstance(cont)
							.executeService("Category",
									"count", new Category(), null);
					ExtraParams e2 = new ExtraParams();
					e2.setMaxrecord(ct2);

					catgry = new Category();
					catgry.setCategoryName(prd_category);
					List<Category> listcatgry = (List<Category>) DaoService
							.getInstance(cont).executeService(
									"Category", "find",
									catgry, e2);
					if (listcatgry.size() > 0) {
						catgry = listcatgry.get(0);
					}

					AlertDialog.Builder alert = new AlertDialog.Builder(cont);
					alert.setTitle("Edit Category");
					final EditText input = new EditText(cont);
					input.setText(prd_category);
					input.setHint("Category Name");
					alert.setView(input);
					// A non-blank new name is written to catgry and updated, then the list is
					// reloaded and the renamed entry is selected.
					alert.setPositiveButton("Edit Category",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									String value = input.getText().toString()
											.trim();

									if ((value != null) && (value.length() > 0)) {
										catgry.setCategoryName(value);
										DaoService.getInstance(cont)
												.executeService(
														"Category",
														"update", catgry, null);

										dialog.dismiss();

										// Reload must come before getPosition so the lookup runs
										// on the new adapter; getPosition returns the first entry
										// equal to value.
										loadCategory(spincategory);
										spincategory.setSelection(adaptercategory
												.getPosition(value));

										Toast.makeText(cont,
												"Category Successful Edited.",
												Toast.LENGTH_LONG).show();

									} else {
										// A blank name closes the dialog without any database
										// change.
										dialog.dismiss();
										Toast.makeText(
												cont,
												"Category not saved!!!\n--------------------- \nCategory Name Field is empty.",
												Toast.LENGTH_LONG).show();
									}
								}
							});

					alert.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});
					alert.show();
				}
			}
		});
	}

	/**
	 * add category on dialogBox
	 * 
	 * @param button
	 */
	private void addCategory(Button button) {
		// Opens a one-field dialog; a non-blank name is inserted as a new category and then
		// selected in the reloaded spinner.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder alert = new AlertDialog.Builder(cont);
				alert.setTitle("Add New Category");
				final EditText input = new EditText(cont);
				input.setHint("Category Name");
				alert.setView(input);
				alert.setPositiveButton("Add Category",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// A fresh Category on each press, so an earlier add or edit cannot
								// leak fields into this insert.
								catgry = new Category();
								String value = input.getText().toString()
										.trim();

								// Only emptiness is checked; a name that already exists is
								// inserted again.
								if ((value != null) && (value.length() > 0)) {
									catgry.setCategoryName(value);
									DaoService.getInstance(cont)
											.executeService(
													"Category",
													"insert", catgry, null);

									dialog.dismiss();

									loadCategory(spincategory);

									spincategory.setSelection(adaptercategory
											.getPosition(value));

									Toast.makeText(cont,
											"Category Successful Added.",
											Toast.LENGTH_LONG).show();
								} else {
									dialog.dismiss();
									Toast.makeText(
											cont,
											"Category not saved!!!\n--------------------- \nCategory Name Field is empty.",
											Toast.LENGTH_LONG).show();
								}
							}
						});

				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});
				alert.show();
			}
		});
	}

	/**
	 * edit baseunit name
	 * 
	 * @param button
	 */
	private void editBaseUnit(Button button) {
		// Edits the selected base unit; the leading blank entry has length 0, so choosing it makes
		// the button do nothing.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String prd_baseunit = spinbaseunit.getSelectedItem().toString()
						.trim();
				System.out.println("prd_baseunit==" + prd_baseunit);
				if (prd_baseunit.length() > 0) {
					// Same count-then-find lookup as in the save handler, turning the selected
					// name into its stored row.
					long ct = (Long) DaoService.getInstance(cont)
							.executeService("BaseUnit",
									"count", new BaseUnit(), null);
					ExtraParams e = new ExtraParams();
					e.setMaxrecord(ct);

					bsunit = new BaseUnit();
					bsunit.setBaseUnitName(prd_baseunit);
					List<BaseUnit> listbsunt = (List<BaseUnit>) DaoService
							.getInstance(cont).executeService(
									"BaseUnit", "find",
									bsunit, e);
					if (listbsunt.size() > 0) {
						bsunit = listbsunt.get(0);
					}

					AlertDialog.Builder alert = new AlertDialog.Builder(cont);
					alert.setTitle("Edit BaseUnit");
					final EditText input = new EditText(cont);
					input.setText(prd_baseunit);
					input.setHint("BaseUnit Name");
					alert.setView(input);
					alert.setPositiveButton("Edit BaseUnit",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									String value = input.getText().toString()
											.trim();

									if ((value != null) && (value.length() > 0)) {
										// Renames the looked-up row in place and updates it,
										// keeping its identity.
										bsunit.setBaseUnitName(value);
										DaoService.getInstance(cont)
												.executeService(
														"BaseUnit",
														"update", bsunit, null);

										dialog.dismiss();

										// Reloads before selecting so adapterbaseunit already
										// holds the renamed entry.
										loadBaseUnit(spinbaseunit);
										spinbaseunit
												.setSelection(adapterbaseunit
														.getPosition(value));

										Toast.makeText(cont,
												"BaseUnit Successful Edited.",
												Toast.LENGTH_LONG).show();

									} else {
										dialog.dismiss();
										Toast.makeText(
												cont,
												"BaseUnit not saved!!!\n--------------------- \nBaseUnit Name Field is empty.",
												Toast.LENGTH_LONG).show();
									}
								}
							});

					alert.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});
					alert.show();
				}
			}
		});
	}

	/**
	 * add baseunit on dialogBox
	 * 
	 * @param button
	 */
	private void addBaseUnit(Button button) {
		// Mirrors addCategory for base units: a non-blank name is inserted, the spinner is
		// reloaded and the new name is selected.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder alert = new AlertDialog.Builder(cont);
				alert.setTitle("Add New BaseUnit");
				final EditText input = new EditText(cont);
				input.setHint("BaseUnit Name");
				alert.setView(input);
				alert.setPositiveButton("Add BaseUnit",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								bsunit = new BaseUnit();
								String value = input.getText().toString()
										.trim();

								if ((value != null) && (value.length() > 0)) {
									bsunit.setBaseUnitName(value);
									DaoService.getInstance(cont)
											.executeService(
													"BaseUnit",
													"insert", bsunit, null);
									dialog.dismiss();
									loadBaseUnit(spinbaseunit);
									spinbaseunit.setSelection(adapterbaseunit
											.getPosition(value));

									Toast.makeText(cont,
											"BaseUnit Successful Added.",
											Toast.LENGTH_LONG).show();

								} else {
									dialog.dismiss();
									Toast.makeText(
											cont,
											"BaseUnit not saved!!!\n--------------------- \nBaseUnit Name Field is empty.",
											Toast.LENGTH_LONG).show();
								}
							}
						});

				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});
				alert.show();

			}
		});
	}

	/**
	 * choose product image
	 * 
	 * @param button
	 */
	private void chooseImageFileButton(Button button) {

		// Builds a full-width dialog with a dimmed background that shows a grid of every image in
		// external storage.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog viewDialog112 = new Dialog(cont);

				viewDialog112.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				final View layout = inflater.inflate(
						R.layout.selectproductimage, null);

				viewDialog112.setContentView(layout);
				viewDialog112.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				viewDialog112.show();
				final Button btncancel = (Button) layout
						.findViewById(R.id.btncancelimage);
				btncancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						viewDialog112.cancel();
					}
				});
				String[] projection = new String[] {
						Media.BUCKET_DISPLAY_NAME, Media.DATA, Media._ID, };
				// The cursor is stored in the shared field before the grid adapter is set, because
				// ImageAdapter reads it for its count and paths.
				cursor = getContentResolver().query(
						Media.EXTERNAL_CONTENT_URI, projection, null, null,
						null);
				columnIndex = cursor.getColumnIndex(Media.DATA);
				// Keeps a local reference so the dismiss listener closes this query even after the
				// field is replaced below.
				final Cursor imageCursor = cursor;
				viewDialog112
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								imageCursor.close();
							}
						});
				GridView sdcardImages = (GridView) layout
						.findViewById(R.id.sdcardgrid);
				// The adapter shows one tile for each row of the cursor queried just above.
				sdcardImages.setAdapter(new ImageAdapter(cont));
				sdcardImages
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {

								String[] proj = { MediaStore.Images.Media.DATA };
								// The path is read from a second query of the same table at the
								// clicked position, so it matches the tile only while both queries
								// return rows in the same order.
								cursor = managedQuery(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										proj, null, null, null);
								columnIndex = cursor
										.getColumnIndex(MediaStore.Images.Media.DATA);

								cursor.moveToPosition(position);
								// Get image filename
								String imagePath = cursor
										.getString(columnIndex);

								// Only the file path is stored in the form; the image itself is
								// not copied.
								edtuploadimage.setText("" + imagePath);
								// Dismissing also fires the dismiss listener, which closes the
								// grid's cursor.
								viewDialog112.dismiss();
							}

						});

			}
		});
	}

	// Adapter for our image files.
	public class ImageAdapter extends BaseAdapter {

		/**
		 * Context used only to create new ImageView tiles.
		 */
		private Context context;

		public ImageAdapter(Context localContext) {
			context = localContext;
		}

		public int getCount() {
			// Count comes from the shared cursor field, not from anything held by the adapter.
			return cursor.getCount();
		}

		public Object getItem(int position) {
			// Items are identified by position only; getView reads the data straight from the
			// cursor.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView picturesView;
			// Recycled views keep their size and padding, so only new tiles are configured.
			if (convertView == null) {
				picturesView = new ImageView(context);
				// Set layout options
				picturesView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				picturesView.setPadding(8, 8, 8, 8);
				// Each tile is 100 by 100 pixels, with 8 pixels of padding on every side.
				picturesView.setLayoutParams(new GridView.LayoutParams(100, 100));
			} else {
				picturesView = (ImageView) convertView;
			}
			// Move cursor to current position
			cursor.moveToPosition(position);
			// Get image filename
			String imagePath = cursor.getString(columnIndex);
			// Set image to ImageView, decoded scaled down towards the 100-pixel tile
			picturesView.setImageBitmap(PrdDisplayListAdapter.decodeForCell(imagePath));
			return picturesView;
		}
	}

	@Override
	protected void onStart() {
		// Both spinners are reloaded each time the screen becomes visible, so they reflect the
		// current database contents.
		super.onStart();
		loadBaseUnit(spinbaseunit);
		loadCategory(spincategory);

	}

	/**
	 * Loads the base units and displays them in the spinner
	 * 
	 * @param spinbaseunit2
	 */
	private void loadBaseUnit(Spinner spinbaseunit2) {
		// Same count-then-find pattern as the handlers, here with an empty BaseUnit as the filter
		// so every base unit is listed.
		long ct = (Long) DaoService.getInstance(cont).executeService(
				"BaseUnit", "count", new BaseUnit(), null);
		ExtraParams e = new ExtraParams();
		e.setMaxrecord(ct);
		List<BaseUnit> listbsunt = (List<BaseUnit>) DaoService.getInstance(cont)
				.executeService("BaseUnit", "find",
						new BaseUnit(), e);
		List<String> list = new ArrayList<String>();
		// The list is new and empty, so the blank entry is always added and always comes first; it
		// stands for no base unit.
		if (!list.contains("")) {
			list.add("");
		}
		// Names are added in the order find returns them, after the blank entry.
		for (BaseUnit baseUnit : listbsunt) {
			list.add(baseUnit.getBaseUnitName());
		}
		adapterbaseunit = new ArrayAdapter<String>(cont,
				R.layout.custom_spinner_list, list);
		// Specify the layout to use when the list of choices appears
		adapterbaseunit.setDropDownViewResource(R.layout.customer_spinner);
		spinbaseunit2.setAdapter(adapterbaseunit);
	}

	/**
	 * Loads the categories and displays them in the spinner
	 * 
	 * @param spincategory
	 */
	private void loadCategory(Spinner spincategory) {
		// Loads every category using the same count-as-limit pattern.
		long ct = (Long) DaoService.getInstance(cont).executeService(
				"Category", "count", new Category(), null);
		ExtraParams e = new ExtraParams();
		e.setMaxrecord(ct);
		List<Category> listctgry = (List<Category>) DaoService.getInstance(cont)
				.executeService("Category", "find",
						new Category(), e);
		// Unlike the base unit list there is no blank entry, so a category is always selected
		// unless none is stored.
		List<String> list = new ArrayList<String>();

		for (Category category : listctgry) {
			list.add(category.getCategoryName());
		}
		adaptercategory = new ArrayAdapter<String>(cont,
				R.layout.custom_spinner_list, list);
		// Specify the layout to use when the list of choices appears
		adaptercategory.setDropDownViewResource(R.layout.customer_spinner);
		// Setting a new adapter resets the selection to the first entry.
		spincategory.setAdapter(adaptercategory);
	}

}
