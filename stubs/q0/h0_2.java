/*
 * Stand-in for a shrunk library class (no registry serves it under this name): finds the
 * device's emoji font provider, a content provider that answers the emoji font action.
 */
package q0;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import S.g_2;
import S.t_2;

public final class h0_2 {
    public static final String ACTION = "androidx.content.action.LOAD_EMOJI_FONT";

    // The config for the first such provider, or null when the device has none.
    public static g_2 f(Context context) {
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(new Intent(ACTION), 0)) {
            if (info.providerInfo != null) {
                return new g_2(new t_2(info.providerInfo));
            }
        }
        return null;
    }
}
