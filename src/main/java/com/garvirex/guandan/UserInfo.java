/*
 * Static helpers that let the game read device, app and network facts: a persistent device id, the
 * IMEI, build model and brand, the version code, a channel number from manifest metadata,
 * connectivity state and the last known GPS position. getUDID caches an id in muuid and in a
 * shared-preferences file, deriving it from the Android ID, then the IMEI, then a random UUID;
 * getIMEI in turn falls back to getUDID. getAppVersion also sets a JavaScript flag on the GL
 * thread through toInitSdk. Most methods read AppActivity.app, but only the three connectivity
 * checks test it for null.
 */
package com.garvirex.guandan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class UserInfo {

	/**
	 * Cached device id, filled once under the class lock by getUDID and then returned without
	 * touching the prefs file.
	 */
	protected static String muuid;
	protected static final String PREFS_FILE = "gank_device_id.xml";
	protected static final String PREFS_DEVICE_ID = "gank_device_id";

	public static boolean bWife = false;
	
	public static String getAndroidID()
	{
		return Settings.Secure.getString(AppActivity.app.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static String getIMEI() {
		// Null when the API level is below 23, the permission is not granted, or the read throws;
		// the persistent id from getUDID then stands in.
		String imei = getDeviceId();
		if (imei == null)
			imei = getUDID();
		return imei;
	}

	// The IMEI alone, null when it can't be read: getUDID's own fallback, so it must not call back into getUDID.
	@SuppressLint("MissingPermission")
	@TargetApi(23)
	private static String getDeviceId() {
		String imei = null;
		try {
			if (Build.VERSION.SDK_INT >= 23){
	            int state= AppActivity.app.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
	            if(state== PackageManager.PERMISSION_GRANTED){
	            	TelephonyManager manager = (TelephonyManager) AppActivity.app.getSystemService(
							Context.TELEPHONY_SERVICE);
					imei = manager.getDeviceId();
	            }
	        }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}
	
	public static String getDeviceName(){
        return Build.MODEL;
    }
	
	public static String getDeviceModel(){
        return Build.MODEL;
    }

	public static void toInitSdk()
	{
		AppActivity.app.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("------myGame.initSdkFromLoading = true;---");
				Cocos2dxJavascriptJavaBridge.evalString("myGame.initSdkFromLoading = true;");
			}
		});
	}
	
	public static String getAppVersion() {
		int versionCode = 0;
		String versionName = null;
		try {
			PackageManager packageManager = AppActivity.app.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(AppActivity.app.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			System.out.println("getAppVersion versionCode:"+versionCode+",versionName:"+versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		toInitSdk();
		// Only the integer versionCode is returned, and it is 0 if the package lookup fails;
		// versionName is only logged. As a side effect, every call also sets
		// myGame.initSdkFromLoading on the JavaScript side.
		return String.valueOf(versionCode);
		
	}
	public static String getDeviceBrand(){
        return Build.BRAND;
    }
	public static String getDeviceMessage(){
		// Fields are joined with '|', as brand|model|release|channel; the channel part prints as
		// null when the metadata key is missing.
		return getDeviceBrand()+"|"+getDeviceModel()+"|"+Build.VERSION.RELEASE+"|"+getChannelNum();
	}
	public static String getChannelNum()
	{
	    ApplicationInfo appInfo = null;
	    PackageManager packageManager = AppActivity.app.getPackageManager();
	    String packageName = AppActivity.app.getPackageName();
	  
	    try {
	        appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
	    } catch (NameNotFoundException e) {
	        e.printStackTrace();
	    }
	  
	    String channelNum = "0";
	    if (appInfo != null) {
	        String num = appInfo.metaData.getString("android.ChannelNum");
	        if (num != null) {
	            // A value such as "num12" is cut to "12"; values without the prefix pass through
	            // unchanged.
	            if(num.startsWith("num")){
	                num = num.substring(3, num.length());
	            }
	        }
	        // If the key is absent, num is null and replaces the "0" default, so callers can get
	        // null; "0" survives only when the application-info lookup failed.
	        channelNum = num;
        	System.out.println("channelNum:"+channelNum);
	    }
	  
	    return channelNum;
	}
	
	//获取UDID
	public static String getUDID(){
		// Fast path without locking; the check is repeated inside the lock so that two first
		// callers don't both create an id.
		if(muuid != null)return muuid;

		synchronized(UserInfo.class){
			if(muuid != null)return muuid;
			
			// Check SharedPreferences for any previous uuid.
			SharedPreferences sharedPrefs = AppActivity.app.getSharedPreferences(PREFS_FILE, 0);
			String id = sharedPrefs.getString(PREFS_DEVICE_ID, null);
			
			if (id != null) {
				// Use the ids previously computed and stored in the prefs file
				muuid = id;
			} else {
				String androidId = getAndroidID();
				// Use the Android ID unless it's broken, in which case fallback on deviceId,
				// unless it's not available, then fallback on a random number which we store
				// to a prefs file
				try {
					// The Android ID is turned into a name-based UUID, so the same ID always gives
					// the same result; the fixed value compared here is treated as unusable and
					// skipped.
					if (!"9774d56d682e549c".equals(androidId)) {
						muuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
					} else {
						String deviceId = getDeviceId();
						
						// A random UUID is used when the IMEI is also unavailable. It stays stable
						// across runs only because the result is committed to the prefs file below
						// before the lock is released.
						muuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString():UUID.randomUUID().toString();
					}
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
				// Write the value out to the prefs file
				sharedPrefs.edit().putString(PREFS_DEVICE_ID, muuid).commit();
			}
		}
		
		return muuid;
	}
	/**
	 * 判断WIFI是否打开
	*/
    public  static boolean isWifiEnabled(){
    	// Reports whether the Wi-Fi radio is switched on, not whether it is connected;
    	// isWifiConnected answers that.
    	WifiManager wifiManager = (WifiManager) AppActivity.app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if(wifiManager!=null){
		    return wifiManager.isWifiEnabled();
		}else{
		    return false;
		}
      }
    
	/*
	 * 判断网络是否连接
	 */
	public static boolean isNetworkConnected()
	{
		if (AppActivity.app != null) 
		{
			ConnectivityManager cm = (ConnectivityManager) AppActivity.app.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if(activeNetwork != null)
			{
				// isAvailable, not isConnected, decides the result here and in the two checks
				// below.
				return activeNetwork.isAvailable();
			}
        }
		
		return false;
	}

	/*
	 * 判断wifi是否连接
	 */
	public static boolean isWifiConnected()
	{
		if (AppActivity.app != null) 
		{
			ConnectivityManager cm = (ConnectivityManager) AppActivity.app.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(networkInfo != null)
			{
				return networkInfo.isAvailable();
			}
		}
		
		return false;
	}

	/*
	 * 判断移动数据是否连接
	 */
	public static boolean isMobileConnected()
	{
		if (AppActivity.app != null) 
		{
			ConnectivityManager cm = (ConnectivityManager) AppActivity.app.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(networkInfo != null)
			{
				return networkInfo.isAvailable();
			}
		}
		return false;
	}
	
	/*
	 * 获取网络类型
	 */
	public static int getNetType() {
		ConnectivityManager cm = (ConnectivityManager) AppActivity.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// 0 means there is no active network, 1 Wi-Fi and 2 mobile; any other type, such as
		// Ethernet, also yields 0.
		if (info == null) {
			return 0;
		}
		int netType = 0;
		int nType = info.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			netType = 2;
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		}
		return netType;
	}

	/**
	 * 获取gps坐标
	 */
	public static String getGps(){
		String gps = "";
		// The result is an empty string until AppActivity.location is set, otherwise
		// "latitude,longitude", e.g. "31.2,121.5".
		if(AppActivity.location != null){
			gps = AppActivity.location.getLatitude() + "," + AppActivity.location.getLongitude();
		}
		System.out.println("-----------UserInFo-----getGps----------------"+gps);
		return gps;
	}
	
}
