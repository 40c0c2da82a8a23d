/*
 * Keeps a home-screen widget showing one of three sections (connected with signal readings, not
 * connected, not enabled) and runs UpdateService on a repeating alarm. onUpdate starts the alarm
 * at the top of the current hour and repeats it at the interval stored in PrefsAmbed. onReceive
 * handles three custom actions that redraw every placed instance; the settings action also cancels
 * the alarm and, if the widget is enabled, starts it again. onDisabled cancels the alarm. Each
 * redraw makes a tap anywhere on the widget open Act06Settings.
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
import android.view.View;
import android.widget.RemoteViews;

import com.talterel.amped.Act06Settings;
import com.talterel.amped.PrefsAmbed;
import com.talterel.amped.R;

import java.util.Calendar;

public class WidgetSmall extends AppWidgetProvider 
{
    /**
     * Action strings matched in onReceive; a broadcast carrying one of them redraws all instances
     * of this widget.
     */
    public static String NOTCONNECTED = "com.talterel.amped.NOT_CONNECTED";
    public static String CONNECTED = "com.talterel.amped.CONNECTED";
    public static String MY_UPDATE = "com.talterel.amped.MY_UPDATE";
    public static String SETTINGS  = "com.talterel.amped.SETTINGS";
    Context con;
    AlarmManager alarmManager;
    private WifiManager mainWifi ;
    RemoteViews remoteViews;
    String level ="--";
    WifiConfiguration activeConfig = null;
	/**
	 * Alarms match on the intent's component and request code 0, so a newly built PendingIntent
	 * still names an alarm set earlier; this lets cancel work even when this field starts out
	 * null.
	 */
	private PendingIntent service = null;
    
    @Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
    {
    	final int N = appWidgetIds.length;
        con = context;
		for (int i=0; i<appWidgetIds.length; i++) 
		{
			// Only the click handler is set on these views; the three sections keep the visibility
			// defined in the layout.
			this.remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_small);  
			alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// Rounds down to the start of the hour, e.g. 14:37:12 becomes 14:00:00.000. That time
			// is already past, so the first run fires at once and then repeats at the interval.
			Calendar TIME = Calendar.getInstance();
	        TIME.set(Calendar.MINUTE, 0);
	        TIME.set(Calendar.SECOND, 0);
	        TIME.set(Calendar.MILLISECOND, 0);
	        final Intent intent = new Intent(context,UpdateService.class);
			
			if (service == null) {
				// FLAG_CANCEL_CURRENT drops any matching PendingIntent and makes a new one for the
				// alarm.
				service = PendingIntent.getService(context, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT); 
	        }
	        // Create an onClick listener to open the settings activity once the widget has been clicked
			Intent intent_settings = new Intent(context, Act06Settings.class);
            intent_settings.putExtra("widget", "widget");
			// Request code 0 with FLAG_UPDATE_CURRENT gives every click one shared PendingIntent
			// whose extras are refreshed.
			PendingIntent settings = PendingIntent.getActivity(context, 0, intent_settings, PendingIntent.FLAG_UPDATE_CURRENT);
		    remoteViews.setOnClickPendingIntent(R.id.main, settings);
			// The interval is in milliseconds, so a stored 300 seconds gives 300000.
			alarmManager.setRepeating(AlarmManager.RTC, TIME.getTime().getTime(),PrefsAmbed.getUpdateSecs() * 1000, service);
			// Pushes the same views to every id passed in, on each pass of the loop.
			appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
		}
        // Runs after the alarm is set, so the base behaviour sees the views already applied.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

    @Override
     public void onReceive(Context context, Intent intent) 
    {
    	 // Preferences must be loaded before any getter below. onUpdate runs through
    	 // super.onReceive, so it also runs after this.
    	 PrefsAmbed.init(context);
         String action = intent.getAction();
         
         if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) 
         {
             // A missing extra falls back to INVALID_APPWIDGET_ID, and then nothing is deleted.
             final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                     AppWidgetManager.INVALID_APPWIDGET_ID);
             if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) 
             {
                 this.onDeleted(context, new int[] { appWidgetId });
             }
         } 
         else if (CONNECTED.equals(action))
         {
     		 ComponentName thisWidget = new ComponentName(context, WidgetSmall.class);
             AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
             // Looks up every placed instance of this provider; if there are none, the loop draws
             // nothing.
             final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
             final int N = appWidgetIds.length;
             for (int i=0; i<N; i++) {
                 int appWidgetId = appWidgetIds[i];
                 RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_small);
                 if (PrefsAmbed.getEnabled() == true)
                 {
                	 views.setViewVisibility(R.id.notconnected_layout,View.GONE);
                	 views.setViewVisibility(R.id.notenabled_layout,View.GONE);
                	 views.setViewVisibility(R.id.connected_layout,View.VISIBLE);	                	 
                	 // Shows the stored reading with a dBi suffix, and the next line shows its
                	 // converted percentage.
                	 views.setTextViewText(R.id.signal_dbi, PrefsAmbed.getDbi() + "dBi");
                	 views.setTextViewText(R.id.signal_percent, getSignalQuality(PrefsAmbed.getDbi()));
                 }
                 else
                 {
                	 // When disabled, the not-enabled section is shown even though the broadcast
                	 // reports a connection.
                	 views.setViewVisibility(R.id.connected_layout,View.GONE);
                	 views.setViewVisibility(R.id.notenabled_layout,View.VISIBLE);	
                	 views.setViewVisibility(R.id.notconnected_layout,View.GONE);	
                 }
                 // Create an onClick listener to open the settings activity once the widget has been clicked
     			 Intent intent_settings = new Intent(context, Act06Settings.class);
            	 intent_settings.putExtra("widget", "widget");
     			 PendingIntent settings = PendingIntent.getActivity(context, 0, intent_settings, PendingIntent.FLAG_UPDATE_CURRENT);
     			 views.setOnClickPendingIntent(R.id.main, settings);
    		     appWidgetManager.updateAppWidget(appWidgetId, views);
             }
         }
         else if (NOTCONNECTED.equals(action))
         {
     		 ComponentName thisWidget = new ComponentName(context, WidgetSmall.class);
             AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
             final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
             final int N = appWidgetIds.length;
             for (int i=0; i<N; i++) {
                 int appWidgetId = appWidgetIds[i];
                 RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_small);
                 // show the layout matching the current state
                 if (PrefsAmbed.getEnabled() == true)
                 {
                	 views.setViewVisibility(R.id.connected_layout,View.GONE);
                	 views.setViewVisibility(R.id.notenabled_layout,View.GONE);
                	 // Enabled but without a connection, only the not-connected section is
                	 // visible.
                	 views.setViewVisibility(R.id.notconnected_layout,View.VISIBLE);	
                 }
                 else
                 {
                	 views.setViewVisibility(R.id.connected_layout,View.GONE);
                	 views.setViewVisibility(R.id.notenabled_layout,View.VISIBLE);	
                	 views.setViewVisibility(R.id.notconnected_layout,View.GONE);	
                 }
                 
                 // Create an onClick listener to open the settings activity once the widget has been clicked
     			 Intent intent_settings = new Intent(context, Act06Settings.class);
            	 intent_settings.putExtra("widget", "widget");
     			 PendingIntent settings = PendingIntent.getActivity(context, 0, intent_settings, PendingIntent.FLAG_UPDATE_CURRENT);
     			 views.setOnClickPendingIntent(R.id.main, settings);
    		     appWidgetManager.updateAppWidget(appWidgetId, views);
             }
         }
         else if (SETTINGS.equals(action))
         {
     		 ComponentName thisWidget = new ComponentName(context, WidgetSmall.class);
             AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
             final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
             final int N = appWidgetIds.length;
             for (int i=0; i<N; i++) {
                 int appWidgetId = appWidgetIds[i];
                 RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_small);
                 // show the layout matching the current state
                 if (PrefsAmbed.getEnabled() == true)
                 {
                	 // Settings may have changed the interval or the enabled flag, so this branch
                	 // restarts the alarm as well as redrawing.
                	 views.setViewVisibility(R.id.connected_layout,View.VISIBLE);
                	 views.setViewVisibility(R.id.notenabled_layout,View.GONE);
                	 views.setViewVisibility(R.id.notconnected_layout,View.GONE);	                	 
		             alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			         if (service == null) {
			            Intent intent_temp = new Intent(context,UpdateService.class);
			            this.service = PendingIntent.getService(context, 0, intent_temp,0);
			         }
			         // Stops the running schedule so the one set below uses the interval currently
			         // stored.
			         alarmManager.cancel(service);
			         alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			         Calendar TIME = Calendar.getInstance();
			         TIME.set(Calendar.MINUTE, 0);
			         TIME.set(Calendar.SECOND, 0);
			         TIME.set(Calendar.MILLISECOND, 0);
			         final Intent intent_service = new Intent(context,UpdateService.class);
						
					 if (service == null) {
						service = PendingIntent.getService(context, 0, intent_service,PendingIntent.FLAG_CANCEL_CURRENT); 
					 }
			         // Create an onClick listener to open the settings activity once the widget has been clicked
					 Intent intent_settings = new Intent(context, Act06Settings.class);
		             intent_settings.putExtra("widget", "widget");
					 PendingIntent settings = PendingIntent.getActivity(context, 0, intent_settings, PendingIntent.FLAG_UPDATE_CURRENT);
				     views.setOnClickPendingIntent(R.id.main, settings);
					 // Same start-of-hour trigger as onUpdate, so the first run fires at once with
					 // the new interval.
					 alarmManager.setRepeating(AlarmManager.RTC, TIME.getTime().getTime(),PrefsAmbed.getUpdateSecs() * 1000, service);
                 }
                 else
                 {
                	 views.setViewVisibility(R.id.connected_layout,View.GONE);
                	 views.setViewVisibility(R.id.notenabled_layout,View.VISIBLE);	
                	 views.setViewVisibility(R.id.notconnected_layout,View.GONE);	
	                 alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				     if (service == null) {
				         Intent intent_temp = new Intent(context,UpdateService.class);
				         this.service = PendingIntent.getService(context, 0, intent_temp,0);
				      }
				      // With the widget disabled, no further service runs are scheduled.
				      alarmManager.cancel(service);
				    
		              // Create an onClick listener to open the settings activity once the widget has been clicked
		     		  Intent intent_settings = new Intent(context, Act06Settings.class);
		            	 intent_settings.putExtra("widget", "widget");
		     		  PendingIntent settings = PendingIntent.getActivity(context, 0, intent_settings, PendingIntent.FLAG_UPDATE_CURRENT);
		     		  views.setOnClickPendingIntent(R.id.main, settings);
                 }
                 // Both branches reach this, so the views are pushed whether or not the widget is
                 // enabled.
                 appWidgetManager.updateAppWidget(appWidgetId, views);
             }
         }
         
         
         else super.onReceive(context, intent);    
   }
    /**
     * Turns a reading such as "-72 dBm" into a percentage string, falling linearly from 100% at 60
     * to 20% at 100.
     */
    private static final String getSignalQuality(String dbi) {
		String signal_quality = "--";

		// An empty reading shows the placeholder instead of a percentage.
		if (dbi.equals("")) return signal_quality;
		
		int dbm = 0;
		try {
			// Strips the sign and the unit, so "-72 dBm" parses as 72. If parsing throws, dbm
			// stays 0.
			dbm = Integer.parseInt(dbi.replaceAll("-", "").replaceAll(" dBm", ""));
		} catch (Exception e) {
			//parse error
		}
		// Values under 60, including the 0 left after a parse error, give 100%. Values above 100
		// give 0%.
		if (dbm < 60) signal_quality = "100%";
		else if (dbm > 100) signal_quality = "0%";
		else {
			// Loses two points per unit past 60, e.g. 72 gives 100 - 12*2 = 76%.
			signal_quality = String.valueOf(100-(dbm-60)*2) + "%";
		}
		return signal_quality;
    }
    
    @Override
	public void onDisabled(Context context) {
		//Cancel the alarm!
		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Runs when the last instance is removed; the alarm is cancelled so UpdateService stops
		// being started.
		if (service == null) {
	        Intent intent = new Intent(context,UpdateService.class);
	        this.service = PendingIntent.getService(context, 0, intent,0);
	     }
		alarmManager.cancel(service);
		super.onDisabled(context);
	}
}
