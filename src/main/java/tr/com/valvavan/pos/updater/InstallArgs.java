/*
 * Holds the path argument of an install call; getPath never hands back an unset path, going to
 * Intrinsics.throwUninitializedPropertyAccessException and then throw null instead.
 */
package tr.com.valvavan.pos.updater;

import app.tauri.annotation.InvokeArg;

import kotlin.jvm.internal.Intrinsics;

@InvokeArg
public final class InstallArgs {
    public String path;

    public final String getPath() {
        if (this.path != null) {
            return this.path;
        }
        Intrinsics.throwUninitializedPropertyAccessException("path");
        throw null;
    }

    public final void setPath(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.path = str;
    }
}
