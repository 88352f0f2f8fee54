/*
 * Keeps at most one pending install and hands it out once: each take clears the slot under the
 * lock and returns a SettledInstall. Whichever of the timeout, the retry failure path or the
 * result receiver takes first settles the call, and the others get null.
 */
package app.updater.install;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tek-kurulum-yuvası koordinasyonu. Kilit altında durum geçişi yapıp kararı döndürür; tepki uygulaması kilit dışında çağıranda kalır. */
public final class PendingInstallSlot {
    @NotNull public final Object lock = new Object();
    public long nextToken = 1L;
    @Nullable public PendingInstall pending;

    /** Verilen ömürdeki (token) bekleyen kurulumu yuvadan alır; eşleşme yoksa null döner. */
    @Nullable public final SettledInstall takeByToken(long token, @Nullable String errorCode) {
        SettledInstall settled = null;
        synchronized (lock) {
            PendingInstall p = pending;
            if (p != null && p.token == token) {
                pending = null;
                settled = new SettledInstall(p.invoke, errorCode, p.sessionId);
            }
        }
        return settled;
    }

    /** Verilen oturuma (session) bağlı bekleyen kurulumu yuvadan alır; eşleşme yoksa null döner. */
    @Nullable public final SettledInstall takeBySessionId(int sessionId, @Nullable String errorCode) {
        SettledInstall settled = null;
        synchronized (lock) {
            PendingInstall p = pending;
            // A pending install whose sessionId is null, as after an aborted attempt is queued for
            // retry, never matches, so results for the old session are dropped.
            if (p != null && p.sessionId != null && p.sessionId == sessionId) {
                pending = null;
                settled = new SettledInstall(p.invoke, errorCode, p.sessionId);
            }
        }
        return settled;
    }
}
