/*
 * Answers the getCapabilities method call with a map that holds a fixed progressiveVodFastFail
 * flag, the app's version code as build and its package name; any other method gets result.notImplemented().
 */
package app.playback.bridge;

import android.content.pm.PackageManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class CapabilitiesHandler implements MethodChannel.MethodCallHandler {

    public final Object binding;   // FlutterPlugin.FlutterPluginBinding

    public CapabilitiesHandler(Object binding) {
        this.binding = binding;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        FlutterPlugin.FlutterPluginBinding b = (FlutterPlugin.FlutterPluginBinding) binding;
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
            android.content.pm.PackageInfo info = b.context.getPackageManager()
                    .getPackageInfo(b.context.getPackageName(), 0);
            capabilities.put("build", info.versionCode);
        } catch (PackageManager
                .NameNotFoundException ignored) {
            capabilities.put("build", 0);
        }
        capabilities.put("package", b.context.getPackageName());
        result.success(capabilities);
    }
}
