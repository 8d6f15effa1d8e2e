// Stand-in for MagicWindow's deep-link SDK entry point: keeps the settings it is started with.
package cn.magicwindow;

public class MagicWindowSDK {

    private static MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
    }
}
