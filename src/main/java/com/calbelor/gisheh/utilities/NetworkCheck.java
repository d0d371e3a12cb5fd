/*
 * Tracks connectivity in static state. networkIsDisconnected asks ConnectivityManager for the
 * active network. checkNetworkStatusAndUpdate schedules a Timer that, at once and then every
 * networkCheckingInterval, posts a step to a Handler; that step cancels any server check in
 * progress and refreshes networkConnected. isPortalReliable times a GET connection to the website
 * address, folds the time into a running weighted average and judges the portal reliable while
 * that average stays at least 100 ms under the connect timeout. CheckTiwallServerAvailibilityTask
 * runs this check off the UI thread and stores the result in networkReliable.
 */
package com.calbelor.gisheh.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.calbelor.gisheh.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkCheck {

	private static ConnectivityManager cm;
	private static NetworkInfo netInfo;
	private static Timer checkNetworkTimer;
	private static TimerTask checkNetworkTimerTask;
	private static CheckTiwallServerAvailibilityTask serverAvailabilityTask;
	
	private static boolean networkConnected;
	private static boolean networkReliable;
	public static long networkCheckingInterval = 3600000L; //1H
	
	private static HttpURLConnection conn;
	private static long packetRespondingAverageTime = 0;
	private static int connectionTimeout = 450; //values in milliseconds
	
	public static boolean isPortalReliable(Context context) {
		
		setPacketRespondingTime(context);
		// With a 450 ms timeout the limit is 350 ms. For example, starting from an average of 0,
		// one failed request averages to 90, which still passes.
		return packetRespondingAverageTime <= connectionTimeout - 100;
	}
	
	private static void setPacketRespondingTime(Context context)
	{
		try 
	      {
	        URL url = new URL( context.getString(R.string.website_address));
	        
	        // The timing covers only opening and connecting, not reading any response.
	        long start = System.currentTimeMillis();
	        
	        conn = (HttpURLConnection) url.openConnection();
	        conn.setInstanceFollowRedirects(true); 
	        conn.setRequestMethod("GET"); 
	        conn.setRequestProperty("Content-length", "0"); 
	        conn.setUseCaches(false); 
	        conn.setAllowUserInteraction(false); 
	        conn.setConnectTimeout(connectionTimeout);
	        conn.connect(); 
	        
	        long end = System.currentTimeMillis();
	         
	        packetRespondingAverageTime = calculateAverage(packetRespondingAverageTime, end - start);
	      } 
	      catch (Exception e) 
	      {
	    	  // a failed request counts as a full timeout
	    	  packetRespondingAverageTime = calculateAverage(packetRespondingAverageTime, connectionTimeout);
	      }
	}
	
	private static long calculateAverage(long beforeAve, long ping)
	{
		// Weights the old average 4 to 1 against the new sample, using integer division. From 0, a
		// 200 ms ping gives 40, and a second 200 ms ping gives (160 + 200) / 5 = 72.
		return ((4 * beforeAve) + ping) / 5;
	}
	
	public static boolean networkIsDisconnected(Context context){ 
		
		cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		netInfo = cm.getActiveNetworkInfo();
		
		return (netInfo == null || !netInfo.isConnected());
	}

	public static class CheckTiwallServerAvailibilityTask extends AsyncTask<Void, Void, Boolean> {
			
			private Context context;
			
			public CheckTiwallServerAvailibilityTask(Context context){
				this.context = context;
			}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				return isPortalReliable(context);
			}
	
			@Override
			protected void onPostExecute(Boolean isReliable) {
				// Runs on the UI thread, so networkReliable is written there rather than on the
				// background thread.
				if (isReliable)
					networkReliable = true;
				else{
					networkReliable = false;
				}
			}
			
		}
	
	public static void checkNetworkStatusAndUpdate(final Context context){
		
		// new Handler() binds to the Looper of the calling thread, so the calling thread must have
		// one; the posted checks run on that thread.
		final Handler handler = new Handler(); 
	     
	    checkNetworkTimer = new Timer(); 
		checkNetworkTimerTask = new TimerTask() { 
			
			@Override 
	         public void run() { 
	            handler.post(new Runnable() { 	 
	               public void run() { 
	            	   
	            	  Log.w("Network Check", "Number of threads:" + (Thread.activeCount()));
	            	  
	            	  if(serverAvailabilityTask!=null)
	            	  {
	            		  serverAvailabilityTask.cancel(true);
	            	  }
	            		  
	            	  
	            	  networkConnected = !networkIsDisconnected(context);
	            	  	
		           }
	            });
	        }
	    }; 
	    
	    // A delay of 0 runs the first check at once, and each call to this method creates its own
	    // Timer.
	    checkNetworkTimer.schedule(checkNetworkTimerTask, 0, networkCheckingInterval);
	}

}
