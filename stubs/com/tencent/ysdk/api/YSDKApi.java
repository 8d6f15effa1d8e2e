// Stand-in for Tencent YSDK (sign-in and app-store billing), which no registry here serves and which is not
// rebuilt: sign-in answers not signed in, and buying answers unpaid.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {

    // Any flag but 0 is a failure.
    private static final int FLAG_FAILED = 1;

    private static Activity activity;
    private static UserListener userListener;

    public static void onCreate(Activity gameActivity) {
        activity = gameActivity;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = FLAG_FAILED;
        ret.platform = platform;
        ret.open_id = "";
        userListener.onLoginNotify(ret);
    }

    public static void logout() {
        System.out.println("YSDKApi.logout");
    }

    public static void buyGoods(String zoneId, String goods, byte[] picture, String ext, PayListener listener) {
        PayRet ret = new PayRet();
        ret.flag = FLAG_FAILED;
        listener.onPayNotify(ret);
    }
}
