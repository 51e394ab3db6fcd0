/*
 * Every getter and saver goes through sp(), which opens the private preferences file on the
 * application instance, so any call needs BaseApplication.onCreate to have run first. String
 * values read back as "" when unset, while the boolean flags carry their own defaults. Login data
 * sits under the keys in SESSION, which cleanUp removes in a single edit, and passwords are kept
 * only as a salted PBKDF2 hash checked by checkPassword. The remaining static helpers read package
 * info, Build fields, network state and text, and share no state with the store.
 */
package com.telvoto.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.TypedValue;

import com.telvoto.baselibrary.base.BaseApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collections;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The session and settings store every screen reads, kept in the application's
 * SharedPreferences, plus version, device and small text helpers.
 */
public class Utils {
    /**
     * Name of the private preferences file that holds every key below; values saved under another
     * file name would not be seen by these getters.
     */
    private static final String PREFS = "ccmtv_config";

    /**
     * Keys of the logged-in user; each one is listed in SESSION, so cleanUp removes it.
     */
    private static final String UID = "uid";
    private static final String HOSID = "hosid";
    private static final String USER_NAME = "username";
    private static final String REAL_NAME = "realname";
    private static final String USER_TYPE = "usertype";
    private static final String CCMTV_UID = "ccmtv_uid";
    private static final String PASSWORD = "password";
    private static final String PHONE = "phone";
    private static final String ACCOUNT = "account";
    private static final String ACCOUNT_TYPE = "account_type";
    private static final String TYPE = "type";
    /** The keys of the logged-in user, cleared by cleanUp. */
    private static final String[] SESSION = {UID, HOSID, USER_NAME, REAL_NAME, USER_TYPE, CCMTV_UID,
            PASSWORD, PHONE, ACCOUNT, ACCOUNT_TYPE, TYPE};

    /**
     * These keys are outside SESSION, so the device flags they hold survive a logout.
     */
    private static final String DUMMY_ID = "dummy_id";
    private static final String PRIVACY_FLAG = "privacy_flag";
    private static final String BLUETOOTH = "bluetooth";
    private static final String ONCE_BLUE_CONNECT = "once_blue_connect";
    private static final String NET_CONNECT = "net_connect";
    private static final String FOREGROUND_SERVICE = "foreground_service";

    /**
     * Keys of the six JSON settings strings, which are also kept across cleanUp.
     */
    private static final String PRACTICE_MODE = "practicemode_setting";
    private static final String SIMULATION_MODE = "simulationmode_setting";
    private static final String ACTUALCOMBAT_MODE = "actualcombatmode_setting";
    private static final String PRACTICE_SCORE = "practice_score_setting";
    private static final String SIMULATION_SCORE = "simulation_score_setting";
    private static final String ACTUALCOMBAT_SCORE = "actualcombat_score_setting";

