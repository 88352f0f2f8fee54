/*
 * Stand-in for the Tauri Android runtime's Invoke (no registry serves that runtime): one
 * JavaScript call of a plug-in command. c holds the call's arguments, d reads them into the
 * command's @InvokeArg class, and each answer goes to the host that made the call.
 */
package app.tauri.plugin;

public class Invoke {
    /** What the host does with a call's answer: it passes it back to JavaScript. */
    public interface Host {
        void resolve(JSObject result);

        void reject(String message, String code);
    }

    public final JSObject c;
    public final ArgsReader d = new ArgsReader();
    private final Host host;

    public Invoke(JSObject c, Host host) {
        this.c = c;
        this.host = host;
    }

    public void resolve() {
        host.resolve(new JSObject());
    }

    public void resolve(JSObject result) {
        host.resolve(result);
    }

    public void reject(String message, String code) {
        host.reject(message, code);
    }
}
