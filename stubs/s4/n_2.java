/* Stand-in for Flutter's MethodChannel.MethodCallHandler: answers one method call. */
package s4;

import io.flutter.plugin.common.MethodCall;

public interface n_2 {
    void k(MethodCall call, e4.c_2 result);
}
