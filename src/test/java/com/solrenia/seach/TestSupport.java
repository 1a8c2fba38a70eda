/*
 * Shared helpers for the Robolectric tests: a temporary folder made once per run and mounted as
 * external storage, a file writer, and a wait that drives the main looper. mountStorage empties
 * that folder on every call, so each caller starts with no files while the path stays the same.
 */
package com.solrenia.seach;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.blankj.utilcode.util.FileUtils;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

final class TestSupport {

    /** One external storage folder for the whole run, so that paths kept in statics stay valid. */
    private static final Path STORAGE = createStorage();

    private static Path createStorage() {
        try {
            return Files.createTempDirectory("storage");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Mounts an empty external storage and returns its folder. */
    static File mountStorage() {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.deleteAllInDir(STORAGE.toFile());
        return STORAGE.toFile();
    }

    static File write(File folder, String name, byte[] content) throws IOException {
        // Missing parent folders are made first; if that fails, Files.write throws IOException.
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), content);
        return file;
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    static void until(BooleanSupplier done) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Idling runs whatever was posted to the main thread, such as RequestCall's callbacks,
            // before done is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            try {
                // The pause gives background threads, okhttp's dispatcher among them, time to make
                // progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
