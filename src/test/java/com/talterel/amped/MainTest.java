/*
 * Checks the scanner screen: the splash handing over to Main, how scan results become rows,
 * sorting, the status line, enabling Wi-Fi, connecting, and the saved auto-scan settings.
 * scanner() prepares a radio connected to HomeNet with four results, two of them HomeNet on
 * different channels, and opens Main. The list therefore starts alphabetical, with Attic, Cafe and
 * HomeNet.
 */
package com.talterel.amped;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import host.WifiRadio;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The start, the scan list, scan control, Main's sort and connect. */
public class MainTest extends AppTestBase {

    private Main scanner() {
        WifiRadio.connect("HomeNet");
        WifiRadio.scan(java.util.Arrays.asList(
                ap("HomeNet", "[WPA2-PSK-CCMP][ESS]", -48, 2437),
                ap("Cafe", "[ESS]", -71, 2412),
                ap("HomeNet", "[WPA2-PSK-CCMP][ESS]", -77, 2462),
                ap("Attic", "[WEP]", -90, 2462)));
        return open(Main.class);
    }

    @Test
    public void startOpensTheScannerWithOneRowPerNetwork() {
        WifiRadio.connect("HomeNet");
        // The two HomeNet results, on channels 6 and 11, fold into one row that shows the stronger
        // one: -48 dBm on channel 6.
        WifiRadio.scan(java.util.Arrays.asList(
                ap("HomeNet", "[WPA2-PSK-TKIP][ESS]", -48, 2437),
                ap("HomeNet", "[WPA2-PSK-TKIP][ESS]", -77, 2462),
                ap("Cafe", "[ESS]", -72, 2412)));
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Two seconds of looper time lets the splash's delayed hand-over run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = nextStarted(start);
        assertEquals(Main.class.getName(), next.getComponent().getClassName());

        Main main = open(Main.class, next);
        ListView list = main.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Cafe", text(row(list, 0), R.id.itemssid));
        // [ESS] alone reads OPEN, while [WPA2-PSK-TKIP] reads WPA2 - TKIP.
        assertEquals("OPEN", text(row(list, 0), R.id.itemsecurity));
        assertEquals("-72 dBm", text(row(list, 0), R.id.itemdbm));
        assertEquals("76%", text(row(list, 0), R.id.itempercentage));
        assertTrue(text(row(list, 0), R.id.itemmac).startsWith("Ch: 1 "));
        assertEquals("HomeNet", text(row(list, 1), R.id.itemssid));
        assertEquals("WPA2 - TKIP", text(row(list, 1), R.id.itemsecurity));
        assertEquals("-48 dBm", text(row(list, 1), R.id.itemdbm));
        assertEquals("100%", text(row(list, 1), R.id.itempercentage));
        assertTrue(text(row(list, 1), R.id.itemmac).startsWith("Ch: 6 "));
    }

    @Test
    public void leavingTheSplashEarlyOpensTheScannerOnlyOnReturn() {
        ActivityController<Start> splash = Robolectric.buildActivity(Start.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Pausing one second into the splash and staying away three seconds starts nothing.
        splash.pause();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(nextStarted(splash.get()));

        splash.resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Leaving and coming back again before the hand-over must still start Main exactly once;
        // the second nextStarted returning null shows there was no duplicate.
        splash.pause().resume(); // back within the two seconds again
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Main.class.getName(), nextStarted(splash.get()).getComponent().getClassName());
        assertNull(nextStarted(splash.get()));
    }

    @Test
    public void sortsAlphabeticallyOrByTheSignalText() {
        Main main = scanner();
        ListView list = main.getListView();
        assertEquals("Attic", text(row(list, 0), R.id.itemssid));

        // Signal sort orders HomeNet at -48, Cafe at -71 and Attic at -90, and picking a sort
        // leaves the auto-scan box unchecked.
        menu(main, 2, 1); // Sort, Signal Strength
        assertEquals("HomeNet", text(row(list, 0), R.id.itemssid));
        assertEquals("Cafe", text(row(list, 1), R.id.itemssid));
        assertEquals("Attic", text(row(list, 2), R.id.itemssid));
        assertFalse(((CheckBox) main.findViewById(R.id.checkbox)).isChecked());

        menu(main, 2, 0); // Sort, Alphabetical
        assertEquals("Attic", text(row(list, 0), R.id.itemssid));
        assertEquals("Cafe", text(row(list, 1), R.id.itemssid));
    }

    @Test
    public void statusNamesTheConnectedNetwork() {
        assertEquals("STATUS: Connected to HomeNet", text(scanner(), R.id.status));
    }

    @Test
    public void statusSaysNotConnectedWithoutASavedMatch() {
        // With no connect call there is no saved network to match, so the status reads NOT
        // CONNECTED.
        assertEquals("STATUS: NOT CONNECTED", text(open(Main.class), R.id.status));
    }

    @Test
    public void wifiOffAsksToEnableIt() {
        WifiRadio.wifiManager().setWifiEnabled(false);
        open(Main.class);
        AlertDialog dialog = latestAlert();
        assertEquals("WiFi is disabled. Do you want to enable it?", shadowOf(dialog).getMessage());
        // The positive button turns Wi-Fi on through the wifi manager.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(WifiRadio.wifiManager().isWifiEnabled());
    }

    @Test
    public void tappingARowOffersToConnectThroughWifiSettings() {
        Main main = scanner();
        ListView list = main.getListView();
        // Row 1 of the alphabetical list is Cafe, as the dialog text confirms.
        list.performItemClick(row(list, 1), 1, 1);
        idle();
        AlertDialog dialog = latestAlert();
        assertEquals("Connect to: Cafe ?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted(main).getAction());
    }

    @Test
    public void autoScanAndRefreshSecondsAreSavedAndScanRefreshesTheList() {
        Main main = scanner();
        ((CheckBox) main.findViewById(R.id.checkbox)).setChecked(false);
        ((EditText) main.findViewById(R.id.refreshsec)).setText("9");
        // The screen goes through pause, stop and destroy, so the new one has to read the values
        // back from storage; opened is cleared because this screen is gone.
        opened.get(0).pause().stop().destroy();
        opened.clear();

        Main again = open(Main.class);
        assertFalse(((CheckBox) again.findViewById(R.id.checkbox)).isChecked());
        assertEquals("9", text(again, R.id.refreshsec));
        // The radio still holds scanner()'s four results, which show as three rows because HomeNet
        // appears once.
        assertEquals(3, again.getListView().getAdapter().getCount());

        WifiRadio.scan(java.util.Arrays.asList(ap("Solo", "[ESS]", -50, 2412)));
        again.findViewById(R.id.buttonScan).performClick();
        idle();
        assertEquals(1, again.getListView().getAdapter().getCount());
        assertEquals("Solo", text(row(again.getListView(), 0), R.id.itemssid));
        // The refresh seconds are stored under REFRESHSECONDS in the Main1 preferences.
        assertTrue(again.getSharedPreferences("Main1", Context.MODE_PRIVATE).contains("REFRESHSECONDS"));
    }

    @Test
    public void returningToTheScannerKeepsAutoScanOn() {
        Main main = scanner();
        // Pausing and resuming Main, as returning from another screen does, must not turn
        // auto-scan off.
        opened.get(0).pause().resume();
        idle();
        assertTrue(((CheckBox) main.findViewById(R.id.checkbox)).isChecked());
    }
}
