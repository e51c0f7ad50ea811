/*
 * Holds the VPN, proxy, DNS and probe configuration as mutable static fields in one process-wide
 * class, mirrored to the private preferences file named settings. The fields are plain globals
 * with no locking, so readers see whatever was last assigned. sync has to run before anything
 * reads them, and Xray.onCreate does this at startup. Code that edits the fields must call save
 * for the change to outlive the process. Each key is stored under its field's name, so sync and
 * save must gain a line each when a setting is added. xrayConfig only builds the path of
 * config.json in the app's files directory and does not create it.
 */
package renrotor.vpn;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * The app's settings, held in static fields and stored in SharedPreferences. sync loads them, with
 * the defaults below for what was never saved, and save stores them.
 */
public final class Settings {
  /**
   * Id of the chosen profile; 0L until one is saved.
   */
  public static long selectedProfile;
  public static boolean isChillMode;
  /**
   * Held as a single string and empty by default; AppsRoutingAdapter works on a set of package
   * names instead.
   */
  public static String appsRouting;
  /** true: only the listed apps use the VPN; false: the listed apps are left out. */
  public static boolean appsRoutingMode;

  /**
   * DNS addresses are kept as text and not checked here; SettingsActivity stores whatever trimmed
   * text its fields hold.
   */
  public static String primaryDns;
  public static String secondaryDns;
  public static String primaryDnsV6;
  public static String secondaryDnsV6;

  /**
   * The socks inbound that HttpHelper.getDelay connects through. The port is text, so a value that
   * does not parse only fails where it is turned into a number.
   */
  public static String socksAddress;
  public static String socksPort;
  public static String socksUsername;
  public static String socksPassword;
  public static boolean socksUdp;

  public static String tunName;
  public static String tunAddress;
  /**
   * Prefix lengths and the MTU are ints; SettingsActivity accepts any value that parses.
   */
  public static int tunPrefix;
  public static String tunAddressV6;
  public static int tunPrefixV6;
  public static int tunMtu;
  public static boolean enableIpV6;
  public static boolean bypassLan;
  public static boolean bootAutoStart;

  /**
   * The URL that HttpHelper.getDelay times through the socks inbound.
   */
  public static String pingAddress;
  public static int pingTimeout;
  public static String geoIpAddress;
  public static String geoSiteAddress;

  private Settings() {}

  public static File xrayConfig(Context context) {
    return new File(context.getFilesDir(), "config.json");
  }

  /**
   * sync and save both go through this one private file, so they always read and write the same
   * store.
   */
  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
  }

  /**
   * Overwrites every field from storage, so edits made to the fields since the last save are lost.
   * An empty string that was saved stays empty rather than falling back to the default.
   */
  public static void sync(Context context) {
    SharedPreferences p = prefs(context);
    selectedProfile = p.getLong("selectedProfile", 0L);
    isChillMode = p.getBoolean("isChillMode", false);
    appsRouting = p.getString("appsRouting", "");
    appsRoutingMode = p.getBoolean("appsRoutingMode", false);
    primaryDns = p.getString("primaryDns", "1.1.1.1");
    secondaryDns = p.getString("secondaryDns", "8.8.8.8");
    primaryDnsV6 = p.getString("primaryDnsV6", "2606:4700:4700::1111");
    secondaryDnsV6 = p.getString("secondaryDnsV6", "2001:4860:4860::8888");
    socksAddress = p.getString("socksAddress", "127.0.0.1");
    socksPort = p.getString("socksPort", "10808");
    socksUsername = p.getString("socksUsername", "");
    socksPassword = p.getString("socksPassword", "");
    socksUdp = p.getBoolean("socksUdp", true);
    tunName = p.getString("tunName", "tun0");
    tunAddress = p.getString("tunAddress", "10.10.10.10");
    tunPrefix = p.getInt("tunPrefix", 32);
    tunAddressV6 = p.getString("tunAddressV6", "fc00::10:10:10:10");
    tunPrefixV6 = p.getInt("tunPrefixV6", 128);
    tunMtu = p.getInt("tunMtu", 8500);
    enableIpV6 = p.getBoolean("enableIpV6", true);
    bypassLan = p.getBoolean("bypassLan", true);
    bootAutoStart = p.getBoolean("bootAutoStart", false);
    pingAddress = p.getString("pingAddress", "https://www.gstatic.com/generate_204");
    pingTimeout = p.getInt("pingTimeout", 5000);
    geoIpAddress = p.getString("geoIpAddress", "https://www.gstatic.com/geoip.dat");
    geoSiteAddress = p.getString("geoSiteAddress", "https://www.gstatic.com/geosite.dat");
  }

  /**
   * All fields go into one edit, so every key is rewritten, not only changed ones. apply updates
   * the in-memory store at once and writes to disk later.
   */
  public static void save(Context context) {
    prefs(context).edit()
        .putLong("selectedProfile", selectedProfile)
        .putBoolean("isChillMode", isChillMode)
        .putString("appsRouting", appsRouting)
        .putBoolean("appsRoutingMode", appsRoutingMode)
        .putString("primaryDns", primaryDns)
        .putString("secondaryDns", secondaryDns)
        .putString("primaryDnsV6", primaryDnsV6)
        .putString("secondaryDnsV6", secondaryDnsV6)
        .putString("socksAddress", socksAddress)
        .putString("socksPort", socksPort)
        .putString("socksUsername", socksUsername)
        .putString("socksPassword", socksPassword)
        .putBoolean("socksUdp", socksUdp)
        .putString("tunName", tunName)
        .putString("tunAddress", tunAddress)
        .putInt("tunPrefix", tunPrefix)
        .putString("tunAddressV6", tunAddressV6)
        .putInt("tunPrefixV6", tunPrefixV6)
        .putInt("tunMtu", tunMtu)
        .putBoolean("enableIpV6", enableIpV6)
        .putBoolean("bypassLan", bypassLan)
        .putBoolean("bootAutoStart", bootAutoStart)
        .putString("pingAddress", pingAddress)
        .putInt("pingTimeout", pingTimeout)
        .putString("geoIpAddress", geoIpAddress)
        .putString("geoSiteAddress", geoSiteAddress)
        .apply();
  }
}
