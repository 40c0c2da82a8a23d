/*
 * Keeps widget settings in one shared-preferences file through static getters and setters that
 * share a single SharedPreferences and a single Editor. init must run before any other call,
 * because both are null until then; closed reports whether init has run yet. Each setter commits
 * right away. Missing keys read back as an empty string for the two text values, true for enabled,
 * and 20 for the update interval.
 */
package com.talterel.amped;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsAmbed {

    private static final String PREFS_NAME="WidgetPrefs";

    public final static String widget_dbi="widget_dbi";

    public final static String connected_name="connected_name";

    public static final String UPDATESECS="UPDATESECS";

    public static final String WIDGETENABLED="WIDGETENABLED";

    private static SharedPreferences settings=null;
    private static SharedPreferences.Editor editor=null;

    public static void init(Context context)
    {
        // Only the first call binds to a context; later calls keep the objects already made,
        // whatever context they pass.
        if(settings==null)
            settings=context.getSharedPreferences(PREFS_NAME, 0);

        if(editor==null)
            editor=settings.edit();
    }

    public static boolean closed()
    {
        return (settings==null); //if closed return true
    }

    public static void setDbi(String widget_dbi_)
    {
        editor.putString(widget_dbi, widget_dbi_);
        editor.commit();
    }


    public static String getDbi()
    {
        return(settings.getString(widget_dbi, ""));
    }

    public static void setConnected_name(String connected_name_)
    {
        editor.putString(connected_name, connected_name_);
        editor.commit();
    }


    public static String getConnected_name()
    {
        return(settings.getString(connected_name, ""));
    }

    public static void setEnabled(boolean enabled_)
    {
        editor.putBoolean(WIDGETENABLED, enabled_);
        editor.commit();
    }


    public static boolean getEnabled()
    {
        return(settings.getBoolean(WIDGETENABLED, true));
    }


    public static void setUpdateSecs(int updatesecs_)
    {
        editor.putInt(UPDATESECS, updatesecs_);
        editor.commit();
    }


    public static int getUpdateSecs()
    {
        return(settings.getInt(UPDATESECS, 20));
    }


}
