/* Stand-in for Flutter's FlutterPluginBinding: what a plugin gets when it is attached. */
package p4;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.TextureRegistry;

public class a_2 {
    public final Context a;
    public final BinaryMessenger messenger;
    public final TextureRegistry textures;

    public a_2(Context context, BinaryMessenger messenger, TextureRegistry textures) {
        this.a = context;
        this.messenger = messenger;
        this.textures = textures;
    }
}
