/*
 * Checks the channel screen's ratings, its recommended channels, the connected network's rating
 * and both sort orders. Each test reaches Channels after Main, as the app itself starts. The scans
 * use the frequencies 2417, 2437 and 2462 MHz, which sit on channels 2, 6 and 11. The counts live
 * in Channels.channels, which AppTestBase zeroes before each test.
 */
package com.talterel.amped;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import host.WifiRadio;

import org.junit.Test;

/** Channel interference and its two sort orders. */
public class ChannelsTest extends AppTestBase {

    /** Raw counts: channel 2 one network, channel 6 two, channel 11 one. */
    private Channels channelsAfterAScan() {
        WifiRadio.connect("Home");
        open(Main.class); // the app's start goes through the scanner first
        Channels channels = open(Channels.class);
        scan(ap("Two", "[ESS]", -60, 2417),
                ap("Home", "[WPA2-PSK-CCMP]", -50, 2437),
                ap("Six", "[WPA2-PSK-CCMP]", -70, 2437),
                ap("Eleven", "[ESS]", -80, 2462));
        return channels;
    }

    private static String cell(Channels channels, int position, int id) {
        ListView list = (ListView) channels.findViewById(R.id.list);
        return text(row(list, position), id);
    }

    @Test
    public void ratesEachChannelWithItsNeighboursAndTheConnectedOne() {
        Channels channels = channelsAfterAScan();
        // Neighbours one channel away pick up a network, as channels 1 and 3 do from channel 2.
        // Yet channels 5 and 7 show 1 while channel 6 holds two, and channels 4, 8 and 9 have
        // nothing near them.
        String[] expected = {"1", "1", "1", "0", "1", "2", "1", "0", "0", "1", "1"};
        for (int i = 0; i < 11; i++) {
            assertEquals(String.valueOf(i + 1), cell(channels, i, R.id.channel_number));
            assertEquals("channel " + (i + 1), expected[i], cell(channels, i, R.id.rating_number));
        }
        // The ratings map to words: 0 reads BEST, 1 GREAT and 2 GOOD.
        assertEquals("GREAT", cell(channels, 0, R.id.rating_string));
        assertEquals("BEST", cell(channels, 3, R.id.rating_string));
        assertEquals("GOOD", cell(channels, 5, R.id.rating_string));
        assertEquals(channels.getResources().getColor(R.color.green_dark),
                ((TextView) row((ListView) channels.findViewById(R.id.list), 3).findViewById(R.id.rating_string))
                        .getCurrentTextColor());
        // The recommended channels are exactly those no scanned network occupies, leaving out 2, 6
        // and 11.
        assertEquals("1, 3, 4, 5, 7, 8, 9, 10", text(channels, R.id.recomended_string));

        assertEquals("Home", text(channels, R.id.ssid_name));
        assertEquals("6", text(channels, R.id.current_ch_string));
        assertEquals("2", text(channels, R.id.rating_number));
        assertEquals("GOOD", text(channels, R.id.rating_string));
        assertEquals(channels.getResources().getColor(R.color.green_light),
                ((TextView) channels.findViewById(R.id.rating_string)).getCurrentTextColor());
    }

    @Test
    public void returningToTheScreenDoesNotCountTheLastScanTwice() {
        Channels channels = channelsAfterAScan();
        // With an empty next scan, any count on resume can only come from the scan cached before,
        // so counting it twice would show above 2.
        WifiRadio.scan(java.util.List.of()); // the counts come from the cached scan alone
        // Index 1 is the Channels controller, because Main was opened first.
        opened.get(1).pause().resume();
        idle();
        assertEquals("2", cell(channels, 5, R.id.rating_number));
        assertEquals("2", text(channels, R.id.rating_number));
    }

    @Test
    public void sortsByClarityThenByChannelNumber() {
        Channels channels = channelsAfterAScan();
        menu(channels, 2, 1); // Sort, Channel Clarity: applied with the next scan
        scan(ap("Two", "[ESS]", -60, 2417), ap("Home", "[ESS]", -50, 2437),
                ap("Six", "[ESS]", -70, 2437), ap("Eleven", "[ESS]", -80, 2462));
        // Clarity puts channel 4, with its 0, first and channel 6, the busiest at 2, last.
        assertEquals("4", cell(channels, 0, R.id.channel_number));
        assertEquals("0", cell(channels, 0, R.id.rating_number));
        assertEquals("6", cell(channels, 10, R.id.channel_number));

        menu(channels, 2, 0); // Sort, Channel Number
        // One network is enough here, because only the order of the rows is checked.
        scan(ap("Two", "[ESS]", -60, 2417));
        assertEquals("1", cell(channels, 0, R.id.channel_number));
        assertEquals("11", cell(channels, 10, R.id.channel_number));
    }

    @Test
    public void notConnectedOrWifiOffLeavesTheRatingEmpty() {
        open(Main.class);
        Channels channels = open(Channels.class);
        scan(ap("Two", "[ESS]", -60, 2417));
        assertEquals("Not Connected", text(channels, R.id.ssid_name));
        assertEquals("", text(channels, R.id.rating_number));

        WifiRadio.connect("Home");
        WifiRadio.wifiManager().setWifiEnabled(false); // the saved networks are not listed then
        Channels off = open(Channels.class);
        assertEquals("Not Connected", text(off, R.id.ssid_name));
        assertEquals("WiFi is disabled. Do you want to enable it?", shadowOf(latestAlert()).getMessage());
    }
}
