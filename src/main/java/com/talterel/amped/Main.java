/*
 * Lists nearby Wi-Fi networks and keeps the list refreshed from the system's scan results.
 * onCreate builds the views and fills the channel frequency table. onResume registers
 * WifiReceiver, starts the auto-scan loop or asks to enable Wi-Fi, and shows the connection status
 * and the last cached results. Each scan broadcast that gets through rebuilds itemsList via
 * showResults, which dedupes, classifies, sorts and hands it to the adapter. The checkbox is the
 * on/off switch that the worker loop polls, and onPause saves the settings before unchecking it
 * and unregistering the receiver. The menu, the tablet bottom bar and right-to-left flings open
 * the sibling screens.
 */
package com.talterel.amped;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

public class Main extends ListActivity implements GestureDetector.OnGestureListener {
    /**
     * Fling limits, compared against MotionEvent coordinates and velocities: a swipe must travel
     * more than 120 horizontally, drift at most 250 vertically, and move faster than 200 on the X
     * axis.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * Consecutive menu item ids starting at Menu.FIRST; onCreateOptionsMenu assigns them and
     * onOptionsItemSelected switches on them.
     */
    private final int MENUU = Menu.FIRST;
    private final int SORT = Menu.FIRST + 1;
    private final int ABOUT = Menu.FIRST + 2;

    /**
     * Centre frequencies in MHz for 2.4 GHz channels 1 to 11, where index t holds channel t + 1.
     * onCreate fills it, and showResults matches scan frequencies against it.
     */
    public static final String[] frequencies = new String[11];

    private GestureDetector gestureScanner;

    LinearLayout bottomBar;
    private TextView seg1;
    private TextView seg2;
    private TextView seg3;
    private TextView seg4;
    private TextView seg5;

    /**
     * True while a scan loop is live. The checkbox listener undoes a new check while it is set, so
     * only one loop is started from the UI at a time.
     */
    private boolean threadRunning;
    /** Counts the scan loops started; each loop runs only while it is the latest. */
    private volatile int scanLoop = 0;
    private WifiManager mainWifi;
    private WifiReceiver receiverWifi;
    ItemAdapter itemAdapter;

    MenuItem menuu;
    MenuItem sort;
    MenuItem about;

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    private CheckBox checkBox;
    private EditText refreshSeconds;
    private List<ScanResult> wifiList;
    /**
     * Collects the index of every scan result that showResults processes; it is reset before each
     * new batch.
     */
    private StringBuilder sb = new StringBuilder();
    private boolean wifiEnabled = false;
    /**
     * One-shot pass letting the next scan broadcast through even when auto-scan is off. It starts
     * true so the first results after launch are shown; the scan button and the sort menu set it,
     * and WifiReceiver clears it.
     */
    private boolean scannow = true;
    /**
     * Written by the worker loop on each pass, from the refresh field or the fallback of 5.
     */
    private int secs = 1;
    private AlertDialog alertDialog;
    private ImageView adv;
    private ImageView advClose;
    private RelativeLayout advL;
    private ImageView scanNowButton;
    private TextView status;

    private static final int SORTALPHA = 0;
    private static final int SORTSIGNAL = 1;
    /**
     * Static, so the chosen order outlives this activity instance. Its values equal the sort
     * dialog's item indexes: 0 alphabetical, 1 signal.
     */
    private static int SORTSELECTION = SORTALPHA;

    /**
     * One entry per distinct SSID from the latest scan. It is rebuilt on each accepted broadcast
     * and shared with the adapter through updateGUI.
     */
    List<List1Item> itemsList = new ArrayList<List1Item>();

    /**
     * Orders rows by SSID, ignoring case, so "cafe" and "Cafe" compare equal.
     */
    final Comparator<List1Item> comperatorALPHA = new Comparator<List1Item>() {
        public int compare(List1Item object1, List1Item object2) {
            return object1.getSsid().compareToIgnoreCase(object2.getSsid());
        }
    };

