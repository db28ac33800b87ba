// Stand-in for the cocos2d-x engine's Lua bridge. There is no Lua VM here: each call logs, under
// one tag, what Lua would receive and which handle is released.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "callLuaFunctionWithString luaFunc=" + luaFunctionId + " value=" + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "releaseLuaFunction luaFunc=" + luaFunctionId);
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, "callLuaGlobalFunctionWithString name=" + luaFunctionName + " value=" + value);
        return 0;
    }
}
