/*
 * Runs TaskRunnable in its emoji-font and web-view kinds and InstallResultReceiver in a
 * non-install kind under Robolectric, and checks fixed results of the t1 helpers. The font tests
 * give TaskRunnable a Futures recorder and a one-thread executor. The outcome reaches the test
 * thread through the recorder's blocking queue, so the tests poll with a timeout rather than
 * treating the return of run() as the end of the work.
 */
package app.updater.install;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.guvensoft.quickly_tauri.RustWebView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TaskRunnable's and InstallResultReceiver's kinds other than the install's, and the t1 helpers. */
@RunWith(RobolectricTestRunner.class)
public class OtherKindsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /** Records the loader's outcome and the thread it came on. */
    static final class Futures extends B0.f_2 {
        /**
         * Takes loaded values and failures alike, so each test casts the polled object to the kind
         * it expects.
         */
        final LinkedBlockingQueue<Object> outcomes = new LinkedBlockingQueue<>();
        volatile String thread;

        @Override
        public void A(Object loaded) {
            // The name is stored before the outcome is queued, so once the test's poll returns,
            // thread already holds it.
            thread = Thread.currentThread().getName();
            outcomes.add(loaded);
        }

        @Override
        public void B(Throwable failure) {
            outcomes.add(failure);
        }
    }

    private static ThreadPoolExecutor executor() {
        // Allows one thread at most and names it "emoji", so a test can tell that the callback ran
        // here and not on the test thread.
        return new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), task -> new Thread(task, "emoji"));
    }

    @Test
    public void emojiFontWithoutProviderFails() throws Exception {
        Futures futures = new Futures();
        ThreadPoolExecutor executor = executor();
        new TaskRunnable(new S.n_2(context), futures, executor, 1).run();
        // Waits up to five seconds, since the failure may arrive from another thread after run()
        // returns.
        Throwable failure = (Throwable) futures.outcomes.poll(5, TimeUnit.SECONDS);
        assertEquals("EmojiCompat font provider not available on this device.", failure.getMessage());
        // The failure path must shut the executor down too, or its worker would be left waiting
        // for work.
        assertTrue(executor.isShutdown());
    }

    @Test
    public void emojiFontProviderLoadsOnTheExecutor() throws Exception {
        ProviderInfo provider = new ProviderInfo();
        provider.packageName = "com.example.fonts";
        provider.name = "FontProvider";
        provider.authority = "com.example.fonts";
        // Together with the intent filter added next, this lets queryIntentContentProviders in
        // q0.h0_2.f find this provider for its ACTION.
        shadowOf(context.getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(context.getPackageManager()).addIntentFilterForProvider(new ComponentName(provider.packageName, provider.name), new IntentFilter(q0.h0_2.ACTION));
        Futures futures = new Futures();
        ThreadPoolExecutor executor = executor();
        new TaskRunnable(new S.n_2(context), futures, executor, 1).run();
        ProviderInfo loaded = (ProviderInfo) futures.outcomes.poll(5, TimeUnit.SECONDS);
        assertEquals("com.example.fonts", loaded.authority);
        assertEquals("emoji", futures.thread);
        // awaitTermination gives true only after a shutdown and the worker's exit, so the success
        // path must shut the executor down as well.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
    }

    @Test
    public void webViewLoadsTheUrlWithHeaders() {
        RustWebView webView = new RustWebView(context);
        Map<String, String> headers = Map.of("Authorization", "Bearer t");
        new TaskRunnable(webView, "https://app.local/index.html", headers, 2).run();
        // Robolectric's WebView shadow records the last URL and headers passed to loadUrl, and
        // these two checks read them.
        assertEquals("https://app.local/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(headers, shadowOf(webView).getLastAdditionalHttpHeaders());
    }

    @Test
    public void receiverOfAnotherKindTellsItsTarget() {
        int[] calls = new int[1];
        W.g_2 target = () -> calls[0]++;
        context.registerReceiver(new InstallResultReceiver(1, target), new IntentFilter("test.PING"), Application.RECEIVER_NOT_EXPORTED);
        context.sendBroadcast(new Intent("test.PING"));
        // Robolectric delivers the broadcast only when the main looper runs, so the count is read
        // after idling it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);
        // Calling onReceive directly with a null intent still reaches the target, so the count
        // goes from 1 to 2.
        new InstallResultReceiver(1, target).onReceive(context, null);
        assertEquals(2, calls[0]);
    }

    @Test
    public void t1Helpers() {
        Object[] array = {"a", null, "c", "d", "e"};
        assertTrue(t1.f_2.L(array, null));
        assertTrue(t1.f_2.L(array, "c"));
        assertFalse(t1.f_2.L(array, "z"));
        Object[] destination = new Object[4];
        t1.f_2.M(array, destination, 1, 2, 5);
        assertArrayEquals(new Object[] {null, "c", "d", "e"}, destination);

        StringBuilder sb = new StringBuilder();
        t1.g_2.C(Arrays.asList("a", 'b', 3, null), sb, ", ", "[", "]", "...", null);
        assertEquals("[a, b, 3, null]", sb.toString());
        sb.setLength(0);
        t1.g_2.C(List.of(1, 2), sb, "-", "", "", "...", value -> "<" + value + ">");
        assertEquals("<1>-<2>", sb.toString());

        String[] elements = {"x", "y"};
        List<?> list = t1.h.B((Object[]) elements);
        elements[0] = "z";
        assertEquals(List.of("z", "y"), list);
        // t1.o_2.i is the shared Collections.emptyList(), so assertSame requires that very
        // instance, not just an equal empty list.
        assertSame(t1.o_2.i, t1.h.B());
    }
}
