/*
 * Home-screen widget provider that schedules UpdateServiceLarge and draws its result. onUpdate
 * sets a repeating alarm that starts the service; the alarm is aligned to the start of the current
 * hour and spaced by PrefsAmbed.getUpdateSecs(). The service answers with a CONNECTED or
 * NOTCONNECTED broadcast, which onReceive turns into one of three layouts for every instance. A
 * SETTINGS broadcast re-creates or cancels that alarm depending on PrefsAmbed.getEnabled(), and
 * onDisabled cancels it. Every view built here opens Act06Settings when tapped.
 */
package com.talterel.amped.Widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.talterel.amped.Act06Settings;
import com.talterel.amped.PrefsAmbed;
import com.talterel.amped.R;

import java.util.Calendar;

public class WidgetLarge extends AppWidgetProvider {

	Context con;
	RemoteViews remoteViews;

	/**
	 * CONNECTED and NOTCONNECTED hold the same values UpdateServiceLarge broadcasts, so its
	 * results reach the matching branches of onReceive.
	 */
	public static String NOTCONNECTED = "com.talterel.amped.NOT_CONNECTED";
	public static String CONNECTED = "com.talterel.amped.CONNECTED";
	public static String MY_UPDATE = "com.talterel.amped.MY_UPDATE";
	public static String SETTINGS = "com.talterel.amped.SETTINGS";

	AlarmManager alarmManager;

	String level = "--";
	WifiConfiguration activeConfig = null;

	/**
	 * The PendingIntent for UpdateServiceLarge that the alarm fires. Each broadcast may reach a
	 * fresh provider object, so this is often null and gets rebuilt. A rebuilt one for the same
	 * component and request code 0 matches the scheduled alarm, which lets cancel find it.
	 */
	private PendingIntent service = null;

	private WifiManager mainWifi;

	/**
	 * Maps a stored level text to a percentage. Readings from 60 to 100 dBm below zero fall
	 * linearly from 100% to 20%, anything under 60 counts as 100% and anything over 100 as 0%. An
	 * empty string gives "--".
	 */
	private static final String getSignalQuality(String db ) {

		String qual = "";

        if(db.equals("")){
        	qual = "--";
        } else {
        
            int numberdb = 0;
            
            //drop the minus sign and the unit, so the value is positive
            try{
                // Removing every "-" and the " dBm" suffix turns "-72" or "-72 dBm" into 72; if
                // parsing fails, numberdb stays 0.
                numberdb = Integer.parseInt(db.replaceAll("-", "").replaceAll(" dBm", ""));
            }
            catch(Exception ex){}
            
            
            if (numberdb < 60) { 
            	
            	qual = "100%";
            	
            } else if (numberdb > 100) { 
            	
            	qual = "0%";
            	
            } else { 
            	
            	// Two points per dB past 60: for "-72", 100 - (72 - 60) * 2 = 76, giving "76%".
            	qual = String.valueOf(100 - (numberdb -60)*2) + "%"; 
            
            }
            
            
        }        
        
        
        return qual;

	}

