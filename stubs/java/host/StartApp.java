/*
 * Host glue, not part of the app: the start command. Robolectric is the phone; this starts the
 * stand-in servers and the Wi-Fi radio and audio stand-ins, launches Start as the launcher does,
 * lets its 2-second timer fire, opens the screen Start asked for (Main), prints what it shows and
 * saves a screenshot as target/main.png.
 * Run: mvn -q test -Dtest=StartApp
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talterel.amped.R;
import com.talterel.amped.Start;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer servers = StandInServer.start(80, Paths.get("stubs", "www"));
        WifiRadio.load(Paths.get("stubs", "networks.txt"));
        Speaker.install();

        Start start = Robolectric.buildActivity(Start.class).setup().get();
        settle(); // the splash's 2 seconds, while the ad is fetched
        Intent next = shadowOf(start).getNextStartedActivity();
        ActivityController<?> screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next)
                .setup();
        settle();

        View root = screen.get().getWindow().getDecorView();
        System.out.println("== " + screen.get().getClass().getSimpleName());
        System.out.println(((TextView) root.findViewById(R.id.status)).getText());
        ListView list = root.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println(rowText(list.getAdapter().getView(i, null, list)));
        }
        System.out.println("ad banner: "
                + (root.findViewById(R.id.adv).getVisibility() == View.VISIBLE ? "shown" : "hidden"));

        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main.png");
        servers.stop();
    }

    /** Two seconds of the phone's time, for the main thread and the app's own threads alike. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            // Robolectric's paused main looper moves its clock only when idled, unlike a phone's.
            // Each 100 ms of real sleep, in which the app's own threads run, is matched here by
            // 100 ms of main-thread time.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static String rowText(View row) {
        StringBuilder text = new StringBuilder();
        int[] ids = {R.id.itemssid, R.id.itemsecurity, R.id.itemdbm, R.id.itempercentage, R.id.itemmac};
        for (int id : ids) {
            text.append(((TextView) row.findViewById(id)).getText()).append("  ");
        }
        return text.toString().trim();
    }
}
