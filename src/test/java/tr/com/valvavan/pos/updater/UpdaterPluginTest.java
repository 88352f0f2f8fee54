/*
 * Drives each UpdaterPlugin command and installer outcome through ExampleHost and compares the
 * lines it printed: answers, session statuses and started activities. A test first starts an
 * install or calls a command. It then feeds session statuses, main-looper time or teardown, and
 * checks the printed lines along with the plug-in's pending state and the installer's sessions. In
 * a fresh Robolectric environment the first session gets id 1 and a retry gets 2, and the
 * expectations rely on this.
 */
package tr.com.valvavan.pos.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Each job of UpdaterPlugin, called as the host calls it (through ExampleHost). */
@RunWith(RobolectricTestRunner.class)
public class UpdaterPluginTest {
    private final ExampleHost host = new ExampleHost();

    @Before
    public void start() throws Exception {
        host.start();
    }

    /** Runs the lines and gives back what they printed, copies left out. */
    private List<String> run(String... lines) throws Exception {
        // Returns host.out itself, and the next call clears it, so each result must be compared
        // before run is called again.
        host.out.clear();
        for (String line : lines) {
            host.run(line);
        }
        // Copy lines carry a cache path, so they are dropped; expectations then hold only answers,
        // statuses and started activities.
        host.out.removeIf(line -> line.startsWith("copied "));
        return host.out;
    }

    private void startInstall() throws Exception {
        // A started install answers nothing yet; it resolves or rejects only when a session
        // status, the timeout or teardown comes.
        assertEquals(List.of(), run("copy target/robolectric/update.apk", "install {\"path\": \"$APK\"}"));
    }

    private boolean sessionExists(int id) {
        // The installer gives no info for an abandoned session, so false here shows that the
        // plug-in abandoned it.
        return host.activity.getPackageManager().getPackageInstaller().getSessionInfo(id) != null;
    }

    @Test
    public void canInstallFollowsTheDeviceSetting() throws Exception {
        assertEquals(List.of("resolve {\"allowed\":false}", "resolve {\"allowed\":true}"), run("canInstall", "allow true", "canInstall"));
        // Below API 26 there is no per-app permission, so the answer must not come from it.
        run("allow false");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field that later tests also read, so the old value is put back in
        // finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            assertEquals(List.of("resolve {\"allowed\":true}"), run("canInstall"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void installRefusals() throws Exception {
        // This file lies outside cache/updates, so it is refused as apk_location_invalid; the next
        // path is a directory named like an APK inside updates, and it is refused the same way.
        File elsewhere = new File(host.activity.getCacheDir(), "update.apk");
        Files.copy(new File("target/robolectric/update.apk").toPath(), elsewhere.toPath());
        File directory = new File(host.activity.getCacheDir(), "updates/old.apk");
        assertTrue(directory.mkdirs());
        // $APK expands to the last copied file, so pom.xml and foreign.apk each give apk_foreign
        // and app.apk gives apk_not_newer; install {} has no path and gives install_start_failed.
        assertEquals(Arrays.asList("reject apk_location_invalid", "reject apk_location_invalid", "reject apk_foreign",
                        "reject apk_foreign", "reject apk_not_newer", "reject install_start_failed"),
                run("install {\"path\": \"" + elsewhere + "\"}", "install {\"path\": \"" + directory + "\"}",
                        "copy pom.xml", "install {\"path\": \"$APK\"}",
                        "copy target/robolectric/foreign.apk", "install {\"path\": \"$APK\"}",
                        "copy target/robolectric/app.apk", "install {\"path\": \"$APK\"}",
                        "install {}"));
        startInstall();
        assertEquals(List.of("reject install_in_progress"), run("install {\"path\": \"$APK\"}"));
    }

    @Test
    public void successResolvesAndFreesTheSlot() throws Exception {
        startInstall();
        assertEquals(1, host.newestSession());
        // Status 0 is STATUS_SUCCESS; after it, the pending install, the receiver and the timeout
        // are all cleared.
        assertEquals(List.of("session 1: status 0", "resolve {}"), run("status 0"));
        assertNull(host.plugin.pendingInstall.pending);
        assertNull(host.plugin.installReceiver);
        assertNull(host.plugin.timeoutTask);
    }

