/*
 * Handles broadcasts for a PackageInstaller session and settles the plugin's pending call. For
 * kind 0 it first checks, under the slot lock, that the result belongs to the session now in the
 * slot. It then acts by status: success resolves, an abort before any confirm screen retries with
 * the same token, user action opens the confirm screen, and other statuses reject. Each settle
 * goes through a take on the slot, so a result racing with the timeout settles the call only once.
 */
package app.updater.install;

import W.g_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.Log;

import app.tauri.plugin.Invoke;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tr.com.valvavan.pos.updater.UpdaterPlugin;

/**
 * Yayın alıcısı.
 *
 * <ul>
 *   <li>Tür 0: PackageInstaller oturumunun sonuç yayınını işler; yalnızca yuvadaki bekleyen
 *       kurulumun oturumuna ait sonuçlar dikkate alınır.
 *   <li>Diğer türler: hedef nesneye yayının geldiğini bildirir.
 * </ul>
 */
public final class InstallResultReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public InstallResultReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(@NotNull Context context, @NotNull Intent intent) {
        // Kinds other than 0 only call i on the target and ignore the intent.
        if (kind != 0) {
            ((g_2) target).i();
            return;
        }
        // A missing status reads as STATUS_FAILURE, which reaches the default branch, and a
        // missing session id reads as -1.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        int sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1);
        UpdaterPlugin p = (UpdaterPlugin) target;
        PendingInstallSlot slot = p.pendingInstall;
        // current is only a snapshot; the lock is released before acting, so each branch takes the
        // slot again and checks for null.
        boolean current;
        synchronized (slot.lock) {
            PendingInstall s = slot.pending;
            current = s != null && s.sessionId != null && s.sessionId == sessionId;
        }
        if (!current) {
            // Yuvadaki bekleyen kuruluma ait olmayan (eski ya da yinelenen) sonuç yok sayılır.
            Log.w("QuicklyUpdater", "eski oturum sonucu yok sayıldı: session=" + sessionId + " status=" + status);
            return;
        }
        switch (status) {
            case PackageInstaller.STATUS_SUCCESS: {
                // Başarıyı yalnızca hâlâ bekleyen çağrıya bildir.
                SettledInstall s = slot.takeBySessionId(sessionId, null);
                if (s != null) {
                    p.clearPendingState();
                    settle(s.invoke);
                }
                break;
            }
            case PackageInstaller.STATUS_FAILURE_ABORTED: {
                // The retry needs the kept APK file; without it the abort is rejected.
                File apkToInstall = p.pendingApk;
                boolean retryWithConfirm = false;
                long virtualToken = 0L;
                if (apkToInstall != null) {
                    synchronized (slot.lock) {
                        PendingInstall live = slot.pending;
                        // Onaysız deneme onay ekranı gösterilmeden iptal edildiyse bir kez onay ekranıyla yeniden dene.
                        if (live != null && live.sessionId != null && live.sessionId == sessionId
                                && live.confirmRequested && !live.confirmShown && !live.cancelled) {
                            // While cancelled stays set, a later abort fails this test and is
                            // rejected instead of retried. Clearing sessionId makes further
                            // results for the old session look stale. pending stays in the slot,
                            // so the retry's token still matches.
                            live.cancelled = true;
                            live.sessionId = null;
                            virtualToken = live.token;
                            retryWithConfirm = true;
                        }
                    }
                }
                if (retryWithConfirm && apkToInstall != null) {
                    Log.w("QuicklyUpdater", "Onaysız kurulum ekransız iptal edildi (session=" + sessionId + " "
                            + String.valueOf(intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE))
                            + "); onay ekranıyla yeniden deneniyor");
                    // Example: confirmRequested true with confirmShown and cancelled false gives a
                    // retry on a new thread with the same token. Had PENDING_USER_ACTION arrived
                    // first, confirmShown would be true and the call would be rejected with
                    // install_aborted.
                    TaskRunnable retry = new TaskRunnable(p, apkToInstall, virtualToken, 0);
                    Thread retryThread = new Thread(retry);
                    retryThread.start();
                } else {
                    SettledInstall aborted = slot.takeBySessionId(sessionId, "install_aborted");
                    if (aborted != null) {
                        p.clearPendingState();
                        reject(aborted.invoke, aborted.code, "install_aborted");
                    }
                }
                break;
            }
            case PackageInstaller.STATUS_PENDING_USER_ACTION: {
                synchronized (slot.lock) {
                    PendingInstall live = slot.pending;
                    // Onay ekranı gösterildi; sonraki bir iptal yeniden denemeyi tetiklemez.
                    if (live != null && live.sessionId != null && live.sessionId == sessionId) {
                        // Once this is set, a later abort of this session is treated as the user
                        // cancelling, so it rejects instead of retrying.
                        live.confirmShown = true;
                    }
                }
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                // Without a confirm intent the install cannot proceed, so the call is rejected and
                // the session abandoned.
                if (confirm == null) {
                    SettledInstall s = slot.takeBySessionId(sessionId, "install_confirm_failed");
                    if (s != null) {
                        p.clearPendingState();
                        p.abandonSession(s.sessionId);
                        reject(s.invoke, s.code, "install_confirm_failed");
                    }
                } else {
                    try {
                        // The flag lets the confirm activity start as a new task.
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        p.activity.startActivity(confirm);
                    } catch (Exception ex) {
                        Log.w("QuicklyUpdater", "Kurulum onay ekranı açılamadı (session=" + sessionId + ")", ex);
                        SettledInstall s = slot.takeBySessionId(sessionId, "install_confirm_failed");
                        if (s != null) {
                            p.clearPendingState();
                            p.abandonSession(s.sessionId);
                            reject(s.invoke, s.code, "install_confirm_failed");
                        }
                    }
                }
                break;
            }
            default: {
                Log.w("QuicklyUpdater", "APK kurulumu başarısız: session=" + sessionId + " status=" + status + " "
                        + String.valueOf(intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)));
                // Any other status, including the STATUS_FAILURE default, rejects with
                // install_failed.
                SettledInstall s = slot.takeBySessionId(sessionId, "install_failed");
                if (s != null) {
                    p.clearPendingState();
                    reject(s.invoke, s.code, "install_failed");
                }
                break;
            }
        }
    }

    /** Başarıyı kapatılan çağrıya bildirir; oluşan hatalar yutulur. */
    private static void settle(@NotNull Invoke invoke) {
        try {
            invoke.resolve();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Rejects with one string as both code and message, using fallback when code is null;
     * exceptions from reject are swallowed.
     */
    private static void reject(@NotNull Invoke invoke, @Nullable String code, @NotNull String fallback) {
        String safeCode = code != null ? code : fallback;
        try {
            invoke.reject(safeCode, safeCode);
        } catch (Throwable ignored) {
        }
    }

}
