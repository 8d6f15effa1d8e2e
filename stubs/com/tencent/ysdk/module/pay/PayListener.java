// Stand-in for Tencent YSDK: what hears the result of an app-store purchase.
package com.tencent.ysdk.module.pay;

public interface PayListener {

    void onPayNotify(PayRet ret);
}
