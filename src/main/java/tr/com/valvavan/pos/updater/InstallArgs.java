/*
 * Holds the path argument of an install call; getPath never hands back an unset path, going to
 * e_2.g and then throw null instead.
 */
package tr.com.valvavan.pos.updater;

import C1.e_2;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class InstallArgs {
    public String path;

    public final String getPath() {
        String str = this.path;
        if (str != null) {
            return str;
        }
        e_2.g("path");
        throw null;
    }

    public final void setPath(String str) {
        e_2.e("<set-?>", str);
        this.path = str;
    }
}
