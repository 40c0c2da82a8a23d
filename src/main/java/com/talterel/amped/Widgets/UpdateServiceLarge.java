/*
 * Measures the current Wi-Fi network's signal for the large widget and announces the result with a
 * CONNECTED or NOTCONNECTED broadcast. onStart registers WifiReceiver for scan results and finds
 * the saved configuration matching the live connection. Without one, or with Wi-Fi off, it
 * broadcasts NOTCONNECTED and stops at once. Otherwise checkDbi triggers a scan and blocks in the
 * background until WifiReceiver has written a level or "--" to PrefsAmbed's stored value. That
 * value then picks the broadcast, and stopSelf ends the service, whose onDestroy unregisters the
 * receiver.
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

public class UpdateServiceLarge extends Service {

	
	private static final String TAG = UpdateServiceLarge.class.getSimpleName();
	public static String NOTCONNECTED = "com.talterel.amped.NOT_CONNECTED";
	public static String CONNECTED = "com.talterel.amped.CONNECTED";

	private  Timer timer = new Timer("");
	
	WifiReceiver receiverWifi = null;
	/**
	 * The saved network that matched the connection in onStart; WifiReceiver ignores scan results
	 * while this is null.
	 */
	WifiConfiguration activeConfig = null;
	private String stringtoparse;
	private WifiManager mainWifi;
	private List<ScanResult> wifiList;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {

		StaticTools.Log("UpdateWidgetService", "UpdateWidgetService");

		mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		receiverWifi = new WifiReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		try {
			registerReceiver(receiverWifi, intentFilter);
		} catch (Exception e) {
		}

		// PrefsAmbed must be open before checkDbi and WifiReceiver read or write its stored value.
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
						// Quotes are removed from both SSIDs before comparing, because a
						// configured network keeps its name quoted; "\"Office\"" matches Office.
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
						// On this path the broadcast and stopSelf are left to checkDbi's
						// onPostExecute.
						new checkDbi().execute("");
		
					}
					else
					{
						Log.i("Cosba", "STATUS: NOTCONNECTED");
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

	
	  /**
	   * Unregistering here pairs with the registration in onStart; each path that broadcasts a
	   * result also calls stopSelf, which brings the service here.
	   */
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
					
					
					StaticTools.Log("COMPARE", wifiList.size() + " -- ");
					
	
					// Scan SSIDs carry no quotes, so the configured SSID is stripped before
					// comparing. The loop stops at the first match, and an entry that throws, such
					// as one without an SSID, is passed over.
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
	
						String repl =  String.valueOf(temp.level);
						
						PrefsAmbed.setDbi(repl);
						
						PrefsAmbed.setConnected_name(activeConfig.SSID.replaceAll("\"",""));
						
						StaticTools.Log("WIdget",repl);
					} else {

						// Writing "--" when the network is absent from the scan ends checkDbi's
						// wait and leads to NOTCONNECTED.
						PrefsAmbed.setDbi("--");		
					}
				} else if (activeConfig != null) {
					// A scan without a result list ends the wait in checkDbi with no reading.
					PrefsAmbed.setDbi("--");
				}
			}
		}
	}

	/**
	 * doInBackground spins on PrefsAmbed.getDbi() until it is non-empty. onPreExecute sets the
	 * value to "" to start the wait, and only WifiReceiver or a refused scan set it again.
	 */
	private class checkDbi extends AsyncTask<String, Void, String> {
		// Do the long-running work in here
		protected String doInBackground(String... urls) {
			
			// wait until the scan receiver has stored a signal value
			while(PrefsAmbed.getDbi().equals(""))
			{
				
			}
			

			return "";
		}

		@Override
		protected void onPreExecute()
		{
			
	    	// The scan is requested before the value is cleared. Results are delivered on the main
	    	// thread, where this method is running, so none can be handled before the reset below.
	    	Boolean startscan =  mainWifi.startScan();
	    	
	    	StaticTools.Log("STATUX SCAN","---> " + startscan);
	    	
			PrefsAmbed.setDbi("");
			PrefsAmbed.setConnected_name("");
			// A refused scan sends no results, so nothing would end the wait.
			if (!startscan)
				PrefsAmbed.setDbi("--");

		}

		@Override
		protected void onPostExecute(String result) {
	
			// Any value other than "--", such as "-58", counts as a reading and gives CONNECTED.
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
