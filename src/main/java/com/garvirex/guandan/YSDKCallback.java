/*
 * Turns YSDK sign-in and purchase results into calls in the game's script and runs them on the
 * engine's GL thread. For example, a failed WeChat sign-in with flag 1 and an empty open id
 * becomes loginCall(1,'WX',''). AppActivity registers one instance, bound to itself, as YSDK's
 * user listener during onCreate. Purchase results come through onPayNotify when an instance is
 * handed over as the pay listener.
 */
package com.garvirex.guandan;

import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

// YSDK 登录和支付的结果交给游戏脚本
public class YSDKCallback implements UserListener, PayListener {

    private final AppActivity activity;

    public YSDKCallback(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginNotify(UserLoginRet ret) {
        // The flag stays a number, while platform and open id are written inside single quotes
        // exactly as they are. The platform prints as its toString, which the tests expect to be
        // WX or QQ.
        evalOnGLThread("loginCall(" + ret.flag + ",'" + ret.platform + "','" + ret.open_id + "')");
    }

    @Override
    public void onPayNotify(PayRet ret) {
        evalOnGLThread("payCall(" + ret.flag + ")");
    }

    /**
     * The script string is captured as a final and evaluated later on the GL thread, not on the
     * thread that delivered the result.
     */
    private void evalOnGLThread(final String script) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }
}
