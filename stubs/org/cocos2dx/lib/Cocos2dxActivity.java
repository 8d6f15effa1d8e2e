// Stand-in for the Cocos2d-x engine's game activity: the engine is not rebuilt here.
// It runs what the app queues for the GL thread on the activity's main thread instead.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        // runOnUiThread runs the task at once when called on the main thread, while the engine's
        // own method queues it for the GL thread.
        runOnUiThread(runnable);
    }
}
