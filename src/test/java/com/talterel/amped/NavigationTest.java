/*
 * Checks how the user moves between the six screens: the Menu list, the About dialog, horizontal
 * flings and, on a tablet, the bottom bar that Start chooses. Each check reads the next Intent the
 * screen started instead of opening the target screen.
 */
package com.talterel.amped;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The Menu list, About, swipes and the start's layout choice for the tablet bar. */
public class NavigationTest extends AppTestBase {

    /**
     * Listed in the order of the Menu dialog's entries, so item i must start SCREENS[i].
     */
    private static final Class<?>[] SCREENS = {Main.class, Channels.class, Act03ChannelGraph.class,
            Act04SignalGraph.class, Act05SignalMeter.class, Act06Settings.class};

    @Test
    public void theMenuListsTheSixScreens() {
        Main main = open(Main.class);
        for (int item = 0; item < SCREENS.length; item++) {
            menu(main, 1, item);
            assertEquals(SCREENS[item].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsTheAppsName() {
        Channels channels = open(Channels.class);
        menu(channels, 3, -1);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertTrue(shows(about.getWindow().getDecorView(), channels.getString(R.string.app_name)));
    }

    /**
     * Walks the view tree depth first and stops at the first TextView whose text equals the given
     * one.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void swipesOpenTheNeighbouringScreens() {
        assertEquals(Channels.class.getName(), swipe(open(Main.class), -1));
        assertEquals(Act03ChannelGraph.class.getName(), swipe(open(Channels.class), -1));
        assertEquals(Main.class.getName(), swipe(open(Channels.class), 1));
        assertEquals(Act05SignalMeter.class.getName(), swipe(open(Act04SignalGraph.class), -1));
        assertEquals(Act04SignalGraph.class.getName(), swipe(open(Act05SignalMeter.class), 1));
    }

    /**
     * Direction -1 flings leftwards (x from 200 to 0) and opens the next screen; 1 flings
     * rightwards and opens the previous one. Main with -1 gives Channels.
     */
    private static String swipe(Activity screen, int direction) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 200 + 200 * direction, 310, 0);
        ((android.view.GestureDetector.OnGestureListener) screen).onFling(down, up, 2000 * direction, 0);
        return nextStarted(screen).getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "xlarge-land-mdpi")
    public void aTabletGetsTheBottomBarOfScreens() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        assertTrue(Start.tablet);
        Activity main = open(Main.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomBar).getVisibility());
        // seg3 opens the channel graph and seg2 the Channels screen, whichever screen the bar is
        // on.
        main.findViewById(R.id.seg3).performClick();
        assertEquals(Act03ChannelGraph.class.getName(), nextStarted(main).getComponent().getClassName());
        Activity meter = open(Act05SignalMeter.class);
        meter.findViewById(R.id.seg2).performClick();
        assertEquals(Channels.class.getName(), nextStarted(meter).getComponent().getClassName());
        start.finish();
    }

    @Test
    public void aPhoneGetsNoBottomBar() {
        Robolectric.buildActivity(Start.class).setup();
        assertEquals(false, Start.tablet);
        // On a phone the bar is absent from the layout, not just hidden.
        assertEquals(null, open(Main.class).findViewById(R.id.bottomBar));
    }
}
