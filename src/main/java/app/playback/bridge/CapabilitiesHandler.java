/*
 * Answers the getCapabilities method call with a map that holds a fixed progressiveVodFastFail
 * flag, the app's version code as build and its package name; any other method gets result.notImplemented().
 */
package app.playback.bridge;

import android.content.pm.PackageManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class CapabilitiesHandler implements MethodChannel.MethodCallHandler {

    public final Object binding;   // p4.a_2

    public CapabilitiesHandler(Object binding) {
        this.binding = binding;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        p4.a_2 b = (p4.a_2) binding;
        // Any other method name is answered with result.notImplemented() and nothing else.
        if (!"getCapabilities".equals(call.method)) {
            result.notImplemented();
            return;
        }
        HashMap capabilities = new HashMap<>();
        capabilities.put(
                "progressiveVodFastFail",
                1);
        // A package lookup that fails reports build as 0 instead of failing the call.
        try {
            android.content.pm.PackageInfo info = b.a.getPackageManager()
                    .getPackageInfo(b.a.getPackageName(), 0);
            capabilities.put("build", info.versionCode);
        } catch (PackageManager
                .NameNotFoundException ignored) {
            capabilities.put("build", 0);
        }
        capabilities.put("package", b.a.getPackageName());
        result.success(capabilities);
    }
}
