/*
 * Stand-in for Flutter's FlutterPlugin, of which only the binding is used: what a plugin gets when
 * it is attached. Its context is the activity that attaches the plugin.
 */
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.TextureRegistry;

public interface FlutterPlugin {
    class FlutterPluginBinding {
        public final Context context;
        public final BinaryMessenger messenger;
        public final TextureRegistry textures;

        public FlutterPluginBinding(Context context, BinaryMessenger messenger, TextureRegistry textures) {
            this.context = context;
            this.messenger = messenger;
            this.textures = textures;
        }
    }
}
