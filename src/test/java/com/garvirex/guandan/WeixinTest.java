/*
 * Robolectric tests of weixin, the WeChat and QQ bridge. Without the WeChat or QQ package
 * installed, each action tells the script wxNoInstalled() or qqNoInstalled(). With them installed,
 * login and pay come back through YSDK as failures. The share methods build a SendMessageToWX
 * request, which record() catches by swapping weixin's static api for a proxy. Each test starts
 * from an empty evaluated list and a started game, since AppActivity.onCreate registers weixin
 * with WeChat.
 */
package com.garvirex.guandan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class WeixinTest {

    private AppActivity game;
    /**
     * The request the proxy caught last; it stays null until record() has run and something is
     * sent.
     */
    private SendMessageToWX.Req sent;

    @Before
    public void startGame() {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void withoutWeChatTheScriptIsTold() throws Exception {
        // No WeChat or QQ package is installed, so each of these calls adds exactly one line, in
        // call order.
        weixin.login();
        weixin.shareWeb("https://example.com/room", "title", "describe", "0");
        weixin.sharePic("shot.png", "0");
        weixin.pay("goods");
        weixin.loginQQ();

        assertEquals("[wxNoInstalled(), wxNoInstalled(), wxNoInstalled(), wxNoInstalled(), qqNoInstalled()]",
                Cocos2dxJavascriptJavaBridge.evaluated.toString());
    }

    @Test
    public void loginAnswersTheScriptNotSignedIn() {
        // installPackage makes the package manager know these apps, so weixin gets past its
        // installed check.
        install("com.tencent.mm");
        install("com.tencent.mobileqq");

        weixin.login();
        weixin.loginQQ();
        weixin.loginOut();

        // Both sign-ins come back with flag 1 and an empty open id, and loginOut adds no line.
        assertEquals("[loginCall(1,'WX',''), loginCall(1,'QQ','')]",
                Cocos2dxJavascriptJavaBridge.evaluated.toString());
    }

    @Test
    public void payAnswersTheScriptUnpaid() throws Exception {
        install("com.tencent.mm");

        weixin.pay("goods-1");

        // Flag 1 is an unpaid purchase.
        assertEquals("[payCall(1)]", Cocos2dxJavascriptJavaBridge.evaluated.toString());
    }

    @Test
    public void shareWebSendsAPageWithThumbnail() throws Exception {
        install("com.tencent.mm");
        record();

        // The scene argument is a string that becomes the request's int scene, so "1" gives 1.
        weixin.shareWeb("https://example.com/room", "Join", "Room 5", "1");

        assertEquals(1, sent.scene);
        assertEquals("Join", sent.message.title);
        assertEquals("Room 5", sent.message.description);
        assertEquals("https://example.com/room", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        assertThumbnail();
    }

    @Test
    public void shareTextSendsText() throws Exception {
        // WeChat is not installed here, yet the text is sent, so shareText makes no installed
        // check.
        record();

        weixin.shareText("0", "hello", "0");

        assertEquals(0, sent.scene);
        assertEquals("hello", ((WXTextObject) sent.message.mediaObject).text);
    }

    @Test
    public void sharePicMovesTheFileAndSendsIt() throws Exception {
        install("com.tencent.mm");
        record();
        // sharePic takes a file name relative to the app's files directory.
        File shot = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // The picture is 300 by 200, so the thumbnail check below shows it is scaled to 100 by
            // 100, not just copied.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        weixin.sharePic("shot.png", "1");

        File moved = new File(Environment.getExternalStorageDirectory(), "shot.png");
        // The original is gone, and a non-empty copy with the same name sits at the root of
        // external storage; that path is what WeChat receives.
        assertFalse(shot.exists());
        assertTrue(moved.length() > 0);
        assertEquals(moved.getAbsolutePath(), ((WXImageObject) sent.message.mediaObject).imagePath);
        assertThumbnail();

        // No picture left to copy: the decoder answers null, as on a device, and nothing is sent.
        sent = null;
        moved.delete();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        weixin.sharePic("shot.png", "1");
        assertEquals(null, sent);
    }

    /**
     * Decodes the thumbnail bytes and checks they are 100 by 100, and that a successful share
     * evaluated no script line.
     */
    private void assertThumbnail() {
        Bitmap thumb = BitmapFactory.decodeByteArray(sent.message.thumbData, 0, sent.message.thumbData.length);
        assertEquals(100, thumb.getWidth());
        assertEquals(100, thumb.getHeight());
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    // The WeChat app is not here, so the SDK would stop the request: record the request that was built instead.
    private void record() throws Exception {
        // api is weixin's private static WeChat handle, reached by reflection. It must already be
        // set, by regToWx during AppActivity.onCreate.
        Field api = weixin.class.getDeclaredField("api");
        api.setAccessible(true);
        assertNotNull("the game registers WeChat at start", api.get(null));
        // The proxy fails the test on any call other than sendReq. It keeps the request in sent
        // and answers true, as if WeChat had taken it.
        api.set(null, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    assertEquals("sendReq", method.getName());
                    sent = (SendMessageToWX.Req) args[0];
                    return true;
                }));
    }
}