    /**
     * Compares the dBm numbers, strongest first. For example, "-45 dBm" sorts before "-70 dBm" and
     * "-100 dBm".
     */
    final Comparator<List1Item> comperatorSIGNAL = new Comparator<List1Item>() {
        public int compare(List1Item object1, List1Item object2) {
            return Integer.valueOf(object2.getDbm().replace(" dBm", "")).compareTo(Integer.valueOf(object1.getDbm().replace(" dBm", "")));
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Display display = getWindowManager().getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int w = display.getWidth();
        @SuppressWarnings("deprecation")
        int h = display.getHeight();
        Log.i("orientation", String.valueOf(display.getOrientation()));

        // Phones are locked to portrait with the plain layout. Tablets follow the sensor and get
        // the layout whose bottom bar holds five navigation segments, so seg1 to seg5 are only set
        // on tablets.
        if (!Start.tablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.main);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            setContentView(R.layout.mainhd);

            bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
            bottomBar.setVisibility(View.VISIBLE);
            seg1 = (TextView) findViewById(R.id.seg1);
            seg1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(Main.this, Main.class));
                }
            });

            seg2 = (TextView) findViewById(R.id.seg2);
            seg2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(Main.this, Channels.class));
                }
            });

            seg3 = (TextView) findViewById(R.id.seg3);
            seg3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(Main.this, Act03ChannelGraph.class));
                }
            });

            seg4 = (TextView) findViewById(R.id.seg4);
            seg4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(Main.this, Act04SignalGraph.class));
                }
            });

            seg5 = (TextView) findViewById(R.id.seg5);
            seg5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(Main.this, Act05SignalMeter.class));
                }
            });
        }

        // Hiding sets the shared Start.showAdv flag to false, so onCreate and onResume keep the
        // banner hidden from then on. The null check covers a click arriving before advL is
        // assigned.
        advClose = (ImageView) findViewById(R.id.advclose);
        advClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Start.showAdv = false;
                if (advL != null)
                    advL.setVisibility(View.GONE);
            }
        });

        advL = (RelativeLayout) findViewById(R.id.advrel);
        if (!Start.showAdv) {
            advL.setVisibility(View.GONE);
        }

        // A link shorter than 3 characters means no ad has been fetched. The fetch runs on a
        // background thread; if DataHandler.wb_adv returns an Adv, its image and link go to Start,
        // and the image download is posted to the UI thread.
        if (Start.advLINK.length() < 3) {

            Thread t = new Thread(new Runnable() {
                public void run() {
                    Adv pub = DataHandler.wb_adv();
                    if (pub != null) {
                        Start.advURL = pub.image;
                        Start.advLINK = pub.url;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Start.getImageDownloader().download(Start.advURL, null);
                            }
                        });

                    }
                }

            });
            t.start();

        }

        // Preferences file holding "checked" and "REFRESHSECONDS"; onPause writes both, and this
        // method and onResume read them back.
        settings = getSharedPreferences("Main1", 0);
        editor = settings.edit();

        adv = (ImageView) findViewById(R.id.adv);
        adv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The stored link is opened as a VIEW intent. Any failure, such as a link no
                    // app can open, is swallowed so the tap does nothing.
                    Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(Start.advLINK));
                    startActivity(browserIntent);
                } catch (Exception e) {
                }
            }
        });

        status = (TextView) findViewById(R.id.status);
        scanNowButton = (ImageView) findViewById(R.id.buttonScan);
        scanNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The scan button performs a one-shot refresh. Setting scannow lets the next
                // broadcast through, clearing the list empties the screen, and unchecking the box
                // makes any running auto loop exit after its current sleep.
                if (view == scanNowButton) {
                    Toast.makeText(Main.this, "Please wait while scanning...", Toast.LENGTH_SHORT).show();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            scannow = true;
                            clearList();
                            if (checkBox.isChecked())
                                checkBox.setChecked(false);
                            mainWifi.startScan();
                            mainWifi.startScan();
                        }
                    });
                }
            }
        });

        gestureScanner = new GestureDetector(this);

        checkBox = (CheckBox) findViewById(R.id.checkbox);
        // The saved state is applied before the listener is attached, so restoring it here shows
        // no toast and starts no loop; onResume starts the loop instead.
        checkBox.setChecked(settings.getBoolean("checked", true));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A check made while a loop is still alive is reverted at once. That second
                // setChecked(false) call re-enters this listener and shows the OFF toast.
                if (isChecked) {
                    if (threadRunning) {
                        checkBox.setChecked(false);
                    } else {
                        Toast.makeText(Main.this, "Auto Scan mode ON", Toast.LENGTH_SHORT).show();
                        startWiFi();
                    }
                } else {
                    Toast.makeText(Main.this, "Auto Scan mode OFF", Toast.LENGTH_SHORT).show();
                }
            }
        });
        refreshSeconds = (EditText) findViewById(R.id.refreshsec);
        // Defaults to "5" seconds when nothing has been saved yet.
        refreshSeconds.setText(settings.getString("REFRESHSECONDS", "5"));// user
                                                                         // sets
                                                                         // this
                                                                         // on
                                                                         // exit
        refreshSeconds.setKeyListener(new DigitsKeyListener(false, true));
        mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // The adapter is bound to the empty list right away; later updates refill the same
        // itemsList object.
        itemAdapter = new ItemAdapter(this);
        itemsList.clear();
        sb = new StringBuilder();
        updateGUI();

        // channel 1
        frequencies[0] = "2412";
        // channel 2
        frequencies[1] = "2417";
        // channel 3
        frequencies[2] = "2422";
        // channel 4
        frequencies[3] = "2427";
        // channel 5
        frequencies[4] = "2432";
        // channel 6
        frequencies[5] = "2437";
        // channel 7
        frequencies[6] = "2442";
        // channel 8
        frequencies[7] = "2447";
        // channel 9
        frequencies[8] = "2452";
        // channel 10
        frequencies[9] = "2457";
        // channel 11
        frequencies[10] = "2462";

        // Touches on the list go to the gesture detector so that flings over the rows are
        // recognised as well.
        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureScanner.onTouchEvent(event);
            }
        };
        getListView().setOnTouchListener(gestureListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        Toast msg = Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT);
        // Halving the default offsets moves the centred toast halfway toward the middle of the
        // screen.
        msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
        msg.show();

        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        receiverWifi = new WifiReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        // The receiver hears supplicant connection changes as well as completed scans, but only
        // the scan-results branch does any work.
        intentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(receiverWifi, intentFilter);

        // The banner appears only when a link longer than 4 characters is known and the user has
        // not closed it. Otherwise both the image and its container are hidden.
        if (Start.advLINK.length() > 4 && Start.showAdv) {
            adv.setVisibility(View.VISIBLE);
            Start.getImageDownloader().download(Start.advURL, adv);
        } else {
            adv.setVisibility(View.GONE);
            advL.setVisibility(View.GONE);
        }

        try {

            // A failure while reading the Wi-Fi state is treated as disabled, which leads to the
            // enable dialog below.
            wifiEnabled = mainWifi.isWifiEnabled();

        } catch (Exception e) {
            wifiEnabled = false;

        }

        if (wifiEnabled == false)
            showEnableWiFiDialog();
        else if (!checkBox.isChecked() && settings.getBoolean("checked", true)) {
            // onPause unchecked the box to end the loop. Checking it again, as the user left it,
            // starts a new loop through the listener, and the old one ends when it wakes.
            threadRunning = false;
            checkBox.setChecked(true);
        } else
            startWiFi();

        try {
            // The connected network's SSID is looked up among the configured networks, with quotes
            // stripped on both sides, since configured SSIDs are usually quoted. Any exception,
            // for example from an empty or unavailable configuration list, is printed and the
            // status text stays as it was.
            mainWifi.startScan();
            WifiInfo wifiinfo = mainWifi.getConnectionInfo();
            if (wifiinfo != null) {
                WifiConfiguration activeConfig = null;
                List<WifiConfiguration> confignets = mainWifi.getConfiguredNetworks();
                for (WifiConfiguration conn : confignets) {
                    if (conn != null)
                        if (conn.SSID.replaceAll("\"", "").equals(wifiinfo.getSSID().replaceAll("\"", ""))) {
                            activeConfig = conn;
                            break;
                        }
                }

                if (activeConfig != null) {
                    status.setText("STATUS: Connected to " + activeConfig.SSID.replaceAll("\"", ""));

                } else {
                    status.setText("STATUS: NOT CONNECTED");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping a row asks for confirmation using the name stored in the row's tag. "Yes" opens
        // the system Wi-Fi settings, and any failure while building the dialog is ignored.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                try {
                    String name = (String) arg1.getTag();

                    new AlertDialog.Builder(Main.this).setIcon(R.drawable.icon).setTitle(getString(R.string.app_name))
                            .setMessage("Connect to: " + name + " ?")
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    connectToNetwork(null);
                                }
                            }).show();
                } catch (Exception ei) {
                }

            }
        });

        scanNowButton.requestFocus();
        // The cached results from StaticTools are shown at once so the screen is not empty while
        // the fresh scan requested next is pending.
        itemsList.clear();
        showResults(StaticTools.latestWiFiResults);
        mainWifi.startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both values are saved before the box is unchecked below. Unchecking first would always
        // store false, and onResume would never restart auto-scan.
        if (editor != null) {
            editor.putString("REFRESHSECONDS", refreshSeconds.getText().toString()).commit();
            editor.putBoolean("checked", checkBox.isChecked()).commit();
        }

        wifiEnabled = false;
        // Unchecking the box ends the worker loop after its current sleep and triggers the
        // listener's OFF toast. The receiver is unregistered so no broadcasts arrive while the
        // activity is paused.
        checkBox.setChecked(false);
        try {
            if (receiverWifi != null)
                unregisterReceiver(receiverWifi);
        } catch (Exception e) {
        }
    }

    /**
     * Rebinds itemsList to the adapter on the UI thread, so callers on any thread can use it after
     * changing the list.
     */
    private void updateGUI() {
        runOnUiThread(new Runnable() {
            public void run() {
                itemAdapter.setListItems(itemsList);
                setListAdapter(itemAdapter);
            }
        });
    }

    /**
     * Starts a worker thread that requests a scan, then keeps requesting one every refresh
     * interval while the box is checked. Results arrive through WifiReceiver, not through this
     * thread. When Wi-Fi is off, the enable dialog is shown instead.
     */
    private void startWiFi() {

        Log.d("", "Scan Started");

        if (wifiEnabled) {
            threadRunning = true;
            // Each loop captures its own number; a later startWiFi bumps scanLoop, so older loops
            // see a mismatch and stop.
            final int loop = ++scanLoop;
            final Thread th = new Thread() {
                public void run() {

                    mainWifi.startScan(); // first scan
                    secs = 1;

                    // Runs on a worker thread and stops once the checkbox is unchecked. onPause,
                    // the scan button and the sort menu all uncheck it, so the loop ends after its
                    // current sleep. It also ends there once a later startWiFi starts a new loop.
                    while (checkBox.isChecked() && loop == scanLoop) {
                        Log.i("Main", "Thread startWiFi running");
                        // Get the refresh rate
                        try {
                            // The field is re-read on each pass, so a new interval takes effect on
                            // the next sleep. Text that is not a whole number, including an empty
                            // field, gives 5.
                            secs = Integer.valueOf(refreshSeconds.getText().toString());
                        } catch (final NumberFormatException e) {
                            secs = 5;
                        }
                        // Check if it's 0 seconds
                        if (secs == 0) {
                            // force set to 5 seconds
                            secs = 5;
                            // format the form to show 5 seconds
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    refreshSeconds.setText("5");
                                }
                            });
                        }// -- end if a 0 was entered
                        try {
                            // The interval is converted to milliseconds, for example "10" becomes
                            // a 10000 ms sleep before the next scan request.
                            Thread.sleep((secs * 1000));
                        } catch (InterruptedException e) {
                        }
                        // Re-checked after waking so that a loop stopped during its sleep does not
                        // issue one last scan.
                        if (!checkBox.isChecked() || loop != scanLoop)
                            break;
                        mainWifi.startScan();
                    }
                    // Cleared only when the latest loop ends. The checkbox listener refuses a new
                    // check while this is true, so the user cannot start a second loop while one
                    // is still sleeping; onResume clears it, and its new loop ends the old one.
                    if (loop == scanLoop)
                        threadRunning = false;
                }
            };
            th.start();

        } else {
            showEnableWiFiDialog();
        }
    }

    /**
     * Shows a modal message with a centred 20dip title and an Ok button that only closes it. The
     * later setCancelable(true) on the built dialog overrides the builder's false, so Back also
     * dismisses it.
     */
    public static void customDialog(Context c, String message, String title_) {

        TextView title = new TextView(c);

        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        title.setText(title_);
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setIcon(R.drawable.icon).setMessage(message).setCustomTitle(title).setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * Opens the system Wi-Fi settings screen, where the user picks the network; if no activity
     * handles the intent, nothing happens.
     */
    private void connectToNetwork(ScanResult scanre1) {

        Intent settings = new Intent(Settings.ACTION_WIFI_SETTINGS);
        try {
            startActivity(settings);
        } catch (Exception e) {
        }

    }

    /**
     * Asks to turn Wi-Fi on. "Enable" switches it on, sets the flag, waits a second and then
     * starts the scan loop; "Cancel" only explains that scanning needs Wi-Fi. The dialog is shown
     * via runOnUiThread, and any error while showing it is ignored.
     */
    private void showEnableWiFiDialog() {

        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage("WiFi is disabled. Do you want to enable it?");
        alertDialog.setIcon(R.drawable.icon);
        // setButton and setButton2 attach the positive and negative buttons respectively.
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
                Toast.makeText(Main.this, "WiFi needs to be enabled in order to scan...", Toast.LENGTH_LONG).show();
            }
        });

        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    alertDialog.show();
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * When Wi-Fi is on, asks whether to turn it off; either answer then finishes the activity.
     * When it is already off, the activity finishes right away.
     */
    private void closeWiFiDialog() {

        if (mainWifi.isWifiEnabled()) {

            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getString(R.string.app_name));
            alertDialog.setMessage("WiFi is enabled. Do you want to disable it?");
            alertDialog.setIcon(R.drawable.icon);
            alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    mainWifi.setWifiEnabled(false);
                    finish();
                }
            });

            alertDialog.setButton2("No", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            runOnUiThread(new Runnable() {
                public void run() {

                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                    }
                }
            });

        } else {
            finish();
        }
    }

    /**
     * Empties the shared list and rebinds it, so the screen goes blank until the next accepted
     * scan.
     */
    private void clearList() {
        itemsList.clear();
        updateGUI();
    }

    /**
     * Walks every network interface and returns the first address that is not loopback, which may
     * be IPv4 or IPv6. It returns an empty string when there is none or the interfaces cannot be
     * listed.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    final InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "";
    }

    /**
     * Turns raw scan results into list rows, appending to whatever itemsList already holds, so
     * callers clear it first. A null list leaves everything untouched, including the screen.
     */
    private void showResults(List<ScanResult> wifiList) {

        if (wifiList == null)
            return;

        for (int i = 0; i < wifiList.size(); i++) {
            sb.append(new Integer(i).toString() + " ");
            List1Item tli = new List1Item();

            ScanResult wiresult = wifiList.get(i);
            // skip networks whose SSID is already listed

            boolean found = false;
            // Only the first result per SSID is kept. If two access points broadcast "Home", the
            // row shows the BSSID and level of the one earlier in wifiList.
            for (int y = 0; y < itemsList.size(); y++) {
                if (itemsList.get(y).getSsid().equals(wiresult.SSID)) {
                    found = true;
                    break;
                }
            }

            if (!found) {

                // Any capabilities string longer than 2 characters marks the network as locked,
                // leaving out the [ESS] tag that open networks carry too.
                if (!(wiresult.capabilities.replace("[ESS]", "").length() > 2)) {
                    tli.setLocked(false);
                } else {
                    tli.setLocked(true);
                }
                // Checks run in order, so "[WPA2-PSK-TKIP]" gives "WPA2 - TKIP", while
                // "[WPA2-PSK-CCMP]" matches the plain "WPA" test. Anything without WPA or WEP is
                // labelled OPEN.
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

                // The level is stored as text such as "-67 dBm"; comperatorSIGNAL strips the
                // suffix back off to compare.
                tli.setDbm(String.valueOf(wiresult.level) + " dBm");

                // map the frequency to its 2.4 GHz channel number

                for (int t = 0; t < frequencies.length; t++) {
                    // For example 2437 MHz matches index 5 and gives "Ch: 6". A frequency outside
                    // the table, such as a 5 GHz one, matches nothing and leaves the channel
                    // unset.
                    if (wiresult.frequency == Integer.valueOf(frequencies[t]).intValue()) {
                        tli.setChannel("Ch: " + String.valueOf(t + 1));
                        break;
                    }
                }

                itemsList.add(tli);
            }
        }
        // The order chosen in the sort dialog is applied after the whole batch is added, then the
        // list is rebound.
        if (SORTSELECTION == 0)
            Collections.sort(itemsList, comperatorALPHA);
        else if (SORTSELECTION == 1)
            Collections.sort(itemsList, comperatorSIGNAL);
        updateGUI();

    }

    /**
     * Registered in onResume and unregistered in onPause. It rebuilds the list from the latest
     * scan only when auto-scan is on or a one-shot refresh is pending.
     */
    class WifiReceiver extends BroadcastReceiver {

        public void onReceive(Context c, Intent intent) {

            if (intent.getAction().equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {

                intent.getCategories();

            } else if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                    && (checkBox.isChecked() || scannow)) {
                // Clearing scannow here means a manual refresh with auto-scan off shows exactly
                // one batch, and later scans from other apps or the system are ignored.
                scannow = false;
                itemsList.clear();
                sb = new StringBuilder();

                // SHOW WIFI SCAN RESULTS

                wifiList = mainWifi.getScanResults();

                showResults(wifiList);

                // END -- SHOW WIFI SCAN RESULTS

                StaticTools.setStaticScanList(mainWifi.getScanResults());

            }
        }
    }

    /**
     * Shows the given string resource as a long toast.
     */
    public void onError(int messageResId) {
        Toast.makeText(this, messageResId, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        menuu = menu.add(0, MENUU, 0, "Menu");
        sort = menu.add(0, SORT, 0, "Sort");
        about = menu.add(0, ABOUT, 0, "About");

        menuu.setIcon(android.R.drawable.ic_menu_agenda);
        sort.setIcon(android.R.drawable.ic_menu_sort_by_size);
        about.setIcon(android.R.drawable.ic_menu_info_details);
        return true;
    }

    /**
     * Calls the matching dialog for the three items this activity added and returns false for any
     * other id.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean result = true;

        switch (item.getItemId()) {
        case MENUU:
            displayActivitiesMenu();
            break;
        case SORT:
            displaySortMenu();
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

    /**
     * Shows the info layout in a dialog with no title bar; any error while showing it is ignored.
     */
    private void displayInfoMenu() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Dialog dialog = new Dialog(Main.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.infodialog);
                    dialog.show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Each item's index selects the screen to open, in the same order as the labels above, with
     * item 0 reopening this screen.
     */
    private void displayActivitiesMenu() {
        final CharSequence[] items = { "WiFi Scanner", "Channel Interference", "Channel Graph", "Signal Graph",
                "Signal Meter", "Signal Strength Widget" };
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
                    builder.setTitle("Menu");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 0)
                                startActivity(new Intent(Main.this, Main.class));
                            else if (item == 1)
                                startActivity(new Intent(Main.this, Channels.class));
                            else if (item == 2)
                                startActivity(new Intent(Main.this, Act03ChannelGraph.class));
                            else if (item == 3)
                                startActivity(new Intent(Main.this, Act04SignalGraph.class));
                            else if (item == 4)
                                startActivity(new Intent(Main.this, Act05SignalMeter.class));
                            else if (item == 5) {
                                startActivity(new Intent(Main.this, Act06Settings.class));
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
     * The picked index is stored straight into SORTSELECTION, which matches SORTALPHA and
     * SORTSIGNAL. A one-shot rescan then follows, the same as the scan button, and the new order
     * applies when its results arrive in showResults.
     */
    private void displaySortMenu() {
        final CharSequence[] items = { "Alphabetical", "Signal Strength" };
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
                    builder.setTitle("Sort");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            SORTSELECTION = item;

                            Toast.makeText(Main.this, "Please wait while scanning...", Toast.LENGTH_SHORT).show();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    scannow = true;
                                    clearList();
                                    if (checkBox.isChecked())
                                        checkBox.setChecked(false);
                                    mainWifi.startScan();
                                    mainWifi.startScan();
                                }
                            });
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
     * Touches on the activity outside the list go to the same gesture detector, so only onFling
     * below acts on them.
     */
    public boolean onTouchEvent(MotionEvent me) {
        try {
            return gestureScanner.onTouchEvent(me);
        } catch (Exception e) {
            return onTouchEvent(me);
        }
    }

    /**
     * Only right-to-left flings do anything. For example, going from x=400 to x=200 covers 200 >
     * 120 and, above the velocity limit, opens Channels. A vertical drift beyond 250 cancels the
     * gesture, and left-to-right flings are consumed but ignored.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;
            // right to left swipe
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                startActivity(new Intent(this, Channels.class));
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
                if (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * The remaining gesture callbacks do nothing and report the event as unhandled, leaving flings
     * as the only gesture this screen reacts to.
     */
    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
