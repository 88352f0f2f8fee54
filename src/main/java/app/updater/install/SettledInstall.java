/*
 * Immutable value carrying what is needed to answer a closed install: the Invoke held in token, an
 * error code (null for success) and the session id.
 */
package app.updater.install;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Yuvadan kapatılan kurulumun tepki için gereken (Invoke çağrısı, hata kodu ve session kimliği). */
public final class SettledInstall {
    @NotNull public final Object token;
    @Nullable public final String code;
    @Nullable public final Integer sessionId;

    public SettledInstall(@NotNull Object token, @Nullable String code, @Nullable Integer sessionId) {
        this.token = token;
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
        return Objects.equals(token, other.token)
                && Objects.equals(code, other.code)
                && Objects.equals(sessionId, other.sessionId);
    }

    @Override
    public final int hashCode() {
        // Combines field hashes as h = (h(token)*31 + h(code))*31 + h(sessionId), with null
        // counting as 0. With a token hash of 1 and null code and sessionId this gives 961,
        // matching equals, which compares the same three fields.
        int result = token == null ? 0 : token.hashCode();
        result = result * 31 + (code == null ? 0 : code.hashCode());
        result = result * 31 + (sessionId == null ? 0 : sessionId.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "Settled(token=" + token + ", code=" + code + ", sessionId=" + sessionId + ")";
    }
}
