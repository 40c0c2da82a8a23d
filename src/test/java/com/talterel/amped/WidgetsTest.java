package com.talterel.amped;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.CheckBox;

import com.talterel.amped.Widgets.UpdateService;
import com.talterel.amped.Widgets.UpdateServiceLarge;
import com.talterel.amped.Widgets.WidgetLarge;
import com.talterel.amped.Widgets.WidgetSmall;

import host.WifiRadio;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The widget settings and the small and large widgets. */
public class WidgetsTest extends AppTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Makes a widget instance for the provider with the given layout and returns its id. Tests
     * read alarms straight after this, since creation alone arms one.
     */
    private static int widget(Class<? extends AppWidgetProvider> provider, int layout) {
        return shadowOf(AppWidgetManager.getInstance(app())).createWidget(provider, layout);
    }

    /**
     * Reads the widget's current view back from the shadow, so updates made after creation show in
     * it.
     */
    private static View view(int widget) {
        return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widget);
    }

    private static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * The same preferences file the settings screen writes, so its stored values can be checked
     * here.
     */
    private static SharedPreferences widgetPrefs() {
        return app().getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns the id of the only visible state layout, 0 if none is visible and -1 if several are.
     * For example, if connected_layout alone is VISIBLE the result is that id. If two are visible,
     * the second match turns it to -1, and it stays -1 after that.
     */
    private static int visible(View widget) {
        int[] states = {R.id.connected_layout, R.id.notconnected_layout, R.id.notenabled_layout};
        int shown = 0;
        for (int state : states)
            if (widget.findViewById(state).getVisibility() == View.VISIBLE)
                shown = shown == 0 ? state : -1;
        return shown;
    }

    @Test
    public void choosingAnIntervalSavesItsLabelAndSeconds() {
        Act06Settings settings = open(Act06Settings.class);
        // 20 seconds is the label before any choice.
        assertEquals("20 seconds", text(settings, R.id.spinner1));
        settings.findViewById(R.id.spinner1).performClick();
        idle();
        // Item 5 of the interval list is expected to be 5 minutes, whose stored seconds are
        // checked below as 300.
        shadowOf(latestAlert()).clickOnItem(5);
        idle();
        assertEquals("5 minutes", text(settings, R.id.spinner1));
        assertEquals("5 minutes", widgetPrefs().getString("SPINNERTEXT", ""));
        // init is called with the app context before getUpdateSecs, so the 300 read back reflects
        // what the screen just stored.
        PrefsAmbed.init(app());
        assertEquals(300, PrefsAmbed.getUpdateSecs());

        // The wifisettings control is expected to hand off to the system Wi-Fi settings screen.
        settings.findViewById(R.id.wifisettings).performClick();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, nextStarted(settings).getAction());
    }

    @Test
    public void aWidgetUpdateArmsTheAlarmAtTheSavedIntervalAndATapOpensSettings() {
        // Seeds UPDATESECS before the widget exists, so its first update reads 600 s. The alarm
        // interval is in milliseconds: 600 × 1000 = 600000.
        widgetPrefs().edit().putInt("UPDATESECS", 600).commit();
        int id = widget(WidgetSmall.class, R.layout.widget_small);
        assertEquals(1, alarms().size());
        assertEquals(600000, alarms().get(0).interval);

        // A tap on the widget's main view must start Act06Settings, which shows up as the
        // application's next started activity.
        view(id).findViewById(R.id.main).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Act06Settings.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void turningTheWidgetsOffCancelsTheAlarmAndSaysSo() {
        int id = widget(WidgetSmall.class, R.layout.widget_small);
        assertEquals(1, alarms().size());
        Act06Settings settings = open(Act06Settings.class);
        ((CheckBox) settings.findViewById(R.id.enablewidgetcheckbox)).setChecked(false);
        // The unchecked box is stored at once, before the screen is left.
        assertEquals(false, widgetPrefs().getBoolean("WIDGETENABLED", true));
        opened.get(0).pause(); // leaving the screen broadcasts SETTINGS
        idle();
        // With the widgets off, the alarm that creation armed is gone and the widget shows the
        // not-enabled layout.
        assertEquals(0, alarms().size());
        assertEquals(R.id.notenabled_layout, visible(view(id)));
    }

    @Test
    public void theSmallWidgetShowsTheConnectedLevelOrNotConnected() {
        WifiRadio.connect("Home");
        int id = widget(WidgetSmall.class, R.layout.widget_small);
        WifiRadio.scan(List.of(ap("Home", "[ESS]", -70, 2437)));
        // The service is started by hand with start id 1, in place of the alarm.
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        // Waits for both the connected layout and a level text ending in dBi, so a half-done
        // update is never read.
        waitFor(() -> visible(view(id)) == R.id.connected_layout && text(view(id), R.id.signal_dbi).endsWith("dBi"));
        assertEquals(R.id.connected_layout, visible(view(id)));
        assertEquals("-70dBi", text(view(id), R.id.signal_dbi));
        assertEquals("80%", text(view(id), R.id.signal_percent));

        // The scan no longer lists the connected Home, only a stronger Elsewhere, which must lead
        // to the not-connected layout.
        WifiRadio.scan(List.of(ap("Elsewhere", "[ESS]", -50, 2412)));
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 2);
        waitFor(() -> visible(view(id)) == R.id.notconnected_layout);
        assertEquals(R.id.notconnected_layout, visible(view(id)));
    }

    @Test
    public void theLargeWidgetAlsoNamesTheNetwork() {
        WifiRadio.connect("Home");
        int id = widget(WidgetLarge.class, R.layout.widget_large);
        assertTrue(alarms().size() == 1);
        WifiRadio.scan(List.of(ap("Home", "[ESS]", -64, 2437)));
        Robolectric.buildService(UpdateServiceLarge.class).create().startCommand(0, 1);
        // Polls on the SSID text, which only the large layout has.
        waitFor(() -> text(view(id), R.id.ssid_name).equals("Home"));
        assertEquals(R.id.connected_layout, visible(view(id)));
        assertEquals("Home", text(view(id), R.id.ssid_name));
        assertEquals("-64dBi", text(view(id), R.id.signal_dbi));
        assertEquals("92%", text(view(id), R.id.signal_percent));
    }

    /** Runs one widget update and tells whether the service ended itself. */
    private static boolean updateStops(Class<? extends Service> update, Runnable meanwhile) {
        // Starts one update with start id 1, then runs meanwhile before waiting. This lets a test
        // send a broadcast that the started update is waiting for.
        ServiceController<? extends Service> service = Robolectric.buildService(update).create().startCommand(0, 1);
        meanwhile.run();
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // The flag is read again after the wait, so it is the result however the wait ended.
        return shadowOf(service.get()).isStoppedBySelf();
    }

    @Test
    public void anUpdateThatCannotMeasureEndsAsNotConnected() {
        WifiRadio.connect("Home");
        int small = widget(WidgetSmall.class, R.layout.widget_small);
        int large = widget(WidgetLarge.class, R.layout.widget_large);
        // Both update services go through the same three failures in turn, and each failure must
        // make the service stop itself.
        for (Class<? extends Service> update : List.of(UpdateService.class, UpdateServiceLarge.class)) {
            WifiRadio.scan(List.of()); // nothing answers the scan
            shadowOf(WifiRadio.wifiManager()).setStartScanSucceeds(false); // a refused scan
            // No broadcast is sent, so the service must end from the refused scan alone.
            assertTrue(updateStops(update, () -> { }));

            shadowOf(WifiRadio.wifiManager()).setStartScanSucceeds(true); // a scan with no result list
            // The results are set to null, not empty, so a missing list is covered apart from the
            // empty one above.
            WifiRadio.scan(null);
            // The results broadcast is sent by hand after the start, to wake the waiting update.
            assertTrue(updateStops(update, () -> app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))));

            WifiRadio.wifiManager().setWifiEnabled(false); // no saved networks are listed
            assertTrue(updateStops(update, () -> { }));
            // Wi-Fi is turned back on so the next round starts from the usual state. idle() lets
            // the widget views settle before they are read.
            WifiRadio.wifiManager().setWifiEnabled(true);
            idle();
            // After all three failures, both widgets are expected to show not-connected.
            assertEquals(R.id.notconnected_layout, visible(view(small)));
            assertEquals(R.id.notconnected_layout, visible(view(large)));
        }
    }
}
