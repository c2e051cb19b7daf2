/*
 * Main table screen of the ordering app. On creation it counts and loads the current sale lines
 * and the table records through DaoService, and collects the distinct table names that have sale
 * lines. It shows the tables in a grid, where those running tables get a different background.
 * Tapping a table stores its name in the default shared preferences and opens TableOptionActivity,
 * and the menu image opens a left-side dialog whose grid starts the settings screens. While the
 * database preference is "no", a panel is shown that copies bundled assets and the bundled
 * database into place, sets the preference to "yes" and restarts this activity. runningtbllist
 * must be filled before getTabledata builds the adapter, because getView reads it.
 */
package com.cyralia.tableorderpos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.SaleProductCurrent;
import com.cyralia.tableorderpos.model.TableName;
import com.cyralia.tableorderpos.printclasses.SetupPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity
{
	/**
	 * Set in onCreate to the newly created instance, before getTabledata passes it to the adapter
	 * and before restoreDatabase uses it to find the app-specific Downloads folder.
	 */
	static Context contmain;
	private ImageView imagemenu;
	/**
	 * Kept as a field so onBackPressed can dismiss whichever menu dialog was last built by the
	 * menu image's click handler.
	 */
	private Dialog dialogfloating;
	private GridView gridtablename;
	private TableNameListAdapter adaptertablename;
	private List<TableName> tablenames = new ArrayList<TableName>();
	private TextView txtmenutitle;
	/**
	 * Distinct table names that have at least one SaleProductCurrent row; each grid cell looks up
	 * its table name here to choose its background colour.
	 */
	private List<String> runningtbllist = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Allowing everything on the main thread lets the DAO calls and file copies below run on
		// the UI thread without StrictMode penalties.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		contmain = MainActivity.this;
		
		DaoService.getInstance(MainActivity.this);
		
		
		
		imagemenu=(ImageView)findViewById(R.id.imagemenu);
		gridtablename=(GridView)findViewById(R.id.gridtablename);
		txtmenutitle=(TextView)findViewById(R.id.txtmenutitle);
		LinearLayout linlayloaddatabase=(LinearLayout)findViewById(R.id.linlayloaddatabase);
		
		SharedPreferences defaultSharedPreferences =PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		String coyname = defaultSharedPreferences.getString(Apputil.PREF_CUST_NAME, "");
		// The "no" default means a fresh install shows the restore panel until restoreDatabase
		// stores "yes".
		String databaseorginal = defaultSharedPreferences.getString(Apputil.DATABASE_PREFERENCE,"no");
		
		// An empty company name falls back to the title "Menu".
		if(coyname.length()<=0)
		{
			txtmenutitle.setText("Menu");	
		}else{
			txtmenutitle.setText(""+coyname);
		}
		
		System.out.println("database copy done = "+databaseorginal);
		if(databaseorginal.equalsIgnoreCase("no"))
		{
			linlayloaddatabase.setVisibility(LinearLayout.VISIBLE);
		}else{
			linlayloaddatabase.setVisibility(LinearLayout.GONE);
		}
		
		
		try{
			runningtbllist.clear();
			SaleProductCurrent rspc = new SaleProductCurrent();
			// The row count is passed as the maximum record number, so the find call is bounded by
			// the rows just counted.
			long reccnt=(Long)DaoService.getInstance(contmain)
			 .executeService("SaleProductCurrent","count",rspc,null);
			ExtraParams extrarpc=new ExtraParams();
			extrarpc.setMaxrecord(reccnt);
			List<SaleProductCurrent> listrpc=(List<SaleProductCurrent>)DaoService.getInstance(contmain)
			 .executeService("SaleProductCurrent","find",rspc,extrarpc);
			for(int i=0;i<listrpc.size();i++)
			{
				SaleProductCurrent bnt = listrpc.get(i);
				String tnms = bnt.getTablename();
				// The contains check keeps the list distinct: sale lines for tables T1, T1 and T2
				// give [T1, T2].
				if(!runningtbllist.contains(tnms))
				{
					runningtbllist.add(tnms);
				}
			}
			
			
			// The grid is built in both the normal and the failure path, so tables still appear
			// when reading sales fails, highlighted only for names collected before the failure.
			try{
				getTabledata();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
			try{
				getTabledata();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		linlayloaddatabase.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				try{
					restoreDatabase();	
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
		});
		
		imagemenu.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The labels are also the dispatch keys in onItemClick, matched ignoring case.
				// Entries must stay aligned with idret, because the adapter pairs idret[i] with
				// the label at the same index.
				final String[] NameRetfloat={"Table Setting","Product Setting","Import Data","Printer Setting","Database Setting","Application Setting"};
				int[] idret = { R.drawable.tablesetting,R.drawable.productsetting,R.drawable.importdata,R.drawable.printersetting, R.drawable.datbasesetting,R.drawable.appsetting};
				
				// A new dialog is built on every tap and replaces the one held in the field.
				dialogfloating = new Dialog(MainActivity.this);
				dialogfloating.getWindow();
				dialogfloating.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogfloating.setContentView(R.layout.bottomsheet);
				
				try{
					dialogfloating.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				}catch(Exception e){
				}
				dialogfloating.setCancelable(true);
						
				// Wrap-content width, full height and left gravity make the dialog a panel down
				// the left edge, animated by the DialogAnimation_25 style.
				dialogfloating.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
				WindowManager.LayoutParams lp = dialogfloating.getWindow().getAttributes();
				lp.gravity = Gravity.LEFT;
				lp.windowAnimations = R.style.DialogAnimation_25;
				
				GridView gridviewfloat=(GridView)dialogfloating.findViewById(R.id.gridviewfloat);
				MyAdaptersimple adap = new MyAdaptersimple(MainActivity.this,idret,NameRetfloat);
				gridviewfloat.setAdapter(adap);
				adap.notifyDataSetChanged();
				
				gridviewfloat.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> av, final View arg1, final int pos, final long arg3)
					{
						String tvtxt=NameRetfloat[pos];
					
						try{
							// The dialog is dismissed before the activity finishes, so its window
							// is not left on a finished activity.
							if(dialogfloating.isShowing())
							{
								dialogfloating.dismiss();
							}
						}catch(Exception e){e.printStackTrace();}
						
						// "Import Data" opens Reset. A label matching no branch only closes the
						// dialog.
						if(tvtxt.equalsIgnoreCase("Table Setting"))
						{
							// This activity is finished in every branch, so it is not kept beneath
							// the screen being opened.
							MainActivity.this.finish();
							Intent in=new Intent(MainActivity.this,TableSettingsActivity.class);
							startActivity(in);
							
						}else if(tvtxt.equalsIgnoreCase("Product Setting"))
						{
							MainActivity.this.finish();
							Intent in=new Intent(MainActivity.this,ProductMain.class);
							startActivity(in);
						}
						
						else if(tvtxt.equalsIgnoreCase("Printer Setting"))
						{
							MainActivity.this.finish();
							Intent in=new Intent(MainActivity.this,SetupPrinter.class);
							startActivity(in);
						}else if(tvtxt.equalsIgnoreCase("Application Setting"))
						{
							MainActivity.this.finish();
							Intent in=new Intent(MainActivity.this,ApplicationSetting.class);
							startActivity(in);
						}
						
						else if(tvtxt.equalsIgnoreCase("Database Setting"))
						{
							MainActivity.this.finish();
							
							Intent in=new Intent(MainActivity.this,DbBackupRestore.class);
							startActivity(in);
						}
						else if(tvtxt.equalsIgnoreCase("Import Data"))
						{
							MainActivity.this.finish();
							Intent in=new Intent(MainActivity.this,Reset.class);
							startActivity(in);
						}
					}
				});
				
				dialogfloating.show();	
				
			}
		});
	}
	
	/**
	 * Binds one TextView per TableName. getItem and getItemId return placeholders, and taps are
	 * handled by a listener on each row's TextView rather than by the grid.
	 */
	public class TableNameListAdapter extends BaseAdapter
	{
		public class ViewHolder
		{
			public TextView txttablename;
		}

		private LayoutInflater inflater;
		private List<TableName> dataQuickKeys;

		public TableNameListAdapter(Context context, List<TableName> dataQuickKeys)
		{
			this.dataQuickKeys = dataQuickKeys;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return dataQuickKeys.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			ViewHolder holder;
			// Standard view recycling: a new row is inflated once and its TextView is cached in
			// the tag, then reused for later positions.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.tablenamerow, parent, false);
				holder = new ViewHolder();

					holder.txttablename = (TextView) convertView.findViewById(R.id.txttablename);
				convertView.setTag(holder);

			} else
			{
				holder = (ViewHolder) convertView.getTag();

			}
			final TableName prd=dataQuickKeys.get(position);
				
			// String concatenation turns the unit name into text, so a null becomes "null". That
			// same text is matched against runningtbllist.
			String tblnmm=prd.getTableUnitName()+"";
			holder.txttablename.setText(tblnmm);
			
			System.out.println(position+"==tblnmm=="+tblnmm);
			try{
				// Both branches set a colour because a recycled row keeps the background of the
				// table it showed before.
				if(!runningtbllist.contains(tblnmm))
				{
					System.out.println(position+"==tblnmm=not="+tblnmm);
					holder.txttablename.setBackgroundColor(getResources().getColor(R.color.black_semi_transparent_10));
						
				}else{
					System.out.println(position+"==tblnmm=yes="+tblnmm);
					holder.txttablename.setBackgroundColor(getResources().getColor(R.color.color_two));
					}
			}catch(Exception e){e.printStackTrace();}
			
			holder.txttablename.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The listener captures this row's TableName, so a recycled row sets a fresh
					// listener bound to its current table.
					String tblnmm=prd.getTableUnitName();
					System.out.println("tablename="+tblnmm);
					System.out.println("tableid="+prd.getId());
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
					editor.putString(Apputil.PREF_CURRENT_TABLE,""+tblnmm);
					// commit writes synchronously, so the chosen table name is stored before
					// TableOptionActivity starts.
					editor.commit();
					
					MainActivity.this.finish();
					Intent in=new Intent(MainActivity.this,TableOptionActivity.class);
					startActivity(in);
				}
			});
			

			return convertView;
		}
	}
	
	
	/**
	 * Counts then loads all TableName rows up to that count, replaces tablenames and sets a new
	 * adapter on the grid. On any exception the grid keeps its previous adapter.
	 */
	private void getTabledata()
	{
		try{
			TableName sstmp= new TableName();
			long reccnt=(Long)DaoService.getInstance(MainActivity.this).executeService("TableName","count", sstmp,null);
			ExtraParams extra=new ExtraParams();
			extra.setMaxrecord(reccnt);
			tablenames=(List<TableName>)DaoService.getInstance(MainActivity.this).executeService("TableName", "find", sstmp, extra);
			
			adaptertablename = new TableNameListAdapter(contmain, tablenames);
			gridtablename.setAdapter(adaptertablename);
			adaptertablename.notifyDataSetChanged();
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Runs when the restore panel is tapped. It copies assets from "samplefile" and "Images" into
	 * folders under external storage, and copies tableorderdb.db from the asset root first into
	 * RestoreFolder and from there over the app's database file. It then marks the database as
	 * loaded and restarts the activity.
	 */
	private void restoreDatabase()
	{
		//restore db 
		try{
			String DB_BACKUP = "";
			
			try {

    			// On API 30 and above the app-specific Downloads folder is used, otherwise the
    			// external storage root. If resolving fails, DB_BACKUP is empty and every path
    			// starts at "/TableOrderPOS".
    			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
    				DB_BACKUP = contmain.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS).toString();
    			} else {
    				DB_BACKUP = Environment.getExternalStorageDirectory().toString();
    			}

    		} catch (Exception e) {
    			e.printStackTrace();
    			DB_BACKUP = "";
    		}
		
		
			
			// mkdirs returns false for folders that already exist, and its result is not checked
			// here.
			new File(DB_BACKUP+"/TableOrderPOS").mkdirs();
			new File(DB_BACKUP+"/TableOrderPOS/Images").mkdirs();
			new File(DB_BACKUP+"/TableOrderPOS/BackupFolder").mkdirs();
			String DB_RESTORE=(DB_BACKUP+"/TableOrderPOS/RestoreFolder");
			new File(DB_BACKUP+"/TableOrderPOS/RestoreFolder").mkdirs();
			new File(DB_BACKUP+"/TableOrderPOS/SampleFolder").mkdirs();
			
			String samplefolder= DB_BACKUP+"/TableOrderPOS/SampleFolder";
			boolean successcrsample;
			File dir1 = new File(samplefolder);
			// The two flags gate the asset copies below: a folder that neither existed nor could
			// be created skips its copy loop.
			if (!dir1.exists())
			{
				successcrsample=dir1.mkdirs();
				System.out.println("folder create=======");
		    }else{
		    	System.out.println("already folder existed=========");
		    	successcrsample=true;
		    }
			
			String samplefoldertwo= DB_BACKUP+"/TableOrderPOS/Images";
			boolean successcrtwo;
			File dir2 = new File(samplefoldertwo);
			if (!dir2.exists())
			{
				successcrtwo=dir2.mkdirs();
				System.out.println("folder create=======");
		    }else{
		    	System.out.println("already folder existed=========");
		    	successcrtwo=true;
		    }
			
			try {
			    AssetManager assetManager = getAssets();

			    String[] files = null;
			    try {
			        // If listing fails, files stays null, the loop throws, and the outer catch
			        // ends this copy step without stopping the restore.
			        files = assetManager.list("samplefile");
			       
			    } catch (Exception e) {
			            Log.e("ERROR", "Failed to get asset file list.", e);
			    }
			    for (String filename : files) {
			    	
			    	System.out.println("filename=="+filename);
			    	 
			        InputStream in = null;
			        OutputStream out = null;
			        if (!successcrsample){
			            // directory not created;
			        } else {
			            try {
			                in = assetManager.open("samplefile/"+filename);
			                System.out.println("assetManager.open======================");
			                // FileOutputStream replaces any file of the same name, so repeated
			                // restores overwrite earlier copies.
			                out = new FileOutputStream(samplefolder+ "/" + filename);
			                copyFile(in, out);
			                in.close();
			                in = null;
			                out.flush();
			                out.close();
			                out = null;
			                Log.i("WEBVIEW===",samplefolder+ "/" + filename);
			            } catch(Exception e) {
			               e.printStackTrace();
			               Log.e("ERROR", "Failed to copy asset file: " + filename, e);
			            } finally {
			                // On success both streams were already closed and set to null, so this
			                // only closes streams left open by a failure part way through.
			                try { if (in != null) in.close(); } catch (IOException ignored) {}
			                try { if (out != null) out.close(); } catch (IOException ignored) {}
			            }
			        }
			    }
			}catch(Exception e)
			{
				System.out.println("error to copy images from asset");
				e.printStackTrace();
			}
			
			
			try {
			    AssetManager assetManager = getAssets();

			    String[] files = null;
			    try {
			        // Same copy procedure as above, for the "Images" asset folder into
			        // TableOrderPOS/Images.
			        files = assetManager.list("Images");
			       
			    } catch (Exception e) {
			            Log.e("ERROR", "Failed to get asset file list.", e);
			    }
			    for (String filename : files) {
			    	
			    	System.out.println("filename=="+filename);
			    	 
			        InputStream in = null;
			        OutputStream out = null;
			        if (!successcrtwo){
			            // directory not created;
			        } else {
			            try {
			                in = assetManager.open("Images/"+filename);
			                System.out.println("assetManager.open======================");
			                out = new FileOutputStream(samplefoldertwo + "/" + filename);
			                copyFile(in, out);
			                in.close();
			                in = null;
			                out.flush();
			                out.close();
			                out = null;
			                Log.i("WEBVIEW===",samplefoldertwo+ "/" + filename);
			            } catch(Exception e) {
			               e.printStackTrace();
			               Log.e("ERROR", "Failed to copy asset file: " + filename, e);
			            } finally {
			                try { if (in != null) in.close(); } catch (IOException ignored) {}
			                try { if (out != null) out.close(); } catch (IOException ignored) {}
			            }
			        }
			    }
			}catch(Exception e)
			{
				System.out.println("error to copy images from asset");
				e.printStackTrace();
			}
			
			AssetManager assetManager = getAssets();
			String[] files = null;
			try {
				// Lists the asset root; only a file named tableorderdb.db, matched ignoring case,
				// is handled. If none exists, the loop copies nothing and the preference below is
				// still set to "yes".
				files = assetManager.list("");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("tag",e.getMessage());
			}
		    for(String fileName:files){
		    	System.out.println("File name => "+fileName);
		    	if(fileName.equalsIgnoreCase("tableorderdb.db"))
				{
		    		// The asset is first written to RestoreFolder and then copied from that file
		    		// into the database location.
		    		File sourceFile = new File(DB_RESTORE,fileName);
		    		try {
		    			InputStream is = assetManager.open(fileName);
		    			OutputStream os = null;
		    			try {
		    				os = new FileOutputStream(sourceFile);
		    				copyFile(is, os);
		    				os.flush();
		    			} finally {
		    				// The nested finally closes the output stream even when closing the
		    				// input stream throws.
		    				try { is.close(); } finally { if (os != null) os.close(); }
		    			}

		    			File data = Environment.getDataDirectory();
		    			System.out.println("data.getAbsolutePath()==============="+data.getAbsolutePath());
		    			
		    			// Resolves to the data directory plus
		    			// "/data/com.cyralia.tableorderpos/databases/tableorderdb.db", the
		    			// database file of this package.
		    			File currentDB = new File(data, "/data/com.cyralia.tableorderpos/databases/tableorderdb.db");
		    			// Same file as sourceFile above, built from DB_BACKUP instead of
		    			// DB_RESTORE.
		    			File backupDB = new File(DB_BACKUP, "/TableOrderPOS/RestoreFolder/tableorderdb.db");

		    			Utility.copyChannel(backupDB, currentDB);
		    			
		    			System.out.println("copy done==========");
		    			
		    		}catch (Exception e){
		    	        System.out.println("errorrrrrrrrrrrrrrrrr=======");
		    			e.printStackTrace();
		    			Log.e("tag",e.getMessage());
		    			return;
		    		}
				}
		   }
			
			
			// A failed database copy returned above, so the panel stays for another try.
			try{
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
				// With "yes" stored, the restarted onCreate hides the restore panel and reads
				// tables and sales from the copied database.
				editor.putString(Apputil.DATABASE_PREFERENCE,"yes");
				editor.commit();
				System.out.println("----------activity------------restart--------");
				MainActivity.this.finish();
				startActivity(new Intent(MainActivity.this,MainActivity.class));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}catch(Exception e)
		{
			System.out.println("error to restore databse===============");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only the bytes read in each pass.
	 * Neither stream is flushed or closed here; callers do that.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException
	{
	    byte[] buffer = new byte[1024];
	    int read;
	    while((read = in.read(buffer)) != -1){
	      out.write(buffer, 0, read);
	    }
	}

	
	/**
	 * Grid adapter for the menu dialog that pairs each drawable id with the label at the same
	 * index.
	 */
	private class MyAdaptersimple extends BaseAdapter 
		{	
			private String Menunm[];
			private int menuimg[];
			private Context context;
	
	public MyAdaptersimple(Context context,int[] idret,String[] NameRet) {
		
					this.context = context;
					this.menuimg = idret;
					this.Menunm=NameRet;
					
			}
	
			@Override
			public int getCount() {
				
	
				// The count comes from the image array, so the label array must be at least as
				// long or getView fails on a missing label.
				return menuimg.length;
			}
			@Override
	
			public Object getItem(int position) {
	
				return position;
			}
	
			@Override
			public long getItemId(int position) {
	
				return position;
			}
	
			@Override
	
			public View getView(final int position, View convertView, ViewGroup parent)
			{
				
				View gridView;
				LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				if (convertView == null) {

					gridView = new View(context);

					gridView = inflater.inflate(R.layout.design_gridnew, null);

					
	
				} 
				else {
	
					// A recycled cell is reused as is; its text and image are set again below for
					// the new position.
					gridView = convertView;
	
				}
					
				TextView textView = (TextView)gridView.findViewById(R.id.text_grid);

				ImageView imagegrid = (ImageView) gridView.findViewById(R.id.image_grid);

					textView.setText(Menunm[position]);

					imagegrid.setImageResource(menuimg[position]);
	
				return gridView;
	
			}

		}

	
	/**
	 * After the default back handling, any open menu dialog is dismissed, the activity is finished
	 * and moveTaskToBack(true) moves the whole task to the background.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		
		try{
			if(dialogfloating!=null)
			{
				if(dialogfloating.isShowing())
				{
					dialogfloating.dismiss();
				}	
			}else{
				System.out.println("=========dialogfloating is null===========");
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		MainActivity.this.finish();
		moveTaskToBack(true);
	}
}
