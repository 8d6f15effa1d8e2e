// Stand-in for MagicWindow's deep-link SDK: the answer of the app store's deferred-link check.
package cn.magicwindow.mlink;

import android.content.Context;

public interface YYBCallback {

    void onSuccess();

    void onFailed(Context context);
}
