// Stand-in for the Cocos2d-x JavaScript bridge: no script engine runs here.
// Each line the app hands to the game's scripts is printed and kept, in order, in evaluated.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> evaluated = new ArrayList<String>();

    public static void evalString(String value) {
        System.out.println("evalString: " + value);
        evaluated.add(value);
    }
}
