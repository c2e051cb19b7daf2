/*
 * Watches a directory and prints each file once it is finished being written. FileObserver calls
 * onEvent, which drops null names and hands the event to _Dump. On CLOSE_WRITE, _Dump skips a name
 * equal to the last one seen, then starts a thread. The thread waits, reads the whole file and
 * passes its text to PrintUtil.doPrint.
 */
package com.cyralia.tableorderpos.printclasses;

import android.os.FileObserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public class MyDirObserver extends FileObserver {
	/**
	 * Name of the last file sent to print; compared ignoring case to skip repeat events.
	 */
	private String lastFile="";
	private String superPath;
	private static final String TAG = "dir";
	private String prtysno="no";
	public MyDirObserver(String path,String prtysno) {
		// All events are delivered, but only CLOSE_WRITE leads to printing.
		super(path, ALL_EVENTS);
		superPath = path;
		this.prtysno=prtysno;
	}

	@Override
	public void onEvent(int event, String path) {
		if (path == null) {
			return;
		}

		// A NullPointerException in handling is swallowed so the observer keeps running.
		try {
			_Dump(TAG, event, path, superPath,prtysno);
		}
		catch(NullPointerException e) {
		}
	}
	private void _Dump(String tag, int event, String path, String superPath,final String prtysnoArg) {
		if((event & FileObserver.CLOSE_WRITE) != 0){
			System.out.println("------CLOSE_WRITE");
			System.out.println("lastFile="+lastFile);
			System.out.println("path="+path);
			// Writing bill.txt twice in a row prints once; a.txt, b.txt, a.txt prints all three.
			if(path.equalsIgnoreCase(lastFile)){
				return;
			}
			lastFile=path;//we are taking last file so that duplicates are not printed
			if(path!=null){

				Thread thread=new Thread(){ 
					FileInputStream stream=null;
					String data="";
					boolean _active = true;
					int _splashTime = 2000;
					public void run(){
						try { 
							// give the writer time to finish before reading the file
							int waited = 0; 
							// 20 sleeps of 100 ms make a 2000 ms wait before the file is read.
							while( _active && (waited < _splashTime)) { 
								sleep(100);
								if( _active ) {
									waited += 100;
								} 
							}
							String filelocation=superPath+"/"+path;
							System.out.println("filelocation==========="+filelocation);

							stream = new FileInputStream(filelocation);
							FileChannel fc = stream.getChannel();
							// Maps the whole file read-only; an empty file gives empty text.
							MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
							// Bytes are decoded with the platform default charset.
							data = Charset.defaultCharset().decode(bb).toString();
							System.out.println("bill after decode="+data);
							// Receives the text, the full path, the bare name and the flag passed
							// to the constructor.
							PrintUtil.doPrint(data,filelocation,path,prtysnoArg);

							System.out.println("bill="+data);
						}


						catch(Exception e)
						{
							System.out.println("file read errorrrrrrrrrrr---------");
							e.printStackTrace();
						} finally {
							// The stream is closed whether reading or printing succeeded or
							// failed.
							try {
								if (stream != null) {
									stream.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}
				}; 
				thread.start(); 


			}



		}
	}
}
