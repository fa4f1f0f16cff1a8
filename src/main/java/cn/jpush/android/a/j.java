/*
 * Gathers Wi-Fi access point data into a JSON array for the caller. c() is the entry point: it
 * passes a fresh array to a(JSONArray), which checks that Wi-Fi is enabled. It then adds the
 * connected network, tagged with one marker, and the strongest other scanned access point, tagged
 * with another. It returns the remaining scan entries, which c() appends untagged. The WifiManager
 * and Context are set once in the constructor, and every JSON key and log prefix comes from the z
 * table filled in the static initializer.
 */
package cn.jpush.android.a;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import cn.jpush.android.util.ae;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class j {
    /**
     * Nine decoded strings, read by index: index 8 names the system service, indices 1, 3 and 4
     * are the JSON tag key and its two values, and indices 0, 5, 6 and 7 are message prefixes.
     */
    private static final String[] z;
    /**
     * Read only on API 23 and above, to gate scan results; if it is null, no scan results are read
     * there.
     */
    private Context b_3 = null;
    private WifiManager a;

    // Decodes the string table by XOR with a five-character key
    static {
        String[] table = new String[9];
        int index = 0;
        String encoded = "";
        int step = -1;
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int done;
            if (length <= 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        // The key depends only on the character's position modulo 5. For example,
                        // position 7 gives 7 % 5 = 2, so that character is XORed with 24.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 89;
                                break;
                            case 1:
                                key = 53;
                                break;
                            case 2:
                                key = 24;
                                break;
                            case 3:
                                key = 24;
                                break;
                            default:
                                key = 46;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyIndex + 1;
                        // Whenever the string is non-empty, one character is handled per pass, and
                        // control returns to the length check with pos advanced by one.
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    done = 1;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    // step starts at -1, so the first decoded string goes through the default
                    // branch into index 0. Each case stores at the current index and then sets the
                    // next index and step, filling slots 0 to 8 in order. Only case 7 assigns z,
                    // once all nine slots hold values.
                    switch (step) {
                        case 0:
                            table[index] = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            table[index] = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            table[index] = decoded;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            table[index] = decoded;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        case 4:
                            table[index] = decoded;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue decode;
                        case 5:
                            table[index] = decoded;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue decode;
                        case 6:
                            table[index] = decoded;
                            index = 8;
                            encoded = "";
                            step = 7;
                            continue decode;
                        case 7:
                            table[index] = decoded;
                            z = table;
                            break decode;
                        default:
                            table[index] = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                done = 0;
            }
        }
    }

    public j(Context context) {
        // The cast assumes the service named by z[8] is a WifiManager. This manager backs every
        // later call in the class.
        this.a = (WifiManager) context
                .getSystemService(z[8]);
        this.b_3 = context;
    }

    /**
     * Returns null when Wi-Fi is off or its check fails. Otherwise it returns a list, possibly
     * empty, of scanned entries other than the connected one. Along the way it puts at most two
     * tagged objects into the array: the connected network first, then the strongest other access
     * point.
     */
    private List<k> a(JSONArray array) throws JSONException {
        ArrayList<k> list = null;
        ae.a();
        if (a()) {
            k current;
            List<ScanResult> scanResults;
            WifiInfo connectionInfo = a.getConnectionInfo();
            if (connectionInfo != null) {
                // The connected network is wrapped with its BSSID, signal strength and SSID so it
                // can be compared with scan entries below.
                current = new k(this, connectionInfo.getBSSID(), connectionInfo.getRssi(), connectionInfo.getSSID());
                new StringBuilder(z[5]).append(current.toString());
                ae.a();
            } else {
                current = null;
            }
            list = new ArrayList<>();
            if (current != null) {
                JSONObject object = current.a();
                // The connected network's JSON gets key z[1] set to z[3], while the strongest scan
                // entry later gets z[1] set to z[4], so a reader can tell the two apart.
                object.put(z[1], z[3]);
                array.put(object);
            }
            // Below API 23 scan results are read unconditionally. From 23 up they need a stored
            // context and a true result from cn.jpush.android.util.b.c for z[2].
            if (Build.VERSION.SDK_INT < 23) {
                scanResults = a.getScanResults();
            } else if (b_3 == null || !cn.jpush.android.util.b.c(b_3, z[2])) {
                scanResults = null;
            } else {
                scanResults = a.getScanResults();
            }
            if (scanResults != null && scanResults.size() > 0) {
                k strongest = null;
                // The starting value -200 sits below any RSSI a scan normally reports, in dBm, so
                // the first eligible entry sets it. For example, with entries at -70 and then -55,
                // -70 is taken first and then replaced by -55.
                int bestRssi = -200;
                for (ScanResult next : scanResults) {
                    k entry = new k(this, next);
                    new StringBuilder(z[0]).append(entry.toString());
                    ae.a();
                    // Entries equal to the connected network are left out of both the returned
                    // list and the strongest pick.
                    if (entry.equals(current)) {
                        ae.a();
                        continue;
                    }
                    list.add(entry);
                    // An entry whose c field matches the connected network's stays in the list but
                    // can never be chosen as strongest. Because the test is a strict '>', a tie
                    // keeps the earlier entry.
                    if ((current == null || !entry.c.equals(current.c)) && entry.b > bestRssi) {
                        bestRssi = entry.b;
                        strongest = entry;
                    }
                }
                if (strongest != null) {
                    JSONObject object = strongest.a();
                    object.put(z[1], z[4]);
                    array.put(object);
                }
            }
        }
        return list;
    }

    /**
     * Returns false both when Wi-Fi is disabled and when the query throws.
     */
    public final boolean a() {
        try {
            return a.isWifiEnabled();
        } catch (Exception e) {
            ae.i();
            return false;
        }
    }

    public final WifiManager b() {
        return a;
    }

    public final JSONArray c() {
        JSONArray array = new JSONArray();
        try {
            try {
                // A JSONException or any other Throwable raised from here on is caught below, and
                // c() still returns the array as it stands at that point.
                List<k> entries = a(array);
                new StringBuilder(z[6]).append(entries == null ? 0 : entries.size());
                ae.a();
                // These untagged entries follow any tagged objects that a(array) already put into
                // the array.
                for (k entry : entries) {
                    array.put(entry.a());
                }
            } catch (Throwable th) {
                th.printStackTrace();
                new StringBuilder(z[7]).append(th.getMessage());
                ae.e();
            }
        } catch (Exception e) {
            ae.i();
        }
        return array;
    }

}
