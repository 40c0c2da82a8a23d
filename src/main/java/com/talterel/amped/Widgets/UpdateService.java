/*
 * Reads the signal level of the Wi-Fi network the device is connected to and reports it by
 * broadcast. onStart registers WifiReceiver, looks up the saved configuration whose SSID matches
 * the current connection and, if Wi-Fi is on, runs checkDbi. Without a match, or with Wi-Fi off,
 * it broadcasts NOTCONNECTED and stops. checkDbi starts a scan and clears the stored value, and
 * its background step loops until WifiReceiver stores a level or "--" through PrefsAmbed.
 * onPostExecute then broadcasts CONNECTED or NOTCONNECTED and calls stopSelf, which leads to
 * onDestroy unregistering the receiver.
 */
package com.talterel.amped.Widgets;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.talterel.amped.PrefsAmbed;
import com.talterel.amped.StaticTools;

import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class UpdateService extends Service {

	
	private static final String TAG = UpdateService.class.getSimpleName();
	/**
	 * Action strings of the result broadcasts; WidgetLarge compares incoming actions against the
	 * same two values.
	 */
	public static String NOTCONNECTED = "com.talterel.amped.NOT_CONNECTED";
	public static String CONNECTED = "com.talterel.amped.CONNECTED";

	private  Timer timer = new Timer("");
	
	WifiReceiver receiverWifi = null;
	/**
	 * Set only in onStart and read by WifiReceiver to pick the matching scan result; while it is
	 * null the receiver stores nothing.
	 */
	WifiConfiguration activeConfig = null;
	private String stringtoparse;
	private WifiManager mainWifi;
	private List<ScanResult> wifiList;

	
	/**
	 * A started-only service: returning null refuses binding.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {

		Log.i("UpdateWidgetService", "UpdateWidgetService");

		mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		// Registered before checkDbi starts its scan, so the results broadcast has a listener;
		// broadcasts for both filter actions arrive on the main thread.
		receiverWifi = new WifiReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		try {
			registerReceiver(receiverWifi, intentFilter);
		} catch (Exception e) {
		}

		if(PrefsAmbed.closed())
			PrefsAmbed.init(this);

		try {
			WifiInfo wifiinfo = mainWifi.getConnectionInfo();
			if (wifiinfo != null) {

				//find the configured network we are connected to; the list is null while Wi-Fi is
				//off, and then none matches
				List<WifiConfiguration> configured = mainWifi.getConfiguredNetworks();
				for (WifiConfiguration conn : configured != null ? configured : Collections.<WifiConfiguration>emptyList()) {
					if (conn != null) {
						// A configured SSID is stored in quotes while the connection's may not be,
						// so quotes are stripped on both sides; "\"Home\"" and "Home" both become
						// Home.
						if (conn.SSID.replaceAll("\"","").equals(wifiinfo.getSSID().replaceAll("\"",""))) {
							activeConfig = conn;
							break;
						}
					}
				}
				

				if (activeConfig != null) {
					
					StaticTools.Log("Service", "called");
					
					if(mainWifi.isWifiEnabled())	
					{
						new checkDbi().execute("");
		
					}
					else
					{
						StaticTools.Log("Cosba", "STATUS: NOTCONNECTED");
						Intent intent2 = new Intent(NOTCONNECTED);
						sendBroadcast(intent2);	
						stopSelf();
					}		
				}
				else
				{
					StaticTools.Log("Cosba", "STATUS: NOTCONNECTED");
					Intent intent2 = new Intent(NOTCONNECTED);
					sendBroadcast(intent2);	
					stopSelf();
				}
			
			}

		} catch (Exception e) {
				e.printStackTrace();
		}


		super.onStart(intent, startId);
	}

	
	  @Override
	   public void onDestroy() 
	   {
	   super.onDestroy();
	   timer.cancel();
	   StaticTools.Log(TAG, "Service destroying");
       if (receiverWifi != null)
           unregisterReceiver(receiverWifi);
	       
	   }
	  
	class WifiReceiver extends BroadcastReceiver {

		public void onReceive(Context c, Intent intent) {

			StaticTools.Log("STATUX SCAN","RECEIVER");
			if (intent.getAction().equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)){

				intent.getCategories();
			}
			else if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			
			StaticTools.Log("---","RESULTED");
			wifiList = mainWifi.getScanResults();
	
			ScanResult temp = null;
	
				if (wifiList != null && activeConfig != null) {
				
					boolean found = false;
					
					
	
					// Takes the first scan entry with the network's SSID, so if several access
					// points share it, the level of whichever the list holds first is used; an
					// entry that throws is skipped.
					for (int y = 0; y < wifiList.size(); y++) {
						try {						
							if (wifiList.get(y).SSID.equals(activeConfig.SSID.replaceAll("\"",""))) {
								found = true;
								temp = wifiList.get(y);
								break;
							}
						} catch (Exception e) {
						}
	
					}
					
	
					if (found) {
	
						// ScanResult.level is the signal in dBm, so a value like -67 is stored as
						// the text "-67".
						String repl =  String.valueOf(temp.level);
						
						PrefsAmbed.setDbi(repl);
						
						PrefsAmbed.setConnected_name(activeConfig.SSID.replaceAll("\"",""));
						
						Log.i("WIdget",repl);
					} else {

						PrefsAmbed.setDbi("--");		
					}
				} else if (activeConfig != null) {
					// A scan without a result list ends the wait in checkDbi with no reading.
					PrefsAmbed.setDbi("--");
				}
			}
		}
	}

	private class checkDbi extends AsyncTask<String, Void, String> {
		// Do the long-running work in here
		protected String doInBackground(String... urls) {
			
			// wait until the scan receiver has stored a signal value
			while(PrefsAmbed.getDbi().equals(""))
			{
				
			}
			

			return "";
		}

		/**
		 * Runs on the main thread inside execute(), before doInBackground. Scan results are also
		 * delivered on the main thread, so the clearing below cannot overwrite a result from this
		 * scan, which arrives at the earliest after this method returns.
		 */
		@Override
		protected void onPreExecute()
		{
			
	    	Boolean startscan =  mainWifi.startScan();
	    	
	    	Log.i("STATUX SCAN","---> " + startscan);
	    	
			PrefsAmbed.setDbi("");
			PrefsAmbed.setConnected_name("");
			// A refused scan sends no results, so nothing would end the wait.
			if (!startscan)
				PrefsAmbed.setDbi("--");
		}

		// This is called when doInBackground() is finished
		protected void onPostExecute(String result) {
			
			// Reaching here means the stored value is no longer empty: "--" signals no reading,
			// and anything else is taken as a level.
			if (PrefsAmbed.getDbi().equals("--")) {

				StaticTools.Log("Cosba", "STATUS: NOTCONNECTED");
				Intent intent = new Intent(NOTCONNECTED);
				sendBroadcast(intent);	
				stopSelf();
			}
			else
			{
				StaticTools.Log("Cosba", "STATUS: CONNECTED");
				Intent intent = new Intent(CONNECTED);
				sendBroadcast(intent);	
				stopSelf();
			}

		}
	}

	
	
}
