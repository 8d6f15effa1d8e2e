// Stand-in for Tencent YSDK: the result of an app-store purchase; flag 0 is paid.
package com.tencent.ysdk.module.pay;

public class PayRet {

    public int flag;
}
