/*
 * Installs an update APK of this same app through PackageInstaller: install checks the file's
 * location, package name and version, reserves the single slot in pendingInstall under a fresh
 * token, arms a ten-minute timeout on the main-looper handler, and installApk streams the file
 * into a session that commits with a broadcast back to this package. pendingInstall has its own
 * lock for the record, while lock guards the receiver, the timeout task and the clearing of
 * pendingApk. Failure and abort paths settle the record through the slot, then call
 * clearPendingState and abandonSession, then answer the stored invoke.
 */
package tr.com.valvavan.pos.updater;

import app.updater.install.InstallResultReceiver;
import app.updater.install.InstallTimeoutTask;
import app.updater.install.PendingInstall;
import app.updater.install.PendingInstallSlot;
import app.updater.install.SettledInstall;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

@TauriPlugin
public final class UpdaterPlugin extends Plugin {
    public final Activity activity;
    /**
     * Set by registerResultReceiver and cleared by clearPendingState, both under lock; null means
     * no receiver is registered.
     */
    public InstallResultReceiver installReceiver;
    public final Object lock;
    /**
     * The canonical APK being installed; it is volatile because install writes it outside lock
     * while clearPendingState clears it inside.
     */
    public volatile File pendingApk;
    /**
     * Holds at most one PendingInstall with its token; install refuses a second request while it
     * is occupied.
     */
    public final PendingInstallSlot pendingInstall;
    /**
     * Bound to the main looper, so the timeout task runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The armed timeout, which each new install replaces and clearPendingState removes.
     */
    public InstallTimeoutTask timeoutTask;

    /**
     * Accepts a null id for installs that never got a session, and swallows any failure so that
     * abandoning cannot break a cleanup path.
     */
    public final void abandonSession(Integer sessionId) {
        if (sessionId != null) {
            try {
                PackageInstaller packageInstaller = this.activity.getPackageManager().getPackageInstaller();
                packageInstaller.abandonSession(sessionId.intValue());
            } catch (Throwable unused) {
            }
        }
    }

