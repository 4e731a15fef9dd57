/*
 * The openInApp channel's codec: in the wire form the WebViewConfig and BrowserConfig arguments
 * travel as the lists of their fields ([enableJavaScript, enableDomStorage, headers] and
 * [showTitle]); decoding makes the objects WebViewMethodHandler takes. Other values pass as they are.
 */
package app.webview;

import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class OpenInAppCodec implements MessageCodec {
    public static final OpenInAppCodec INSTANCE = new OpenInAppCodec();

    @Override
    @SuppressWarnings("unchecked")
    public Object decode(Object message) {
        ArrayList<Object> args = new ArrayList<>((List<Object>) message);
        if (args.size() > 3 && args.get(2) instanceof List && args.get(3) instanceof List) {
            List<Object> webView = (List<Object>) args.get(2);
            args.set(2, new WebViewConfig((Boolean) webView.get(0), (Boolean) webView.get(1),
                    (Map<String, String>) webView.get(2)));
            args.set(3, new BrowserConfig((Boolean) ((List<Object>) args.get(3)).get(0)));
        }
        return args;
    }

    @Override
    public Object encode(Object reply) {
        return reply;
    }
}
