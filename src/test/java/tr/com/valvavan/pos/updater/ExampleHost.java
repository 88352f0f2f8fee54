/*
 * The example host: plays the Tauri Android runtime around UpdaterPlugin under Robolectric, which
 * stands in for Android here, and what the app and the device do around the plug-in. It builds an
 * Activity of the app and the plug-in, then runs the script named by -Dscript, one line each:
 *
 *   canInstall | install {"path": "$APK"} | openInstallSettings   calls that command ($APK: the
 *                        last copied APK)
 *   copy FILE            copies an APK into the app's cache/updates and prints its path
 *   allow true|false     sets whether the user lets this app install packages
 *   status N             reports status N for the newest installer session, as a device does
 *   wait M               lets the main looper run for M minutes
 *   teardown             the plug-in goes away (b())
 *
 * Each answer prints as it comes, "resolve {...}" or "reject CODE", and after each line each
 * started activity prints as "started ACTION DATA". Tests drive the plug-in through it too.
 */
package tr.com.valvavan.pos.updater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import app.tauri.annotation.Command;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleHost implements Invoke.Host {
    public static final String INSTALL_RESULT = "tr.com.valvavan.pos.updater.INSTALL_RESULT";

    public Activity activity;
    public UpdaterPlugin plugin;
    public File apk;
    /** Every line printed, answers and started activities. */
    public final List<String> out = new ArrayList<>();
    /** The threads already running or waited for. */
    private final Set<Thread> known = new HashSet<>(Thread.getAllStackTraces().keySet());

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new UpdaterPlugin(activity);
    }

    @Test
    public void main() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                run(line.trim());
            }
        }
    }

    public void run(String line) throws Exception {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "copy":
                // Into the app's cache/updates, where the app puts downloaded updates.
                File updates = new File(activity.getCacheDir(), "updates");
                updates.mkdirs();
                apk = new File(updates, Paths.get(rest).getFileName().toString());
                Files.copy(Paths.get(rest), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
                print("copied " + apk.getPath());
                break;
            case "allow":
                shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(Boolean.parseBoolean(rest));
                break;
            case "status":
                int status = Integer.parseInt(rest);
                status(status, status == PackageInstaller.STATUS_PENDING_USER_ACTION ? new Intent(PackageInstaller.ACTION_CONFIRM_INSTALL) : null);
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Long.parseLong(rest)));
                break;
            case "teardown":
                plugin.b();
                break;
            default:
                // The runtime calls only methods marked @Command, with the call's arguments.
                Method command = UpdaterPlugin.class.getMethod(words[0], Invoke.class);
                if (!command.isAnnotationPresent(Command.class)) {
                    throw new IllegalArgumentException("not a command: " + words[0]);
                }
                String args = rest.isEmpty() ? "{}" : rest;
                command.invoke(plugin, new Invoke(new JSObject(apk == null ? args : args.replace("$APK", apk.getPath())), this));
        }
        settle();
    }

    /** The newest installer session's id, or -1 when there is none. */
    public int newestSession() {
        int newest = -1;
        for (PackageInstaller.SessionInfo info : activity.getPackageManager().getPackageInstaller().getAllSessions()) {
            newest = Math.max(newest, info.getSessionId());
        }
        return newest;
    }

    /** Sends status for the newest session through its committed PendingIntent, as a device does. */
    public void status(int status, Intent confirm) throws Exception {
        int session = newestSession();
        Intent committed = new Intent(INSTALL_RESULT).setPackage(activity.getPackageName());
        PendingIntent pending = PendingIntent.getBroadcast(activity, session, committed, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        if (pending == null) {
            print("no committed session");
            return;
        }
        Intent result = new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra(PackageInstaller.EXTRA_SESSION_ID, session);
        if (confirm != null) {
            result.putExtra(Intent.EXTRA_INTENT, confirm);
        }
        print("session " + session + ": status " + status);
        pending.send(activity, 0, result);
    }

    /** Lets the main looper and the threads that the line started finish, then prints started activities. */
    public void settle() throws InterruptedException {
        boolean joined;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            joined = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (known.add(thread) && thread.getName().startsWith("Thread-")) {
                    thread.join(10000);
                    joined = true;
                }
            }
        } while (joined);
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            print("started " + started.getAction() + " " + started.getData());
        }
    }

    @Override
    public void resolve(JSObject result) {
        print("resolve " + result);
    }

    @Override
    public void reject(String message, String code) {
        print("reject " + code);
    }

    private void print(String line) {
        out.add(line);
        System.out.println(line);
    }
}
