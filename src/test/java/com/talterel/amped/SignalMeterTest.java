package com.talterel.amped;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import host.WifiRadio;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** The signal meter. */
public class SignalMeterTest extends AppTestBase {

    /**
     * Connects before anything opens, so the meter's first text, checked at once in the first
     * test, already names Home. The meter is the second screen in opened, at index 1, which the
     * toggle and beep tests destroy.
     */
    private Act05SignalMeter meter() {
        WifiRadio.connect("Home");
        open(Main.class);
        return open(Act05SignalMeter.class);
    }

    /**
     * Gives the pointer's top margin in pixels. The tests only compare two readings, and the
     * smaller one means the pointer sits higher.
     */
    private static int pointerTop(Act05SignalMeter meter) {
        return ((ViewGroup.MarginLayoutParams) meter.findViewById(R.id.tempimage).getLayoutParams()).topMargin;
    }

    @Test
    public void followsTheConnectedNetworkAndMovesThePointerByItsLevel() {
        Act05SignalMeter meter = meter();
        assertEquals("Home", text(meter, R.id.act5ssidmac));

        // Only Home gets a full BSSID, so the label can show it. Other is stronger at -40 but must
        // not be the one shown, since the meter follows the connected network.
        scan(WifiRadio.accessPoint("Home", "00:aa:bb:cc:dd:01", "[ESS]", -70, 2437), ap("Other", "[ESS]", -40, 2412));
        assertEquals("-70 dBm", text(meter, R.id.act5dbm));
        assertEquals("Home\n00:aa:bb:cc:dd:01", text(meter, R.id.act5ssidmac));
        int weak = pointerTop(meter);

        scan(ap("Home", "[ESS]", -45, 2437));
        assertEquals("-45 dBm", text(meter, R.id.act5dbm));
        assertTrue("a stronger signal moves the pointer up", pointerTop(meter) < weak);
    }

    @Test
    public void selectNetworkFollowsTheChosenOne() {
        Act05SignalMeter meter = meter();
        scan(ap("Home", "[ESS]", -70, 2437), ap("Other", "[ESS]", -55, 2412));
        meter.findViewById(R.id.sec5selectnet).performClick();
        idle();
        assertEquals("Select Network", shadowOf(latestAlert()).getTitle());
        // Item 1 is expected to be Other, which the later -58 dBm reading proves, because Home
        // stays at -70 and only a switch explains the new text.
        shadowOf(latestAlert()).clickOnItem(1);
        idle();
        // Other's level moves from -55 to -58, so the reading comes from this scan and not from
        // the one before the choice.
        scan(ap("Home", "[ESS]", -70, 2437), ap("Other", "[ESS]", -58, 2412));
        assertEquals("-58 dBm", text(meter, R.id.act5dbm));
        waitFor(() -> loops(meter) == 2); // the loops from before the choice end when they wake
        assertEquals(2, loops(meter)); // one scan loop, one beep loop
    }

    @Test
    public void aScanWithoutTheNetworkHidesThePointer() throws Exception {
        Act05SignalMeter meter = meter();
        Thread.sleep(2100); // the pointer shows again 2 s after the screen opens
        scan(ap("Home", "[ESS]", -70, 2437));
        assertEquals(View.VISIBLE, meter.findViewById(R.id.tempimage).getVisibility());
        // A scan that lists only Other leaves the connected network unmeasured. The pointer is
        // then expected to hide instead of keeping its old place.
        scan(ap("Other", "[ESS]", -55, 2412));
        assertEquals(View.INVISIBLE, meter.findViewById(R.id.tempimage).getVisibility());
    }

    @Test
    public void theSoundToggleIsKept() {
        Act05SignalMeter meter = meter();
        ImageView sound = (ImageView) meter.findViewById(R.id.act5soundcheck);
        // getCreatedFromResId tells which drawable the ImageView holds; the sound starts on.
        assertEquals(R.drawable.b05_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(R.drawable.b05_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // Pauses, stops and destroys the meter, then drops it from opened, so the next open is a
        // new instance.
        opened.get(1).pause().stop().destroy();
        opened.remove(1);

        Act05SignalMeter again = open(Act05SignalMeter.class);
        ImageView kept = (ImageView) again.findViewById(R.id.act5soundcheck);
        assertEquals(R.drawable.b05_off, shadowOf(kept.getDrawable()).getCreatedFromResId());
    }

    /** The meter's own player, once its background thread has made it. */
    private static MediaPlayer player(Act05SignalMeter meter) throws Exception {
        Field mp = Act05SignalMeter.class.getDeclaredField("mp");
        mp.setAccessible(true);
        // Polls until the field is non-null. The checked IllegalAccessException is rethrown as an
        // AssertionError so the lambda stays a plain condition.
        waitFor(() -> {
            try {
                return mp.get(meter) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return (MediaPlayer) mp.get(meter);
    }

    @Test
    public void beepsOnlyWithTheSoundOn() throws Exception {
        Act05SignalMeter meter = meter();
        scan(ap("Home", "[ESS]", -40, 2437)); // a strong signal: a beep every 300 ms
        MediaPlayer loud = player(meter);
        // A player made by MediaPlayer.create reports PREPARED until something starts it, so
        // leaving that state shows the loop has played it.
        waitFor(() -> shadowOf(loud).getState() != State.PREPARED);
        // Either state passes, since a short beep may already have ended when this is checked.
        assertTrue("the loop plays the beep", shadowOf(loud).getState() == State.STARTED
                || shadowOf(loud).getState() == State.PLAYBACK_COMPLETED);

        // The sound is turned off before the screen is destroyed, so the off choice is what the
        // reopened meter must read.
        meter.findViewById(R.id.act5soundcheck).performClick();
        opened.get(1).pause().stop().destroy();
        opened.remove(1);
        assertEquals(State.END, shadowOf(loud).getState()); // released with its screen
        MediaPlayer quiet = player(open(Act05SignalMeter.class));
        // One second spans several of the 300 ms beep intervals the strong signal gave. A player
        // still PREPARED after it shows that no beep was started.
        Thread.sleep(1000);
        idle();
        assertEquals(State.PREPARED, shadowOf(quiet).getState());
    }
}
