/*
 * Connects the game's script layer to WeChat and QQ. It checks whether the apps are installed, and
 * it logs in, logs out and buys goods through YSDKApi. It also builds SendMessageToWX requests
 * that share a web page, text or an image through the static api field. regToWx must run before
 * any share method, because api stays null until then and sendReq would throw
 * NullPointerException. Notices about a missing app go back to JavaScript on the GL thread through
 * Cocos2dxJavascriptJavaBridge. shareInfo holds a room id that JumpActivity writes from a deep
 * link and getShareMessage reads back.
 */
package com.garvirex.guandan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tmgp.happyshuadapai.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;

public class weixin {
    // IWXAPI 是第三方app和微信通信的openapi接口
    private static IWXAPI api;

    // 微信公众平台申请到的 APP_ID
    public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";

    //添加一个静态变量存储分享内容。
    public static String shareInfo = "";

    // 检测用户是否安装微信
    public static boolean isWeChatAppInstalled(Context context) {
        // YSDK's own check comes first, and the package scan below runs only as a fallback when it
        // reports false.
        if (YSDKApi.isPlatformInstalled(ePlatform.WX))
            return true;

        // The scan looks for the WeChat package name in every installed package, ignoring case; a
        // null list counts as not installed.
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when WeChat is missing, after queuing wxNoInstalled() in the script, so a
     * caller can simply return; false means the caller may go on.
     */
    public static boolean notifyNoInstalled() {

        if (!isWeChatAppInstalled(AppActivity.app)) {
            // The script call is posted with runOnGLThread because the Cocos2d-x JavaScript engine
            // must be driven from the GL thread, not from whichever thread called this method.
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("wxNoInstalled()");
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Same contract as notifyNoInstalled, but only YSDK's QQ check is used and the script hook is
     * qqNoInstalled().
     */
    public static boolean notifyQQNoInstalled() {
        if (!YSDKApi.isPlatformInstalled(ePlatform.QQ)) {
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("qqNoInstalled()");
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 注册到微信
     */
    public static void regToWx(Context context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);

        // 将应用的appId注册到微信
        api.registerApp(APP_ID);
    }

    public static void login() {

        if(notifyNoInstalled())
            return;

        // Logging out first drops any current session, so the login below always starts fresh for
        // the chosen platform.
        YSDKApi.logout();
        YSDKApi.login(ePlatform.WX);
    }

    public static void loginQQ() {

        if(notifyQQNoInstalled())
            return;

        YSDKApi.logout();
        YSDKApi.login(ePlatform.QQ);
    }


    public static void loginOut() {
        YSDKApi.logout();
    }

    /**
     * 分享网页
     */
    public static void shareWeb(String url, String title, String describe,String shareTo) {
        System.out.println("shareWeb" + url + ",title=" + title + ",describe=" + describe + ",shareTo="+shareTo);
        if(notifyNoInstalled())
            return;

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = describe;

        // The launcher icon is scaled to 100x100 for the thumbnail. The full-size bitmap is
        // recycled right after scaling, and bmpToByteArray recycles the scaled one after
        // compressing it.
        Bitmap thumbBmp = BitmapFactory.decodeResource(AppActivity.app.getResources(), R.mipmap.ic_launcher);
        Bitmap thumb = Bitmap.createScaledBitmap(thumbBmp, 100, 100, true);
        thumbBmp.recycle();
        msg.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp keeps transaction strings distinct between calls: the prefix
        // "webpage" followed by the current milliseconds.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // shareTo must be a decimal integer that names the SendMessageToWX scene; any other text
        // makes parseInt throw NumberFormatException before anything is sent.
        req.scene = Integer.parseInt(shareTo);
        api.sendReq(req);
    }

    /**
     * 分享文字
     */
    public static void shareText(String type, String description, String shareTo) {
        //初始化WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = description;

        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The same text is set as the message description and as the text object's content.
        msg.description = description;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text" + System.currentTimeMillis();  //transaction字段用于唯一标识一个请求
        req.message = msg;
        // The same parsing rule as shareWeb applies: non-numeric shareTo throws here, before
        // sendReq.
        req.scene = Integer.parseInt(shareTo);

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }


    /**
     * 分享图片
     */
    public static void sharePic(String fileName,String shareTo) {

        System.out.println("sharePic,shareTo=" + shareTo);
        if(notifyNoInstalled())
            return;

        // The image is read from the app's files directory and placed at the external storage
        // root, and that external path is what WXImageObject points to.
        String cacheFullPath = AppActivity.app.getApplicationContext().getFilesDir().getAbsolutePath()+"/"+fileName;
        String sdcardFullPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+fileName;

        // copyFile deletes the source after copying, so this is a move. A second call with the
        // same fileName finds no source and leaves the earlier external copy untouched.
        copyFile(cacheFullPath, sdcardFullPath);

        WXImageObject imageObj = new WXImageObject();
        WXMediaMessage msg = new WXMediaMessage();

        imageObj.setImagePath(sdcardFullPath);
        msg.mediaObject = imageObj;

        // Decoding the external copy does two jobs: it builds the thumbnail and it confirms the
        // copy landed. A null result ends the method without sending anything.
        Bitmap bmp = BitmapFactory.decodeFile(sdcardFullPath);
        if (bmp == null) //图片未拷贝成功
            return;
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thumb, true);


        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();  //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = Integer.parseInt(shareTo);
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * Encodes the coin drawable as a PNG and passes it with goodsId to YSDKApi.buyGoods. The
     * outcome arrives through YSDKCallback, not through a return value.
     */
    public static void pay(String goodsId) throws JSONException {

        if(notifyNoInstalled())
            return;

        Bitmap picture = BitmapFactory.decodeResource(AppActivity.app.getResources(), R.drawable.coin);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] pictureData = baos.toByteArray();

        YSDKApi.buyGoods("1", goodsId, pictureData, "", new YSDKCallback(AppActivity.app));
    }

    /**
     * Never returns null. When the deep link carried no roomId, Map.get stored null, and that null
     * is reset to an empty string here.
     */
    public static String getShareMessage() {

        if(shareInfo == null){
            shareInfo = "";
        }
        return shareInfo;
    }

    /**
     * Copies oldPath to newPath in 1024-byte chunks, truncating any existing target, and then
     * deletes oldPath. A missing source is skipped silently, and any IO error is only printed, so
     * callers must check the target themselves, as sharePic does.
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            File newfile = new File(newPath);
            if (oldfile.exists()) { //文件存在时
                if (!newfile.exists())
                    newfile.createNewFile();

                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1024];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        // bytesum is a running total printed after each chunk; a 2500-byte file
                        // prints 1024, 2048, 2500.
                        bytesum += byteread; //字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                    //删除
                    oldfile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compresses bmp to PNG and returns the bytes; Android ignores the quality argument for PNG.
     * With needRecycle set to true, the caller must not touch the bitmap afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch exists only because close
            // declares IOException.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
