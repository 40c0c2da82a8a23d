/*
 * Shows how crowded each of the 11 Wi-Fi channels is and rates the channel of the connected
 * network. onResume registers a WifiReceiver and starts a scan on a background thread. When scan
 * results arrive, the receiver clears the shared channels array and calls showResults, which
 * counts networks per channel by frequency and finds the current channel from the saved
 * configuration matched in onCreate. updateGUI then adds a penalty for occupied neighbouring
 * channels, sorts the list, rates the current channel and hands the list to the adapter through
 * showItemstoList. onPause unregisters the receiver; navigation to other screens comes from the
 * tablet bottom bar, the options menu and horizontal swipes.
 */
package com.talterel.amped;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements OnGestureListener so that the GestureDetector built in onCreate can pass flings, from
 * the list or the bare screen, to onFling.
 */
public class Channels extends Activity implements GestureDetector.OnGestureListener {
	
	// ** Sort Constants
	private static final int SORTCHANNELNUMBER = 0;
	private static final int SORTRATING = 1;
	/**
	 * Static, so the chosen order lasts as long as the class is loaded. displaySortMenu stores the
	 * dialog row index here (0 is channel number, 1 is rating), and updateGUI reads it on its next
	 * run.
	 */
	private static int SORTSELECTION = SORTCHANNELNUMBER;
	
	// OnGesture
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * onFling uses these with SWIPE_MIN_DISTANCE: a swipe counts only if vertical drift is at most
	 * 250 px, horizontal travel is over 120 px and horizontal speed is over 200 px/s.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureScanner;
	
	private final static int secs = 3;
	/**
	 * Index i holds channel i+1, which is the same index as Main.frequencies. The array is static
	 * and shared, and showResults only increments it, so every caller must zero it before a new
	 * count.
	 */
	public static final int[] channels = new int[11]; // Stores number of networks found on each channel
	private ProgressBar ratingbar;
	private TextView ssid_name, channel_number, recomended_channels, rating_number, rating_label;
	private List<Channel> items = new ArrayList<Channel>();
	private ChannelAdapter channelAdapter;
	private List<ScanResult> wifiList;
	private WifiManager mainWifi;
	private WifiReceiver receiverWifi;
	private boolean wifiEnabled = false;
	/**
	 * The saved configuration whose unquoted SSID matches the connected network. It is set once in
	 * onCreate. When it is null, showResults never fills channel_number, so no rating is shown.
	 */
	WifiConfiguration activeConfig = null;
	
	private AlertDialog alertDialog;
	private Channel current;
	
	private ImageView adv, advClose, scanNowButton;
	
	private RelativeLayout advL;
	/**
	 * Raises myProgress to ten times current's network count. Each step posts a message, and the
	 * handler advances ratingbar on the thread that created it.
	 */
	private Runnable myThread = new Runnable(){
		int myProgress; 
		Handler myHandle = new Handler(){
			public void handleMessage(Message msg){
				myProgress++;
				ratingbar.setProgress(myProgress);
			}
		};
		public void run() {
			myProgress=0;
			while (myProgress < current.getNumberofnetworks()*10) {
				try{
					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(2);
				}
				catch(Throwable t){
				}
			}
		}
	};
	
	
	final private int MENUU = 1;
	final private int SORT = 2;
	final private int ABOUT = 3;
	/**
	 * Set to true when a scan is requested, and cleared once startScan returns or the activity
	 * pauses.
	 */
	private boolean threadRunning = true;
	
	MenuItem menuu, about, sort;
	LinearLayout bottomBar;
	private TextView seg1, seg2, seg3, seg4, seg5;	
	
    // ** onCreate is only run once
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Display display = getWindowManager().getDefaultDisplay(); 		
		display.getWidth();  // deprecated
		
