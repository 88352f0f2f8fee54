/*
 * Stand-in for a shrunk library class (no registry serves it under this name): registers a
 * receiver with flags, from API 33 on.
 */
package z;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public final class d_2 {
    public static Intent a(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler, int flags) {
        return context.registerReceiver(receiver, filter, permission, scheduler, flags);
    }
}
