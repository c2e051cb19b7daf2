/*
 * Backs up, restores and resets the app's SQLite database file by copying it between the app's
 * data directory and a TableOrderPOS folder on external storage. onCreate builds the folder tree
 * once and fills the spinner with the names found in RestoreFolder; that list is not rebuilt while
 * the screen stays open. Each of the three button handlers works out the base storage directory
 * the same way (the app-specific Downloads directory on Android R and later, otherwise the
 * external storage root) and then hands the two file paths to Utility.copyChannel. After a restore
 * or fresh load, the activity finishes and starts MainActivity again, so that screen opens after
 * the database file has been replaced.
 */
package com.cyralia.tableorderpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyralia.tableorderpos.db.DaoService;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen with three actions: timestamped backup, restore from a file picked in the spinner, and
 * load of the database bundled in assets.
 */
public class DbBackupRestore extends Activity {

	private Button btnbackup, btnrestore, btnrestorefresh;
	private TextView txtbackup, txtrestore, txtrestorefresh;
	private Context con;
	private Spinner spinbrowsefile;
	private ArrayAdapter<String> adapterfile;

	/**
	 * Folder names are joined to the base directory by plain string concatenation, so each one
	 * must begin with a slash.
	 */
	private String mainFolder = "/TableOrderPOS";
	private static final String restoreFolder = "/RestoreFolder";
	private static final String backupFolder = "/BackupFolder";

	/**
	 * Resolved against Environment.getDataDirectory(); it only points at the live database while
	 * the package name and database file name in this string match the app's.
	 */
	private static final String DATABASE_PATH = "/data/com.cyralia.tableorderpos/databases/tableorderdb.db";

