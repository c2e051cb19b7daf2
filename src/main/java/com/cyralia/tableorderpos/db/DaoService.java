/*
 * Routes data requests to DatabaseHelper by turning a table name into a model class and choosing
 * an operation from a method-name prefix, returning query results or small JSON status strings.
 * One shared instance comes from getInstance, whose constructor also sets the static helper and
 * Context that the static print methods use, so getInstance must run before writeFile, printToStar
 * or getStarPrinterStatus. writeFile saves receipt text in a print folder and starts one directory
 * observer on it. The Star methods open a USB printer port through StarIO on each call and release
 * it afterwards.
 */
package com.cyralia.tableorderpos.db;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.cyralia.tableorderpos.ExtraParams;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.printclasses.MyDirObserver;
import com.cyralia.tableorderpos.printclasses.PrintUtil;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DaoService
{
    /**
     * Used when params give no positive maxrecord, and negated to -5 as the first paging argument
     * of find, findsequence and salebydate.
     */
    private static final long	ROW_PER_PAGE		= 5;				// rows
    // per
    // page
    private static final String	METHOD_INSERT		= "insert";
    private static final String	METHOD_UPDATE		= "update";
    private static final String	METHOD_DELETE		= "delete";
    private static final String	METHOD_GET			= "get";
    private static final String	METHOD_FIND			= "find";
    private static final String	METHOD_GETTABLEITEMCOUNT = "count";
    private static final String	METHOD_DELETE_ALL	= "deleteall";
    private static final String	METHOD_RESET		= "reset";
    private static final String	METHOD_CLEAR		= "clear";
    private static final String METHOD_SEQ="sequence";
    private static final String METHOD_SALEBYDATE="salebydate";
    private static final String	MODEL_PATH			= "com.cyralia.tableorderpos.model.";
    /**
     * Set only by the first construction, so a later getInstance call with another Context still
     * returns this instance and keeps the first Context.
     */
    private static DaoService	daoService			= null;
    public static DatabaseHelper dbHelper			= null;
    private static Context context ;
    /**
     * Created by the first writeFile call with that call's printersettings; settings passed in
     * later calls do not reach it.
     */
    private static MyDirObserver myDirObserver;

    private DaoService( Context ctx )
    {
        dbHelper = DatabaseHelper.getHelper(ctx);
        context=ctx;
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances.
     */
    public static synchronized DaoService getInstance( Context ctx )
    {
        if ( daoService == null )
        {
            daoService = new DaoService(ctx);
        }
        return daoService;
    }

    public Object executeService( String tableName, String methodName, BaseEntity entity, ExtraParams params )
    {
        Object output = "";
        long maxrecord;
        try
        {
            // rejected only when none of the parameters is usable
            if ((tableName == null || tableName.equals("") || tableName.equals("null"))
                    && (methodName == null || methodName.equals("") || methodName.equals("null"))
                    && (entity == null || entity.equals("") || entity.equals("null")))
            {
                output = "{\"result\":\"Parameter invalid.\"}";
                return output;
            }

            // Any exception from here on, such as a model class that cannot be loaded, becomes the
            // error JSON in the catch below.
            methodName = methodName.toLowerCase();

            // The entity must be non-null here; its id is what get and delete act on.
            Long entityId = entity.getId();
            // For example, maxrecord 20 gives 20, while null params or a maxrecord of 0 gives the
            // default of 5.
            if(params != null && params.getMaxrecord() > 0)
            {
                maxrecord=params.getMaxrecord();
            }
            else
            {
                maxrecord=ROW_PER_PAGE;
            }

            // For example, tableName "Order" loads com.cyralia.tableorderpos.model.Order; names
            // are case-sensitive and must match a model class.
            Class<?> cls = Class.forName(MODEL_PATH + tableName);

            // Names match by prefix in this order and the first match wins, so any name starting
            // with "delete" but not "deleteall" takes the delete branch below.
            if ( methodName.startsWith(METHOD_GET) )
            {
                // Returns the helper's query result as is, not a JSON string.
                output = dbHelper.queryById(entityId,(Class<BaseEntity>) cls);
            }
            else if ( methodName.startsWith(METHOD_INSERT) )
            {
                long id = dbHelper.create(entity , (Class<BaseEntity>) cls);

                // Success is reported only when create returns exactly 1; for any other value the
                // output stays the empty string.
                if ( id == 1 )
                {
                    output = "{\"result\":\"success\"}";
                }
            }
            else if ( methodName.startsWith(METHOD_UPDATE) )
            {
                // The success string is set without looking at what update returns; only an
                // exception gives a different result.
                dbHelper.update(entity, (Class<BaseEntity>) cls);

                    output = "{\"result\":\"success\"}";
            }
            else if ( methodName.startsWith(METHOD_DELETE) && !methodName.startsWith(METHOD_DELETE_ALL) )
            {
                dbHelper.deleteById(entityId, (Class<BaseEntity>) cls);
                output = "{\"result\":\"success\"}";

            }
            else if (methodName.startsWith(METHOD_RESET))
            {
                dbHelper.resetTables((Class<BaseEntity>) cls);
                output = "{\"result\":\"success\"}";
            }
            else if (methodName.startsWith(METHOD_CLEAR))
            {
                dbHelper.clearTables((Class<BaseEntity>) cls);
                output = "{\"result\":\"success\"}";
            }
            else if ( methodName.startsWith(METHOD_DELETE_ALL))
            {
                // Does the same work as the clear branch above.
                dbHelper.clearTables((Class<BaseEntity>) cls);
                output = "{\"result\":\"success\"}";
            }
            else if ( methodName.startsWith(METHOD_FIND) )
            {
                // The paging arguments are -5 and maxrecord whatever page the caller wants.
                output = dbHelper.find(entity,(Class<BaseEntity>) cls,(-1 * ROW_PER_PAGE), maxrecord);
            }
            else if (methodName.startsWith(METHOD_SEQ))
            {
                output = dbHelper.findsequence(entity,(Class<BaseEntity>) cls,(-1 * ROW_PER_PAGE), maxrecord);
            }
            else if (methodName.startsWith(METHOD_SALEBYDATE))
            {
                output = dbHelper.salebydate(entity,(Class<BaseEntity>) cls,(-1 * ROW_PER_PAGE), maxrecord,params);
            }

            else if (methodName.startsWith((METHOD_GETTABLEITEMCOUNT ))) {
                output = dbHelper.getRecordCount((Class<BaseEntity>) cls);
            }

            else
            {
                // Any unmatched name, such as "count" misspelled, gets this message with the
                // lowercased name.
                output = "{\"result\":\"No method found with name " + methodName + "\"}";
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            output = "{\"result\":\"error\"}";
        }
        return output;
    }

    /**
     * Writes data to filepath inside the print folder; if that file already exists, the data is
     * printed at once through PrintUtil before the file is overwritten.
     */
    public static void writeFile(String data , String filepath, String printersettings )
    {
        System.out.println("enter in writefile===========");

        String root = "";

        try
        {
            // From Android 11 the app-specific Downloads folder is used, and before that shared
            // external storage; if the lookup throws, root stays empty and the folders are made
            // from the filesystem root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                root = context.getExternalFilesDir( Environment.DIRECTORY_DOWNLOADS).toString();
            }
            else
            {
                root = Environment.getExternalStorageDirectory().toString();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // mkdirs makes the parent and the Print folder and leaves existing ones unchanged.
        File myDir = new File(root + "/TableOrderPOS");
        myDir.mkdirs();

        File myPrintDir = new File(root + "/TableOrderPOS/Print");
        myPrintDir.mkdirs();

        String path = root + "/TableOrderPOS/Print";
        String printFilePath = path;

        File folder = new File(path);
        if (!folder.exists())
        {
            folder.mkdirs();
        }

        // Only the first call starts watching, so the observer stays bound to the first root path
        // and settings.
        if (myDirObserver == null)
        {
            System.out.println("start mydirectory observation=========== ");
            myDirObserver = new MyDirObserver(printFilePath,printersettings);
            myDirObserver.startWatching();
        }
        FileWriter fw = null;
        try
        {
            Log.i("path", printFilePath);
            System.out.println("printFilePath==" + printFilePath + "/" + filepath);
            File f = new File(printFilePath, filepath);

            if (!f.exists())
            {
                System.out.println("File Doesn't Exists!------");
                // A new file is only created and written here; PrintUtil is not called for it.
                f.createNewFile();
            }
            else
            {
                System.out.println("File Exists!------");
                PrintUtil.doPrint(data, printFilePath + "/" + filepath, "",printersettings);
            }
            // This FileWriter replaces the file's contents, so the file holds only this call's
            // data.
            fw = new FileWriter(f);
            fw.append(data);
            fw.flush();
        }
        catch (IOException e)
        {
            Log.w("file", "Unable to write", e);
            e.printStackTrace();
        }
        catch (Exception e)
        {
            Log.w("file", "error", e);
            e.printStackTrace();
        }
        finally
        {
            // Closing in finally releases the file even when writing threw.
            if (fw != null)
            {
                try
                {
                    fw.close();
                }
                catch (IOException e)
                {
                    Log.w("file", "Exception closing file", e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends text to a USB Star printer, converting it with the platform default charset, then
     * sends a fixed three-byte command in a second write.
     */
    public static void printToStar(String text)
    {
        StarIOPort port	= null;
        try {
            byte[] commands = text.getBytes();
            String portName =  "USB:";
            String portSettings = "mini";

            // Waits up to 10 seconds for the port; relies on the static context set in the
            // constructor.
            port = StarIOPort.getPort(portName, portSettings, 10000,context);		//10000mSec(10sec)

            port.writePort(commands, 0, commands.length);
            commands = new byte[3];
            commands[0] = 0x1b;
            commands[1] = 0x64;
            commands[2] = 0x32;
            port.writePort(commands, 0, commands.length);
        } catch (Exception e) {
            e.printStackTrace();

        } finally	{
            // The port is released even after a failed write so later calls can open it again.
            if(port != null){
                try { StarIOPort.releasePort(port); }
                catch (StarIOPortException e) { e.printStackTrace(); }
            }
        }
    }
    /**
     * Opens the USB printer port, reads its status and returns a readable message, or the default
     * failure text if the port cannot be opened.
     */
    public static String getStarPrinterStatus(){
        String printerStatus ="Failed to connect to printer";
        StarIOPort port=null;
        try {
            String portName = "USB:";
            String portSettings = "mini";
            port = StarIOPort.getPort(portName, portSettings, 10000,context);		//10000mSec(10sec)
            try
            {
                // Pauses 500 ms before reading the status; an interrupt just ends the pause early.
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
            }
            StarPrinterStatus status = port.retreiveStatus();
            // Online is reported only when not offline; otherwise lines are appended, e.g. offline
            // with empty paper and an open cover yields three lines.
            if (status.offline == false)
            {
                printerStatus ="Printer is Online";
            }
            else
            {
                printerStatus ="Printer is offline" ;

                if (status.receiptPaperEmpty == true)
                {
                    printerStatus +="\nPaper is Empty";
                }
                if (status.coverOpen == true)
                {
                    printerStatus +="\nCover is Open";
                }
            }

        } catch (StarIOPortException e)
        {
            // connection failure keeps the default status message
        }
        finally
        {
            // Only StarIOPortException is caught above, but the port is released in every case
            // once it was opened.
            if(port != null)
            {
                try
                {
                    StarIOPort.releasePort(port);
                } catch (StarIOPortException e){}
            }
        }
        return printerStatus;
    }
}
