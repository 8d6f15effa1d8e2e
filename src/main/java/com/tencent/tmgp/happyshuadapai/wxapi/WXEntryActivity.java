/*
 * Receives WeChat SDK responses, lets the YSDK parent handle each one first, and then logs its
 * error code. Only a successful send-message-to-WeChat result goes further: it shows a toast and
 * calls the script function shareCall().
 */
package com.tencent.tmgp.happyshuadapai.wxapi;

import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

//微信分享
public class WXEntryActivity  extends YSDKWXEntryActivity implements IWXAPIEventHandler
{

	@Override
	public void onResp(BaseResp baseResp) {
		// The YSDK parent handles the response before the share check, so its own processing is
		// not skipped.
		super.onResp(baseResp);
		System.err.println("onResp------------------baseResp.errCode------"+baseResp.errCode);
		// Auth-denied and user-cancel responses do nothing, and any other code falls through with
		// no action.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:

			break;
		case BaseResp.ErrCode.ERR_OK:
			
			System.out.println("-----------errStr-----------------"+baseResp.errStr+",------getType------"+baseResp.getType()+",------transaction------"+baseResp.transaction+",------openId------"+baseResp.openId);
			
			// message sent to WeChat (share finished)
			if(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX==baseResp.getType()) {
				Toast.makeText(AppActivity.app, "分享成功", Toast.LENGTH_LONG).show();
				
				// The JavaScript call is queued on the Cocos GL thread rather than run here in the
				// callback.
				AppActivity.app.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxJavascriptJavaBridge.evalString("shareCall()"); 
					}
				});
				
				
			}

			break;
		}
	}

}
