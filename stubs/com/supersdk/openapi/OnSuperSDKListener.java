// The platform SDK's result listener (stand-in; see SuperSDK).
package com.supersdk.openapi;

public interface OnSuperSDKListener {
    void onSuperSDK(String moduleName, String funcName, String result);
}
