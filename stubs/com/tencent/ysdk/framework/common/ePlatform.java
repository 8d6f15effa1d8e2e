// Stand-in for Tencent YSDK (sign-in and app-store billing), which no registry here serves: the sign-in platforms.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    WX("com.tencent.mm"),
    QQ("com.tencent.mobileqq");

    // The package of the platform's own app.
    public final String packageName;

    ePlatform(String packageName) {
        this.packageName = packageName;
    }
}
