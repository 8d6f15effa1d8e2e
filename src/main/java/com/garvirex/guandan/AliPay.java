/*
 * Runs an Alipay payment from a registered Activity and reports the result status back to the
 * game's JavaScript; it also produces RSA signatures. pay starts a worker thread that calls
 * PayTask.payV2 and posts the result map to a main-looper Handler tagged SDK_PAY_FLAG. The handler
 * hands resultStatus to the GL thread, where it is evaluated as aliPayCall('<status>').
 * registerContext must run before pay, because the worker casts the stored context to Activity.
 */
package com.garvirex.guandan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AliPay {
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Set by registerContext and read on the worker thread in pay; it must hold an Activity or the
     * cast there throws.
     */
    private static Context mcontext=null;

    public static void registerContext(Context context) {
        mcontext = context;
    }

    public static void pay(final String info) {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages tagged SDK_PAY_FLAG carry a payV2 result map; any other message is
                // ignored.
                if (msg.what == SDK_PAY_FLAG) {
                    @SuppressWarnings("unchecked")
                    final String status = ((Map<String, String>) msg.obj).get("resultStatus");
                    // Script evaluation is moved onto the GL thread, and the status is spliced
                    // into the script text between single quotes.
                    AppActivity.app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("aliPayCall('" + status + "')");
                        }
                    });
                }
            }
        };
        // payV2 blocks until Alipay answers, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask((Activity) mcontext).payV2(info, true);
                handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }).start();
    }

    /**
     * @param content Signed information to be signed
     * @param privateKey Base64-encoded PKCS#8 private key
     * @return Base64-encoded SHA256WithRSA signature, or null on failure
     */
    public static String getSign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature
                    .getInstance("SHA256WithRSA");

            signature.initSign(priKey);
            // The content is signed as UTF-8 bytes, so a verifier must hash the same encoding.
            signature.update(content.getBytes("UTF-8"));

            byte[] signed = signature.sign();

            // Base64.DEFAULT wraps long output and appends a trailing newline.
            return Base64.encodeToString(signed, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, which is printed and swallowed.
        return null;
    }
}