    public UpdaterPlugin(Activity activity) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.lock = new Object();
        this.pendingInstall = new PendingInstallSlot();
    }

    @Command
    public final void canInstall(Invoke invoke) {
        Intrinsics.checkNotNullParameter(invoke, "invoke");
        JSObject result = new JSObject();
        // Reports whether this app may currently request package installs, which is the
        // unknown-sources permission that openInstallSettings leads to.
        // Below API 26 there is no such per-app permission to ask for, so nothing holds the app back.
        result.put("allowed", Build.VERSION.SDK_INT < Build.VERSION_CODES.O || this.activity.getPackageManager().canRequestPackageInstalls());
        invoke.resolve(result);
    }

    /**
     * Tears down per-install resources but leaves the pending slot alone, so callers settle the
     * record first. Unregistering is wrapped because unregisterReceiver throws when the receiver
     * is not registered.
     */
    public final void clearPendingState() {
        synchronized (this.lock) {
            this.pendingApk = null;
            InstallTimeoutTask installTimeoutTask = this.timeoutTask;
            if (installTimeoutTask != null) {
                this.handler.removeCallbacks(installTimeoutTask);
            }
            this.timeoutTask = null;
            InstallResultReceiver installResultReceiver = this.installReceiver;
            if (installResultReceiver != null) {
                try {
                    this.activity.unregisterReceiver(installResultReceiver);
                } catch (Throwable unused) {
                }
            }
            this.installReceiver = null;
        }
    }

    /**
     * Streams the file into a new full-install session and commits it, but only while the slot
     * still holds the record for this token with no session yet; otherwise the fresh session is
     * abandoned. On API 31+, skipUserAction true asks for USER_ACTION_NOT_REQUIRED, and the flag
     * is also stored as confirmRequested.
     */
    public final void installApk(File file, long token, boolean skipUserAction) throws IOException, IllegalAccessException, InvocationTargetException {
        PackageInstaller packageInstaller = this.activity.getPackageManager().getPackageInstaller();
        Intrinsics.checkNotNullExpressionValue(packageInstaller, "getPackageInstaller(...)");
        PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        sessionParams.setAppPackageName(this.activity.getPackageName());
        sessionParams.setSize(file.length());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sessionParams.setRequireUserAction(skipUserAction
                    ? PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED : PackageInstaller.SessionParams.USER_ACTION_REQUIRED);
        }
        // The session is created outside the slot lock; the claim below decides whether it is kept
        // or abandoned.
        int sessionId = packageInstaller.createSession(sessionParams);
        boolean claimed;
        PendingInstallSlot pendingInstallSlot = this.pendingInstall;
        synchronized (pendingInstallSlot.lock) {
            PendingInstall pendingInstall = pendingInstallSlot.pending;
            // Requiring sessionId == null stops a repeat call with the same token from overwriting
            // a session, and a newer token or an emptied slot also fails this check.
            if (pendingInstall != null && pendingInstall.token == token && pendingInstall.sessionId == null) {
                pendingInstall.sessionId = Integer.valueOf(sessionId);
                pendingInstall.confirmRequested = skipUserAction;
                pendingInstall.confirmShown = false;
                claimed = true;
            } else {
                claimed = false;
            }
        }
        // The pending install changed meanwhile; drop the session that was just created.
        if (!claimed) {
            abandonSession(Integer.valueOf(sessionId));
            return;
        }
        PackageInstaller.Session session = packageInstaller.openSession(sessionId);
        Throwable sessionFailure = null;
        try {
            FileInputStream input = new FileInputStream(file);
            Throwable inputFailure = null;
            try {
                OutputStream output = session.openWrite("base.apk", 0L, file.length());
                Throwable outputFailure = null;
                try {
                    Intrinsics.checkNotNull(output);
                    // Copies in 8 KiB chunks until read returns -1, then fsync flushes the written
                    // bytes to the session before commit.
                    byte[] buffer = new byte[8192];
                    for (int i = input.read(buffer); i >= 0; i = input.read(buffer)) {
                        output.write(buffer, 0, i);
                    }
                    session.fsync(output);
                } catch (Throwable t) {
                    outputFailure = t;
                    throw t;
                } finally {
                    CloseableKt.closeFinally(output, outputFailure);
                }
            } catch (Throwable t) {
                inputFailure = t;
                throw t;
            } finally {
                CloseableKt.closeFinally(input, inputFailure);
            }
            // Registered before commit, so the result broadcast for this session has a receiver
            // whenever it arrives.
            registerResultReceiver();
            // The explicit package keeps the result broadcast inside this app, and sessionId as
            // the request code gives each session its own PendingIntent.
            Intent intent = new Intent("tr.com.valvavan.pos.updater.INSTALL_RESULT").setPackage(this.activity.getPackageName());
            Intrinsics.checkNotNullExpressionValue(intent, "setPackage(...)");
            // Update current; on API 31+ also mutable so the installer can add its result extras.
            PendingIntent broadcast = PendingIntent.getBroadcast(this.activity, sessionId, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            // Returning normally leaves the stored invoke unanswered; the installer sends the
            // session's result to the broadcast above.
            session.commit(broadcast.getIntentSender());
        } catch (Throwable t) {
            sessionFailure = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(session, sessionFailure);
        }
    }

    /**
     * Registers at most one INSTALL_RESULT receiver, so repeat calls while one is set do nothing;
     * below API 26 y.f_2.f(context) is passed as the permission argument.
     */
    public final void registerResultReceiver() {
        synchronized (this.lock) {
            if (this.installReceiver == null) {
                InstallResultReceiver installResultReceiver = new InstallResultReceiver(0, this);
                Context context = this.activity;
                IntentFilter filter = new IntentFilter("tr.com.valvavan.pos.updater.INSTALL_RESULT");
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                    z.d_2.a(context, installResultReceiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
                } else if (sdk >= Build.VERSION_CODES.O) {
                    z.c_2.a(context, installResultReceiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(installResultReceiver, filter, y.f_2.f(context), null);
                }
                this.installReceiver = installResultReceiver;
            }
        }
    }

    /**
     * Starts an install and leaves invoke unanswered on success, keeping it in the PendingInstall
     * record instead. Each refusal passes its code to invoke.reject, and failures of that call are
     * ignored so the method still returns.
     */
    @Command
    public final void install(Invoke invoke) {
        boolean inProgress;
        Long reservedToken;
        Intrinsics.checkNotNullParameter(invoke, "invoke");
        PendingInstallSlot pendingInstallSlot = this.pendingInstall;
        // A quick check before the slower file and package checks; it is repeated while reserving,
        // because another call may get in between.
        synchronized (pendingInstallSlot.lock) {
            inProgress = pendingInstallSlot.pending != null;
        }
        if (inProgress) {
            try {
                invoke.reject("install_in_progress", "install_in_progress");
                return;
            } catch (Throwable ignored) {
                return;
            }
        }
        Long startedToken = null;
        try {
            // The canonical form resolves ".." segments and symlinks, so the parent test below
            // sees the real directory.
            File canonicalFile = new File(((InstallArgs) invoke.d.e(InstallArgs.class, invoke.c)).getPath()).getCanonicalFile();
            // Only regular files directly inside cache/updates pass: cache/updates/app.apk is
            // accepted, while cache/updates/old/app.apk, cache/updates/../x.apk or a directory
            // give apk_location_invalid.
            if (!Intrinsics.areEqual(canonicalFile.getParentFile(), new File(this.activity.getCacheDir(), "updates").getCanonicalFile()) || !canonicalFile.isFile()) {
                try {
                    invoke.reject("apk_location_invalid", "apk_location_invalid");
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            }
            PackageManager packageManager = this.activity.getPackageManager();
            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(canonicalFile.getPath(), 0);
            // A null archive info means the file could not be parsed as a package, and a different
            // package name is refused as apk_foreign.
            if (packageArchiveInfo == null || !Intrinsics.areEqual(packageArchiveInfo.packageName, this.activity.getPackageName())) {
                try {
                    invoke.reject("apk_foreign", "apk_foreign");
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(this.activity.getPackageName(), 0);
            // Version codes must strictly increase: archive 42 against installed 42 gives
            // apk_not_newer. API 28+ compares long version codes, and older levels compare the int
            // versionCode.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageArchiveInfo.getLongVersionCode() : packageArchiveInfo.versionCode) <= (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode)) {
                try {
                    invoke.reject("apk_not_newer", "apk_not_newer");
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            }
            PendingInstallSlot reservationSlot = this.pendingInstall;
            synchronized (reservationSlot.lock) {
                if (reservationSlot.pending != null) {
                    reservedToken = null;
                } else {
                    // The token counter only grows, so installApk calls still holding an earlier
                    // token fail their claim against a newer record.
                    long token = reservationSlot.nextToken;
                    reservationSlot.nextToken = 1 + token;
                    reservationSlot.pending = new PendingInstall(token, invoke);
                    reservedToken = Long.valueOf(token);
                }
            }
            if (reservedToken == null) {
                try {
                    invoke.reject("install_in_progress", "install_in_progress");
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            }
            // From here on, a failure must settle the reserved record, and the catch detects this
            // through startedToken.
            startedToken = reservedToken;
            this.pendingApk = canonicalFile;
            InstallTimeoutTask installTimeoutTask = new InstallTimeoutTask(this, reservedToken.longValue());
            // Removing the previous task and swapping in the new one under lock keeps at most one
            // timeout armed.
            synchronized (this.lock) {
                InstallTimeoutTask previousTask = this.timeoutTask;
                if (previousTask != null) {
                    this.handler.removeCallbacks(previousTask);
                }
                this.timeoutTask = installTimeoutTask;
            }
            // Give up on the install after 10 minutes.
            this.handler.postDelayed(installTimeoutTask, 600000L);
            // Not requiring user action is requested only on API 31+, the first level where
            // setRequireUserAction exists.
            installApk(canonicalFile, reservedToken.longValue(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S);
        } catch (Exception e) {
            Log.w("QuicklyUpdater", "APK kurulumu başlatılamadı", e);
            if (startedToken != null) {
                // If takeByToken gives null, nothing is cleaned up or answered here.
                SettledInstall settledInstall = this.pendingInstall.takeByToken(startedToken.longValue(), "install_start_failed");
                if (settledInstall != null) {
                    clearPendingState();
                    abandonSession(settledInstall.sessionId);
                    // The stored invoke, not the parameter, is answered, with the settled code or
                    // install_start_failed when it carries none.
                    Invoke pendingInvoke = settledInstall.invoke;
                    String code = settledInstall.code;
                    if (code == null) {
                        code = "install_start_failed";
                    }
                    try {
                        pendingInvoke.reject(code, code);
                        return;
                    } catch (Throwable ignored) {
                        return;
                    }
                }
                return;
            }
            // No record was reserved, so the failure goes straight to this call's invoke.
            try {
                invoke.reject("install_start_failed", "install_start_failed");
            } catch (Throwable ignored) {
            }
        }
    }

    // Rejects an install that is still pending as aborted.
    @Override
    public final void b() {
        SettledInstall abortedInstall;
        PendingInstallSlot pendingInstallSlot = this.pendingInstall;
        // Emptying the slot under its lock makes the record this path's alone and lets a later
        // install reserve again.
        synchronized (pendingInstallSlot.lock) {
            PendingInstall pendingInstall = pendingInstallSlot.pending;
            abortedInstall = null;
            if (pendingInstall != null) {
                pendingInstallSlot.pending = null;
                abortedInstall = new SettledInstall(pendingInstall.invoke, "install_aborted", pendingInstall.sessionId);
            }
        }
        if (abortedInstall != null) {
            // Clears the timeout and receiver first, then abandons any session already created,
            // and only then answers the stored invoke.
            clearPendingState();
            abandonSession(abortedInstall.sessionId);
            Invoke invoke = abortedInstall.invoke;
            String code = abortedInstall.code;
            if (code == null) {
                code = "install_aborted";
            }
            try {
                invoke.reject(code, code);
            } catch (Throwable unused) {
            }
        }
    }

    @Command
    public final void openInstallSettings(Invoke invoke) {
        Intrinsics.checkNotNullParameter(invoke, "invoke");
        try {
            // Opens the system screen where the user lets this package install unknown apps;
            // invoke.resolve runs only if startActivity did not throw.
            this.activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + this.activity.getPackageName())));
            invoke.resolve();
        } catch (Exception e) {
            Log.w("QuicklyUpdater", "Kurulum ayarları açılamadı", e);
            try {
                invoke.reject("settings_open_failed", "settings_open_failed");
            } catch (Throwable unused) {
            }
        }
    }
}
