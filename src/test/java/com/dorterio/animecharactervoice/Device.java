package com.dorterio.animecharactervoice;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SiteServer;

/**
 * The device's part for the tests and the start command: the site stand-in on this machine, which
 * the app reaches through "site.url", and a wait for the app's worker threads.
 */
public final class Device {
    private static SiteServer server;

    /**
     * Starts the stand-in once, before the app reads Const. Called first in every test: it also
     * drops the view-model factory that androidx keeps with the Application of an earlier test.
     */
    public static synchronized String site() throws ReflectiveOperationException {
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        if (server == null) {
            try {
                server = new SiteServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("site.url", server.url());
        }
        return server.url();
    }

    /** What the app has asked the stand-in for. */
    public static List<String> requests() {
        return server.requests;
    }

    /** Runs the main looper, frames included, until done holds; fails after ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The row at position, scrolled to and bound. */
    public static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
