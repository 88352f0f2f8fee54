/*
 * Immutable value carrying what is needed to answer a closed install: the Invoke, an
 * error code (null for success) and the session id.
 */
package app.updater.install;

import app.tauri.plugin.Invoke;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Yuvadan kapatılan kurulumun tepki için gereken (Invoke çağrısı, hata kodu ve session kimliği). */
public final class SettledInstall {
    @NotNull public final Invoke invoke;
    @Nullable public final String code;
    @Nullable public final Integer sessionId;

    public SettledInstall(@NotNull Invoke invoke, @Nullable String code, @Nullable Integer sessionId) {
        this.invoke = invoke;
        this.code = code;
        this.sessionId = sessionId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SettledInstall)) {
            return false;
        }
        SettledInstall other = (SettledInstall) o;
        return Objects.equals(invoke, other.invoke)
                && Objects.equals(code, other.code)
                && Objects.equals(sessionId, other.sessionId);
    }

    @Override
    public final int hashCode() {
        // Combines field hashes as h = (h(invoke)*31 + h(code))*31 + h(sessionId), with null
        // counting as 0. With an invoke hash of 1 and null code and sessionId this gives 961,
        // matching equals, which compares the same three fields.
        int result = invoke == null ? 0 : invoke.hashCode();
        result = result * 31 + (code == null ? 0 : code.hashCode());
        result = result * 31 + (sessionId == null ? 0 : sessionId.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "Settled(invoke=" + invoke + ", code=" + code + ", sessionId=" + sessionId + ")";
    }
}