		// Phones are locked to portrait with the plain layout. Tablets follow the sensor and get
		// the bottom bar, whose five segments open the same screens as menu rows 0 to 4. seg2
		// relaunches this activity.
		if (!Start.tablet) {
			// ** Specify what Orientation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.channels);	        
		}
		else {
			// ** Specify what Orientation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			setContentView(R.layout.channelshd);	        
			
			bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
			bottomBar.setVisibility(View.VISIBLE);		
			
			seg1 = (TextView) findViewById(R.id.seg1);
			seg1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				
					startActivity(new Intent (Channels.this, Main.class));
				}
				
			});
			
			
			seg2 = (TextView) findViewById(R.id.seg2);
			seg2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				
					startActivity(new Intent (Channels.this, Channels.class));
				}
				
			});
			
			seg3 = (TextView) findViewById(R.id.seg3);
			seg3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				
					startActivity(new Intent (Channels.this, Act03ChannelGraph.class));
				}
				
			});
			
			
			seg4 = (TextView) findViewById(R.id.seg4);
			seg4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				
					startActivity(new Intent (Channels.this, Act04SignalGraph.class));
				}
				
			});
			
			seg5 = (TextView) findViewById(R.id.seg5);
			seg5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				
					startActivity(new Intent (Channels.this, Act05SignalMeter.class));
				}
				
			});
			
		}
		
		// A link shorter than 3 characters means no ad has been fetched yet. The fetch and XML
		// parse in DataHandler.wb_adv run off the UI thread, and the image download is posted back
		// to the UI thread with no target view; onResume later loads Start.advURL into the banner.
		if (Start.advLINK.length() < 3) {
			new Thread (new Runnable () {
				public void run() {
					 final Adv runAdv = DataHandler.wb_adv();
					 
					 if (runAdv != null) {
						 Start.advURL = runAdv.image;
						 Start.advLINK = runAdv.url;
						 
		                 Channels.this.runOnUiThread(new Runnable() {
		                 	public void run(){
		                 		Start.getImageDownloader().download(Start.advURL, null); 
		                 	}
			              });
					 }
					 					 
				}
			}).start(); 
		
		}
		
		mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		ssid_name = (TextView)findViewById(R.id.ssid_name);
		channel_number = (TextView) findViewById(R.id.current_ch_string);
		rating_label = (TextView) findViewById(R.id.rating_string);
		rating_number = (TextView) findViewById(R.id.rating_number);
		recomended_channels = (TextView) findViewById(R.id.recomended_string);
		ratingbar = (ProgressBar)findViewById(R.id.rating_bar);
		channelAdapter = new ChannelAdapter(this);
		
		scanNowButton = (ImageView) findViewById(R.id.buttonScan);
		scanNowButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(arg0 == scanNowButton){
					// wifiEnabled holds the state read in onResume or set by the enable dialog. If
					// it is false, the user is asked to enable Wi-Fi instead of scanning.
					if(wifiEnabled){ 
						Toast.makeText(Channels.this, "Please wait while scanning...", Toast.LENGTH_SHORT).show();
						runOnUiThread(new Runnable () {
							public void run() {
								startWiFi();
							}
						});
					}
					else {
						showEnableWiFiDialog();
					}
				}
			}
		});
		
		// Set dismiss button for adv
		advClose = (ImageView) findViewById(R.id.advclose);
        advClose.setOnClickListener(new OnClickListener(){
	    	public void onClick(View arg0) {
	    		// Clearing the Start flag keeps the banner hidden on later onResume calls as well,
	    		// not only on this view.
	    		Start.showAdv = false;
	    		if (advL != null) advL.setVisibility(View.GONE); 
	    	}
        });
		
		advL = (RelativeLayout) findViewById(R.id.advrel);
	    if (Start.showAdv == false) advL.setVisibility(RelativeLayout.GONE);
	    
	    adv = (ImageView) findViewById(R.id.adv);
	    adv.setOnClickListener(new OnClickListener(){
		    public void onClick(View arg0) {
		    	try {
		    		// Opens the ad link in a browser. Any failure, such as a malformed link or no
		    		// app to handle it, is swallowed.
		    		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(Start.advLINK)); 
		    		startActivity(browserIntent); 
		    	}
		    	catch (Exception e) {
		    	}
		    }
	    });
		
		
		// Map current access point to its saved configuration
		WifiInfo wifiinfo = mainWifi.getConnectionInfo();
		if (wifiinfo != null) {
			List<WifiConfiguration> wifis = mainWifi.getConfiguredNetworks(); 
			// The list is null while Wi-Fi is off; no saved network matches then.
			for (WifiConfiguration conn : wifis != null ? wifis : Collections.<WifiConfiguration>emptyList()){
				if(conn==null){
					continue;
				}
				try {
					// Quotes are stripped from both sides because Android can wrap SSIDs in double
					// quotes. A configuration whose SSID throws is logged and skipped, and the
					// first match wins.
					String ss = conn.SSID.replaceAll("\"", "");
					if(ss.equals(wifiinfo.getSSID().replaceAll("\"", ""))) {
						activeConfig = conn;
						break;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}	

			// Initiate GUI elements
			if(activeConfig != null) {
				// channel_number stays empty until showResults sees this SSID in a scan.
				ssid_name.setText(activeConfig.SSID.replaceAll("\"", ""));
				channel_number.setText("");
			}
			else {
				// No saved configuration matches, so all rating fields are blanked.
				ssid_name.setText("Not Connected");
				channel_number.setText("");
				rating_number.setText("");
				rating_label.setText("");
			}
		}
		rating_number.setText("");
		// recomended is still empty here; updateGUI rebuilds it after the first scan.
		recomended_channels.setText(recomended.toString());
		
		ListView listview = (ListView) findViewById(R.id.list);
		listview.setAdapter(channelAdapter);
		// Shows the empty initial list; the rows appear once scan results are counted.
		showItemstoList(items);
		
		// On Gesture
		gestureScanner = new GestureDetector(this);
		// The list consumes its own touches, so this forwards them to the detector so that swipes
		// over the list still switch screens.
		View.OnTouchListener gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                    return gestureScanner.onTouchEvent(event);
            }
		};	
		
		listview.setOnTouchListener(gestureListener);
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	     
		// Toasts for loading 
		Toast msg = Toast.makeText(Channels.this, "Loading...", Toast.LENGTH_SHORT);
		// Halves the default offsets so that the toast sits near the centre of the screen.
		msg.setGravity(Gravity.CENTER,msg.getXOffset()/2,msg.getYOffset()/2); 
		msg.show();
		
		// A fresh receiver is registered on every resume and unregistered in onPause. Without that
		// pairing, receivers would pile up across pauses.
		receiverWifi = new WifiReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		registerReceiver(receiverWifi, intentFilter);
		
		// A link longer than 4 characters counts as a real ad, and it is shown only if the user
		// has not dismissed it.
		if ((Start.advLINK.length() > 4) && (Start.showAdv == true))  { 
			adv.setVisibility(View.VISIBLE);
			Start.getImageDownloader().download(Start.advURL, adv);
		}
		else {
			adv.setVisibility(View.GONE);
			advL.setVisibility(RelativeLayout.GONE);
		}		
		
		wifiEnabled = mainWifi.isWifiEnabled();
		threadRunning = true;
	    
		if(!wifiEnabled){
			showEnableWiFiDialog();
		}
		else {
			startWiFi(); // Start the WiFi Thread
		}
			
		// Draws the last known results at once, before the new scan finishes, counted afresh as
		// WifiReceiver does.
		Arrays.fill(channels, 0);
		// Draws the cached results at once; showResults skips a null list.
		showResults(StaticTools.latestWiFiResults);	
		
	}
	    	
	/**
	 * Enable switches Wi-Fi on, marks it enabled, waits one second inside the click handler, then
	 * requests a scan. Cancel only shows a toast. The dialog is shown on the UI thread, and any
	 * failure to show it is ignored.
	 */
	private void showEnableWiFiDialog(){
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.app_name));
		
		alertDialog.setMessage("WiFi is disabled. Do you want to enable it?");                   		
		alertDialog.setIcon(R.drawable.icon);
		
		alertDialog.setButton("Enable", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mainWifi.setWifiEnabled(true);
				wifiEnabled = true;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				startWiFi();
			}
		});
		
		alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(Channels.this, "WiFi needs to be enabled in order to scan...", Toast.LENGTH_LONG).show();
			}
		});
		runOnUiThread(new Runnable (){
			public void run(){
				try {
					alertDialog.show();
				}
				catch (Exception e) {}
			}
		});
	}

		
	/**
	 * Callers may be off the UI thread, so the adapter update and the recommended text are posted
	 * to it. The list parameter is final so that the runnable can capture it.
	 */
	private void showItemstoList(final List<Channel> channelList) {
    	runOnUiThread(new Runnable() {
    		public void run() {
    			channelAdapter.setListItems(channelList);    		
    			channelAdapter.notifyDataSetChanged();
    			channelAdapter.notifyDataSetInvalidated();
    			recomended_channels.setText(recomended.toString());
    		}
    	});
    }
	
	// Color resource for the congestion rating
	int getRatingColor(int rating) {
		// Bands for the neighbour-adjusted count: 0 or 1 is dark green, 2 light green, 3 or 4
		// yellow, 5 and above red. Negative values keep the red default.
		int color = R.color.red;
		if(rating < 5) {
			if(rating == 3 || rating == 4) {
				color = R.color.yellow;
			}
			else if(rating == 2) {
				color = R.color.green_light;
			}
			else if(rating == 1) {
				color = R.color.green_dark;
			}
			else if(rating == 0) {
				color = R.color.green_dark;
			}
		}
		else if(rating >= 5) {
			color = R.color.red;				
		}
		return color;
	}
	
	/**
	 * Same bands as getRatingColor. Negative ratings also read as POOR.
	 */
	String getStringtoRating(int rating) {
		// For example, 3 gives AVERAGE and 7 gives POOR, matching yellow and red in
		// getRatingColor.
		String status = "";
		if(rating >= 5) {
			status = "POOR";
		}
		else if(rating == 3 || rating == 4) {
			status = "AVERAGE";
		}
		else if(rating == 2) {
			status = "GOOD";
		}
		else if(rating == 1) {
			status = "GREAT";
		}
		else if(rating == 0) {
			status = "BEST";
		}
		else{
			status = "POOR";
		}
		
		return status;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		super.onCreateOptionsMenu(menu);
		
	    // The item ids are the constants switched on in onOptionsItemSelected.
	    menuu = menu.add(Menu.NONE, MENUU, Menu.NONE, "Menu");
	    sort = menu.add(Menu.NONE, SORT, Menu.NONE, "Sort");
	    about = menu.add(Menu.NONE, ABOUT, Menu.NONE, "About");
	    
	    menuu.setIcon(android.R.drawable.ic_menu_agenda);
	    sort.setIcon(android.R.drawable.ic_menu_sort_by_size);
	    about.setIcon(android.R.drawable.ic_menu_info_details);

	    return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		super.onOptionsItemSelected(item);

		// Ids not listed here fall through and return false.
		switch (item.getItemId()) {	

			case MENUU: {
				displayActivitiesMenu();
				return true;
			}
			
			case SORT: {
				displaySortMenu();
				return true;
			}
			
			case ABOUT: {
				displayInfoMenu();
				return true;
			}

		}

		return false;
	}

	private void displayInfoMenu() {		
			
			runOnUiThread(new Runnable () {
				public void run() {
		
					try {
						final Dialog dialog = new Dialog(Channels.this);
					    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					    dialog.setContentView(R.layout.infodialog);
					    dialog.show();	 	
					}
					catch (Exception e) {}
				}
			});

	}
	
	private void displayActivitiesMenu() {
		
		// The row order must match the index checks in onClick below: 0 opens Main and 5 opens
		// Act06Settings.
		final CharSequence[] items = {"WiFi Scanner", "Channel Interference", "Channel Graph", "Signal Graph", "Signal Meter", "Signal Strength Widget"};
		
		runOnUiThread(new Runnable () {
			public void run() {
	
				try {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(Channels.this);
					builder.setTitle("Menu");
					builder.setItems(items, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
					    	if(item == 0){
								startActivity(new Intent(Channels.this, Main.class));
					    	}
					    	else if(item == 1){
								startActivity(new Intent(Channels.this, Channels.class));
					    	}
					    	else if(item == 2){
								startActivity(new Intent(Channels.this, Act03ChannelGraph.class));
					    	}
					    	else if(item == 3){
								startActivity(new Intent(Channels.this, Act04SignalGraph.class));
					    	}
					    	else if(item == 4){
								startActivity(new Intent(Channels.this, Act05SignalMeter.class));
					    	}
					    	else if(item == 5){
								startActivity(new Intent(Channels.this, Act06Settings.class));
					    	}
					    }
					});
					AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception e) {}
			}
		});
	}
    
	
	private void displaySortMenu() {
		final CharSequence[] items = {"Channel Number", "Channel Clarity"};
		
		runOnUiThread(new Runnable () {
			public void run() {
	
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(Channels.this);
					builder.setTitle("Sort");
					builder.setItems(items, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
					    	// Stores the row index directly, so the row order must stay as
					    	// SORTCHANNELNUMBER then SORTRATING. The visible list is re-sorted
					    	// only on the next updateGUI.
					    	SORTSELECTION = item;
					    }
					});
					AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception e) {}
			}
		});
	}
	
	

	@Override
    public boolean onTouchEvent(MotionEvent me) {
		try {
			// Touches outside the list reach the detector here.
			return gestureScanner.onTouchEvent(me);
		}
		catch (Exception e) {
			return onTouchEvent( me );
		}
	}
	


	// Horizontal swipes switch to the neighbouring screens
  	public boolean onFling(MotionEvent startMotionEvent, MotionEvent endMotionEvent, float velocityX, float velocityY) {	
	        
  		try {
	        	
	        // Example: a start at (400,100) and an end at (200,130) with velocityX -900 has 30 px
	        // of drift, 200 px of leftward travel and a speed of 900, so it opens
	        // Act03ChannelGraph. A 300 px drift is rejected first. A matching rightward swipe
	        // opens Main.
	        if (Math.abs(startMotionEvent.getY() - endMotionEvent.getY()) > SWIPE_MAX_OFF_PATH) {
	        	return false;
	        }

	        // right to left swipe
	        if(startMotionEvent.getX() - endMotionEvent.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	        	startActivity(new Intent(Channels.this, Act03ChannelGraph.class));
	        }
	        else if (endMotionEvent.getX() - startMotionEvent.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	        	startActivity(new Intent(Channels.this, Main.class));
	        }
	       
  		}
  		catch (Exception e) {
  			
  		}
        
        // The fling is reported as handled even when neither swipe branch started an activity.
        return true;
    }

	
	@Override
    public boolean onDown(MotionEvent ev) {
      return false;
    }

	
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
     return false;
    }
	
    public void onLongPress(MotionEvent ev) {
    
    }
	
    public boolean onSingleTapUp(MotionEvent ev) {
     return false;
    }
	
    public void onShowPress(MotionEvent ev) {
    }

	@Override
	public void onPause(){
		// Unregistering throws if the receiver was never registered, and that is ignored. Clearing
		// wifiEnabled makes the next onResume read the real state again.
		super.onPause(); // Always call the superclass method first
		
		try {
			if(receiverWifi != null) {
				unregisterReceiver(receiverWifi);
			}
		}catch(Exception e) {
			
		}		
		threadRunning = false;
		wifiEnabled = false;
	}
	
	/**
	 * startScan only requests a scan. Results arrive later as SCAN_RESULTS_AVAILABLE_ACTION in
	 * WifiReceiver, not on this thread.
	 */
	private void startWiFi() {
		Log.i("", "Scan Started");
		if(wifiEnabled) {
			threadRunning = true;
			new Thread(){
				@Override
				public void run() {
					mainWifi.startScan();
					Log.i("Channels", "Thread startWiFi running");
					threadRunning = false;
				}
			}.start();
		}
	}
	
	/**
	 * Takes raw counts indexed 0 to 10 and builds one Channel per number from 1 to 11.
	 */
	private void updateGUI(int[] chans) {

		List<Channel> channelList = new ArrayList<Channel>();
		
		/* Adding how many wireless points there in each channel */
		for (int i = 0; i < 11; i++) {
			Channel mChannel = new Channel();
			mChannel.setChannel(i + 1);
			mChannel.setNumberofnetworks(chans[i]);
			channelList.add(mChannel);
		}

		// Lists the channels with no networks. Counts of 0 at indices 0 and 5 give "1, 6, ", and
		// the trailing ", " is then cut to leave "1, 6". When no channel is free, the buffer stays
		// empty and the trim is skipped.
		recomended = new StringBuffer();
		/* possible channels to use */
		for (int i = 0; i < 11; i++) {
			if (chans[i] < 1) {
				recomended.append(String.valueOf(i + 1)
						+ ", ");
			}
		}
		/* Removing last comma, and the end */
		if (recomended.length() > 1) {
			recomended = new StringBuffer(recomended.substring(0,
					recomended.length() - 2));
		}
		/* Determines how close channels' congestions affect current channel */
		int[] temporayarray = new int[11];
		// Snapshot of the raw counts, so that a penalty added to channel i is not mistaken for
		// occupancy when channel i+1 looks back at it.
		for (int i = 0; i < 11; i++) {
			temporayarray[i] = channelList.get(i).getNumberofnetworks();
		}
		
		int max = 10; 
		
		// Each occupied adjacent channel adds 1. Raw counts of 2, 0 and 1 on channels 4, 5 and 6
		// make channel 5 read 2. Channel 1 has no left neighbour (i >= 1) and channel 11 has no
		// right one (i != 10).
		for (int i = 0; i < 11; i++) {
			if (i >= 1) {
				// Using the temporary array to determine if neighbor affects
				// current
				// And we set the neighbor data to the current array
				if (temporayarray[i - 1] >= 1) {
					channelList.get(i).setNumberofnetworks(
							channelList.get(i).getNumberofnetworks() + 1);
				}
			}
				if (i != 10) {
					if (temporayarray[i + 1] >= 1) {
						channelList.get(i).setNumberofnetworks(
								channelList.get(i).getNumberofnetworks() + 1);
					}
				}
		}
		
		// The fixed scale of 10 is published to the adapter and also used as the rating bar
		// maximum below.
		ChannelAdapter.max = max;

		// ** Sorting Mechanism
		if(SORTSELECTION == SORTCHANNELNUMBER) {
			Collections.sort(channelList, comperatorSORTCHANNELNUMBER);
		}
		else if(SORTSELECTION == SORTRATING) {
			Collections.sort(channelList, comperatorSORTRATING);	
		}
		
		// channel_number holds "1" to "11" as written by showResults, or is empty when the
		// connected SSID was not seen. The list may already be sorted by rating, so the current
		// channel is found by its number and not by its position.
		if(channel_number.getText().toString().length() > 0) {
			int currentChannel = Integer.parseInt(channel_number.getText().toString());
			int rating = 0;
			// The list may be sorted by rating, so find the current channel by its number
			for (Channel ch : channelList) {
				if (ch.channel == currentChannel) {
					rating = ch.getNumberofnetworks();
					break;
				}
			}
			// The adjusted count is both the number shown and the bar progress on the 0 to 10
			// scale.
			rating_number.setText(rating + "");
			rating_label.setText(getStringtoRating(rating));
			rating_label.setTextColor(getResources().getColor(getRatingColor(rating)));		
			ratingbar.setMax(ChannelAdapter.max);
			ratingbar.setProgress(rating);
		}
		else {
			rating_number.setText("");
			rating_label.setText("");
			ratingbar.setProgress(0);
		}
		
		showItemstoList(channelList);
	}
	
	final Comparator<Channel> comperatorSORTCHANNELNUMBER = new Comparator<Channel>() {
		public int compare(Channel left, Channel right) {
			return left.channel > right.channel ? 0 : 1;
		}
	};

	/**
	 * Orders by adjusted count, lowest first, so the clearest channels lead. The counts are boxed
	 * so that Integer.compareTo can be used.
	 */
	final Comparator<Channel> comperatorSORTRATING = new Comparator<Channel>() {
		public int compare(Channel left, Channel right) {
			Integer leftNetworks = left.numberofnetworks;
			Integer rightNetworks = right.numberofnetworks;
			return leftNetworks.compareTo(rightNetworks);
		}
	};
	
	/**
	 * Rebuilt by updateGUI and read by showItemstoList and onCreate.
	 */
	private StringBuffer recomended = new StringBuffer();
	/**
	 * Each result's frequency is compared with every Main.frequencies entry parsed as an int. An
	 * entry that fails to parse becomes 0 and is logged. A frequency missing from the table is not
	 * counted. When a result's SSID equals the active configuration's unquoted SSID, the index of
	 * its frequency plus 1 becomes the current channel text.
	 */
	private void showResults(List<ScanResult> wifiList)  {
		if(wifiList != null) {
			for (int i = 0; i < wifiList.size(); i++) {
				ScanResult wiresult = (ScanResult) wifiList.get(i);
				for (int j = 0; j < Main.frequencies.length; j++) {
					int intFrequency = 0;
					try {
						intFrequency = Integer.valueOf(Main.frequencies[j]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (wiresult.frequency == intFrequency) {
						channels[j]++;
						break;
					}
				}
				
				for (int k = 0; k < Main.frequencies.length; k++) {
					if(activeConfig != null){
						if(wiresult.SSID.equals(activeConfig.SSID.replaceAll("\"", ""))){
							for (int l = 0; l < Main.frequencies.length; l++) {
								try {
									if(wiresult.frequency == Integer.valueOf(Main.frequencies[l]).intValue()){
										channel_number.setText("" + (l+1)); // Set text to show the current channel
										break;
									}
								} catch (Exception e) {e.printStackTrace();}
							}
							// Ends the outer loop once the connected network's result has been
							// handled.
							break;
						}
					}
				}
			}
			// Runs even for an empty list, which leaves every channel at 0 and so recommended.
			updateGUI(channels);
		}
		  
	}	
	
	/**
	 * Only scan-complete broadcasts change the display; a supplicant connection change has no
	 * visible effect.
	 */
	class WifiReceiver extends BroadcastReceiver {
		public void onReceive(Context c, Intent intent)  {
			
			String action = intent.getAction(); 
			
			if  (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) // Checks WiFi connection status
			{ 
				intent.getCategories();
			}         	
	        else if  (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) //  New scan result available (Akin to onScanComplete()
	        { 
	    		//Clear channel array 
	    		for (int gg = 0; gg < channels.length; gg++) {
		    		channels[gg] = 0;
		    	}        
		    	// The counts were zeroed above because showResults only adds to them.
		    	wifiList = mainWifi.getScanResults();
		    	showResults(wifiList);
		    	// Passes the list to StaticTools; onResume draws StaticTools.latestWiFiResults
		    	// before its own scan completes.
		    	StaticTools.setStaticScanList(mainWifi.getScanResults());    		
	        }

		}
	}


}
