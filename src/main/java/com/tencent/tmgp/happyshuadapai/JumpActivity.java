/*
 * Serves as the entry activity for deep links. It starts the MagicWindow SDK and registers
 * handlers that store the link's roomId in weixin.shareInfo. It then either routes the incoming
 * URI or asks checkYYB how to proceed. Each handler ends in gotoHomeActivity, which either brings
 * a running AppActivity forward and passes the room id through the script bridge, or starts
 * AppActivity fresh with the id as an intent extra. The activity finishes itself on every path.
 */
package com.tencent.tmgp.happyshuadapai;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.MWConfiguration;
import cn.magicwindow.MagicWindowSDK;
import cn.magicwindow.mlink.MLinkCallback;
import cn.magicwindow.mlink.YYBCallback;

import com.garvirex.guandan.weixin;

import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JumpActivity extends Activity {
	
	private static String TAG = "SplashActivity";
	/**
	 * Set in onCreate; RunApp starts its intent through this reference rather than through the
	 * context it is given.
	 */
	public static JumpActivity self;
	
	public void register(Context context){
        // The default handler and the inGDRoom handler do the same work: store roomId, which is
        // null when the link lacks it, and leave through gotoHomeActivity.
        MLinkAPIFactory.createAPI(context).registerDefault(new MLinkCallback(){
            @Override
            public void execute(Map<String, String> par, Uri uri, Context context) {
            	System.err.println("----------------registerDefault----------------"+par);

                //存储分享参数
                weixin.shareInfo = par.get("roomId");
                gotoHomeActivity();
            }
        });
    	
        MLinkAPIFactory.createAPI(context).register("inGDRoom",new MLinkCallback(){
            @Override
            public void execute(Map<String, String> par, Uri uri, Context context) {
            	System.err.println("----------------inGDRoom----------------"+par);
                // 处理路径上的参数
                //存储分享参数
                weixin.shareInfo = par.get("roomId");
                gotoHomeActivity();
            }
        });
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
        initMW();
        // A URI in the launching intent is dispatched to the registered handlers, and the activity
        // finishes immediately.
        if(getIntent().getData() != null){
            MLinkAPIFactory.createAPI(this).router(this,getIntent().getData());
            finish();
        }else{
            // With no URI, checkYYB decides the path: on success the activity just finishes, and
            // on failure the game opens through gotoHomeActivity.
            MLinkAPIFactory.createAPI(this).checkYYB(this, new YYBCallback() {
                @Override
                public void onSuccess() {
                    finish();
                }

                @Override
                public void onFailed(Context context) {
                    gotoHomeActivity();
                }
            });
        }
	}

    /**
     * Handlers are registered right after initSDK, so they exist before onCreate calls router.
     */
    private void initMW(){
        MWConfiguration config = new MWConfiguration(this);
        config.setLogEnable(true);
        MagicWindowSDK.initSDK(config);
        register(this);
    }
    
    private void gotoHomeActivity(){
		// isalive chooses how the room id travels: a live game gets it through the schemeNotify
		// script call, and a stopped one gets it as the roomId intent extra.
		boolean isAppAlive = AppActivity.isalive;
		if(isAppAlive){
			RunApp(AppActivity.app);
			if(weixin.shareInfo != null && weixin.shareInfo.length() > 0) {
				AppActivity.app.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						// Backslashes are escaped before quotes so the added quote escapes are not
						// doubled; for example, the id a'b\c becomes a\'b\\c inside the
						// single-quoted JS string.
						Cocos2dxJavascriptJavaBridge.evalString("schemeNotify('" + weixin.shareInfo.replace("\\", "\\\\").replace("'", "\\'") + "')");
					}
				});
			}
		}
		else{
			startAppActivity();
		}
		finish();
    }

	private void startAppActivity(){
		Intent intent = new Intent(this, AppActivity.class);
		intent.putExtra("roomId",weixin.shareInfo);
		//正确的启动方式
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	// 将已在运行的本应用任务切回前台
	private void RunApp(Context context){
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.tmgp.happyshuadapai") ;

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) ;
		// Only the 20 most recent tasks are checked. If none has this package on top, nothing is
		// launched here, but gotoHomeActivity still posts schemeNotify and finishes.
		List<ActivityManager.RunningTaskInfo> appList = activityManager.getRunningTasks(20) ;
		for (int i = 0 ; i < appList.size(); i ++ )
		{
			String pckName = appList.get(i).topActivity.getPackageName();
			if("com.tencent.tmgp.happyshuadapai".equals(pckName))
			{
				// The task's current top activity is relaunched by class name with
				// REORDER_TO_FRONT, so the existing screen comes forward. A class that fails to
				// load falls back to a fresh AppActivity start.
				String activityName = appList.get(i).topActivity.getClassName();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = null;
				try {
					cn = new ComponentName(context, Class.forName(activityName));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					startAppActivity();
					return;
				}
				intent.setComponent(cn);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				self.startActivity(intent);
				return;
			}
		}
	}
	
}
