/*
 * Checks the channel and signal graphs by drawing the graph view onto a Recorder, which keeps
 * every string passed to drawText. It also reads the bars and signal histories the app keeps in
 * StaticTools. Filters are driven through the latest dialog: filterTap clicks a network row in it
 * and filterButton presses one of its buttons, each followed by idle.
 */
package com.talterel.amped;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.wifi.ScanResult;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The channel graph, the signal graph and their filters. */
public class GraphsTest extends AppTestBase {

    /** Keeps the names the channel graph writes over its bars. */
    static class Recorder extends Canvas {
        /**
         * Every drawText call lands here in drawing order; the text is recorded instead of
         * painted.
         */
        final List<String> texts = new ArrayList<String>();

        Recorder() {
            // A real 480 by 700 bitmap gives the other drawing calls a surface to draw on.
            super(Bitmap.createBitmap(480, 700, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    private static Recorder draw(Activity screen) {
        Recorder canvas = new Recorder();
        ((ViewGroup) screen.findViewById(R.id.view)).getChildAt(0).draw(canvas);
        return canvas;
    }

    private static void filterTap(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
        // The row is built by the adapter, and position doubles as the row id.
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    private static void filterButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void eachNetworkGetsABarOfItsOwnColourAtItsChannel() {
        open(Main.class);
        Act03ChannelGraph graph = open(Act03ChannelGraph.class);
        // 2412, 2437 and 2462 MHz are channels 1, 6 and 11 of the 2.4 GHz plan, by (frequency -
        // 2407) / 5.
        scan(ap("Alpha", "[ESS]", -50, 2412), ap("Bravo", "[WEP]", -70, 2437), ap("Delta", "[ESS]", -90, 2462));
        Recorder canvas = draw(graph);
        assertTrue(canvas.texts.containsAll(List.of("Alpha", "Bravo", "Delta")));

        HashSet<Integer> colours = new HashSet<Integer>();
        int[] channels = {1, 6, 11};
        for (int i = 0; i < 3; i++) {
            Value bar = StaticTools.values.get(i);
            assertEquals(channels[i], bar.channel);
            assertTrue(bar.color >= R.color.color1 && bar.color <= R.color.color20);
            colours.add(bar.color);
        }
        // Each bar's colour is a resource id from color1 to color20, and a set of three shows that
        // no two networks share one.
        assertEquals(3, colours.size());
        int alpha = StaticTools.values.get(0).color;
        // A rescan with only Alpha, at a new level, must not move it to another colour.
        scan(ap("Alpha", "[ESS]", -55, 2412));
        draw(graph);
        assertEquals(alpha, StaticTools.values.get(0).color); // a network keeps its colour
    }

    @Test
    public void theFilterHidesANetworkFromTheChannelGraphAndShowAllBringsItBack() {
        open(Main.class);
        Act03ChannelGraph graph = open(Act03ChannelGraph.class);
        scan(ap("Alpha", "[ESS]", -50, 2412), ap("Bravo", "[WEP]", -70, 2437));
        menu(graph, 2, -1); // Filter
        filterTap(1);
        filterButton(R.id.netfilterb1); // apply
        Recorder canvas = draw(graph);
        assertTrue(canvas.texts.contains("Alpha"));
        assertFalse(canvas.texts.contains("Bravo"));

        menu(graph, 2, -1);
        filterButton(R.id.netfilterb2); // show all
        assertTrue(draw(graph).texts.contains("Bravo"));
    }

    @Test
    public void barsThatHaveAColourStayWhenTheColourListRunsOut() {
        open(Main.class);
        Act03ChannelGraph graph = open(Act03ChannelGraph.class);
        ScanResult[] many = new ScanResult[30];
        for (int i = 0; i < many.length; i++)
            many[i] = ap("Net" + i, "[ESS]", -50 - i, 2412 + 5 * (i % 11));
        scan(many);
        draw(graph); // the 30 networks take the 30 colours
        // The second draw reuses the colours given out by the first, and both the first and the
        // last network must still be labelled.
        assertTrue(draw(graph).texts.containsAll(List.of("Net0", "Net29")));
    }

    @Test
    public void theGraphRedrawsAfterTheFilterIsRefusedOrClosedWithBack() {
        open(Main.class);
        Act03ChannelGraph graph = open(Act03ChannelGraph.class);
        // With no scan yet the filter is refused, and the graph must still redraw once data
        // arrives.
        menu(graph, 2, -1); // Filter before any scan: "Please wait and try again..."
        scan(ap("Alpha", "[ESS]", -50, 2412));
        assertTrue(draw(graph).texts.contains("Alpha"));

        menu(graph, 2, -1);
        // cancel() is what pressing back does to a dialog: it closes it without any button.
        ShadowDialog.getLatestDialog().cancel(); // the back key
        idle();
        scan(ap("Alpha", "[ESS]", -50, 2412), ap("Bravo", "[WEP]", -70, 2437));
        assertTrue(draw(graph).texts.contains("Bravo"));
    }

    @Test
    public void theSignalHistoryKeepsTheLast21ScansAndBackFillsLateNetworks() {
        open(Main.class);
        open(Act04SignalGraph.class);
        scan(ap("Alpha", "[ESS]", -50, 2412));
        scan(ap("Alpha", "[ESS]", -52, 2412), ap("Bravo", "[ESS]", -75, 2437));
        ValueSignal alpha = StaticTools.valuesSignals.get(0);
        ValueSignal bravo = StaticTools.valuesSignals.get(1);
        assertEquals("Bravo", bravo.name);
        // Bravo, first seen in the second scan, is padded at the front with -100 for the scans
        // before it appeared, so both histories have the same length.
        assertEquals(alpha.signals.size(), bravo.signals.size());
        assertEquals(Integer.valueOf(-52), alpha.signals.get(alpha.signals.size() - 1));
        assertEquals(Integer.valueOf(-75), bravo.signals.get(bravo.signals.size() - 1));
        for (int i = 0; i < bravo.signals.size() - 1; i++)
            assertEquals(Integer.valueOf(-100), bravo.signals.get(i));

        // 25 more scans of Alpha alone: the histories stop growing at 21 entries. Alpha's newest
        // is -60 - 24 = -84, and the absent Bravo gets -100 for each scan it misses.
        for (int i = 0; i < 25; i++)
            scan(ap("Alpha", "[ESS]", -60 - i, 2412));
        assertEquals(21, alpha.signals.size());
        assertEquals(21, bravo.signals.size());
        assertEquals(Integer.valueOf(-84), alpha.signals.get(20));
        assertEquals(Integer.valueOf(-100), bravo.signals.get(20));
    }

    @Test
    public void cancellingTheSignalFilterRestoresTheNetwork() {
        open(Main.class);
        Act04SignalGraph graph = open(Act04SignalGraph.class);
        scan(ap("Alpha", "[ESS]", -50, 2412), ap("Bravo", "[ESS]", -75, 2437));
        menu(graph, 2, -1); // Filter
        // Tapping a row hides that network at once, so cancel has to undo it.
        filterTap(0);
        assertFalse(StaticTools.valuesSignals.get(0).show);
        filterButton(R.id.netfilterb3); // cancel
        assertTrue(StaticTools.valuesSignals.get(0).show);
        assertTrue(draw(graph).texts.contains("-100")); // the software canvas draws it whole

        menu(graph, 2, -1);
        filterTap(0);
        filterButton(R.id.netfilterb1); // apply
        assertFalse(StaticTools.valuesSignals.get(0).show);
        // Applying hides Alpha yet keeps the colour it was given, which stays non-zero.
        assertNotEquals(0, StaticTools.valuesSignals.get(0).color);
    }
}
