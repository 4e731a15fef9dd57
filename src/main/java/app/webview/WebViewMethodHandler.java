/*
 * Answers channel calls on behalf of a UrlLauncher. The handlerId fixed at construction picks one
 * operation, and the incoming object is read as an ArrayList of arguments. Each branch calls the
 * launcher and sends the Reply one list: the result at index 0 on success, or the list from
 * ChannelUtils.toErrorList on any Throwable. Arguments are cast before each try block, so a wrong
 * argument shape throws out of onMessage instead of being reported as an error list.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import io.flutter.plugin.common.BasicMessageChannel.MessageHandler;
import io.flutter.plugin.common.BasicMessageChannel.Reply;
import launcher.UrlLauncher;

import java.util.ArrayList;
import java.util.Map;

public final class WebViewMethodHandler implements MessageHandler {
    public final int handlerId;
    public final UrlLauncher plugin;

    public WebViewMethodHandler(UrlLauncher urlLauncher, int i) {
        this.handlerId = i;
        this.plugin = urlLauncher;
    }

    @Override // BasicMessageChannel.MessageHandler
    public final void onMessage(Object obj, Reply result) {
        // 0 tests a URL, 1 launches it externally, 2 opens it in-app, 3 checks support, and any
        // other id closes.
        switch (this.handlerId) {
            case 0: {
                ArrayList list = new ArrayList<>();
                String url = (String) ((ArrayList) obj).get(0);
                try {
                    list.add(0, this.plugin.canLaunch(url));
                } catch (Throwable e) {
                    list = ChannelUtils.toErrorList(e);
                }
                result.reply(list);
                return;
            }
            case 1: {
                ArrayList list = new ArrayList<>();
                ArrayList args = (ArrayList) obj;
                String url = (String) args.get(0);
                // Element 1 is a map of headers, which UrlLauncher.toHeaderBundle converts for the
                // intent extra.
                Map headers = (Map) args.get(1);
                try {
                    // With no activity the NoActivityException reaches the outer catch, so the
                    // reply is [NO_ACTIVITY code, message, null].
                    if (this.plugin.activity == null) {
                        throw new NoActivityException();
                    }
                    Intent intent = new Intent("android.intent.action.VIEW").setData(Uri.parse(url))
                            .putExtra("com.android.browser.headers", UrlLauncher.toHeaderBundle(headers));
                    Boolean launched;
                    try {
                        this.plugin.activity.startActivity(intent);
                        launched = Boolean.TRUE;
                    } catch (ActivityNotFoundException e) {
                        launched = Boolean.FALSE;
                    }
                    list.add(0, launched);
                } catch (Throwable e) {
                    list = ChannelUtils.toErrorList(e);
                }
                result.reply(list);
                return;
            }
            case 2: {
                ArrayList list = new ArrayList<>();
                ArrayList args = (ArrayList) obj;
                String url = (String) args.get(0);
                Boolean flag = (Boolean) args.get(1);
                WebViewConfig webViewConfig = (WebViewConfig) args.get(2);
                BrowserConfig browserConfig = (BrowserConfig) args.get(3);
                try {
                    list.add(0, this.plugin.openInApp(url, flag, webViewConfig, browserConfig));
                } catch (Throwable e) {
                    list = ChannelUtils.toErrorList(e);
                }
                result.reply(list);
                return;
            }
            case 3: {
                ArrayList list = new ArrayList<>();
                try {
                    list.add(0, this.plugin.checkSupport());
                } catch (Throwable e) {
                    list = ChannelUtils.toErrorList(e);
                }
                result.reply(list);
                return;
            }
            // Every id outside 0..3 lands here. It broadcasts the "close action" intent and
            // replies with a single null.
            default: {
                ArrayList list = new ArrayList<>();
                try {
                    this.plugin.context.sendBroadcast(new Intent("close action"));
                    list.add(0, null);
                } catch (Throwable e) {
                    list = ChannelUtils.toErrorList(e);
                }
                result.reply(list);
                return;
            }
        }
    }
}
