/*
 * Stand-in for a shrunk library class (no registry serves it under this name): below API 26 a
 * receiver is kept to this app by a permission that only this app holds (see the manifest).
 */
package y;

import android.content.Context;

public final class f_2 {
    public static String f(Context context) {
        return context.getPackageName() + ".permission.UNEXPORTED_RECEIVER";
    }
}
