/*
 * Main game activity, where the platform integrations meet the game. onCreate publishes the
 * instance and isalive through static fields, then registers WeChat, Alipay and YSDK with it. It
 * then starts GPS tracking, and the latest fix lands in the static location field. Other classes
 * read these statics instead of holding a reference. onDestroy clears isalive so they can tell
 * that no game is running.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.garvirex.guandan.AliPay;
import com.garvirex.guandan.YSDKCallback;
import com.garvirex.guandan.weixin;
import com.tencent.ysdk.api.YSDKApi;

import org.cocos2dx.lib.Cocos2dxActivity;

// 游戏主界面
public class AppActivity extends Cocos2dxActivity implements LocationListener {

	public static AppActivity app;
	public static boolean isalive = false;
	public static Location location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this;
		isalive = true;
		weixin.regToWx(this);
		AliPay.registerContext(this);
		YSDKApi.onCreate(this);
		YSDKApi.setUserListener(new YSDKCallback(this));
		initLocation();
	}

	/**
	 * The lint check is silenced because the permission test is made by hand below. Without the
	 * permission the method returns early, and location keeps its earlier value, which is null
	 * unless set before.
	 */
	@SuppressLint("MissingPermission")
	private void initLocation() {
		// Below API 23 permissions are granted at install and checkSelfPermission does not exist.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return;
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// This gives null when the GPS provider has no last fix, so location can stay null until
		// onLocationChanged first runs.
		location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// Asks for fixes at most every 1000 ms with no minimum distance. They are delivered to
		// onLocationChanged on this thread's looper, which here is the main one.
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		location = newLocation;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isalive = false;
	}
}
