// Stand-in for Tencent YSDK: what hears the result of a sign-in.
package com.tencent.ysdk.module.user;

public interface UserListener {

    void onLoginNotify(UserLoginRet ret);
}
