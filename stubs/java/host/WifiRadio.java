/*
 * Host glue, not part of the app: stands in for the phone's Wi-Fi radio. It hands the access points
 * and the connected network of a plain file (stubs/networks.txt) to Robolectric's WifiManager
 * shadow, which answers every startScan with the SCAN_RESULTS broadcast. Like the phone, it lists
 * no saved networks while Wi-Fi is off.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

public final class WifiRadio {

    private WifiRadio() {
    }

    /** Robolectric's WifiManager, except that the saved networks are null while Wi-Fi is off. */
    @Implements(WifiManager.class)
    public static class Phone extends ShadowWifiManager {
        @Implementation
        protected List<WifiConfiguration> getConfiguredNetworks() {
            return isWifiEnabled() ? super.getConfiguredNetworks() : null;
        }
    }

    public static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** Loads the access points and the connected network that the file lists. */
    public static void load(Path file) throws IOException {
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (String line : Files.readAllLines(file)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("connected:")) {
                connect(line.substring("connected:".length()).trim());
                continue;
            }
            String[] f = line.split("\\|");
            results.add(accessPoint(f[0].trim(), f[1].trim(), f[2].trim(),
                    Integer.parseInt(f[3].trim()), Integer.parseInt(f[4].trim())));
        }
        scan(results);
    }

    public static ScanResult accessPoint(String ssid, String bssid, String capabilities, int level, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = frequency;
        return result;
    }

    /** What the next scans find. */
    public static void scan(List<ScanResult> results) {
        shadowOf(wifiManager()).setScanResults(results);
    }

    /** Joins the network: a saved configuration (its SSID in quotes, as Android keeps it) and the live connection. */
    public static void connect(String ssid) {
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"" + ssid + "\"";
        wifiManager().addNetwork(saved);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifiManager()).setConnectionInfo(info);
    }
}
