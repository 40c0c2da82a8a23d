/*
 * Shows a live graph of nearby Wi-Fi signal levels. onResume starts a background loop that
 * requests a scan every second, and WifiReceiver turns each scan-results broadcast into List1Item
 * rows through showResults. updateGUI converts those rows into Value records and stores them in
 * StaticTools.values, lets StaticTools.updateSignals run, and rebuilds a GraphViewSignal from
 * StaticTools.valuesSignals on the UI thread. onPause unregisters the receiver and clears
 * wifiEnabled, which ends the scan loop. The options menu, the tablet tab bar and horizontal
 * flings open other screens, a filter dialog toggles which networks are shown, and an optional
 * banner advert is fetched in the background.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Act04SignalGraph extends Activity implements GestureDetector.OnGestureListener {

	private WifiManager mainWifi;
	private WifiReceiver receiverWifi;
	/**
	 * Run condition of the scan thread: set from WifiManager in onResume and cleared in onPause.
	 */
	private boolean wifiEnabled = false;
	private boolean threadRunning = true;
	/** Counts the scan loops started; each loop runs only while it is the latest. */
	private volatile int scanLoop = 0;
	private List<ScanResult> wifiList;
	/**
	 * Rows for one scan; replaced by a fresh list before each batch of results, because
	 * showResults only appends.
	 */
	List<List1Item> itemsList = new ArrayList<List1Item>();
	private static final int secs = 1;
	RelativeLayout graphContainer;
	GraphViewSignal graphView;
	/**
	 * Centre frequencies in MHz of 2.4 GHz channels 1 to 11, 5 MHz apart, filled in onCreate; a
	 * frequency's index plus one is the channel number shown.
	 */
	public final static String[] frequencies = new String[11];
	public final static int[] channels = new int[11];
	/**
	 * onFling uses these in pixels and pixels per second: horizontal travel must exceed 120,
	 * vertical drift must stay within 250, and horizontal speed must exceed 200.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureScanner;
	/**
	 * Menu item ids Menu.FIRST, +1 and +2, matched again in onOptionsItemSelected.
	 */
	private final int MENUU = Menu.FIRST;
	private final int FILTER = Menu.FIRST + 1;
	private final int ABOUT = Menu.FIRST + 2;
	MenuItem filter;
	MenuItem about;
	MenuItem menuu;
	private TextView seg1;
	private TextView seg2;
	private TextView seg3;
	private TextView seg4;
	private TextView seg5;
	/**
	 * Shared by every graph view added in updateGUI, centring it in its parent.
	 */
	FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
			Gravity.CENTER);
	private ImageView adv;
	private ImageView advClose;
	private RelativeLayout advL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		Log.i("orientation", String.valueOf(display.getOrientation()));

		// Phones are locked to portrait with the plain layout. Tablets follow the sensor and get a
		// layout with a bottom tab bar whose five tabs open the same screens as the first five
		// menu entries.
		if (!Start.tablet) {

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.act4signalgraph);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			setContentView(R.layout.act4signalgraphhd);
			bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
			bottomBar.setVisibility(View.VISIBLE);
			
			seg1 = (TextView)findViewById(R.id.seg1);
			seg1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					startActivity(new Intent(Act04SignalGraph.this, Main.class));
				}		
			});
			
			seg2 = (TextView)findViewById(R.id.seg2);
			seg2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					startActivity(new Intent(Act04SignalGraph.this, Channels.class));
				}		
			});
			
			seg3 = (TextView)findViewById(R.id.seg3);
			seg3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					startActivity(new Intent(Act04SignalGraph.this, Act03ChannelGraph.class));
				}		
			});
			
			seg4 = (TextView)findViewById(R.id.seg4);
			seg4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					// Starts a new instance of this same screen.
					startActivity(new Intent(Act04SignalGraph.this, Act04SignalGraph.class));
				}		
			});
			
			seg5 = (TextView)findViewById(R.id.seg5);
			seg5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					startActivity(new Intent(Act04SignalGraph.this, Act05SignalMeter.class));
				}		
			});
		}

		// A link shorter than three characters means no advert is cached yet. It is fetched on a
		// worker thread, and on success its image and link go into Start's static fields and the
		// image download is started from the UI thread with no target view.
		if (Start.advLINK.length() < 3) {
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					final Adv adv = DataHandler.wb_adv();
					if (adv != null) {
						Start.advURL = adv.image;
						Start.advLINK = adv.url;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Start.getImageDownloader().download(
										Start.advURL, null);
							}
						});

					}
				}
			});
			t.start();
		}

		advClose = (ImageView) findViewById(R.id.advclose);
		advClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Start.showAdv is static and checked again in onCreate and onResume, so closing
				// hides the advert on later visits too.
				Start.showAdv = false;
				if (advL != null) {
					advL.setVisibility(View.GONE);
				}
			}
		});

		advL = (RelativeLayout) findViewById(R.id.advrel);
		if (!Start.showAdv) {
			advL.setVisibility(View.GONE);
		}

		gestureScanner = new GestureDetector(this);
		adv = (ImageView) findViewById(R.id.adv);
		adv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any failure to open the link, such as no app handling it, is swallowed, so the
				// tap simply does nothing.
				try {
					Intent browserIntent = new Intent(
							"android.intent.action.VIEW", Uri
									.parse(Start.advLINK));
					startActivity(browserIntent);
				} catch (Exception e) {

				}
			}
		});

		mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		graphContainer = ((RelativeLayout) findViewById(R.id.view));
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
	}

	@Override
	public void onResume() {
		super.onResume();

		Toast msg = Toast.makeText(Act04SignalGraph.this, "Loading...",
				Toast.LENGTH_LONG);
		msg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
				msg.getXOffset() / 2, msg.getYOffset() / 2);
		msg.show();

		// Must be read before startWiFi, which starts the loop only when Wi-Fi is on. With Wi-Fi
		// off no scans are requested, and only cached results are drawn.
		wifiEnabled = mainWifi.isWifiEnabled();
		startWiFi();
		// The banner shows only when a link longer than four characters is known and the user has
		// not closed it. Otherwise both the image and its container are hidden.
		if (Start.advLINK.length() > 4 && Start.showAdv) {
			adv.setVisibility(View.VISIBLE);
			Start.getImageDownloader().download(Start.advURL, adv);
		} else {
			adv.setVisibility(View.GONE);
			advL.setVisibility(View.GONE);
		}

		// A new receiver is registered on each resume and unregistered in onPause, so one is
		// active while the screen is in front.
		receiverWifi = new WifiReceiver();
		IntentFilter wifiFilter = new IntentFilter();
		wifiFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);

		wifiFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		registerReceiver(receiverWifi, wifiFilter);

		// Scan results cached earlier are drawn at once, so the graph is not empty while the first
		// scan of this visit runs. They go on a fresh list, as in the receiver, so a return does
		// not add each network twice.
		itemsList = new ArrayList<List1Item>();
		if (StaticTools.latestWiFiResults != null) {
			showResults(StaticTools.latestWiFiResults);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// unregisterReceiver throws for a receiver that is not registered; that is ignored
			// here.
			if (receiverWifi != null) {
				unregisterReceiver(receiverWifi);
			}
		} catch (Exception err) {
		}
		threadRunning = false;
		wifiEnabled = false;
	}

	private void startWiFi() {
		Log.i("", "Scan Started");
		if (wifiEnabled == true) {
			threadRunning = true;
			// Incrementing scanLoop makes a loop left from an earlier resume stop at its next
			// check, even when onResume follows onPause before that loop woke.
			final int loop = ++scanLoop;
			Thread th = new Thread() {
				public void run() {
					// The loop ends once onPause clears wifiEnabled, or once a later startWiFi
					// starts another loop. A thread already sleeping still sends one more
					// startScan first.
					while (wifiEnabled && loop == scanLoop) {
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// startScan only requests a scan. Results arrive later as the scan-results
						// broadcast handled by WifiReceiver.
						mainWifi.startScan();
						Log.i("Act04", "Thread startWiFi running");
					}
				}
			};
			th.start();
		}
	}

	/**
	 * Appends one row per result to itemsList, so callers give it a fresh list first. A null list
	 * changes nothing and skips the redraw.
	 */
	private void showResults(List<ScanResult> wifiList) {
		if (wifiList != null) {

			for (int i = 0; i < wifiList.size(); i++) {
				List1Item tli = new List1Item();
				ScanResult wiresult = wifiList.get(i);
				// Any capabilities text longer than two characters marks the network as locked,
				// leaving out the [ESS] tag that open networks carry too.
				if (wiresult.capabilities.replace("[ESS]", "").length() > 2) {
					tli.setLocked(true);
				} else {
					tli.setLocked(false);
				}

				// Checks run from most to least specific. [WPA2-PSK-TKIP][ESS] gives WPA2 - TKIP,
				// other WPA text gives WPA, then WEP, and anything else OPEN, whatever the locked
				// flag says.
				if (wiresult.capabilities.contains("WPA2-PSK-TKIP")) {
					tli.setSecurity("WPA2 - TKIP");
				} else if (wiresult.capabilities.contains("WPA")) {
					tli.setSecurity("WPA");
				} else if (wiresult.capabilities.contains("WEP")) {
					tli.setSecurity("WEP");
				} else {
					tli.setSecurity("OPEN");
				}

				tli.setSsid(wiresult.SSID);
				tli.setMac(wiresult.BSSID);
				tli.setDbm(String.valueOf(wiresult.level) + " dBm");
				// Exact match against the table. 2437 MHz is index 5, giving "Ch: 6". A frequency
				// outside the table, such as a 5 GHz one, sets no channel.
				for (int t = 0; t < frequencies.length; t++) {
					if (wiresult.frequency == Integer.valueOf(frequencies[t])
							.intValue()) {
						tli.setChannel("Ch: " + String.valueOf(t + 1));
						break;
					}
				}
				itemsList.add(tli);
			}

			updateGUI();
		}

	}

	/**
	 * Builds one Value per row by stripping the "Ch: " and " dBm" text and parsing the numbers.
	 * The channel is parsed first, so if its text does not parse, the exception is caught and both
	 * fields keep the 0 set before the try.
	 */
	private void updateGUI() {
		ArrayList<Value> temp = new ArrayList<Value>();
		for (int i = 0; i < itemsList.size(); i++) {
			Value val = new Value();
			val.channel = 0;
			val.value = 0;
			try {
				val.channel = Integer.valueOf(itemsList.get(i).getChannel()
						.replace("Ch: ", ""));
				val.value = Integer.valueOf(itemsList.get(i).getDbm()
						.replace(" dBm", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Weak levels are clamped, so -105 becomes -100. A 0 left by a failed parse is kept.
			if (val.value < -100) {
				val.value = -100;
			}
			val.name = itemsList.get(i).getSsid();
			val.color = StaticTools.getColorSSID(val.name);
			temp.add(val);
		}

		// StaticTools.values is replaced before updateSignals runs. The graph is then built from
		// StaticTools.valuesSignals.
		StaticTools.values = temp;

		StaticTools.updateSignals();

		// Posted through runOnUiThread so the view change happens on the UI thread whichever
		// caller reached here.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The old graph is removed first, so the container holds a single graph.
				graphContainer.removeAllViews();
				GraphViewSignal grv = new GraphViewSignal(Act04SignalGraph.this,
						StaticTools.valuesSignals, "",
						StaticTools.horlabels, StaticTools.verlabels, true);
				grv.setLayoutParams(layParams);
				graphContainer.addView(grv, layParams);
			}
		});

	}

	WifiConfiguration activeConfig = null;

	Thread myRefreshThread = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menuu = menu.add(0, MENUU, 0, "Menu");
		filter = menu.add(0, FILTER, 0, "Filter");
		about = menu.add(0, ABOUT, 0, "About");

		menuu.setIcon(android.R.drawable.ic_menu_agenda);
		filter.setIcon(android.R.drawable.ic_menu_edit);
		about.setIcon(android.R.drawable.ic_menu_info_details);

		return true;
	}

	/**
	 * Each of the three known ids opens its dialog and returns true. Any other id returns false,
	 * so the framework can handle it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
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
			return false;
		}
		return true;
	}

	private void displayFilterMenu() {

		// The filter lists the networks in StaticTools.valuesSignals. Before that list has
		// entries, the user is only asked to retry.
		if (StaticTools.valuesSignals.size() <= 0) {
			Toast.makeText(Act04SignalGraph.this,
					"Please wait and try again...", Toast.LENGTH_SHORT).show();
		} else {
			final NetFilterAdapter nfa = new NetFilterAdapter(
					Act04SignalGraph.this);
			// A shallow copy: the adapter holds the same ValueSignal objects, so a tap that
			// changes show changes the graph data directly.
			final ArrayList<ValueSignal> originalItems = new ArrayList<ValueSignal>(
					StaticTools.valuesSignals);
			// Filled by list taps during this dialog only; b3 copies these names and flags back
			// into StaticTools.valuesSignals.
			final ArrayList<States> states = new ArrayList<States>();

			nfa.setListItems(originalItems);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						final Dialog dialog = new Dialog(Act04SignalGraph.this);
						dialog.setTitle("Filter");
						dialog.setContentView(R.layout.networksfilterdialog);
						ListView listview = (ListView) dialog
								.findViewById(R.id.listView1);
						listview.setAdapter(nfa);

						listview
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										// The row view's tag carries the SSID. A tap walks the
										// entries in order: a shown match is hidden and the walk
										// goes on, while a hidden match is shown and the walk
										// stops.
										String ssidName = (String) arg1
												.getTag();
										boolean found;
										int j;
										for (int i = 0; i < StaticTools.valuesSignals
												.size(); i++) {

											if (StaticTools.valuesSignals
													.get(i).name.equals(ssidName)) {
												if (StaticTools.valuesSignals
														.get(i).show) {
													StaticTools.valuesSignals
															.get(i).show = false;
													found = false;
													for (j = 0; j < states
															.size(); j++) {
														if (states.get(j).name
																.equals(ssidName)) {
															found = true;
															break;
														}
													}
													// Only the first hide of a name during this dialog
													// adds to states. One States entry is added for each
													// row with that name, holding the inverse of that
													// row's show flag at that moment.
													if (found == false) {
														for (j = 0; j < StaticTools.valuesSignals
																.size(); j++) {
															if (StaticTools.valuesSignals
																	.get(j).name
																	.equals(ssidName)) {
																states
																		.add(new States(
																				ssidName,
																				!StaticTools.valuesSignals
																						.get(
																								j).show));
															}
														}
													}
												} else {
													StaticTools.valuesSignals
															.get(i).show = true;
													break;
												}
											}
										}
										// Redraws the list rows so they reflect the changed show
										// flags.
										nfa.notifyDataSetChanged();
									}

								});

						Button b1 = (Button) dialog
								.findViewById(R.id.netfilterb1);
						// Closes without undoing anything; the taps have already changed the show
						// flags in place.
						b1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						Button b2 = (Button) dialog
								.findViewById(R.id.netfilterb2);
						// Sets every network visible, then closes. The graph is not rebuilt here.
						b2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								for (int i = 0; i < StaticTools.valuesSignals
										.size(); i++) {
									StaticTools.valuesSignals.get(i).show = true;
								}
								dialog.dismiss();
							}
						});

						Button b3 = (Button) dialog
								.findViewById(R.id.netfilterb3);
						// Copies each recorded state onto the first entry with the same name,
						// rebuilds the graph from StaticTools.valuesSignals, then closes.
						b3.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								for (int i = 0; i < states.size(); i++) {
									for (int j = 0; j < StaticTools.valuesSignals
											.size(); j++) {
										if (states.get(i).name
												.equals(StaticTools.valuesSignals
														.get(j).name)) {
											StaticTools.valuesSignals.get(j).show = states
													.get(i).state;
											break;
										}
									}
								}
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										graphContainer.removeAllViews();
										GraphViewSignal grv = new GraphViewSignal(
												Act04SignalGraph.this,
												StaticTools.valuesSignals, "",
												StaticTools.horlabels,
												StaticTools.verlabels, true);
										graphContainer.addView(grv);
										Log.i("SIZEEE", "--"
												+ StaticTools.colors.size());
									}
								});

								dialog.dismiss();
							}
						});

						dialog.show();
					} catch (Exception e) {
					}
				}

			});

		}
	}

	private void displayInfoMenu() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					final Dialog dialog = new Dialog(Act04SignalGraph.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.infodialog);
					dialog.show();
				} catch (Exception e) {
				}
			}

		});
	}

	/**
	 * Entries map by position: 0 to 4 open the same screens as the tablet tabs, and 5 opens
	 * Act06Settings.
	 */
	private void displayActivitiesMenu() {

		final CharSequence[] items = { "WiFi Scanner", "Channel Interference",
				"Channel Graph", "Signal Graph", "Signal Meter",
				"Signal Strength Widget" };
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Act04SignalGraph.this);
					builder.setTitle("Menu");
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {
								startActivity(new Intent(
										Act04SignalGraph.this, Main.class));
							} else if (item == 1) {
								startActivity(new Intent(
										Act04SignalGraph.this, Channels.class));
							} else if (item == 2) {
								startActivity(new Intent(
										Act04SignalGraph.this,
										Act03ChannelGraph.class));
							} else if (item == 3) {
								startActivity(new Intent(
										Act04SignalGraph.this,
										Act04SignalGraph.class));
							} else if (item == 4) {
								startActivity(new Intent(
										Act04SignalGraph.this,
										Act05SignalMeter.class));
							} else if (item == 5) {
								startActivity(new Intent(
										Act04SignalGraph.this,
										Act06Settings.class));
							}
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception e) {

				}
			}

		});

	}

	/**
	 * Redraws the view with id view. sleep drops any pending message first, so at most one redraw
	 * is queued at a time.
	 */
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			GraphViewSignal graphView = (GraphViewSignal) findViewById(R.id.view);
			graphView.postInvalidate();
		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	private RefreshHandler mRedrawHandler = new RefreshHandler();

	/**
	 * Connection-change broadcasts are received but change nothing. Each scan-results broadcast
	 * starts a fresh itemsList, draws the new results and passes them to
	 * StaticTools.setStaticScanList.
	 */
	class WifiReceiver extends BroadcastReceiver {

		public void onReceive(Context c, Intent intent) {
			// These literals are the action strings of the two WifiManager constants registered in
			// onResume.
			if (intent.getAction().equals(
					"android.net.wifi.supplicant.CONNECTION_CHANGE")) {
				intent.getCategories();

			} else if (intent.getAction().equals(
					"android.net.wifi.SCAN_RESULTS")) {
				itemsList = new ArrayList<List1Item>();
				wifiList = mainWifi.getScanResults();
				showResults(wifiList);

				StaticTools.setStaticScanList(mainWifi.getScanResults());
			}

		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Swipes with more than 250 px of vertical drift are ignored. For example, moving from x=400
	 * to x=200 at 300 px/s opens Act05SignalMeter, and the reverse opens Act03ChannelGraph. The
	 * method returns true after the drift check passes, even when no screen opens.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		try {

			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			}

			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				startActivity(new Intent(this, Act05SignalMeter.class));

			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				startActivity(new Intent(this, Act03ChannelGraph.class));
			}

		} catch (Exception e) {
		}

		return true;

	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Touches go to the gesture detector, which calls back into onFling and the other listener
	 * methods above.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		try {
			return gestureScanner.onTouchEvent(me);
		} catch (Exception e) {
			return onTouchEvent(me);
		}
	}

	/**
	 * Only found in the tablet branch of onCreate; stays null on phones.
	 */
	LinearLayout bottomBar;
}
