/*
 * Settings screen that stores its choices in the "WidgetPrefs" shared preferences: whether the
 * widget is enabled, and a refresh interval saved as a label plus a number of seconds. onCreate
 * picks a phone or tablet layout and wires the views. onResume restores the checkbox and shows or
 * hides the ad banner. Tapping the interval field opens a list dialog whose choice goes through
 * clickedOnRefreshItem into the preferences. onPause broadcasts the SETTINGS action after each
 * visit so that receivers can re-read the values.
 */
package com.talterel.amped;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Act06Settings extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private TextView spinner1, wifisettings;
	private ImageView adv, advClose;
	private TextView seg1, seg2, seg3, seg4, seg5;
	LinearLayout bottomBar;
	private CheckBox enablewidgetcheckbox;
	
	private RelativeLayout advL;
	
	//saved prefs
	public static String SETTINGS = "com.talterel.amped.SETTINGS";
	/**
	 * Opened in onCreate. The single editor made there is reused for every write, and each write
	 * is committed straight away.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	/**
	 * File name under which all the keys below are stored.
	 */
	public static final String PREFS_NAME = "WidgetPrefs";
	//prefs
	public static String WIDGETENABLED = "WIDGETENABLED";
	/**
	 * UPDATESECS and LASTMANUAL both receive the same chosen interval in seconds, and SPINNERTEXT
	 * receives its display label.
	 */
	public static String UPDATESECS = "UPDATESECS";
	public static String LASTMANUAL = "LASTMANUAL";
	public static String SPINNERTEXT = "SPINNERTEXT";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Mode 0 is Context.MODE_PRIVATE.
		settings = getSharedPreferences(PREFS_NAME, 0);
		editor = settings.edit();
		
		Display display = getWindowManager().getDefaultDisplay(); 
		display.getWidth();
		display.getHeight();
		Log.i("orientation", String.valueOf(display.getOrientation()));
		// Phones are locked to portrait with act6. Tablets follow the sensor and use act6hd, whose
		// bottom bar is shown. The seg fields are only looked up in the tablet branch, so they
		// stay null on phones.
		if (Start.tablet == false) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.act6);
    	} else {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			setContentView(R.layout.act6hd);
			
			bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
	        bottomBar.setVisibility(View.VISIBLE);
	        
	        // Each segment starts one of the app's other screens as a new activity on top of this
	        // one.
	        seg1 = (TextView) findViewById(R.id.seg1);
	        seg1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	startActivity(new Intent(Act06Settings.this, Main.class));
                }
            });
	        
	        seg2 = (TextView) findViewById(R.id.seg2);
	        seg2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	startActivity(new Intent(Act06Settings.this, Channels.class));
                }
            });
	        
	        seg3 = (TextView) findViewById(R.id.seg3);
	        seg3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	startActivity(new Intent(Act06Settings.this, Act03ChannelGraph.class));
                }
            });
	        
	        seg4 = (TextView) findViewById(R.id.seg4);
	        seg4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	startActivity(new Intent(Act06Settings.this, Act04SignalGraph.class));
                }
            });
	        
	        seg5 = (TextView) findViewById(R.id.seg5);
	        seg5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	startActivity(new Intent(Act06Settings.this, Act05SignalMeter.class));
                }
            });
	        
    	}
		
		adv = (ImageView) findViewById(R.id.adv);
		adv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// If starting the browser fails, for example because no app handles the link, the
            	// exception is swallowed and the tap does nothing.
            	try {
            		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Start.advLINK));
                	startActivity(browserIntent);
            	} catch (Exception e) {}
            }
        });
		
		// A TextView standing in for a dropdown: a tap opens the interval dialog. Its label is
		// restored from SPINNERTEXT at the end of onCreate, defaulting to items[2], "20 seconds".
		spinner1 = (TextView) findViewById(R.id.spinner1);
		spinner1.setOnClickListener(this);
		
		advClose = (ImageView) findViewById(R.id.advclose);
		advClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is static on Start, so the hidden state outlives this activity
                // instance.
                Start.showAdv = false;
                if (advL != null) {
                	advL.setVisibility(View.GONE);
                }
            }
        });
		
		advL = (RelativeLayout) findViewById(R.id.advrel);
		// The ad container starts hidden when the banner was already dismissed.
		if (Start.showAdv == false) {
			advL.setVisibility(View.GONE);
		}
		
		wifisettings = (TextView) findViewById(R.id.wifisettings);
		wifisettings.setOnClickListener(this);
		
		enablewidgetcheckbox = (CheckBox) findViewById(R.id.enablewidgetcheckbox);
		enablewidgetcheckbox.setOnCheckedChangeListener(this);
		
		//get saved data
		spinner1.setText(settings.getString(SPINNERTEXT, items[2].toString()));
	}
	
	@Override
	public void onResume() {
		// Runs on every return to the screen. The checkbox is re-read from preferences with true
		// as the default. If that value differs from the current state, onCheckedChanged fires and
		// commits it again.
		super.onResume();
		
		// The banner shows only when the link is longer than four characters and the flag is set.
		// Otherwise the image and its container are both hidden. The image is downloaded again on
		// each resume.
		if (Start.advLINK.length() > 4 && Start.showAdv) {
			adv.setVisibility(View.VISIBLE);
			Start.getImageDownloader().download(Start.advURL, adv);
		} else {
			adv.setVisibility(View.GONE);
			advL.setVisibility(View.GONE);
		}
		
		//check for saved checked box
		enablewidgetcheckbox.setChecked(settings.getBoolean(WIDGETENABLED, true));
	}
	
	public void onClick(View v) {
		// Compares view identity, since this activity is the shared listener for both text views.
		if (v == spinner1) {
			displaySpinnerUpdateMenu();
		} else if (v == wifisettings) {
			// This local name shadows the preferences field within this branch.
			Intent settings = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			// Swallows the failure if no activity handles the Wi-Fi settings action on this
			// device.
			try {
				startActivity(settings);
			} catch (Exception e) {}
		} 
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == enablewidgetcheckbox) {
			// Each toggle writes synchronously, so the value is on disk before the broadcast that
			// onPause sends.
			editor.putBoolean(WIDGETENABLED, isChecked).commit();
		}
	}
	
	/**~ sub menu ~**/
	
	//create sub section menu
	private final int MENUU = Menu.FIRST;
	private final int SORT = Menu.FIRST + 1;
	private final int ABOUT = Menu.FIRST + 2;
	MenuItem menuu;
    MenuItem sort;
    MenuItem about;
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// All items use group 0 and order 0, so they appear in the order they are added.
		menuu = menu.add(0, MENUU, 0, "Menu");
		sort = menu.add(0, SORT, 0, "Sort");
        about = menu.add(0, ABOUT, 0, "About");
        
        menuu.setIcon(android.R.drawable.ic_menu_agenda);
        sort.setIcon(android.R.drawable.ic_menu_sort_by_size);
        about.setIcon(android.R.drawable.ic_menu_info_details);
        
		return true;
	}
	
	//sub section menu listener
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is ignored. Ids with no matching case fall through to return
		// false.
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case MENUU:
			displayActivitiesMenu();
			return true;
		case ABOUT:
			displayInfoMenu();
			return true;
		}
		return false;
	}
	
	//display the info menu
	private void displayInfoMenu() {
		// The click callback already runs on the UI thread, so runOnUiThread executes this
		// immediately rather than posting it.
		this.runOnUiThread(new Runnable() {
            public void run() {
            	try {
            		Dialog dialog = new Dialog(Act06Settings.this);
    				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    				dialog.setContentView(R.layout.infodialog);
    				dialog.show();
            	} catch (Exception e) {}
            }
        });
	}
	
	//main menu
	private void displayActivitiesMenu() {
		// Dialog positions 0 to 5 map in order onto the if chain below. Position 5 starts this
		// same settings activity again.
		final CharSequence[] items = {"WiFi Scanner", "Channel Interference", "Channel Graph", "Signal Graph", "Signal Meter", "Signal Strength Widget"};

		this.runOnUiThread(new Runnable() {
			public void run() {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(Act06Settings.this);
					builder.setTitle("Menu");
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {
								startActivity(new Intent(Act06Settings.this, Main.class));
							} else if (item == 1) {
								startActivity(new Intent(Act06Settings.this, Channels.class));
							} else if (item == 2) {
								startActivity(new Intent(Act06Settings.this, Act03ChannelGraph.class));
							} else if (item == 3) {
								startActivity(new Intent(Act06Settings.this, Act04SignalGraph.class));
							} else if (item == 4) {
								startActivity(new Intent(Act06Settings.this, Act05SignalMeter.class));
							} else if (item == 5) {
								startActivity(new Intent(Act06Settings.this, Act06Settings.class));
							}
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception e) {}
			}
		});
	}
	
	/**
	 * The order of these labels must match the seconds chain in clickedOnRefreshItem. Index 2 also
	 * serves as the default label.
	 */
	final CharSequence[] items = {"5 seconds", "10 seconds", "20 seconds", "30 seconds", "1 minute", "5 minutes", "10 minutes", "20 minutes", "30 minutes"};
	
	//update prefences menu
	private void displaySpinnerUpdateMenu() {
		this.runOnUiThread(new Runnable() {
            public void run() {
            	try {
					AlertDialog.Builder builder = new AlertDialog.Builder(Act06Settings.this);
					builder.setTitle("Menu");
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							clickedOnRefreshItem(item);
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
            	} catch (Exception e) {}
            }
        });
	}
	
	/**
	 * Converts a dialog position to seconds. For example, position 5 gives "5 minutes" and 300
	 * seconds, and position 4 keeps the starting value of 60. The label and both interval keys are
	 * then saved.
	 */
	private void clickedOnRefreshItem(int position) {
		int seconds = 60;
		if (position == 0) {
			seconds = 5;
		} else if (position == 1) {
			seconds = 10;
		} else if (position == 2) {
			seconds = 20;
		} else if (position == 3) {
			seconds = 30;
		} else if (position == 4) {
			seconds = 60;
		} else if (position == 5) {
			seconds = 300;
		} else if (position == 6) {
			seconds = 600;
		} else if (position == 7) {
			seconds = 1200;
		} else if (position == 8) {
			seconds = 1800;
		}
		
		final int sposition = position; 
			// The label update is posted to the UI thread, and the preference writes below do not
			// wait for it.
			this.runOnUiThread(new Runnable() {
				public void run() {
					spinner1.setText(items[sposition]);
				}
		});

		editor.putString(SPINNERTEXT, items[sposition].toString()).commit();
		
		// Both keys get the same number. Each commit is a separate synchronous write.
		editor.putInt(LASTMANUAL, seconds).commit();
		editor.putInt(UPDATESECS, seconds).commit();
	}
	
	@Override
	public void onPause() {
		// Sends the SETTINGS action on every pause, any exception is ignored, and the superclass
		// is called last.
		try {
			Intent uiIntent = new Intent(SETTINGS);
			sendBroadcast(uiIntent);
		} catch (Exception e) {}
		super.onPause();
	}
}
