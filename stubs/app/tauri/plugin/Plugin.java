/*
 * Stand-in for the Tauri Android runtime's Plugin (no registry serves that runtime): the base of
 * a plug-in, which the host builds with the app's Activity.
 */
package app.tauri.plugin;

import android.app.Activity;

public class Plugin {
    // The plug-in keeps the Activity itself; nothing here reads it.
    public Plugin(Activity activity) {
    }

    /** The host calls this when the plug-in goes away; a plug-in overrides it to let go of what it holds. */
    public void b() {
    }
}
