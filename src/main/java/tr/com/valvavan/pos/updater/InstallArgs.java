/*
 * Holds the path argument of an install call; getPath never hands back an unset path, throwing
 * Kotlin's UninitializedPropertyAccessException instead.
 */
package tr.com.valvavan.pos.updater;

import app.tauri.annotation.InvokeArg;

import kotlin.jvm.internal.Intrinsics;

@InvokeArg
public final class InstallArgs {
    public String path;

    public final String getPath() {
        String str = this.path;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("path");
        throw null;
    }

    public final void setPath(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.path = str;
    }
}
