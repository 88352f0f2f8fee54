/*
 * Stand-in for the app's RustWebView, the WebView that the Tauri runtime shows the app in: a
 * plain WebView here.
 */
package com.guvensoft.quickly_tauri;

import android.content.Context;
import android.webkit.WebView;

public class RustWebView extends WebView {
    public RustWebView(Context context) {
        super(context);
    }
}
