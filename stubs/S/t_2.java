/*
 * Stand-in for a shrunk library class (no registry serves it under this name): loads the emoji
 * font of a font provider on the executor f, set under the lock d. Fetching the font is the
 * device's work and is not rebuilt: the found provider is reported as loaded.
 */
package S;

import android.content.pm.ProviderInfo;

import java.util.concurrent.Executor;

public final class t_2 implements j_2 {
    public final Object d = new Object();
    public Executor f;
    public final ProviderInfo provider;

    public t_2(ProviderInfo provider) {
        this.provider = provider;
    }

    @Override
    public void a(B0.f_2 callback) {
        Executor executor;
        synchronized (d) {
            executor = f;
        }
        executor.execute(() -> callback.A(provider));
    }
}
