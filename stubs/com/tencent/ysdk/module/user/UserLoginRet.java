// Stand-in for Tencent YSDK: the result of a sign-in; flag 0 is signed in.
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

public class UserLoginRet {

    public int flag;
    public ePlatform platform;
    public String open_id;
}
