/*
 * Runnable bound to one install token; when it runs it settles the pending install only if that
 * token still owns the slot, then clears plugin state, abandons the session and rejects the call
 * with install_timeout.
 */
package app.updater.install;

import android.util.Log;

import app.tauri.plugin.Invoke;

import tr.com.valvavan.pos.updater.UpdaterPlugin;

/** Kurulum zaman aşımı: bu ömürdeki kurulum hâlâ bekliyorsa kapatır ve çağrıyı reddeder. */
public final class InstallTimeoutTask implements Runnable {
    public final long token;
    public final UpdaterPlugin plugin;

    public InstallTimeoutTask(UpdaterPlugin plugin, long token) {
        this.plugin = plugin;
        this.token = token;
    }

    @Override
    public void run() {
        // 600000 ms is ten minutes; here it is used only in the log text.
        final int ms = 600_000;
        // Yalnızca bu ömrün çağrısı hâlâ asılıysa kapat; sonucu alınmış kurulumu ellemez.
        SettledInstall settled = plugin.pendingInstall.takeByToken(token, "install_timeout");
        if (settled != null) {
            Integer session = settled.sessionId;
            plugin.clearPendingState();
            plugin.abandonSession(session);
            Log.w("QuicklyUpdater", "APK kurulumu zaman aşımına uğradı (" + ms + " ms, session=" + session + ")");
            Invoke invoke = settled.invoke;
            String code = settled.code;
            if (code == null) {
                code = "install_timeout";
            }
            try {
                // The code doubles as the message; errors from reject are swallowed because the
                // slot is already cleared.
                invoke.reject(code, code);
            } catch (Throwable ignored) {
            }
        }
    }

}
