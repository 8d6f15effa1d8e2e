/*
 * Robolectric tests of how WXEntryActivity answers a finished share. Success shows the toast 分享成功,
 * evaluates shareCall() and finishes, while a cancelled share shows nothing and evaluates nothing.
 * answer() builds the Intent the way WeChat sends it: the response fields plus the app package,
 * SDK version and checksum the WeChat SDK checks before calling back.
 */
package com.tencent.tmgp.happyshuadapai.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Before
    public void startGame() {
        // The game is started first so WeChat is registered. The list is emptied afterwards, so
        // only lines from the answer count.
        Robolectric.buildActivity(AppActivity.class).setup();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    @Test
    public void sentShareIsToldToThePlayerAndScript() throws Exception {
        WXEntryActivity entry = answer(BaseResp.ErrCode.ERR_OK);

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[shareCall()]", Cocos2dxJavascriptJavaBridge.evaluated.toString());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void cancelledShareTellsNobody() throws Exception {
        answer(BaseResp.ErrCode.ERR_USER_CANCEL);

        // No toast was shown at all, not merely a different one.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
    }

    // The Intent WeChat sends back after a share, checksum included.
    private WXEntryActivity answer(int errCode) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // toBundle writes the response fields, errCode among them, into the extras from which the
        // SDK rebuilds the response.
        resp.toBundle(extras);
        // The version sent in the Intent. It also feeds the checksum below, so both must change
        // together.
        int sdkVersion = 0x27000D00;
        String appPackage = "com.tencent.mm";
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest(("" + sdkVersion + appPackage + "mMcShCsTr").substring(1, 9).getBytes(StandardCharsets.US_ASCII));
        // BigInteger with signum 1 reads the digest as positive, and %032x pads it with leading
        // zeros to 32 lowercase hex digits, sent as ASCII bytes.
        String hex = String.format("%032x", new BigInteger(1, md5));

        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", appPackage)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_checksum", hex.getBytes(StandardCharsets.US_ASCII));
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }
}
