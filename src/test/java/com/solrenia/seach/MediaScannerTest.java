/*
 * Robolectric tests for the MediaScanner singleton: scanning a folder by type with results
 * reported through ScanCallback, and copying one file into the recover folder with the outcome
 * reported through RecoverCallback. Each test waits with TestSupport.until for the callbacks it
 * expects before asserting.
 */
package com.solrenia.seach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.TextView;

import com.solrenia.seach.model.ControllerModel;
import com.solrenia.seach.model.ScanBean;
import com.solrenia.seach.util.MediaScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import common.CacheDirProvider;

@RunWith(RobolectricTestRunner.class)
public class MediaScannerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private File storage;

    @Before
    public void setUp() {
        storage = TestSupport.mountStorage();
        // Clearing the singleton gives each test a new scanner with no results or callbacks left
        // over from an earlier test.
        MediaScanner.instance = null;
    }

    /**
     * Runs one scan of folder for type and returns each hit as "type:name", after checking that
     * the finished count, the number of onFileFound calls and getScanResults all agree and that
     * scanning has stopped.
     */
    private static List<String> scan(File folder, String type) {
        List<String> found = new ArrayList<>();
        // Starts at -1 because 0 is a valid finished count for a scan that finds nothing; the
        // array lets the anonymous callback write to it.
        int[] finished = {-1};
        MediaScanner scanner = MediaScanner.getInstance();
        MediaScanner.ScanCallback callback = new MediaScanner.ScanCallback() {
            @Override
            public void onFileFound(ScanBean scanBean) {
                found.add(scanBean.getFileType() + ":" + scanBean.getFileName());
            }

            @Override
            public void onProgress(int number) {
            }

            @Override
            public void onFinished(int number) {
                finished[0] = number;
            }
        };
        scanner.addScanCallback(callback);
        scanner.scanFiles(folder.getPath(), type);
        TestSupport.until(() -> finished[0] >= 0);
        // Removing the callback stops it from also receiving the events of the next scan.
        scanner.removeScanCallback(callback);
        assertEquals(found.size(), finished[0]);
        assertEquals(found.size(), scanner.getScanResults().size());
        assertFalse(scanner.isScanning());
        return found;
    }

    @Test
    public void scanReportsFilesOfTheTypeOfAtLeast1KbOutsideTheRecoverFolder() throws Exception {
        // Files of 1024 bytes are expected to be reported, while icon.png at 1023 bytes is
        // expected to be skipped.
        byte[] kilobyte = new byte[1024];
        TestSupport.write(storage, "beach.jpg", kilobyte);
        TestSupport.write(new File(storage, "Movies"), "clip.mp4", kilobyte);
        TestSupport.write(storage, "notes.pdf", kilobyte);
        TestSupport.write(storage, "icon.png", new byte[1023]);
        // A matching .jpg inside the recover folder is expected to be left out of the photo
        // results.
        TestSupport.write(CacheDirProvider.getInstance().getRecoverDir(), "restored.jpg", kilobyte);

        assertEquals(List.of("photo:beach.jpg"), scan(storage, "photo"));
        // mediaSize is static and is not reset here; after the first scan it is expected to equal
        // the size of three 1024-byte files.
        assertEquals(3 * 1024, ControllerModel.mediaSize);
        assertEquals(List.of("video:clip.mp4"), scan(storage, "video"));
        assertEquals(List.of("document:notes.pdf"), scan(storage, "document"));
        // Movies holds only a video, so a photo scan of that folder is expected to find nothing.
        assertEquals(List.of(), scan(new File(storage, "Movies"), "photo"));
    }

    @Test
    public void recoverFileCopiesIntoTheRecoverFolderAndCallsBack() throws Exception {
        // Three known bytes, so the recovered copy can be compared exactly.
        File photo = TestSupport.write(storage, "beach.jpg", new byte[]{1, 2, 3});
        List<String> calls = new ArrayList<>();
        MediaScanner.RecoverCallback callback = new MediaScanner.RecoverCallback() {
            @Override
            public void onSuccess(String path) {
                calls.add(path);
            }

            @Override
            public void onError(Throwable throwable) {
                calls.add("error");
            }
        };
        MediaScanner.getInstance().recoverFile(context, "photo", photo.getPath(), callback);
        TestSupport.until(() -> calls.size() == 1);

        File copy = new File(calls.get(0));
        assertEquals(CacheDirProvider.getInstance().getRecoverDir(), copy.getParentFile());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
        // The toast text is read from the message TextView of its view and names the full path of
        // the copy.
        assertEquals("Recovered to: " + copy.getPath(), ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(android.R.id.message)).getText().toString());

        // A path to a file that was never written is expected to end in onError.
        MediaScanner.getInstance().recoverFile(context, "video", new File(storage, "gone.mp4").getPath(), callback);
        TestSupport.until(() -> calls.size() == 2);
        assertEquals("error", calls.get(1));

        // An empty path is expected to trigger no callback at all, so after a 200 ms wait the call
        // count is still 2.
        MediaScanner.getInstance().recoverFile(context, "photo", "", callback);
        Thread.sleep(200);
        TestSupport.until(() -> true);
        assertEquals(2, calls.size());
    }
}
