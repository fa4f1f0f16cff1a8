// Stand-in for an internal class of the JPush Android SDK (cn.jpush.android.a.k), which can't be had here.
// Written for this project from its only caller, cn/jpush/android/a/j.java: one Wi-Fi access point seen by
// the device (made from the current connection or from a scan result), with its signal strength, comparable
// with another, and written out as a JSON object.
package cn.jpush.android.a;

import android.net.wifi.ScanResult;

import org.json.JSONException;
import org.json.JSONObject;

final class k {
    /** BSSID (the access point's MAC address). */
    final String a;
    /** Signal strength in dBm. */
    final int b;
    /** SSID (the network name). */
    final String c;
    private final j owner;

    k(j owner, String bssid, int rssi, String ssid) {
        this.owner = owner;
        this.a = bssid;
        this.b = rssi;
        this.c = ssid;
    }

    k(j owner, ScanResult result) {
        this(owner, result.BSSID, result.level, result.SSID);
    }

    /** This access point as a JSON object. */
    final JSONObject a() {
        JSONObject object = new JSONObject();
        try {
            object.put("bssid", a);
            object.put("ssid", c);
            object.put("rssi", b);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof k)) {
            return false;
        }
        k other = (k) o;
        return (a == null ? other.a == null : a.equals(other.a))
                && (c == null ? other.c == null : c.equals(other.c));
    }

    @Override
    public int hashCode() {
        return (a == null ? 0 : a.hashCode()) * 31 + (c == null ? 0 : c.hashCode());
    }

    @Override
    public String toString() {
        return "WifiAp{bssid=" + a + ", ssid=" + c + ", rssi=" + b + "}";
    }
}
