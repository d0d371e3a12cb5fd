/*
 * Static file helpers built around external storage and app-private storage. init resolves a
 * folder named after an app-name string resource under the external storage root and keeps it in
 * appRoot, which clearArchivesFromSD and clearReportsFromSD read, so init must run before either
 * of them. copyFile streams bytes from one stream to another, and CopyPDFAsset uses it to copy a
 * bundled asset into the app's private files directory. The remaining helpers read a UTF-8 stream
 * into a single string and empty the cache directory.
 */
package com.calbelor.gisheh.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.calbelor.gisheh.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class IOManager {

	/**
	 * Set only by init and null until it has run.
	 */
	public static File appRoot , sdCard;
	
	public static void init(Context context){
		
		String appName = context.getString(R.string.app_name_tiwall);
		sdCard = Environment.getExternalStorageDirectory();
		appRoot = new File(sdCard.getAbsolutePath() + "/" + appName + "/");
	}
	
	public static void copyFile(InputStream inputStream, OutputStream outputStream)
			throws IOException {
		// Copies at most 1024 bytes per pass, and writes only the count actually read, so a final
		// 300-byte chunk writes just 300 bytes; read returns -1 only at end of stream. Neither
		// stream is closed here, so closing is left to the caller.
		final int BUFFER_SIZE = 1024;
		byte[] buffer = new byte[BUFFER_SIZE];
		int bytesIn = 0;
		while ((bytesIn = inputStream.read(buffer)) != -1){
			outputStream.write(buffer, 0, bytesIn);
		}
	}
	
	public static void CopyPDFAsset(Activity actv)
	{
		AssetManager assetManager = actv.getAssets();
		// Only the name of this File is used, because openFileOutput takes a bare file name that
		// it places inside the files directory.
		File inputFile = new File(actv.getFilesDir(), "sample.pdf");
		
		try {
			InputStream inputStream = assetManager.open("sample.pdf");
			
			// Copy the file to the app's files directory
			OutputStream outputStream = actv.openFileOutput(inputFile.getName(), Context.MODE_PRIVATE);
			copyFile(inputStream, outputStream);
			inputStream.close();
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			// Any failure, such as a missing asset, is only logged, so callers get no signal that
			// the copy failed.
			Log.e("tag", e.getMessage());
		}
	}
	
	public static String readLinesFromStream(InputStream in) throws IOException {
	    BufferedReader buffer = new BufferedReader(new InputStreamReader(in, "UTF-8"));
	    StringBuilder sb = new StringBuilder();

	    String line = null;
	    // readLine strips line terminators and nothing is put back in their place, so "a\nb" comes
	    // back as "ab".
	    while((line = buffer.readLine()) != null) {
	        sb.append(line);
	    }
	    return sb.toString();
	}
	
	public static boolean clearCache(Context context){
		
		boolean status = true;
		final File files = context.getApplicationContext().getCacheDir();
		// Deletes only the direct children of the cache directory. status turns false if any
		// delete fails, but the loop still tries every remaining file.
		for(File file : files.listFiles())
		   status &= file.delete();
		
		return status;
	}
	
	
	public static int clearArchivesFromSD(Context context){
		
		File archivesDir = new File( appRoot, "archives/");
		// Creates the folder when it is absent, so that listFiles has a directory to list.
		if( !archivesDir.exists() )
			archivesDir.mkdirs();
		
		// The count is taken before deleting, so it reports how many files were present rather
		// than how many deletes succeeded.
		int count = archivesDir.listFiles().length;
		for (File file : archivesDir.listFiles()) 
			file.delete();
			
		Log.d("Settings", "Removed " + count + " archive files");
	    return count;
	}	
	
	/**
	 * Empties two fixed media subfolders under appRoot and returns their combined count; for
	 * example, 3 sounds and 2 videos give 5.
	 */
	public static int clearReportsFromSD(Context context){
		
		int count_sounds, count_videos;
		
		File soundsDir = new File( appRoot, "reports/media/sounds/");
		if( !soundsDir.exists() )
			soundsDir.mkdirs();
		
		count_sounds = soundsDir.listFiles().length;
		for (File file : soundsDir.listFiles()) 
			file.delete();
		
		
		File videosDir = new File( appRoot, "reports/media/videos/");
		if( !videosDir.exists() )
			videosDir.mkdirs();
		
		count_videos = videosDir.listFiles().length;
		for (File file : videosDir.listFiles()) 
			file.delete();
		
		Log.d("Settings", "Removed " + (count_sounds + count_videos) + " report files");

	    return count_sounds + count_videos;
	}
	
}
