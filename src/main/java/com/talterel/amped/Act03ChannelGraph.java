/*
 * Shows nearby Wi-Fi networks as a per-channel signal graph. On resume it draws the last cached
 * scan, registers a WifiReceiver and starts a background loop that calls startScan about once a
 * second. Each scan-results broadcast rebuilds itemsList through showResults, which maps each
 * network's frequency to a 2.4 GHz channel. updateGUI then turns the items into Value entries in
 * StaticTools.values and replaces the graph view. A Filter dialog toggles per-SSID flags in the
 * static dontshow map, and dialog_show holds back scan redraws while that dialog is open.
 */
package com.talterel.amped;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talterel.Crash.ExceptionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Act03ChannelGraph extends Activity implements GestureDetector.OnGestureListener{
  /**
   * Redraws the view with id view from the handler's thread. sleep removes any pending message 0
   * before posting a new one, so back-to-back calls leave only the latest delay waiting.
   */
  class RefreshHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		((GraphView) findViewById(R.id.view)).postInvalidate();
	}

	public void sleep(long delayMillis) {
		this.removeMessages(0);
		sendMessageDelayed(obtainMessage(0), delayMillis);
	}

}
  
  
  /**
   * Static size class passed to GraphView: 0 for a small screen and 1 otherwise. It is set in
   * onCreate.
   */
  static int screen = 0;
  	private WifiManager mainWifi;
	private WifiReceiver receiverWifi; 
	private List<ScanResult> wifiList;
	/**
	 * Item ids for the options menu, matched in onOptionsItemSelected.
	 */
	private final int MENUU = 1;
	private final int FILTER = 2;
	private final int ABOUT = 3;
    LinearLayout bottomBar;
    private TextView seg1,seg2,seg3,seg4,seg5;
	 MenuItem menuu, filter, about;
	List<List1Item> itemsList = new ArrayList<List1Item>();
	private RefreshHandler mRedrawHandler = new RefreshHandler();
	  /**
	   * Swipe limits for onFling: distances are in pixels and the speed is in pixels per second.
	   */
	  private static final int SWIPE_MIN_DISTANCE = 120;
	    private static final int SWIPE_MAX_OFF_PATH = 250;
	    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	    private static final int secs = 1;
		 WifiConfiguration activeConfig = null;
		  Thread myRefreshThread = null;
		  GraphView graphView;
		  RelativeLayout graphContainer;
		  /**
		   * True while the Filter dialog is open. showResults skips updateGUI then, so
		   * StaticTools.values keeps the same size and order the dialog indexes into.
		   */
		  static boolean dialog_show = false;
		  /**
		   * Index t holds the centre frequency in MHz of channel t+1. The array is filled in
		   * onCreate.
		   */
		  public static final String  frequencies[] = new String[11] ;
			public static final int  channels[] = new int[11] ;
			/**
			 * Keyed by SSID. A missing key means never toggled, and true marks the network as
			 * hidden in the filter list.
			 */
			public static HashMap<String, Boolean> dontshow = new HashMap<String, Boolean>();
			private GestureDetector gestureScanner;
	  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight(); 
        int orientation = display.getOrientation(); 
        Log.i("orientation",String.valueOf(orientation));
        // Width counts in rotation 0 and height in rotation 1, so a 480x800 phone gets 0 and
        // 720x1280 gets 1. Any other rotation value falls to the else branch and gets 1.
        if((orientation==0 && width<481) || (orientation==1 && height<481)){
        	screen=0;
        }else{
        	screen=1;
        }
		// Phones get the layout locked to portrait. With Start.tablet set, the sensor-rotated
		// layout shows a bottom bar whose five segments each start one of the app's activities.
		if(!Start.tablet){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	       setContentView(R.layout.act3channelgraph);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	       setContentView(R.layout.act3channelgraphhd);
		   	 bottomBar = (LinearLayout)findViewById(R.id.bottomBar);
			 bottomBar.setVisibility(View.VISIBLE);
		        
				seg1 = (TextView)findViewById(R.id.seg1);
				seg1.setOnClickListener(new View.OnClickListener() {
					@Override
		            public void onClick(View v) {
		            	startActivity(new Intent(Act03ChannelGraph.this, Main.class));
		            }
				});
				seg2 = (TextView)findViewById(R.id.seg2);
				seg2.setOnClickListener(new View.OnClickListener() {
					@Override
		            public void onClick(View v) {
		            	startActivity(new Intent(Act03ChannelGraph.this, Channels.class));
		            }
				});
				seg3 = (TextView)findViewById(R.id.seg3);
				seg3.setOnClickListener(new View.OnClickListener() {
					@Override
		            public void onClick(View v) {
		            	// This segment starts a new instance of this same activity.
		            	startActivity(new Intent(Act03ChannelGraph.this, Act03ChannelGraph.class));
		            }
				});
				seg4 = (TextView)findViewById(R.id.seg4);
				seg4.setOnClickListener(new View.OnClickListener() {
					@Override
		            public void onClick(View v) {
		            	startActivity(new Intent(Act03ChannelGraph.this, Act04SignalGraph.class));
		            }
				});
				seg5 = (TextView)findViewById(R.id.seg5);
				seg5.setOnClickListener(new View.OnClickListener() {
					@Override
		            public void onClick(View v) {
		            	startActivity(new Intent(Act03ChannelGraph.this, Act05SignalMeter.class));
		            }
				});
		}
        // Registers the crash report handler for this activity before the rest of setup runs.
        ExceptionHandler.register(this, "http://crash.example/crashreports/addcrash.php"); 

        gestureScanner = new GestureDetector(this);
    	// Tapping the banner opens Start.advLINK with a VIEW intent. With no app to handle it, the
    	// ActivityNotFoundException is dropped and nothing happens.
    	adv = (ImageView)findViewById(R.id.adv);
    	adv.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
        		try{
        			String url = Start.advLINK;
        			Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        			startActivity(browserIntent);
        			}catch(ActivityNotFoundException anfe ){}
            }
		});
    	// With no usable link (under 3 chars), ad data is fetched off the main thread. The image
    	// download is then started on the UI thread with no target view; onResume later shows it.
    	if(Start.advLINK.length()<3){
        	new Thread(new Runnable() {
    			public void run() {
    				Adv ad = DataHandler.wb_adv();
    				if(ad!=null){
    					Start.advURL =  ad.image;
    					Start.advLINK =  ad.url;	
    					Act03ChannelGraph.this.runOnUiThread(new Runnable() {
    					 public void run() {
    							Start.getImageDownloader().download(Start.advURL, null);
    						 }
    						
    					});
    				}
    			}
    		}).start();
        }
    	// Closing the banner clears Start.showAdv, so onResume keeps it hidden afterwards.
    	advClose = (ImageView)findViewById(R.id.advclose);
    	advClose.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
            	Start.showAdv = false;
            	if(advL!=null){
            		advL.setVisibility(View.GONE);
            	}
            }
		});
    	advL = (RelativeLayout)findViewById(R.id.advrel);
    	if(!Start.showAdv){
    		advL.setVisibility(View.GONE);
    	}
        mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        graphContainer =(RelativeLayout)findViewById(R.id.view);
        // Channels 1 to 11 in 5 MHz steps: 2412 for channel 1 through 2462 for channel 11.
        frequencies[0] = "2412";
        frequencies[1] = "2417";
        frequencies[2] = "2422";
        frequencies[3] = "2427";
        frequencies[4] = "2432";
        frequencies[5] = "2437";
        frequencies[6] = "2442";
        frequencies[7] = "2447";
        frequencies[8] = "2452";
        frequencies[9] = "2457";
        frequencies[10] = "2462";
        StaticTools.init_colors();
        wifiEnabled = mainWifi.isWifiEnabled();
		}
    private ImageView adv;
    private ImageView advClose;
    private RelativeLayout advL;
	@Override
	public void onResume() {
		super.onResume();
		// Shows the toast at roughly centre, using half of its default offsets.
		Toast msg = Toast.makeText(Act03ChannelGraph.this,"Loading...", Toast.LENGTH_SHORT);
		msg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER,msg.getXOffset() / 2, msg.getYOffset() / 2);
		msg.show();
		// Must be read before startWiFi, which only starts the scan loop when this is true.
		wifiEnabled = mainWifi.isWifiEnabled();
		startWiFi();
		// The banner shows only when the link is longer than 4 chars and Start.showAdv is still
		// set; otherwise both the image and its container are hidden.
		if(Start.advLINK.length()>4 && Start.showAdv){
			adv.setVisibility(View.VISIBLE);
			Start.getImageDownloader().download(Start.advURL, adv);
		}else{
			adv.setVisibility(View.GONE);
			advL.setVisibility(View.GONE);
		}
		// A fresh receiver is registered on every resume and unregistered in onPause.
		receiverWifi = new WifiReceiver();
		IntentFilter wifiFilter = new IntentFilter();
		wifiFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		wifiFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(receiverWifi, wifiFilter);
		// Draws the last cached scan right away instead of waiting for the first broadcast, on a
		// fresh list as the receiver does, so a return does not list each network twice.
		itemsList = new ArrayList<List1Item>();
		showResults(StaticTools.latestWiFiResults);
		}
	
	  /**
	   * Clearing wifiEnabled makes the scan loop exit after its current one-second sleep. An
	   * exception from unregisterReceiver, such as for a receiver that is not registered, is
	   * ignored.
	   */
	  public void onPause() {
		  super.onPause();
		  wifiEnabled = false;
		  try {
			  if(receiverWifi!=null)unregisterReceiver(receiverWifi);
		  } catch (Exception e) {
		  }
		  threadRunning = false;
		  wifiEnabled = false;
		}
	  /**
	   * Runs on the main thread for each registered broadcast. Only scan results change the list
	   * or the graph.
	   */
	  class WifiReceiver extends BroadcastReceiver {
			public void onReceive(Context c, Intent intent) {
				 if(intent.getAction().equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)){
					 intent.getCategories();
	            }
	            else if(intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))   {		
	        		// showResults only appends, so without a fresh list every broadcast would add
	        		// each network again.
	        		itemsList = new ArrayList<List1Item>();
	        		wifiList = mainWifi.getScanResults();
	        		showResults(wifiList);
	        		// Passes the new results to StaticTools so other code can read the latest
	        		// scan.
	        		StaticTools.setStaticScanList(mainWifi.getScanResults());
	        }
		}
			
			
			
		}
	private boolean wifiEnabled = false;
	private boolean threadRunning = true;
	/** Counts the scan loops started; each loop runs only while it is the latest. */
	private volatile int scanLoop = 0;
	/**
	 * Starts a scan thread only when Wi-Fi was on at resume. It calls startScan about once a
	 * second until wifiEnabled turns false or a later startWiFi starts another loop, and the
	 * results come back through WifiReceiver.
	 */
	private void startWiFi() {
		Log.i("", "Scan Started");
		if( wifiEnabled ){
			threadRunning = true;
			// Each call takes a new number. A loop from an earlier resume sees scanLoop change and
			// stops at its next check. For example, loop 1 exits once a second resume sets
			// scanLoop to 2.
			final int loop = ++scanLoop;
			Thread refresh = new Thread(){
				public void run() {
					while(wifiEnabled && loop == scanLoop){
						try {
							// The sleep comes first, so the first startScan fires about a second
							// after resume.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mainWifi.startScan();
						Log.i("Act03","Thread startWiFi running");
					}
				}	
			};
			refresh.start();
		}
	}
	/**
	 * Appends one List1Item per scan result to itemsList, so callers reset the list first. A null
	 * list adds nothing and triggers no redraw.
	 */
	private void showResults(List<ScanResult> wifiList) {
		if(wifiList != null){
		for (int i = 0; i < wifiList.size(); i++) {
			List1Item tli = new List1Item();
		
			ScanResult wiresult = wifiList.get(i);
			// The network counts as locked when more than 2 chars remain after removing "[ESS]".
			// "[WPA2-PSK-CCMP][ESS]" is locked, while "[ESS]" becomes empty and counts as open.
			if( wiresult.capabilities.replace("[ESS]", "").length()>2){
				tli.setLocked(true);
			}else
				tli.setLocked(false);
			// Order matters: only "WPA2-PSK-TKIP" gets the TKIP label, and any other WPA string,
			// WPA2 with CCMP included, falls to "WPA".
			if(wiresult.capabilities.contains("WPA2-PSK-TKIP")){
				tli.setSecurity("WPA2 - TKIP");
			}else if(wiresult.capabilities.contains("WPA")){
				tli.setSecurity("WPA");
			}else if(wiresult.capabilities.contains("WEP")){
				tli.setSecurity("WEP");
			}else tli.setSecurity("OPEN");
			tli.setSsid(wiresult.SSID);
			tli.setMac(wiresult.BSSID);
			tli.setDbm( String.valueOf(wiresult.level) + " dBm");
			// Needs an exact match: 2437 hits index 5 and gives "Ch: 6". Frequencies outside the
			// table, such as 2467 or any 5 GHz one, get no channel set.
			for (int t = 0; t < frequencies.length; t++ ){
				if( wiresult.frequency == Integer.valueOf(frequencies[t]) ){
					tli.setChannel("Ch: "+String.valueOf(t+1));
					break;
				}
			}
			itemsList.add(tli);
			}
		// itemsList is still rebuilt while the dialog is open; only the redraw waits.
		if(!dialog_show)updateGUI();

		}
	}
	/**
	 * Turns itemsList into Value entries, saves them as StaticTools.values and swaps in a new
	 * GraphView.
	 */
	private void updateGUI() {

		ArrayList<Value> temp = new ArrayList<Value>();
		for(int i=0; i < itemsList.size();i++){
			Value val = new Value();
			val.channel =0;
			val.value=0;
			// Parses the labels back to numbers: "Ch: 6" gives 6 and "-67 dBm" gives -67. If the
			// channel parse throws, the dBm parse in the same try is skipped too, and both stay 0.
			try{val.channel = Integer.valueOf( itemsList.get(i).getChannel().replace("Ch: ", "") );
			val.value = Integer.valueOf( itemsList.get(i).getDbm().replace(" dBm", "") );
		} catch (Exception e) {
			e.printStackTrace();
		}
			val.name = itemsList.get(i).getSsid();
			val.color = StaticTools.getColorSSID( val.name ) ;
			temp.add( val );
		}
		//maintain colors
			boolean found = false;
		// Each SSID present in the previous values but absent from the new list has its colour
		// appended to StaticTools.colors.
		for(int i=0 ; i<StaticTools.values.size();i++)
		{
			for(int j=0; j < temp.size(); j++)
			{
					if(temp.get(j).name.equals(StaticTools.values.get(i).name)){
									found = true;
									break;
						}
			}
			if(!found)StaticTools.colors.add(StaticTools.values.get(i).color);
			found = false;
		}
		StaticTools.values = temp;
		// updateGUI is reached from the receiver and from dialog buttons. Posting to the UI thread
		// keeps the view swap there, and each call replaces the whole graph.
		runOnUiThread(new Runnable() { 
			public void run() {
				graphContainer.removeAllViews();
				GraphView grv = new GraphView(Act03ChannelGraph.this, StaticTools.values,"", StaticTools.horlabels, StaticTools.verlabels, true,screen);
				graphContainer.addView(grv);
				Log.i("SIZEEE","--"+StaticTools.colors.size());
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
	    // Adds three items in one group, with ids MENUU, FILTER and ABOUT.
	    menuu = menu.add(0, MENUU, 0, "Menu");
	    filter = menu.add(0, FILTER, 0, "Filter");
	    about = menu.add(0, ABOUT, 0, "About");
	    menuu.setIcon(android.R.drawable.ic_menu_agenda);
	    filter.setIcon(android.R.drawable.ic_menu_edit);
	    about.setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean result = true;
		
		// Returns false for unknown ids so other handlers can still take them.
		switch (item.getItemId()) {
		case MENUU:
			displayActivitiesMenu();
			break;
		case FILTER:
			displayFilterMenu();
			break;
		case ABOUT:
			displayInfoMenu();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
	private void displayFilterMenu() {
		// The dialog needs at least one plotted network; until the first scan is drawn the user
		// gets a toast instead.
		if(StaticTools.values.size()>0){
			dialog_show = true;
			final NetFilterAdapter nfa =new NetFilterAdapter(this);
			final ArrayList<ValueSignal> originalItems = new ArrayList<ValueSignal>(StaticTools.values.size());
			for( int i = 0 ; i < StaticTools.values.size(); i++ ){
				// An SSID not in dontshow uses the ValueSignal constructor without a flag.
				// Otherwise show is the inverse of its dontshow entry.
				if( dontshow.get( StaticTools.values.get(i).name )== null ){
					originalItems.add( new ValueSignal( StaticTools.values.get(i).name ,StaticTools.values.get(i).color) );
				}else{
					originalItems.add( new ValueSignal( StaticTools.values.get(i).name ,StaticTools.values.get(i).color, (!dontshow.get( StaticTools.values.get(i).name ).booleanValue()) ) );
				}
			}
			nfa.setListItems(originalItems);
			runOnUiThread(new Runnable() {
				public void run() {
					try{
						final Dialog dialog = new Dialog(Act03ChannelGraph.this);
						dialog.setTitle("Filter");
						dialog.setContentView(R.layout.networksfilterdialog);
						ListView listview = (ListView) dialog.findViewById(R.id.listView1);
						listview.setAdapter(nfa);
						// listening to single list item on click
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// The row's tag carries the SSID. Its flag toggles: absent becomes
							// true, true becomes false, and false becomes true.
							String ssidName = (String)arg1.getTag();
							if(dontshow.get(ssidName)==null){
								  dontshow.put(ssidName, true);
											 }else{
						             if( dontshow.get(ssidName).booleanValue() ){
						            	 dontshow.put(ssidName, false);
						             }else{
						            	 dontshow.put(ssidName, true);
						             }
								 	}
							// Flips the matching entry's show flag so the checklist mirrors
							// dontshow. Indexes line up because originalItems was built from
							// StaticTools.values in the same order.
							for( int i = 0 ; i < StaticTools.values.size(); i++ ){
								 if(originalItems.get(i).name.equals(ssidName)){
									 if(!originalItems.get(i).show){
										 originalItems.get(i).show = true;
										 break;
									 }
									 originalItems.get(i).show = false;
								 }
								 }
							nfa.notifyDataSetChanged();
							}
							});
						// Applies the current toggles: redraws, reopens scan redraws and closes.
						Button b1 = (Button) dialog.findViewById(R.id.netfilterb1);
						b1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								updateGUI();
								dialog_show = false;
								dialog.dismiss();
							}
						});
						// Clears every toggle so all networks count as shown again, then redraws.
						Button b2 = (Button) dialog.findViewById(R.id.netfilterb2);
						b2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dontshow.clear();
								dialog_show = false;
								updateGUI();
								dialog.dismiss();
							}
						});
				
						// Draws GraphViewSignal from StaticTools.valuesSignals, then runs
						// updateGUI and closes the dialog.
						Button b3 = (Button) dialog.findViewById(R.id.netfilterb3);
						b3.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								
								Act03ChannelGraph.this.runOnUiThread(new Runnable() { 
									public void run() {
										graphContainer.removeAllViews();
										GraphViewSignal grv = new GraphViewSignal(Act03ChannelGraph.this, StaticTools.valuesSignals,"", StaticTools.horlabels, StaticTools.verlabels, true);
										graphContainer.addView(grv);
										Log.i("SIZEEE","--"+StaticTools.colors.size());
									}
								});
								updateGUI();
								dialog_show = false;
								dialog.dismiss();
							}

						});
						// Closing the dialog with the back key or a tap outside lets scans redraw again.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface d) {
								dialog_show = false;
							}
						});
						dialog.show();
					}catch(Exception e) {	
					}}
			});
		}else Toast.makeText(Act03ChannelGraph.this, "Please wait and try again..." , Toast.LENGTH_SHORT).show();
	}
	/**
	 * Shows the info layout in a dialog without a title. Exceptions are dropped.
	 */
	private void displayInfoMenu() {
		runOnUiThread(new Runnable() {
			public void run() {
				try{
				final Dialog info = new Dialog(Act03ChannelGraph.this);
			    info.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    info.setContentView(R.layout.infodialog);
			    info.show();
				}catch (Exception e) {
				}
			} });
	}
	private void displayActivitiesMenu() {	
		// Index order matches the activities started below: 1 "Channel Interference" opens
		// Channels, and 5 "Signal Strength Widget" opens Act06Settings.
		final CharSequence[] items = {"WiFi Scanner", "Channel Interference","Channel Graph","Signal Graph","Signal Meter" , "Signal Strength Widget"};
		runOnUiThread(new Runnable() {
			public void run() {
				try{
				AlertDialog.Builder builder = new AlertDialog.Builder(Act03ChannelGraph.this);
				builder.setTitle("Menu");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if(item ==0){
							startActivity(new Intent(Act03ChannelGraph.this, Main.class));
						}else if(item ==1){
							startActivity(new Intent(Act03ChannelGraph.this, Channels.class));
						}else if(item ==2){
							startActivity(new Intent(Act03ChannelGraph.this, Act03ChannelGraph.class));
						}else if(item ==3){
							startActivity(new Intent(Act03ChannelGraph.this, Act04SignalGraph.class));
						}else if(item ==4){
							startActivity(new Intent(Act03ChannelGraph.this, Act05SignalMeter.class));
						}else if(item ==5){
							startActivity(new Intent(Act03ChannelGraph.this, Act06Settings.class));
						}
		
						}
						});
						AlertDialog alert = builder.create();
						alert.show();
				
				}catch (Exception e) {
				}
			} });
	}
	/**
	 * Passes touches to gestureScanner so swipes reach onFling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		boolean result = true;
        try{
    	     result = gestureScanner.onTouchEvent(me);
           }catch(Exception e){
        	  result = onTouchEvent(me); 
           }
        return result;
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	/**
	 * Vertical drift over 250 px cancels the swipe. For example, a move from x=400 to x=250 with
	 * 40 px drift at -900 px/s covers 150 px, passes both limits and opens Act04SignalGraph. The
	 * same move to the right opens Channels.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
	try{
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)return false;
        // right to left swipe
        if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
      	  Intent i = new Intent(Act03ChannelGraph.this, Act04SignalGraph.class);
      	  startActivity(i);
        }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
      	  Intent i = new Intent(Act03ChannelGraph.this, Channels.class);
      	  startActivity(i);
        }
        }catch(Exception e){
        }           
        return true;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
