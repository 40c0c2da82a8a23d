/*
 * Covers the ad and crash-report paths against a local HTTP server on port 80 that serves files
 * from stubs/www and records each POST. Only tests that call serversUp start it, and serversDown
 * stops it after each one, so the no-server test sees the ad request fail. Ad data and images
 * arrive on background threads, hence the waitFor calls before each check.
 */
package com.talterel.amped;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import host.StandInServer;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The ad banner from the ad server, and crash reports. */
public class AdAndCrashTest extends AppTestBase {

    private StandInServer servers;

    private void serversUp() throws Exception {
        servers = StandInServer.start(80, Paths.get("stubs", "www"));
    }

    @After
    public void serversDown() {
        if (servers != null)
            servers.stop();
    }

    @Test
    public void theAdShowsOnEveryScreenOpensItsLinkAndClosesEverywhere() throws Exception {
        serversUp();
        open(Main.class);
        // Start.advLINK stays empty until the ad data arrives, and a length above four is taken as
        // loaded.
        waitFor(() -> Start.advLINK.length() > 4);
        assertEquals("http://www.adserver.example/ad/banner.png", Start.advURL);

        Channels channels = open(Channels.class);
        ImageView banner = (ImageView) channels.findViewById(R.id.adv);
        // The banner's bitmap is fetched on its own thread and posted back to the main looper, so
        // its drawable appears only after some polling.
        waitFor(() -> banner.getDrawable() != null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getDrawable() instanceof BitmapDrawable);

        banner.performClick();
        Intent link = nextStarted(channels);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.adserver.example/offer.html", link.getDataString());

        channels.findViewById(R.id.advclose).performClick();
        assertEquals(View.GONE, channels.findViewById(R.id.advrel).getVisibility());
        // A screen opened after the close also hides the banner, so closing it carries over to
        // later screens.
        assertEquals(View.GONE, open(Act06Settings.class).findViewById(R.id.advrel).getVisibility());
    }

    @Test
    public void withoutTheAdServerNoBannerShows() {
        Main main = open(Main.class);
        // idle gives the failing ad request time to finish before advLINK is checked.
        idle();
        Act04SignalGraph graph = open(Act04SignalGraph.class);
        assertEquals("", Start.advLINK);
        assertEquals(View.GONE, main.findViewById(R.id.advrel).getVisibility());
        assertEquals(View.GONE, graph.findViewById(R.id.advrel).getVisibility());
    }

    @Test
    public void anUncaughtExceptionIsPostedAsACrashReport() throws Exception {
        serversUp();
        Robolectric.buildActivity(Start.class).setup();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("meter exploded");
        });
        crashing.start();
        // The handler posts on the crashing thread before that thread ends, so once join returns
        // the report is already recorded.
        crashing.join();
        assertEquals(1, servers.posts().size());
        String report = servers.posts().get(0);
        assertTrue(report.startsWith("/addcrash.php\n"));
        assertTrue(report.contains("package_name=com.talterel.amped"));
        // URLEncoder writes the space as '+', so the message appears as meter+exploded.
        assertTrue(report.contains("meter+exploded"));
    }
}
