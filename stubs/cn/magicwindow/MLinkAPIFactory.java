// Stand-in for MagicWindow's deep-link SDK, which no registry here serves: hands out the app's one link router.
package cn.magicwindow;

import android.content.Context;

public class MLinkAPIFactory {

    private static final MLinkAPI api = new MLinkAPI();

    public static MLinkAPI createAPI(Context context) {
        return api;
    }
}
