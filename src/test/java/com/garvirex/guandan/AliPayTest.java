/*
 * Robolectric tests of AliPay's payment result and order signing. A payment made with a started
 * game must come back to the script as aliPayCall('6001'), the cancelled status that the PayTask
 * on this classpath always answers. getSign must give a Base64 SHA256withRSA signature of the
 * UTF-8 order that the matching public key verifies, or null when the key does not parse.
 */
package com.garvirex.guandan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliPayTest {

    @Test
    public void payReachesTheScriptUnpaid() throws Exception {
        // AppActivity.onCreate registers the activity with AliPay, so pay needs a started game.
        Robolectric.buildActivity(AppActivity.class).setup();
        // evaluated is a static list shared by every test, so it is emptied before this one counts
        // lines.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();

        AliPay.pay("app_id=1&biz_content={}&sign=x");

        // Waits at most 100 rounds of 20 ms, about 2 s, idling the main looper each round so work
        // posted there runs. It stops as soon as any line has been evaluated, so a missing answer
        // shows up as an empty list.
        for (int i = 0; i < 100 && Cocos2dxJavascriptJavaBridge.evaluated.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[aliPayCall('6001')]", Cocos2dxJavascriptJavaBridge.evaluated.toString());
    }

    @Test
    public void signVerifiesWithThePublicKeyAndBadKeyGivesNull() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String order = "app_id=1&subject=金币";

        // getEncoded of an RSA private key gives PKCS#8 bytes, which are passed here as Base64
        // text.
        String sign = AliPay.getSign(order, Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));

        Signature verifier = Signature.getInstance("SHA256WithRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update(order.getBytes(StandardCharsets.UTF_8));
        // The MIME decoder skips line breaks, so the check holds whether or not sign is wrapped.
        assertTrue(verifier.verify(Base64.getMimeDecoder().decode(sign)));
        // A valid Base64 string whose bytes are not a key.
        assertNull(AliPay.getSign(order, "bm90IGEga2V5"));
    }
}
