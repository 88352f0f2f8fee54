/*
 * Runs one of three jobs picked by kind, with first, second and third cast to that job's
 * arguments. Kind 0 restarts an install for a kept token and settles the call itself if starting
 * throws. Kind 1 sets up a font config loader on the given executor. Any other kind loads a URL
 * with headers into a RustWebView.
 */
package app.updater.install;

import S.g_2;
import S.m_2;
import S.n_2;
import S.t_2;

import android.util.Log;

import app.tauri.plugin.Invoke;

import com.guvensoft.quickly_tauri.RustWebView;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import q0.h0_2;

import tr.com.valvavan.pos.updater.UpdaterPlugin;

/**
 * Türe göre iş yapan görev: 0 kurulumu onay ekranıyla yeniden başlatır, 1 EmojiCompat yazı tipi
 * yükleyicisini başlatır, diğerleri RustWebView'e başlıklarla URL yükler.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        switch (kind) {
            case 0: {
                UpdaterPlugin plugin = (UpdaterPlugin) first;
                File apk = (File) second;
                // This is the same token as the aborted attempt, so the failure path below takes
                // the slot only if this attempt still owns it.
                Long token = (Long) third;
                String code = "install_start_failed";
                try {
                    plugin.installApk(apk, token, false);
                } catch (Exception ex) {
                    Log.w("QuicklyUpdater", "Onay ekranlı yeniden deneme başlatılamadı", ex);
                    // If the timeout or a result broadcast already took the slot, settled is null
                    // and nothing is rejected twice.
                    SettledInstall settled = plugin.pendingInstall.takeByToken(token, "install_start_failed");
                    if (settled != null) {
                        plugin.clearPendingState();
                        plugin.abandonSession(settled.sessionId);
                        Invoke invoke = settled.invoke;
                        // settled.code is the install_start_failed passed in above, so it matches
                        // the default code.
                        if (settled.code != null) {
                            code = settled.code;
                        }
                        try {
                            invoke.reject(code, code);
                        } catch (Throwable ignored) {
                        }
                    }
                }
                return;
            }
            case 1: {
                n_2 params = (n_2) first;
                B0.f_2 futures = (B0.f_2) second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) third;
                try {
                    g_2 fontRequestEmojiCompatConfig = h0_2.f(params.a);
                    if (fontRequestEmojiCompatConfig == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    t_2 loader = (t_2) fontRequestEmojiCompatConfig.b;
                    // The executor is stored under the loader's own lock d before a is called with
                    // it.
                    synchronized (loader.d) {
                        loader.f = executor;
                    }
                    fontRequestEmojiCompatConfig.b.a(new m_2(futures, executor));
                } catch (Throwable t) {
                    // On any failure, including a missing config, the throwable goes to futures
                    // via B and the executor is shut down so it takes no further work.
                    futures.B(t);
                    executor.shutdown();
                }
                return;
            }
            default: {
                RustWebView webView = (RustWebView) first;
                String url = (String) second;
                Map<String, String> headers = (Map<String, String>) third;
                webView.loadUrl(url, headers);
                return;
            }
        }
    }

}