	/**
	 * Called with the widget ids being updated; each loop pass schedules the same alarm and
	 * redraws with the same views.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		final int N = appWidgetIds.length;
		con = context;

		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < appWidgetIds.length; i++) {
			remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_large);


			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			// The alarm starts at the top of the current hour, which is normally in the past;
			// AlarmManager then fires at once and afterwards once per interval.
			Calendar TIME = Calendar.getInstance();
			TIME.set(Calendar.MINUTE, 0);
			TIME.set(Calendar.SECOND, 0);
			TIME.set(Calendar.MILLISECOND, 0);

			
			Intent intent = new Intent(context, UpdateServiceLarge.class);

			// Created only when this object has none yet; FLAG_CANCEL_CURRENT cancels any previous
			// matching PendingIntent first.
			if(service == null)
				service = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

			
			 Log.i("updateSecs","--- " + PrefsAmbed.getUpdateSecs());

			// The interval is in milliseconds, so an update time of 300 seconds gives 300000. RTC
			// does not wake the device, so a due alarm waits until it is awake. setRepeating
			// replaces any alarm already set for a matching PendingIntent, so repeated passes
			// leave one schedule.
			alarmManager.setRepeating(AlarmManager.RTC, TIME.getTime().getTime(),
					PrefsAmbed.getUpdateSecs() * 1000, service);

			
			
			Intent intent_settings = new Intent(context, Act06Settings.class);
			intent_settings.putExtra("widget", "widget");
			PendingIntent settings = PendingIntent.getActivity(context, 0,
					intent_settings, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.main,
					settings);

			
			// Passes the whole id array, so each pass redraws every instance with the same views.
			appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    
		// Initialised before any branch, since all of them read PrefsAmbed.
		PrefsAmbed.init(context);
	    
		final String action = intent.getAction();
		// Deletion is routed to onDeleted; the update alarm is cancelled in onDisabled, after the
		// last one.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			// An id missing from the extras yields INVALID_APPWIDGET_ID, and the broadcast is then
			// dropped.
			final int appWidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} else if (CONNECTED.equals(action)) {

			// The service reported a reading: every instance is redrawn from the level and SSID it
			// stored, unless the widget is disabled in settings.
			ComponentName thisWidget = new ComponentName(context, WidgetLarge.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(context);

			int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
			final int N = appWidgetIds.length;

			// Perform this loop procedure for each App Widget that belongs to
			// this provider

			for (int appWidgetId : appWidgetIds) {
				RemoteViews views = new RemoteViews(context.getPackageName(),
						R.layout.widget_large);

				if (PrefsAmbed.getEnabled()) {

					views.setViewVisibility(R.id.notenabled_layout, View.GONE);
					views.setViewVisibility(R.id.notconnected_layout,
							View.GONE);

		              
					views.setViewVisibility(R.id.connected_layout,
							View.VISIBLE);
					
					// A level text such as "-70" shows as "-70dBi", and getSignalQuality turns the
					// same value into "80%".
					views.setTextViewText(R.id.signal_dbi, PrefsAmbed.getDbi() + "dBi" );
					views.setTextViewText(R.id.ssid_name, PrefsAmbed.getConnected_name() );
		            views.setTextViewText(R.id.signal_percent, getSignalQuality(PrefsAmbed.getDbi()));

				} else {

					views.setViewVisibility(R.id.connected_layout, View.GONE);
					views.setViewVisibility(R.id.notenabled_layout,
							View.VISIBLE);
					views.setViewVisibility(R.id.notconnected_layout,
							View.GONE);

				}
	              
				
			// Each RemoteViews is built from scratch, so its click intent has to be set again.
			Intent intent_settings = new Intent(context, Act06Settings.class);
			intent_settings.putExtra("widget", "widget");
			PendingIntent settings = PendingIntent.getActivity(context, 0,
					intent_settings, 0);
			views.setOnClickPendingIntent(R.id.main,
					settings);

				// Tell the AppWidgetManager to perform an update on the current
				// app widget
				manager.updateAppWidget(appWidgetId, views);

			}

		} else if (NOTCONNECTED.equals(action)) {
			// No reading or no matching network: enabled instances show the not-connected layout,
			// and disabled ones show the not-enabled layout.
			ComponentName thisWidget = new ComponentName(context, WidgetLarge.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(context);

			int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
			final int N = appWidgetIds.length;

			// Perform this loop procedure for each App Widget that belongs to
			// this provider

			for (int appWidgetId : appWidgetIds) {
				RemoteViews views = new RemoteViews(context.getPackageName(),
						R.layout.widget_large);

				if (PrefsAmbed.getEnabled()) {

					views.setViewVisibility(R.id.notenabled_layout, View.GONE);
					views.setViewVisibility(R.id.connected_layout, View.GONE);

					views.setViewVisibility(R.id.notconnected_layout,
							View.VISIBLE);

				} else {

					views.setViewVisibility(R.id.connected_layout, View.GONE);
					views.setViewVisibility(R.id.notenabled_layout,
							View.VISIBLE);
					views.setViewVisibility(R.id.notconnected_layout,
							View.GONE);
				}
				
				
				Intent intent_settings = new Intent(context, Act06Settings.class);
				intent_settings.putExtra("widget", "widget");
				PendingIntent settings = PendingIntent.getActivity(context, 0,
						intent_settings, 0);
				views.setOnClickPendingIntent(R.id.main,
						settings);


				// Tell the AppWidgetManager to perform an update on the current
				// app widget
				manager.updateAppWidget(appWidgetId, views);

			}

		} else if (SETTINGS.equals(action)) {

			// Sent when settings change. Enabling cancels and re-sets the repeating alarm so a new
			// update interval applies, and disabling cancels it; both cases redraw each instance.
			ComponentName thisWidget = new ComponentName(context,
					WidgetLarge.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(context);

			int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
			final int N = appWidgetIds.length;

			// Perform this loop procedure for each App Widget that belongs to
			// this provider

			for (int appWidgetId : appWidgetIds) {
				RemoteViews views = new RemoteViews(context.getPackageName(),
						R.layout.widget_large);

				if (PrefsAmbed.getEnabled()) {

					views.setViewVisibility(R.id.connected_layout,
							View.VISIBLE);

					views.setViewVisibility(R.id.notenabled_layout, View.GONE);
					views.setViewVisibility(R.id.notconnected_layout,
							View.GONE);

					// cancel the running alarm before scheduling it again
					alarmManager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					if (service == null) {

						Intent intent_temp = new Intent(context,
								UpdateServiceLarge.class);
						service = PendingIntent.getService(context, 0,
								intent_temp, 0);

					}
					// Cancel removes any alarm whose intent matches UpdateServiceLarge, so the
					// setRepeating below starts a single fresh schedule.
					alarmManager.cancel(service);

					alarmManager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);

					Calendar TIME = Calendar.getInstance();
					TIME.set(Calendar.MINUTE, 0);
					TIME.set(Calendar.SECOND, 0);
					TIME.set(Calendar.MILLISECOND, 0);

					Intent intent_service = new Intent(context,
							UpdateServiceLarge.class);
					// service was set above, so this block never runs and the PendingIntent from
					// the cancel step is reused.
					if (service == null) {
						service = PendingIntent.getService(context, 0,
								intent_service,
								PendingIntent.FLAG_CANCEL_CURRENT);
					}

					Intent intent_settings = new Intent(context, Act06Settings.class);
					intent_settings.putExtra("widget", "widget");
					PendingIntent settings = PendingIntent.getActivity(context, 0,
							intent_settings, 0);
					views.setOnClickPendingIntent(R.id.main, settings);
					alarmManager.setRepeating( AlarmManager.RTC, TIME.getTime().getTime(),
							PrefsAmbed.getUpdateSecs() * 1000, service);

				} else {

					// Disabled: the alarm is cancelled so the service stops being started, and the
					// not-enabled layout is shown.
					alarmManager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					if (service == null) {

						Intent intent_temp = new Intent(context,
								UpdateServiceLarge.class);
						service = PendingIntent.getService(context, 0,
								intent_temp, 0);

					}
					alarmManager.cancel(service);
					views.setViewVisibility(R.id.connected_layout, View.GONE);
					views.setViewVisibility(R.id.notenabled_layout,
							View.VISIBLE);
					views.setViewVisibility(R.id.notconnected_layout,
							View.GONE);


					Intent intent_settings = new Intent(context, Act06Settings.class);
					intent_settings.putExtra("widget", "widget");
					PendingIntent settings = PendingIntent.getActivity(context, 0,
							intent_settings,
							PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.main, settings);

				}

				// Tell the AppWidgetManager to perform an update on the current
				// app widget
				manager.updateAppWidget(appWidgetId, views);

			}

		} else {
			// Other actions, including APPWIDGET_UPDATE and APPWIDGET_DISABLED, go to
			// AppWidgetProvider, which dispatches them to onUpdate or onDisabled.
			super.onReceive(context, intent);
		}
	}

	/**
	 * Runs when the last large widget is removed, so the update alarm that all of them share
	 * stops here. It uses the same matching rule as the SETTINGS branch.
	 */
	@Override
	public void onDisabled(Context context) {

		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (service == null) {
			Intent intent = new Intent(context, UpdateServiceLarge.class);
			service = PendingIntent.getService(context, 0, intent, 0);
		}
		alarmManager.cancel(service);

		super.onDisabled(context);
	}

}
