/*
 * Shows a live signal meter for one chosen WiFi network by SSID, with a marker that moves up and
 * down a scale, a dBm readout and a beep whose pace follows the signal. While the activity is
 * resumed and WiFi is on, a scan loop requests a scan every second. WifiReceiver passes each
 * result list to showResults, which sets the shared level and moves the marker. A beep loop reads
 * level to time its blinking and sound. The two loops share wifiEnabled and the loops counter,
 * which stop them on pause or when another network is picked.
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
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own gesture listener: the detector built in onCreate calls back into onFling
 * and the other gesture methods below.
 */
public class Act05SignalMeter extends Activity implements GestureDetector.OnGestureListener
{
	LinearLayout bottomBar;
	private TextView seg1, seg2, seg3, seg4, seg5;
	MenuItem menuu, about;
	private final int MENUU = 1, ABOUT = 2;
	private ImageView selectNetwork;
	
	/**
	 * Scan interval in seconds; the scan loop and the enable dialog both multiply it by 1000 to
	 * get milliseconds.
	 */
	private static final int secs = 1;
	private static int secsThread = secs;
	private static Drawable buttonOnDrawable = null, buttonOffDrawable = null;
	/**
	 * Absolute dBm of the selected network, written by showResults and read by the beep loop. It
	 * is static, so it outlives the activity; the start value of 100 gives a 4000 ms beep gap
	 * until the first match.
	 */
	private static int level = 100;
	/**
	 * Compared exactly with each scan result's SSID. onCreate replaces it with the connected
	 * network's SSID, or with "" when none is found, which matches no result.
	 */
	private static String selectedSSID = "";
	/**
	 * SSIDs from the latest showResults call in scan order, duplicates kept; clickOnSelectNetwork
	 * copies them into the selection dialog.
	 */
	private ArrayList<String> wifiNetworks = new ArrayList<String>();
	private TextView act5dbm;
	private ImageView act5beepimage;
	private MediaPlayer mp;
	private ImageView act5soundcheck;
	/**
	 * Read by the beep loop on every cycle and saved to preferences only in onPause.
	 */
	private boolean soundEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Display display = getWindowManager().getDefaultDisplay(); 
		int widthsize = display.getWidth();
		int heightSize = display.getHeight();
		Log.i("orientation", String.valueOf(display.getOrientation()));
		
