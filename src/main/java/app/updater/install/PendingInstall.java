/*
 * Holds one install attempt's state: a fixed token and Invoke, plus a session id and flags the
 * result receiver reads and changes under the slot's lock.
 */
package app.updater.install;

import app.tauri.plugin.Invoke;

import org.jetbrains.annotations.NotNull;

/** Kurulumun ömrü (token) ve oturumu (session) için gereken değişken durum. */
public final class PendingInstall {
    public final long token;
    public final Invoke invoke;
    public Integer sessionId;
    public boolean confirmRequested;
    public boolean confirmShown;
    public boolean cancelled;

    public PendingInstall(long token, @NotNull Invoke invoke) {
        this.token = token;
        this.invoke = invoke;
    }
}