	private List<String> myList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dbbackup);

		// The file copies below run directly in click handlers on the main thread, and permitAll
		// keeps StrictMode from flagging that disk I/O.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		con = this;
		DaoService.getInstance(con);

		ImageView linlayback = (ImageView) this.findViewById(R.id.linlay_back);

		txtbackup = (TextView) findViewById(R.id.txtbackup);
		txtrestore = (TextView) findViewById(R.id.txtrestore);
		spinbrowsefile = (Spinner) findViewById(R.id.spinbrowsefile);

		Calendar calnder = Calendar.getInstance();
		// hh is the 12-hour clock and a adds the AM/PM marker, and the pattern has no colons, so
		// the result can go in a file name; 14:07 formats as 02-07PM. This is only a sample for
		// the help text, and the backup handler formats its own time when clicked.
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yy hh-mma");

		String strDate = sdfDate.format(calnder.getTime());

		String strbackup = "Save your Database.\n\n"
				+ "Saved Database file location is (mnt/sdcard/TableOrderPOS/BackupFolder/...).\n\n"
				+ "And file name is TableOrderPOS(Date&Time).db\n\n"
				+ "Here Date & Time are as per file created.\n" + "Ex. "
				+ "TableOrderPOS " + strDate + ".db";

		txtbackup.setText(strbackup);

		String strrestore = "Restore your Database.\n\n"
				+ "To Restore file first copy file from (mnt/sdcard/TableOrderPOS/BackupFolder/...) to (mnt/sdcard/TableOrderPOS/RestoreFolder/...).\n\n"
				+ "Select file from Browse and click on Restore";

		txtrestore.setText(strrestore);

		btnbackup = (Button) findViewById(R.id.btnbackup);

		backupDbMethod(btnbackup);

		btnrestore = (Button) findViewById(R.id.btnrestore);

		restoreDbMethod(btnrestore);

		txtrestorefresh = (TextView) findViewById(R.id.txtrestorefresh);

		String strrestorefresh = "Load Fresh Database.\n\n"
				+ "Load Fresh Databse of Bakery Shop items.\n"
				+ "It will remove all current data from application and replace fresh data.";

		txtrestorefresh.setText(strrestorefresh);

		btnrestorefresh = (Button) findViewById(R.id.btnrestorefresh);

		restoreDbMethodfresh(btnrestorefresh);

		String filepath = "";

		try {

			// getExternalFilesDir can return null, and then toString throws; the catch leaves
			// filepath empty, so every folder below resolves from the filesystem root, starting at
			// /TableOrderPOS.
			if (android.os.Build.VERSION.SDK_INT >=	Build.VERSION_CODES.R) {
				filepath = con.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
			} else {
				filepath = Environment.getExternalStorageDirectory().toString();
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String mPath = filepath + mainFolder;
		File ff = new File(mPath);
		// mkdirs returns false when the folder already exists, and the result is ignored, so
		// repeated visits are harmless.
		ff.mkdirs();

		String pathbk = filepath + mainFolder;
		File fbk = new File(pathbk + backupFolder);
		fbk.mkdirs();

		String pathrestore = filepath + mainFolder;
		File frestore = new File(pathrestore + restoreFolder);
		frestore.mkdirs();

		myList = new ArrayList<String>();
		// listFiles returns null when the folder could not be created or read, which is why the
		// loop checks files for null.
		File[] files = frestore.listFiles();

		// empty first entry stands for "no file selected"
		if (myList.size() <= 0) {
			myList.add("");
		}

		// Only bare names are stored; the restore handler rebuilds the full path from the same
		// base directory and folder names.
		for (int i = 0; files != null && i < files.length; i++) {

			myList.add(files[i].getName());
		}
		adapterfile = new ArrayAdapter<String>(this,
				R.layout.custom_spinner_list, myList);
		adapterfile.setDropDownViewResource(R.layout.customer_spinner);
		spinbrowsefile.setAdapter(adapterfile);
		adapterfile.notifyDataSetChanged();

		// Finishing first and then starting MainActivity replaces this screen instead of stacking
		// a new one on top of it.
		linlayback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent i = new Intent(DbBackupRestore.this, MainActivity.class);
				startActivity(i);
			}
		});

	}

	/**
	 * On click it creates the folders, copies every asset under Images to TableOrderPOS/Images,
	 * and then looks for tableorderdb.db in the asset root. That asset is staged in RestoreFolder
	 * and then copied over the live database, the preference flag is set, and MainActivity is
	 * relaunched.
	 */
	private void restoreDbMethodfresh(final Button btnrestorefresh2) {

		btnrestorefresh2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String filepath = "";

				try {

					if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
						filepath = con
								.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
								.toString();
					} else {
						filepath = Environment.getExternalStorageDirectory()
								.toString();
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {

					String mPath = filepath + "/TableOrderPOS";
					File ff = new File(mPath);
					ff.mkdirs();

					String pathbk = filepath + "/TableOrderPOS";
					File fbk = new File(pathbk + backupFolder);
					fbk.mkdirs();

					String pathrestore = filepath + "/TableOrderPOS";
					File frestore = new File(pathrestore + restoreFolder);
					frestore.mkdirs();

					String pathimages = filepath + "/TableOrderPOS";
					File pathi = new File(pathimages + "/Images");
					pathi.mkdirs();

					String pathimg = filepath
							+ "/TableOrderPOS/Images";

					try {
						AssetManager assetManager = getAssets();

						String[] files = null;
						try {
							files = assetManager.list("Images");
						} catch (IOException e) {
							Log.e("ERROR", "Failed to get asset file list.", e);
						}
						// If listing Images failed, files is null and this loop throws; the catch
						// at the end of this try block absorbs that, so the database step still
						// runs without any images.
						for (String filename : files) {
							InputStream in = null;
							OutputStream out = null;
							try {

								File outFile = new File(pathimg);
								// The copy runs only when the Images directory exists or can be
								// created; otherwise the asset is skipped silently.
								if (outFile.exists() || outFile.mkdirs()) {

									in = assetManager.open("Images/" + filename);

									out = new FileOutputStream(pathimg + "/"
											+ filename);

									Log.i("WEBVIEW", pathimg + "/" + filename);

									copyFile(in, out);

									in.close();

									out.flush();
									out.close();

								}
							} catch (IOException e) {
								Log.e("ERROR", "Failed to copy asset file: "
										+ filename, e);
							} finally {
								closeQuietly(in);
								closeQuietly(out);
							}
						}

					} catch (Exception e2) {
						System.out.println("error to copy images from asset");

						e2.printStackTrace();
					}

					AssetManager assetManager = con.getAssets();

					String[] files1 = null;
					try {
						files1 = assetManager.list("");
					} catch (IOException e) {
						Log.e("tag", e.getMessage());

					}
					// A failed root listing leaves files1 null, and the outer catch then ends the
					// handler without touching the database.
					for (String filename : files1) {
						System.out.println("File name => " + filename);

						try {
							// The match ignores case, but the staged file is read back below under
							// the fixed lowercase name.
							if (filename.equalsIgnoreCase("tableorderdb.db")) {
								InputStream in = assetManager.open(filename);
								OutputStream out = null;
								try {
									out = new FileOutputStream(
											filepath
													+ "/TableOrderPOS/RestoreFolder/"
													+ filename);

									copyFile(in, out);

									in.close();

									out.flush();
									out.close();
								} finally {
									closeQuietly(in);
									closeQuietly(out);
								}

								System.out.println("copy done==========");
								File sd = Environment.getDataDirectory();

								File data = new File(sd, DATABASE_PATH);
								File currentDB = new File(filepath,
										"/TableOrderPOS/RestoreFolder/"
												+ "tableorderdb.db");

								// The staged asset copy in RestoreFolder is passed first and the
								// live database path second, the reverse of the backup handler's
								// order.
								Utility.copyChannel(currentDB, data);

								SharedPreferences settings = PreferenceManager
										.getDefaultSharedPreferences(DbBackupRestore.this);
								SharedPreferences.Editor editor = settings
										.edit();

								// commit writes synchronously, so the flag is stored before the
								// activity finishes and MainActivity starts.
								editor.putString(Apputil.DATABASE_PREFERENCE, "yes");
								editor.commit();

								DbBackupRestore.this.finish();
								Intent i = new Intent(DbBackupRestore.this,
										MainActivity.class);
								startActivity(i);

							}
						} catch (Exception e) {
							System.out.println("errorrrrrrrrrrrrrrrrr=======");
							e.printStackTrace();
							Log.e("tag", e.getMessage());
						}

					}

				} catch (Exception e) {
					System.out.println("error to restore databse===============");
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * Used in finally blocks so that a failing close is only logged and does not replace the
	 * exception already being handled. Null is ignored because a stream may never have been
	 * opened.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads into a 1024-byte buffer until read returns -1 and writes only the count actually read.
	 * A 2500-byte input is written as 1024, 1024 and 452 bytes. Neither stream is closed here; the
	 * caller owns both.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * On click it copies the live database to BackupFolder under a name stamped to the minute,
	 * shows the saved path, and then offers to share the file by email.
	 */
	private void backupDbMethod(Button btnbackup2) {

		btnbackup2.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("resource")
			@Override
			public void onClick(View v) {
				try {

					Calendar calnder = Calendar.getInstance();
					SimpleDateFormat sdfDate = new SimpleDateFormat(
							"dd-MM-yy hh-mma");

					String strDate = sdfDate.format(calnder.getTime());

					// The name has minute resolution, so two backups made in the same minute get
					// the same path.
					String filebackup = mainFolder + backupFolder
							+ "/TableOrderPOS " + strDate + ".db";

					File sd = Environment.getDataDirectory();

					String filepath = "";
					try {

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							filepath = con.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
									.toString();
						} else {
							filepath = Environment.getExternalStorageDirectory()
									.toString();
						}

					} catch (Exception e1) {
						e1.printStackTrace();
					}

					File data = new File(sd, DATABASE_PATH);

					File currentDB = new File(filepath, filebackup);

					// The live database path is passed first and the backup path second, the
					// opposite of the two restore handlers.
					Utility.copyChannel(data, currentDB);

					String filelocation = currentDB.toString();

					// The dialog is built only if the copy returned normally; any exception skips
					// it and shows a toast with the exception text.
					AlertDialog.Builder aldg2 = new AlertDialog.Builder(con);
					aldg2.setTitle("Backup Database");
					aldg2.setMessage("Backup Successfully!!!\n\n"
							+ "File saved at-\n\n" + filelocation);

					aldg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							AlertDialog.Builder aldgsend = new AlertDialog.Builder(con);
							aldgsend.setTitle("Email Database");
							aldgsend.setMessage("Are you want to send Database in Email?");
							aldgsend.setPositiveButton("YES", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									// getUriForFile needs this authority to match a FileProvider
									// declared in the manifest, and it throws if currentDB lies
									// outside that provider's configured paths.
									Uri uri = FileProvider.getUriForFile(DbBackupRestore.this, "com.cyralia.tableorderpos.provider", currentDB);
									Intent shareIntent = new Intent(Intent.ACTION_SEND);
									shareIntent.setType("vnd.android.cursor.dir/email");
									String to[] = {""};
									shareIntent.putExtra(Intent.EXTRA_EMAIL, to);
									shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
									shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Database Backup");
									startActivity(Intent.createChooser(shareIntent, "Send email..."));
								}
							});
							aldgsend.setNegativeButton("NO", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

								}
							});
							aldgsend.show();
						}

					});
					aldg2.show();

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getBaseContext(), e.toString(),
							Toast.LENGTH_LONG).show();
				}

			}
		});

	}

	/**
	 * On click it checks that external storage is mounted and that a file is selected, asks for
	 * confirmation, then copies the chosen RestoreFolder file over the live database and
	 * relaunches MainActivity once the user acknowledges.
	 */
	private void restoreDbMethod(Button btnrestore2) {

		btnrestore2.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("resource")
			@Override
			public void onClick(View v) {
				String state = Environment.getExternalStorageState();

				if (Environment.MEDIA_MOUNTED.equals(state)) {

					// getSelectedItem is never null here because the list always starts with the
					// placeholder entry; picking that entry trims to length zero and leads to the
					// toast below.
					final String filename = spinbrowsefile.getSelectedItem()
							.toString().trim();

					if (filename.length() > 0) {

						AlertDialog.Builder aldg2 = new AlertDialog.Builder(con);
						aldg2.setTitle("Restore Database");
						aldg2.setMessage("Are you sure want to Restore Database file?\n\n"
								+ "It will remove all current data from application and replace data from Restore file.");

						aldg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
										try {

											String filepath = "";

											try {

												if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
													filepath = con.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
												} else {
													filepath = Environment.getExternalStorageDirectory().toString();
												}

											} catch (Exception e1) {
												e1.printStackTrace();
											}

											// The path is rebuilt from the base directory at click
											// time, so it only finds the file if that directory
											// resolves the same way it did in onCreate.
											String filerestore = mainFolder
													+ restoreFolder + "/" + filename;
											File sd = Environment
													.getDataDirectory();
											File data = new File(sd,
													DATABASE_PATH);

											File currentDB = new File(filepath,
													filerestore);

											// If the copy throws, the exception text is shown as a
											// toast and the screen stays open without the success
											// dialog.
											Utility.copyChannel(currentDB, data);

											AlertDialog.Builder aldg2 = new AlertDialog.Builder(con);
											aldg2.setTitle("Restore Database");
											aldg2.setMessage("Your Database has been restored successfully!!!");

											aldg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {

														public void onClick(DialogInterface dialog,int which) {

															DbBackupRestore.this.finish();
															Intent i = new Intent(
																	DbBackupRestore.this,
																	MainActivity.class);
															startActivity(i);
														}

													});
											aldg2.show();

										} catch (Exception e) {
											Toast.makeText(getBaseContext(),
													e.toString(),
													Toast.LENGTH_LONG).show();

										}

									}
								});

						aldg2.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {

										dialog.dismiss();
									}
								});
						aldg2.show();

					} else {
						Toast.makeText(getBaseContext(),
								"File is not selected!!!", Toast.LENGTH_LONG)
								.show();
					}

				} else {
					AlertDialog.Builder aldg2 = new AlertDialog.Builder(con);
					aldg2.setTitle("Sorry!!!");
					aldg2.setMessage("External Memory card is not available for usage.");

					// The empty handler still closes the dialog, because AlertDialog dismisses
					// itself after any button click.
					aldg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {

								}
							});
					aldg2.show();

				}

			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

}
