/*
 * Base for the app's Robolectric tests. freshProcess resets every static field the app keeps
 * before each test. leaveScreens pauses every screen opened through open afterwards, so the
 * background loops stop between tests. The helpers drive the app as a user would: open builds and
 * focuses a screen, scan feeds networks to the radio and menu clicks through options and dialogs.
 * idle and waitFor let both the main looper and real background threads make progress, since the
 * app does its work on both.
 */
package com.talterel.amped;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import host.Speaker;
import host.WifiRadio;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app in Robolectric from a clean slate: the app keeps its state in static fields, which
 * outlive one test in the same sandbox, so each test starts as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Filled only by open; leaveScreens walks it, and a test that destroys a screen itself clears
     * it first.
     */
    protected final ArrayList<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void freshProcess() throws Exception {
        Start.advURL = "";
        Start.advLINK = "";
        Start.showAdv = true;
        Start.tablet = false;
        StaticTools.values = new ArrayList<Value>();
        StaticTools.valuesSignals = new ArrayList<ValueSignal>();
        StaticTools.timeline = -1;
        StaticTools.latestWiFiResults = new ArrayList<ScanResult>();
        StaticTools.colors.clear();
        Act03ChannelGraph.dontshow = new HashMap<String, Boolean>();
        Act03ChannelGraph.dialog_show = false;
        // These two fill the existing arrays in place instead of assigning new ones.
        Arrays.fill(Channels.channels, 0);
        Arrays.fill(Main.frequencies, null);
        // Set by reflection, which reaches fields the test cannot assign directly, such as private
        // ones.
        setStatic(Main.class, "SORTSELECTION", 0);
        setStatic(Channels.class, "SORTSELECTION", 0);
        setStatic(Act05SignalMeter.class, "selectedSSID", "");
        setStatic(Act05SignalMeter.class, "level", 100);
        setStatic(PrefsAmbed.class, "settings", null);
        setStatic(PrefsAmbed.class, "editor", null);
        Speaker.install();
    }

    /** Leaves every screen as the user would, which ends their scan loops. */
    @After
    public void leaveScreens() {
        for (ActivityController<?> controller : opened) {
            try {
                // Pausing a screen that a test already paused throws here; the exception is
                // ignored so the remaining screens still get paused.
                controller.pause();
            } catch (RuntimeException alreadyPaused) {
            }
        }
        idle();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static ScanResult ap(String ssid, String caps, int level, int frequency) {
        // The last MAC byte comes from the SSID's hash: hashCode % 90 lies in -89..89, adding 10
        // gives -79..99, and abs gives 0..99. A hash of 5 gives 15, and the same SSID always gets
        // the same MAC.
        return WifiRadio.accessPoint(ssid, "00:11:22:33:44:" + Math.abs(ssid.hashCode() % 90 + 10), caps, level, frequency);
    }

    /** Lets the main thread and the app's background threads run for a while. */
    protected static void idle() {
        // Each of the 15 rounds runs 10 ms of main-looper time, then sleeps 10 ms of real time so
        // background threads can post; the final call drains whatever is still due.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits up to ten seconds for work on the app's background threads. */
    protected static void waitFor(java.util.function.BooleanSupplier done) {
        // Stops early once done is true. After 200 rounds it returns without failing, leaving the
        // caller's own assertion to report the miss.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
        }
    }

    /** How many of the screen's own loop threads are alive. */
    protected static long loops(Activity screen) {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> {
            try {
                // A thread declared as an inner class of the screen holds it in this$0; other
                // threads lack the field, throw, and are not counted.
                Field outer = thread.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                return outer.get(thread) == screen;
            } catch (ReflectiveOperationException notTheScreens) {
                return false;
            }
        }).count();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        // the window takes focus as it does on the phone
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true);
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Answers the app's next scan with these networks and lets it arrive. */
    protected static void scan(ScanResult... results) {
        WifiRadio.scan(new ArrayList<ScanResult>(Arrays.asList(results)));
        // The results are queued first, so the scan started next is the one that returns them;
        // idle then lets the app process them.
        WifiRadio.wifiManager().startScan();
        idle();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row on each call, so the returned view
        // is not the one on screen.
        return list.getAdapter().getView(position, null, list);
    }

    protected static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Chooses an entry of the options menu, then of the list dialog it opens. */
    protected static void menu(Activity screen, int itemId, int choice) {
        shadowOf(screen).clickMenuItem(itemId);
        idle();
        // A negative choice clicks only the menu item, for entries such as Filter or About that
        // open no list dialog.
        if (choice >= 0) {
            shadowOf(latestAlert()).clickOnItem(choice);
            idle();
        }
    }

    protected static Intent nextStarted(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }
}
