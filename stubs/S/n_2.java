/*
 * Stand-in for a shrunk library class (no registry serves it under this name): what the emoji
 * font loader starts from, the Context in a.
 */
package S;

import android.content.Context;

public final class n_2 {
    public final Context a;

    public n_2(Context a) {
        this.a = a;
    }
}
