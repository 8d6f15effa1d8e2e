/*
 * Robolectric tests of JumpActivity, the launcher and deep-link entry that hands over to the game
 * and then finishes. A launch starts AppActivity. An inGDRoom link stores the roomId for
 * weixin.getShareMessage and, with a game running, tells the script schemeNotify with the id
 * escaped. Another link, with no game running, starts AppActivity carrying the roomId as an extra.
 * @Before resets isalive, shareInfo and the evaluated list, which are all static and shared
 * between tests.
 */
package com.tencent.tmgp.happyshuadapai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.garvirex.guandan.weixin;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JumpActivityTest {

    @Before
    public void reset() {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // isalive false means no running game until a test starts one.
        AppActivity.isalive = false;
        weixin.shareInfo = "";
    }

    // The app's start: Android launches the launcher activity, which hands over to the game.
    @Test
    public void launchStartsTheGame() {
        // The launch intent the manifest declares for the package, as the home screen would send
        // it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tencent.tmgp.happyshuadapai");
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, launch).create().get();

        Intent started = shadowOf(jump).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(jump.isFinishing());

        // Starting the game from that intent publishes it in AppActivity.app and sets isalive.
        AppActivity game = Robolectric.buildActivity(AppActivity.class, started).setup().get();
        assertEquals(game, AppActivity.app);
        assertTrue(AppActivity.isalive);
    }

    @Test
    public void roomLinkReachesTheRunningGame() {
        // The running game has set isalive, so the link goes to the script instead of starting a
        // new game.
        Robolectric.buildActivity(AppActivity.class).setup();
        JumpActivity jump = open("happyshuadapai://link/inGDRoom?roomId=123");

        assertEquals("123", weixin.getShareMessage());
        assertEquals("[schemeNotify('123')]", Cocos2dxJavascriptJavaBridge.evaluated.toString());
        assertTrue(jump.isFinishing());

        // A quote or backslash in the link stays inside the script's string.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // %5C and %3B decode to a backslash and a semicolon, so roomId is 1\');x('. Its escaped
        // form is 1\\\');x(\', with each backslash doubled and each quote preceded by a backslash.
        open("happyshuadapai://link/inGDRoom?roomId=1%5C')%3Bx('");
        assertEquals("[schemeNotify('1\\\\\\');x(\\'')]", Cocos2dxJavascriptJavaBridge.evaluated.toString());
    }

    @Test
    public void otherLinkStartsTheStoppedGame() {
        // No game is running and the path ends in other, not inGDRoom. Nothing reaches the script,
        // and the id travels in the start intent instead.
        JumpActivity jump = open("happyshuadapai://link/other?roomId=77");

        Intent started = shadowOf(jump).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("77", started.getStringExtra("roomId"));
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
    }

    @Test
    public void linkWithoutRoomLeavesNoSharedRoom() {
        // Without a roomId query parameter, the shared room stays empty.
        open("happyshuadapai://link/inGDRoom");

        assertEquals("", weixin.getShareMessage());
    }

    private JumpActivity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(JumpActivity.class, view).create().get();
    }
}
