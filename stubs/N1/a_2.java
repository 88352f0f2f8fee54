/*
 * Stand-in for a shrunk library class (no registry serves it under this name): closes a resource
 * at the end of a block.
 */
package N1;

import java.io.Closeable;
import java.io.IOException;

public final class a_2 {
    // Closes closeable; a failure to close is added to cause as suppressed, or thrown when cause
    // is null.
    public static void h(Closeable closeable, Throwable cause) throws IOException {
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
