package app.webbridge;

import android.os.Build;
import android.webkit.JavascriptInterface;

import com.ironsource.sdk.controller.WebController;
import com.ironsource.sdk.utils.Logger;

import java.lang.reflect.Method;
import java.security.AccessControlException;

/**
 * After message handler has validated message, this class will be a proxy
 * class for native API with a public function that will use reflection to find
 * the requested method in the NativeAPI class.
 *
 */
public class NativeApiProxy {

    public static final String TAG = "OooO00o";

    public final WebController.NativeAPI nativeApi;

    public NativeApiProxy(WebController.NativeAPI nativeApi) {
        this.nativeApi = nativeApi;
    }

    public synchronized void invokeNativeMethod(String functionName, String functionParams)
            throws Exception {

        if (nativeApi == null) {
            Logger.e(TAG, "!!! nativeAPI == null !!!");
        } else {
            Method method = WebController.NativeAPI.class.getDeclaredMethod(functionName, String.class);
            if (Build.VERSION.SDK_INT >= 17 && !method.isAnnotationPresent(
                    JavascriptInterface.class)) {
                throw new AccessControlException("Trying to access a private function: " + functionName);
            } else {
                method.invoke(nativeApi, functionParams);
            }
        }
    }

    public void reportUnauthorized(String payload) {
        if (nativeApi != null) {
            nativeApi.sendUnauthorizedError(payload);
        }
    }
}