		// Phones get a fixed portrait layout; tablets get a rotating layout whose bottom bar of
		// five segments opens the app's other screens.
		if (!Start.tablet)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
			setContentView(R.layout.act5);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); 
			setContentView(R.layout.act5hd);
			
			bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
			bottomBar.setVisibility(View.VISIBLE);
			
			seg1 = (TextView) findViewById(R.id.seg1);
			seg1.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Act05SignalMeter.this.startActivity(new Intent(Act05SignalMeter.this, Main.class));
				}
			});
			
			seg2 = (TextView) findViewById(R.id.seg2);
			seg2.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Act05SignalMeter.this.startActivity(new Intent(Act05SignalMeter.this, Channels.class));
				}
			});
			
			seg3 = (TextView) findViewById(R.id.seg3);
			seg3.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Act05SignalMeter.this.startActivity(new Intent(Act05SignalMeter.this, Act03ChannelGraph.class));
				}
			});
			
			seg4 = (TextView) findViewById(R.id.seg4);
			seg4.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Act05SignalMeter.this.startActivity(new Intent(Act05SignalMeter.this, Act04SignalGraph.class));
				}
			});
			
			seg5 = (TextView) findViewById(R.id.seg5);
			seg5.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Act05SignalMeter.this.startActivity(new Intent(Act05SignalMeter.this, Act05SignalMeter.class));
				}
			});
		}
		
		// Touches reach this detector only through onTouchEvent below.
		gestureScanner = new GestureDetector(this);
		
		selectNetwork = (ImageView) findViewById(R.id.sec5selectnet);
		selectNetwork.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clickOnSelectNetwork();
			}
		});

		// With no usable ad link yet, the ad is fetched off the UI thread; the image download is
		// then started on the UI thread with no target view, and onResume later shows it in the ad
		// view.
		if (Start.advLINK.length() < 3)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					Adv adv = DataHandler.wb_adv();
					if (adv != null)
					{
						Start.advURL = adv.image;
						Start.advLINK = adv.url;
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Start.getImageDownloader().download(Start.advURL, null);
							}
						});
					}
				}
			}).start();
		}
		
		act5dbm = (TextView) findViewById(R.id.act5dbm);
		act5dbm.setText("");
		
		// The same preferences hold soundEnabled, which is written back in onPause.
		settings = getSharedPreferences("Main1", 0);
	    editor = settings.edit();
	    
		adv = (ImageView) findViewById(R.id.adv);
		adv.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Start.advLINK));
					startActivity(browserIntent);
				}
				catch (Exception e)
				{
				}
			} 
		});
		
		mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		signalmeter = (ImageView) findViewById(R.id.signalmeter);
		act5beepimage = (ImageView) findViewById(R.id.act5beepimage);
		act5beepimage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clickOnSelectNetwork();
			}
		});
		act5soundcheck = (ImageView) findViewById(R.id.act5soundcheck);
		act5ssidmac = (TextView) findViewById(R.id.act5ssidmac);
		act5ssidmac.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clickOnSelectNetwork();
			}
		});
		
	    soundEnabled = settings.getBoolean("soundEnabled", true);
	    if (soundEnabled)
	    {
	    	act5soundcheck.setImageDrawable(getResources().getDrawable(R.drawable.b05_on));
	    }
	    else
	    {
	    	act5soundcheck.setImageDrawable(getResources().getDrawable(R.drawable.b05_off));
	    }
	    
	    // The toggle changes only the field and the icon; the beep loop sees the new value on its
	    // next cycle.
	    act5soundcheck.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View arg0)
			{
				if (soundEnabled)
				{
					soundEnabled = false;
					act5soundcheck.setImageDrawable(getResources().getDrawable(R.drawable.b05_off));
				}
				else
				{
					soundEnabled = true;
					act5soundcheck.setImageDrawable(getResources().getDrawable(R.drawable.b05_on));
				}
			}
		});
		
		advClose = (ImageView) findViewById(R.id.advclose);
		advClose.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Start.showAdv = false;
				if (advL != null)
				{
					advL.setVisibility(View.GONE);
				}
			}
		});
		advL = (RelativeLayout) findViewById(R.id.advrel);
		if (!Start.showAdv)
		{
			advL.setVisibility(View.GONE);
		}
		
		// mp stays null until this thread finishes, and for good if create fails, which is why the
		// beep loop checks it for null before playing.
		new Thread()
		{
			public void run()
			{
				try
				{
			    	mp = MediaPlayer.create(Act05SignalMeter.this, R.raw.alert1);
					mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				}
				catch (Exception e)
				{
				}
			}
		}.start();
		
		mainSignalDrawable = (ImageView) findViewById(R.id.tempimage);
		// getActiveSSID needs mainWifi, so this call must stay after the WifiManager lookup above.
		selectedSSID = getActiveSSID();
		act5ssidmac.setText(selectedSSID);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		Toast msg = Toast.makeText(this, "Loading...", Toast.LENGTH_LONG);
		msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
		msg.show();
		
		// A new receiver is registered on every resume and unregistered in onPause, so scan
		// results arrive only while the screen is in front.
		receiverWifi = new WifiReceiver();
		IntentFilter wifiFilter = new IntentFilter();
		wifiFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		wifiFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

		registerReceiver(receiverWifi, wifiFilter);

		// The ad is shown only when a link longer than four characters exists and the user has not
		// closed it.
		if (Start.advLINK.length() > 4 && Start.showAdv)
		{
			adv.setVisibility(View.VISIBLE);
			Start.getImageDownloader().download(Start.advURL, adv);
		}
		else
		{
			adv.setVisibility(View.GONE);
			advL.setVisibility(View.GONE);
		}

		// onPause clears the flag, so it is refreshed from the radio state here. It either opens
		// the enable dialog or starts the two loops.
		wifiEnabled = mainWifi.isWifiEnabled();
		
		if (!wifiEnabled)
		{
			showEnableWiFiDialog();
		}
		else
		{
			startWiFi();
		}
		
		// Draws whatever results are already cached so the meter is not blank until the first scan
		// arrives.
		showResults(StaticTools.latestWiFiResults);
		
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mainSignalDrawable.setVisibility(View.INVISIBLE);
			}
		});
		
		// The marker is hidden at once and shown again two seconds later from a background thread,
		// giving the first scan time to set its position.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(2000);
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							mainSignalDrawable.setVisibility(View.VISIBLE);
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		try
		{
			// Unregister failures are swallowed, so a second pause without a resume does not
			// crash.
			if (receiverWifi != null)
			{
				unregisterReceiver(receiverWifi);
			}
		}
		catch (Exception e)
		{
		}
		
		if (editor != null)
		{
			editor.putBoolean("soundEnabled", soundEnabled).commit();
		}
		
		// Clearing the flag ends both loops at their next check.
		wifiEnabled = false;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The beep player made in onCreate belongs to this screen alone.
		if (mp != null)
		{
			mp.release();
		}
	}

	/** Called when the window focus changes */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		Log.i("Focus Changed!", "Focus Changed! " + signalmeter.getMeasuredHeight());
		// The usable scale is the meter's height less a seventh; for example, a measured 840 px
		// gives 840 - 120 = 720 px, which getLayoutMargin maps to the -40 to -100 dBm range.
		maxHeight = signalmeter.getMeasuredHeight();
		maxHeight -= maxHeight/7;
		// signalHeight is half-subtracted in getLayoutMargin so the marker's centre, not its top
		// edge, lands on the level.
		signalHeight = mainSignalDrawable.getMeasuredHeight();
		final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mainSignalDrawable.getLayoutParams();
		
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mlp.setMargins(mlp.leftMargin, signalHeight - 1, mlp.rightMargin, mlp.bottomMargin);
			}
		});
	}
	
	/**
	 * Starts the scan loop and the beep loop. Both stop when wifiEnabled is set false, which
	 * onPause and clickOnSelectNetwork do, or when a later call starts the next pair.
	 */
	private void startWiFi()
	{
		if (wifiEnabled)
		{
			// Taking a new number makes any pair still running from an earlier call see loop !=
			// loops and exit, so repeated calls never leave two scan loops running.
			final int loop = ++loops;
			new Thread()
			{
				public void run()
				{
					while (wifiEnabled && loop == loops)
					{
						Log.i("Act05", "Thread startWiFi running");
						mainWifi.startScan();
						
						try
						{
							// One scan request per second; results come back through WifiReceiver,
							// not through this thread.
							Thread.sleep(1000 * secs);
						}
						catch (InterruptedException e)
						{
						}
					}
				}
			}.start();
			
			/**************** Thread to search and beep ****************/
			searchThread();
			/***********************************************************/
		}
	}
	
	/**
	 * Both blink drawables are cached in static fields after the first load and reused on every
	 * cycle and by later instances.
	 */
	private Drawable getButtonOffDrawable()
	{
		if (buttonOffDrawable == null)
		{
			buttonOffDrawable = getResources().getDrawable(R.drawable.b05_circle_dark_green);
		}
		return buttonOffDrawable;
	}
	
	private Drawable getButtonOnDrawable()
	{
		if (buttonOnDrawable == null)
		{
			buttonOnDrawable = getResources().getDrawable(R.drawable.b05_circle_green);
		}
		return buttonOnDrawable;
	}
	
	/**
	 * Each cycle plays the beep, shows the dark image for getTimeFromLevel(level) ms, then shows
	 * the bright image for 300 ms. The loop ends only after wifiEnabled goes false or startWiFi
	 * starts the next loop, and it notices that only between sleeps.
	 */
	private void searchThread()
	{
		if (wifiEnabled)
		{
			// Reads loops without incrementing it, so this beep loop carries the same number as
			// the scan loop that startWiFi has just started; the two stop together.
			final int loop = loops;
			new Thread()
			{
				public void run()
				{
					while (wifiEnabled && loop == loops)
					{
						if (soundEnabled)
						{
							if (mp != null)
							{
								mp.start();
							}
						}
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								act5beepimage.setImageDrawable(getButtonOffDrawable());
							}
						});
						
						try
						{
							// The dark phase length comes from the last level set by showResults,
							// so a stronger signal, meaning a smaller absolute dBm, beeps faster.
							Thread.sleep(getTimeFromLevel(level));
						}
						catch (InterruptedException e)
						{
						}
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								act5beepimage.setImageDrawable(getButtonOnDrawable());
							}
						});
						
						try
						{
							Thread.sleep(300);
						}
						catch (InterruptedException e)
						{
						}
					}
				}
			}.start();
		}
	}
	
	/**
	 * Buckets the absolute dBm into steps of 5 from 1 (40 or less) up to 14 (above 100), then
	 * scales the step by 0.35, truncates it to whole seconds and converts to ms.
	 */
	private int getTimeFromLevel(int level)
	{
		double time;
		if (level <= 40)
		{
			time = 1;
		}
		else if (level > 40 && level <= 45)
		{
			time = 2;
		}
		else if (level > 45 && level <= 50)
		{
			time = 3;
		}
		else if (level > 50 && level <= 55)
		{
			time = 4;
		}
		else if (level > 55 && level <= 60)
		{
			time = 5;
		}
		else if (level > 60 && level <= 65)
		{
			time = 6;
		}
		else if (level > 65 && level <= 70)
		{
			time = 7;
		}
		else if (level > 70 && level <= 75)
		{
			time = 8;
		}
		else if (level > 75 && level <= 80)
		{
			time = 9;
		}
		else if (level > 80 && level <= 85)
		{
			time = 10;
		}
		else if (level > 85 && level <= 90)
		{
			time = 11;
		}
		else if (level > 90 && level <= 95)
		{
			time = 12;
		}
		else if (level > 95 && level <= 100)
		{
			time = 13;
		}
		else
		{
			time = 14;
		}
		
		// The cast truncates before the multiply. For example, level 60 gives step 5, 1.75, then
		// 1, then 1000 ms; level 70 gives step 7, 2.45, then 2000 ms; level 45 gives step 2, 0.7,
		// then 0 ms. Levels of 45 or less therefore beep with no dark pause, and the largest gap
		// is 4000 ms.
		return ((int) (time * 0.35)) * 1000;
	}
	
	private void showEnableWiFiDialog()
	{
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.app_name));
		alertDialog.setMessage("WiFi is disabled. Do you want to enable it?");
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.setButton("Enable", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Enable sets the flag itself because onResume has already run. It then waits one
				// second on the dialog's thread before starting the loops.
				mainWifi.setWifiEnabled(true);
				wifiEnabled = true;
				try
				{
					Thread.sleep(1000 * secs);
				}
				catch (InterruptedException e)
				{
				}
				startWiFi();
			}
		});
		
		// Cancel only shows a toast; the loops stay stopped until the next resume finds WiFi on.
		alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(Act05SignalMeter.this, "WiFi needs to be enabled in order to scan...", Toast.LENGTH_LONG).show();
			}
		});

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					alertDialog.show();
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	private void showResults(List<ScanResult> wifiList)
	{
		if (wifiList != null)
		{
			// The list is rebuilt on every call, so the selection dialog always offers the latest
			// scan.
			wifiNetworks.clear();
			boolean found = false;
			for (int i = 0; i < wifiList.size(); i++)
			{
				final ScanResult wiresult = wifiList.get(i);
				wifiNetworks.add(wiresult.SSID);
				// Several access points can share the selected SSID; each match updates the level,
				// text and marker, so the last match in the list wins.
				if (wiresult.SSID.equals(selectedSSID))
				{
					found = true;
					// Result levels are negative dBm, so the stored value is positive: for
					// example, -67 dBm is stored as 67.
					level = Math.abs(wiresult.level);
					
					Log.i("LEVEL", wiresult.level + " SSID: " + selectedSSID);
					
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							mainSignalDrawable.setVisibility(View.VISIBLE);
							act5ssidmac.setText(wiresult.SSID + "\n" + wiresult.BSSID);
							act5dbm.setText(wiresult.level + " dBm");
						}
					});
					
					// The margins are read here and written later on the UI thread, keeping the
					// left and right margins and zeroing the bottom one.
					final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mainSignalDrawable.getLayoutParams();
					int topMargin = mlp.topMargin;
					final int right = mlp.rightMargin;
					final int left = mlp.leftMargin;
					
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							mlp.setMargins(left, getLayoutMargin(wiresult.level), right, 0);
						}
					});
				}
			}
			// When the selected SSID is missing from the scan, the marker is hidden and the level
			// keeps its last value, so the beep pace stays as it was.
			if (!found)
			{
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mainSignalDrawable.setVisibility(View.INVISIBLE);
							}
						});
					}
				});
			}
		}
	}

	/**
	 * Maps a dBm reading to the marker's top margin, where a larger margin means lower on the
	 * scale. Absolute values under 40 are clamped to 40, so -40 dBm and stronger sit at the top.
	 */
	private int getLayoutMargin(int level)
	{
		level = Math.abs(level);
		if (level < 40)
		{
			level = 40;
		}
		
		// Multiplying before dividing keeps integer precision. For example, with maxHeight 720,
		// signalHeight 40 and -70 dBm: 720 * 30 / 60 = 360, then 360 - 20 = 340. Readings weaker
		// than -100 dBm go past maxHeight. Before onWindowFocusChanged runs, both heights are 0,
		// so every reading gives 0.
		int y = maxHeight * (level - 40) / 60;
		
		y = y - signalHeight / 2;
		
		Log.i("", "maxHeight: " + String.valueOf(maxHeight) + " y: " + String.valueOf(y) + " signalHeight: " + String.valueOf(signalHeight));
		return y;
	}

	private void clickOnSelectNetwork()
	{
		// Clearing the flag stops both loops while the dialog is open. If the dialog is dismissed
		// without a choice, they stay stopped until the next resume.
		wifiEnabled = false;
		// The items are copied now, so later scans cannot change the list the dialog indexes into.
		final CharSequence[] items = new CharSequence[wifiNetworks.size()];
		for (int i = 0; i < wifiNetworks.size(); i++)
		{
			items[i] = wifiNetworks.get(i);
		}
	 
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
			        AlertDialog.Builder builder = new AlertDialog.Builder(Act05SignalMeter.this);
					builder.setTitle("Select Network");
			        builder.setItems(items, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int item) {
			            	final int pos = item;
			            	runOnUiThread(new Runnable()
			            	{
								@Override
								public void run()
								{
					            	Toast.makeText(Act05SignalMeter.this, items[pos], Toast.LENGTH_SHORT).show();
					            	// The new SSID takes effect at the next showResults call;
					            	// startWiFi then begins a fresh pair of loops.
					            	selectedSSID = (String) items[pos];
					            	act5ssidmac.setText(items[pos]);
					            	wifiEnabled = true;
					                startWiFi();
								}
			            	});
			            }
			        });
			        AlertDialog alert = builder.create();
			        alert.show();
				}
				catch (Exception e)
				{
				}
			}
		});
	}
		
	/**
	 * Returns the quote-stripped SSID of the configured network whose SSID matches the current
	 * connection. It returns "" when nothing matches, when there is no connection info, or when
	 * reading the configured list throws, including when that list is null.
	 */
	private String getActiveSSID()
	{
		String ssid = "";
		WifiInfo wifiinfo = mainWifi.getConnectionInfo();
		if (wifiinfo != null)
		{
			// look up the connected network among the configured ones
			WifiConfiguration activeConfig = null;
			if (mainWifi != null)
			{
				try
				{
					for (WifiConfiguration conn : mainWifi.getConfiguredNetworks())
					{
						if (conn != null)
						{
							try
							{
		
								// Quotes are stripped from both sides because each side may carry
								// the SSID in quotes, and a quoted and an unquoted form would
								// otherwise not match.
								if (conn.SSID.replaceAll("\"", "").equals(wifiinfo.getSSID().replaceAll("\"", "")))
								{
									activeConfig = conn;
									break;
								}
		
							}
							catch (NullPointerException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				catch (Exception e)
				{
				}
			}
	
			// did we find anything?
			if (activeConfig != null)
			{
				ssid = activeConfig.SSID.replaceAll("\"", "");
			}
		}
		return ssid;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		
		// The two item ids are matched in onOptionsItemSelected; any other id falls through to
		// false.
		menuu = menu.add(0, MENUU, 0, "Menu");
		about = menu.add(0, ABOUT, 0, "About");
		
		menuu.setIcon(android.R.drawable.ic_menu_agenda);
		about.setIcon(android.R.drawable.ic_menu_info_details);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
			case ABOUT:
				displayInfoMenu();
		    	return true;
			case MENUU:
				displayActivitiesMenu();
		    	return true;
		}
		return false;
	}
	
	private void displayInfoMenu()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					final Dialog dialog = new Dialog(Act05SignalMeter.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.infodialog);
					dialog.show();
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	private void displayActivitiesMenu()
	{
		// Dialog indices map in order to the activity classes started in the click handler below;
		// this screen's own entry, index 4, starts a new instance of this activity.
		final CharSequence[] items = 
			{ "WiFi Scanner", "Channel Interference", "Channel Graph", "Signal Graph", "Signal Meter", "Signal Strength Widget"};
	 
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
			        AlertDialog.Builder builder = new AlertDialog.Builder(Act05SignalMeter.this);
					builder.setTitle("Menu");
			        builder.setItems(items, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int item) {
			            	if (item == 0)
				        	{
			            		startActivity(new Intent(Act05SignalMeter.this, Main.class));
				        	}
			            	else if (item == 1)
				        	{
				        		startActivity(new Intent(Act05SignalMeter.this, Channels.class));
				        	}
			            	else if (item == 2)
				        	{
				        		startActivity(new Intent(Act05SignalMeter.this, Act03ChannelGraph.class));
				        	}
			            	else if (item == 3)
				        	{
				        		startActivity(new Intent(Act05SignalMeter.this, Act04SignalGraph.class));
				        	}
			            	else if (item == 4)
				        	{
				        		startActivity(new Intent(Act05SignalMeter.this, Act05SignalMeter.class));
				        	}
				        	else if (item == 5)
				        	{
				        		startActivity(new Intent(Act05SignalMeter.this, Act06Settings.class));
				        	}
			            }
			        });
			        AlertDialog alert = builder.create();
					alert.show();
				}
				catch (Exception e)
				{
				}
			}
		});
	}
	
	private WifiManager mainWifi;
	private WifiReceiver receiverWifi;
	private List<ScanResult> wifiList;
	private AlertDialog alertDialog;
	
	private boolean wifiEnabled = false;
	/** Counts the loop pairs that startWiFi starts; each pair runs only while it is the latest. */
	private volatile int loops = 0;

	private TextView act5ssidmac;
	
	private ImageView mainSignalDrawable, signalmeter;
	private int maxHeight;
	private static int signalHeight;

	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureScanner;

    // Touch events are forwarded to the GestureDetector
	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		// Every touch goes through the gesture detector, whose result becomes this method's
		// result.
		boolean ret = false;
		try
		{
			ret = gestureScanner.onTouchEvent(me);
		}
		catch (Exception e)
		{
			ret = onTouchEvent(me);
		}
		return ret;
	}

	@Override
	public boolean onDown(MotionEvent arg0)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
    	try
    	{
            // Flings that drift more than 250 px vertically are not treated as horizontal swipes.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
            {
                return false;
            }
             
            // right to left swipe
            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
            {
            }
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
            {
            	// A left-to-right swipe longer than 120 px and faster than 200 px/s opens the
            	// signal graph screen; right-to-left swipes do nothing.
            	startActivity(new Intent(this, Act04SignalGraph.class));
            }
    	}
        catch (Exception e)
        {
        }
        // Any fling not rejected above is reported as handled, even when it opened nothing.
        return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0)
	{
		return false;
	}

	private RelativeLayout advL;

	private ImageView adv;

	private ImageView advClose;

	private SharedPreferences settings;
	private Editor editor;

	/**
	 * Registered in onResume for the two actions in its filter; only scan results lead to any work
	 * here.
	 */
	class WifiReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) 
			{
				intent.getCategories();
			}
			else if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
			{
				// The results are kept in wifiList and drawn at once; the receiver runs on the
				// main thread, so showResults runs there too.
				wifiList = mainWifi.getScanResults();
				showResults(wifiList);
				// The results are read again and passed to StaticTools, so other code can use them
				// through setStaticScanList.
				StaticTools.setStaticScanList(mainWifi.getScanResults());
			}
		}
	}
}