    /**
     * Looks the file up on every call through the application instance; before
     * BaseApplication.onCreate has set that instance, the call throws NullPointerException.
     */
    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        // An unset key reads as "" rather than null.
        return sp().getString(key, "");
    }

    private static void save(String key, String value) {
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // read right after a save sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static String getUid() { return get(UID); }
    public static void saveUid(String uid) { save(UID, uid); }

    public static String getHosid() { return get(HOSID); }
    public static void saveHosid(String hosid) { save(HOSID, hosid); }

    public static String getUserName() { return get(USER_NAME); }
    public static void saveUserName(String userName) { save(USER_NAME, userName); }

    public static String getRealName() { return get(REAL_NAME); }
    public static void saveRealName(String realName) { save(REAL_NAME, realName); }

    /** "3" is a student; other values are teachers. */
    public static String getUserType() { return get(USER_TYPE); }
    public static void saveUserType(String userType) { save(USER_TYPE, userType); }

    public static String getCcmtv_uid() { return get(CCMTV_UID); }
    public static void saveCcmtv_uid(String ccmtvUid) { save(CCMTV_UID, ccmtvUid); }

    /** Keeps only the password's salted hash (hashPassword). */
    public static void savePassword(String password) { save(PASSWORD, hashPassword(password)); }

    /** The password as "salt:hash" (Base64, PBKDF2 with a random salt), the form stored instead of the password. */
    public static String hashPassword(String password) {
        // Each call draws a fresh 16-byte salt, so hashing the same password twice gives different
        // strings; compare them through checkPassword, not by string equality.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        // 16 salt bytes become 24 Base64 characters and the 32-byte hash becomes 44, so the stored
        // value is 69 characters with one colon; Base64 has no colon, which keeps the split in
        // checkPassword at two parts.
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(pbkdf2(password, salt), Base64.NO_WRAP);
    }

    /** true when password is the one a hashPassword result was made from (false for any other stored text). */
    public static boolean checkPassword(String password, String stored) {
        // A null stored value gives zero parts and an empty one a single part, so both fail the
        // length test before any index is read.
        String[] parts = stored == null ? new String[0] : stored.split(":");
        try {
            // The stored salt is reused to rehash the candidate, and MessageDigest.isEqual
            // compares the result with the stored hash byte by byte; arrays of unequal length are
            // never equal.
            return parts.length == 2 && MessageDigest.isEqual(
                    pbkdf2(password, Base64.decode(parts[0], Base64.NO_WRAP)), Base64.decode(parts[1], Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            // Base64.decode throws IllegalArgumentException on text that is not Base64, which
            // counts as a mismatch rather than an error.
            return false;
        }
    }

    private static byte[] pbkdf2(String password, byte[] salt) {
        try {
            // HMAC-SHA1 over 10000 iterations with a 256-bit key length yields 32 bytes; a null
            // password throws NullPointerException at toCharArray.
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            // The checked exception, raised for example when the algorithm is unavailable, is
            // rethrown unchecked, so neither caller declares it; checkPassword's catch does not
            // cover it.
            throw new IllegalStateException(e);
        }
    }

    public static String getPhone() { return get(PHONE); }
    public static void savePhone(String phone) { save(PHONE, phone); }

    /**
     * Account, account type and type have no getter here, but cleanUp still removes them.
     */
    public static void saveAccount(String account) { save(ACCOUNT, account); }

    public static void saveAccount_type(String accountType) { save(ACCOUNT_TYPE, accountType); }

    public static void saveType(String type) { save(TYPE, type); }

    public static String getDummyid() { return get(DUMMY_ID); }
    public static void saveDummyid(String dummyId) { save(DUMMY_ID, dummyId); }

    /** "1" once the privacy agreement is accepted. */
    public static String getPrivacyFlag() { return get(PRIVACY_FLAG); }
    public static void setPrivacyFlag(String flag) { save(PRIVACY_FLAG, flag); }

    /** true: Bluetooth mode, false: WiFi mode. */
    public static boolean getBluetooth() { return sp().getBoolean(BLUETOOTH, false); }
    /**
     * The boolean flags are stored with putBoolean and read with getBoolean and their own
     * defaults, not through get, whose getString would throw ClassCastException on them.
     */
    public static void setBluetooth(boolean bluetooth) { sp().edit().putBoolean(BLUETOOTH, bluetooth).apply(); }

    /** Empty until a manikin was connected once, then "1". */
    public static String getOnceBlueConnect() { return get(ONCE_BLUE_CONNECT); }
    public static void setOnceBlueConnect(String flag) { save(ONCE_BLUE_CONNECT, flag); }

    /** The last network state BaseActivity saw; online until a change says otherwise. */
    public static boolean getNetConnect() { return sp().getBoolean(NET_CONNECT, true); }
    public static void saveNetWorkStatus(boolean netState) { sp().edit().putBoolean(NET_CONNECT, netState).apply(); }

    /** true once the foreground-service prompt of the login screen was answered. */
    public static boolean getForegroundService() { return sp().getBoolean(FOREGROUND_SERVICE, false); }
    public static void saveForegroundService(boolean asked) { sp().edit().putBoolean(FOREGROUND_SERVICE, asked).apply(); }

    /** The mode settings (parameters and scores) of practice, simulation and actual combat, as JSON. */
    public static String getPracticemodeSetting() { return get(PRACTICE_MODE); }
    /**
     * Stored as given; an unsaved setting reads as "" rather than as a JSON object.
     */
    public static void savePracticemodeSetting(String json) { save(PRACTICE_MODE, json); }

    public static String getSimulationmodeSetting() { return get(SIMULATION_MODE); }
    public static void saveSimulationmodeSetting(String json) { save(SIMULATION_MODE, json); }

    public static String getActualcombatmodeSetting() { return get(ACTUALCOMBAT_MODE); }
    public static void saveActualcombatmodeSetting(String json) { save(ACTUALCOMBAT_MODE, json); }

    public static String getPracticeScoreSetting() { return get(PRACTICE_SCORE); }
    public static void savePracticeScoreSetting(String json) { save(PRACTICE_SCORE, json); }

    public static String getSimulationScoreSetting() { return get(SIMULATION_SCORE); }
    public static void saveSimulationeScoreSetting(String json) { save(SIMULATION_SCORE, json); }

    public static String getActualcombatScoreSetting() { return get(ACTUALCOMBAT_SCORE); }
    public static void saveActualcombatScoreSetting(String json) { save(ACTUALCOMBAT_SCORE, json); }

    /**
     * Logout: forgets the logged-in user. Device settings (privacy flag, mode, manikin, mode
     * settings) stay.
     */
    public static void cleanUp() {
        // All removals go through one editor and one apply, so the session keys disappear
        // together.
        SharedPreferences.Editor editor = sp().edit();
        for (String key : SESSION) {
            editor.remove(key);
        }
        editor.apply();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // A NameNotFoundException is printed and turned into null, which the version getters
            // map to 0 or "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The installed version code. */
    public static int getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // A failed lookup reads as 0.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionCode(Context context) {
        return String.valueOf(getVersion(context));
    }

    public static String getversionName() {
        // Uses the application instance, so it needs no caller context but does need
        // BaseApplication to be set; a missing name reads as "".
        PackageInfo info = packageInfo(BaseApplication.getInstance());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The installed version that the web page's device info reports. */
    public static String packageName() {
        return getversionName();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** 手机厂商 */
    public static String getChangshang() {
        return Build.MANUFACTURER;
    }

    /** 系统版本 */
    public static String getXiTong() {
        return Build.VERSION.RELEASE;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * @return 1 WiFi, 2 mobile data, 3 other or none
     */
    public static int getConnectedType(Context context) {
        // A missing service or no active network falls through to 3.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A connection that is available but neither WiFi nor mobile, such as Ethernet, also
        // returns 3.
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
        }
        return 3;
    }

    /** The first non-loopback IPv4 address of the device, or "". */
    public static String getPhoneIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces is printed and ends in "".
            e.printStackTrace();
        }
        return "";
    }

    public static Spanned getHtml(String html) {
        // null becomes "" before parsing; legacy mode separates block elements with blank lines.
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** The text of an HTML fragment: tags removed, trimmed. */
    public static String delHTMLTag(String html) {
        if (html == null) {
            return "";
        }
        // (?is) makes the match case-insensitive and lets . cross newlines; script and style
        // blocks go first with their content, since stripping tags alone would keep their code as
        // text, and the lazy .*? stops at the nearest closing tag. Example: "<P>Hi
        // <script>x()</script></p>" gives "Hi". Entities such as &amp; stay as written.
        return html.replaceAll("(?is)<script[^>]*?>.*?</script>", "")
                .replaceAll("(?is)<style[^>]*?>.*?</style>", "")
                .replaceAll("<[^>]+>", "")
                .trim();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 15dp at density 1.5 is 22.5,
        // which becomes 23.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /** The activity behind a (possibly wrapped) context, or null. */
    public static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        }
        // Each wrapper is unwrapped through getBaseContext until an Activity appears; a context
        // that is neither an Activity nor a wrapper ends the search with null.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /** Seconds since the epoch. */
    public static String getCurrentTimeStamp() {
        // Integer division drops the milliseconds: 12345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
