/*
 * Robolectric tests of UserInfo's device identity, device description, app version, network state
 * and GPS text. The UDID comes from ANDROID_ID as a name-based UUID unless preferences already
 * hold one. When ANDROID_ID is a rejected value, it falls back to the IMEI or to a random UUID.
 * The result is stored in shared preferences and cached in UserInfo.muuid. Each test starts from
 * cleared static state and a fresh AppActivity, since UserInfo works through a started game.
 */
package com.garvirex.guandan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    private AppActivity game;

    @Before
    public void startGame() {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // Clears the cached UDID so each test derives it again instead of reusing an earlier
        // test's value.
        UserInfo.muuid = null;
        // location is static on AppActivity and would otherwise carry a fix from an earlier test
        // into the GPS check.
        AppActivity.location = null;
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void udidIsNameUuidOfAndroidIdAndIsStored() throws Exception {
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // nameUUIDFromBytes gives a version-3 UUID built from the MD5 of the given bytes, so the
        // same ANDROID_ID always maps to the same UDID.
        String expected = UUID.nameUUIDFromBytes("a1b2c3".getBytes("utf8")).toString();

        assertEquals(expected, UserInfo.getUDID());
        // getUDID also writes the value it derived to shared preferences under PREFS_DEVICE_ID.
        assertEquals(expected, game.getSharedPreferences(UserInfo.PREFS_FILE, 0)
                .getString(UserInfo.PREFS_DEVICE_ID, null));
        // Without READ_PHONE_STATE the IMEI is the UDID.
        assertEquals(expected, UserInfo.getIMEI());
    }

    @Test
    public void storedUdidWins() {
        // commit writes synchronously, so the stored value is in place before getUDID reads it.
        game.getSharedPreferences(UserInfo.PREFS_FILE, 0).edit()
                .putString(UserInfo.PREFS_DEVICE_ID, "stored-id").commit();

        assertEquals("stored-id", UserInfo.getUDID());
    }

    @Test
    public void brokenAndroidIdGivesAStoredRandomUdid() {
        // UserInfo does not derive the UDID from this ANDROID_ID value.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        String udid = UserInfo.getUDID();
        // Dropping the cache makes the second call read shared preferences, which shows that the
        // random UUID was stored.
        UserInfo.muuid = null;

        // Version 4 marks a random UUID.
        assertEquals(4, UUID.fromString(udid).version());
        assertEquals(udid, UserInfo.getUDID());
    }

    @Test
    public void brokenAndroidIdUsesTheImei() throws Exception {
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // With READ_PHONE_STATE granted and a device id set, getIMEI returns that id. The UDID
        // then becomes the name UUID of the IMEI instead of a random one.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

        assertEquals("356938035643809", UserInfo.getIMEI());
        assertEquals(UUID.nameUUIDFromBytes("356938035643809".getBytes("utf8")).toString(), UserInfo.getUDID());
    }

    @Test
    public void deviceMessageAndChannel() {
        assertEquals("1001", UserInfo.getChannelNum());
        // The device message is brand, model and Android release joined by "|", with the channel,
        // here 1001, last.
        assertEquals(Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|1001",
                UserInfo.getDeviceMessage());
    }

    @Test
    public void appVersionIsVersionCodeAndInitsSdk() {
        assertEquals("1", UserInfo.getAppVersion());
        // Starting the game in @Before evaluated nothing, so this line comes from getAppVersion
        // itself.
        assertEquals("[myGame.initSdkFromLoading = true;]", Cocos2dxJavascriptJavaBridge.evaluated.toString());
    }

    @Test
    public void networkState() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ((WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // No mobile network is known, so only Wi-Fi can be found connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, the type is 0 and the connection check fails.
        assertEquals(0, UserInfo.getNetType());
        assertFalse(UserInfo.isNetworkConnected());

        shadowOf(cm).setActiveNetworkInfo(wifi);
        // An active Wi-Fi network gives type 1, and an active mobile network below gives type 2.
        assertEquals(1, UserInfo.getNetType());
        assertTrue(UserInfo.isNetworkConnected());
        assertTrue(UserInfo.isWifiEnabled());
        assertTrue(UserInfo.isWifiConnected());
        assertFalse(UserInfo.isMobileConnected());

        shadowOf(cm).setActiveNetworkInfo(mobile);
        assertEquals(2, UserInfo.getNetType());
    }

    @Test
    public void gpsIsEmptyUntilTheGameKnowsALocation() {
        // Without ACCESS_FINE_LOCATION the activity never registered for fixes, so there is no
        // location and the text is empty.
        assertEquals("", UserInfo.getGps());

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A new activity is built after granting the permission so that its initLocation registers
        // for GPS updates.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(120.25);
        shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idles the main looper so any delivery queued there reaches onLocationChanged.
        shadowOf(Looper.getMainLooper()).idle();

        // The text is latitude and longitude joined by a comma, so 31.5 and 120.25 give
        // "31.5,120.25".
        assertEquals("31.5,120.25", UserInfo.getGps());
    }
}
