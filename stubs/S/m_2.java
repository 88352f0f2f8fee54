/*
 * Stand-in for a shrunk library class (no registry serves it under this name): passes a loader's
 * outcome on to futures, then shuts the loader's executor down.
 */
package S;

import java.util.concurrent.ThreadPoolExecutor;

public final class m_2 extends B0.f_2 {
    public final B0.f_2 futures;
    public final ThreadPoolExecutor executor;

    public m_2(B0.f_2 futures, ThreadPoolExecutor executor) {
        this.futures = futures;
        this.executor = executor;
    }

    @Override
    public void A(Object loaded) {
        try {
            futures.A(loaded);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void B(Throwable failure) {
        try {
            futures.B(failure);
        } finally {
            executor.shutdown();
        }
    }
}