    @Test
    public void pendingUserActionOpensTheConfirmScreen() throws Exception {
        startInstall();
        // Status -1 is STATUS_PENDING_USER_ACTION; the host attaches an ACTION_CONFIRM_INSTALL
        // intent with no data, and the plug-in starts it.
        assertEquals(List.of("session 1: status -1", "started " + PackageInstaller.ACTION_CONFIRM_INSTALL + " null"), run("status -1"));
        assertTrue(host.plugin.pendingInstall.pending.confirmShown);
    }

    @Test
    public void pendingUserActionWithoutConfirmIntentRejectsAndAbandons() throws Exception {
        startInstall();
        host.out.clear();
        // Calling status directly sends -1 without a confirm intent, which run("status -1") would
        // always attach.
        host.status(PackageInstaller.STATUS_PENDING_USER_ACTION, null);
        host.settle();
        assertEquals(List.of("session 1: status -1", "reject install_confirm_failed"), host.out);
        assertFalse(sessionExists(1));
    }

    @Test
    public void abortBeforeConfirmRetriesOnceThenRejects() throws Exception {
        startInstall();
        // Status 3 is STATUS_FAILURE_ABORTED; before the confirm screen the plug-in answers
        // nothing and commits session 2, and only a second abort rejects.
        assertEquals(List.of("session 1: status 3"), run("status 3"));
        assertEquals(2, host.newestSession());
        assertFalse(host.plugin.pendingInstall.pending.confirmRequested);
        assertEquals(List.of("session 2: status 3", "reject install_aborted"), run("status 3"));
        assertNull(host.plugin.pendingInstall.pending);
    }

    @Test
    public void abortAfterConfirmScreenRejects() throws Exception {
        startInstall();
        run("status -1");
        assertEquals(List.of("session 1: status 3", "reject install_aborted"), run("status 3"));
        // After the confirm screen was shown an abort is final, so no retry session is made and
        // the newest id stays 1.
        assertEquals(1, host.newestSession());
    }

    @Test
    public void retryThatCannotStartRejects() throws Exception {
        startInstall();
        assertTrue(host.apk.delete());
        assertEquals(List.of("session 1: status 3", "reject install_start_failed"), run("status 3"));
        assertNull(host.plugin.pendingInstall.pending);
    }

    @Test
    public void otherStatusRejectsAndOtherSessionIsIgnored() throws Exception {
        startInstall();
        host.out.clear();
        // This success names session 7, not the pending one, so nothing prints; the install stays
        // pending until status 1, STATUS_FAILURE, rejects it.
        host.activity.sendBroadcast(new Intent(ExampleHost.INSTALL_RESULT).setPackage(host.activity.getPackageName())
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS).putExtra(PackageInstaller.EXTRA_SESSION_ID, 7));
        host.settle();
        assertEquals(List.of(), host.out);
        assertEquals(List.of("session 1: status 1", "reject install_failed"), run("status 1"));
    }

    @Test
    public void timeoutRejectsAndAbandons() throws Exception {
        startInstall();
        // Ten minutes of main-looper time lets the install's timeout fire, which rejects the call
        // and abandons session 1.
        assertEquals(List.of("reject install_timeout"), run("wait 10"));
        assertFalse(sessionExists(1));
        assertNull(host.plugin.pendingInstall.pending);
    }

    @Test
    public void teardownRejectsThePendingInstall() throws Exception {
        startInstall();
        assertEquals(List.of("reject install_aborted"), run("teardown"));
        assertFalse(sessionExists(1));
    }

    @Test
    public void openInstallSettings() throws Exception {
        assertEquals(List.of("resolve {}", "started android.settings.MANAGE_UNKNOWN_APP_SOURCES package:tr.com.valvavan.pos.updater"),
                run("openInstallSettings"));
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, so the settings screen cannot open and the call rejects.
        shadowOf(host.activity.getApplication()).checkActivities(true);
        assertEquals(List.of("reject settings_open_failed"), run("openInstallSettings"));
    }
}
