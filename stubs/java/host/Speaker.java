/*
 * Host glue, not part of the app: stands in for the phone's audio. Robolectric's MediaPlayer shadow
 * plays only a source it has been told about; this tells it how long each of the app's raw sounds
 * lasts, read from the sound's own WAV header (data length / byte rate).
 */
package host;

import android.content.Context;

import com.talterel.amped.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class Speaker {

    private Speaker() {
    }

    /** From now on, MediaPlayer.create(context, R.raw.x) opens the sound x as the phone would. */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            Context app = RuntimeEnvironment.getApplication();
            for (Field sound : R.raw.class.getFields()) {
                try {
                    int id = sound.getInt(null);
                    if (source.equals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id))) {
                        try (InputStream in = app.getResources().openRawResource(id)) {
                            // The 0 is the preparation delay, so preparing takes no time here,
                            // where a real player needs time to open and read the file.
                            return new ShadowMediaPlayer.MediaInfo(durationMillis(in), 0);
                        }
                    }
                } catch (IllegalAccessException | IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return null; // not a sound of the app's: the player refuses it, as with a missing file
        });
    }

    /** Walks the RIFF chunks of a WAV file: "fmt " holds the byte rate, "data" the samples. */
    private static int durationMillis(InputStream wav) throws IOException {
        DataInputStream in = new DataInputStream(wav);
        byte[] tag = new byte[4];
        in.readFully(tag);
        in.readInt(); // RIFF size
        in.readFully(tag);
        if (!"WAVE".equals(new String(tag, "US-ASCII"))) {
            throw new IOException("not a WAV file");
        }
        long byteRate = 0;
        while (true) {
            in.readFully(tag);
            long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
            String chunk = new String(tag, "US-ASCII");
            if (chunk.equals("data")) {
                if (byteRate == 0) {
                    throw new IOException("WAV data before its format");
                }
                return (int) (size * 1000 / byteRate);
            }
            long skip = size + (size & 1);
            if (chunk.equals("fmt ")) {
                in.readInt(); // format and channels
                in.readInt(); // sample rate
                byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                skip -= 12;
            }
            in.skipNBytes(skip);
        }
    }
}
