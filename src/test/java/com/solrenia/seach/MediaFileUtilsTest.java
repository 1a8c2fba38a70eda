/*
 * Robolectric tests for MediaFileUtils against storage that TestSupport mounts before each test.
 * They cover recovering photos and videos into the recover folder, saving JPEG copies to other
 * folders, downloading a video over HTTP, ad-shield country checks, string masking and the text
 * spans for links, and each one checks the files, toasts or spans the calls leave behind.
 */
package com.solrenia.seach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.solrenia.seach.model.AdsShieldCountry;
import com.solrenia.seach.model.ControllerModel;
import com.solrenia.seach.util.MediaFileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import common.CacheDirProvider;

/**
 * NATIVE graphics mode makes Bitmap.compress write real image bytes, which the isJpeg checks
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaFileUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private File storage;

    @Before
    public void setUp() {
        // Every file a test writes or expects to find is placed relative to this mounted root.
        storage = TestSupport.mountStorage();
    }

    /**
     * Writes a 4×4 solid blue PNG under storage/DCIM; the source ends in .png, so a .jpg copy with
     * JPEG bytes shows that the image was re-encoded.
     */
    private File photo(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return TestSupport.write(new File(storage, "DCIM"), name, png.toByteArray());
    }

    /**
     * True only for files longer than two bytes that start with 0xFF 0xD8, the JPEG start-of-image
     * marker.
     */
    private static boolean isJpeg(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8;
    }

    @Test
    public void recoverPhotosWritesAJpegEachAndShowsTheFolder() throws Exception {
        // Two PNG sources go in, and the test expects exactly two .jpg files in the recover
        // folder, both JPEG-encoded, plus a toast that names the folder.
        MediaFileUtils.recoverPhotos(context,
                Arrays.asList(photo("a.png").getPath(), photo("b.png").getPath()));

        File recoverDir = CacheDirProvider.getInstance().getRecoverDir();
        File[] copies = recoverDir.listFiles();
        assertEquals(2, copies.length);
        for (File copy : copies) {
            assertTrue(copy.getName().endsWith(".jpg"));
            assertTrue(isJpeg(copy));
        }
        assertEquals("Recovered to: " + recoverDir.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recoverVideosNamesTheCopyWithTheResolvedType() throws Exception {
        // The header has "ftyp" at offset 4 and the brand "3gp4" at offset 8, so the copy of
        // clip.mp4 is expected to get a .3gp extension while its bytes stay identical.
        byte[] video = "\0\0\0\u0018ftyp3gp4\0\0\0\0".getBytes("ISO-8859-1");
        File source = TestSupport.write(new File(storage, "Movies"), "clip.mp4", video);
        MediaFileUtils.recoverVideos(context, List.of(source.getPath()));

        File[] copies = CacheDirProvider.getInstance().getRecoverDir().listFiles();
        assertEquals(1, copies.length);
        assertTrue(copies[0].getName().endsWith(".3gp"));
        assertArrayEquals(video, Files.readAllBytes(copies[0].toPath()));

        // From 1_700_000_000_123 ms, DATE_TAKEN is expected to keep milliseconds, while DATE_ADDED
        // and DATE_MODIFIED are expected in whole seconds, 1_700_000_000, with the 123 ms dropped.
        ContentValues values = MediaFileUtils.buildVideoValues(copies[0], 1_700_000_000_123L);
        assertEquals(1_700_000_000_123L, (long) values.getAsLong(MediaStore.Video.VideoColumns.DATE_TAKEN));
        assertEquals(1_700_000_000L, (long) values.getAsLong(MediaStore.Video.VideoColumns.DATE_ADDED));
        assertEquals(1_700_000_000L, (long) values.getAsLong(MediaStore.Video.VideoColumns.DATE_MODIFIED));
    }

    @Test
    public void savesJpegCopiesUnderTheNamesTheCodeMakes() throws Exception {
        // Expected names: savePhotosToFolder appends "r" to the whole name (a.png becomes
        // Hidden/a.pngr), and saveToRemoveFolder replaces the extension with .remove (b.png
        // becomes Remove/b.remove), both under storage and both JPEG-encoded.
        MediaFileUtils.savePhotosToFolder(context, List.of(photo("a.png")), "Hidden");
        MediaFileUtils.saveToRemoveFolder(context, List.of(photo("b.png")));
        MediaFileUtils.saveBitmapToGallery(context, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        assertTrue(isJpeg(new File(storage, "Hidden/a.pngr")));
        assertTrue(isJpeg(new File(storage, "Remove/b.remove")));
        // Only the gallery save goes into the recover folder, so it holds exactly one file.
        File[] gallery = CacheDirProvider.getInstance().getRecoverDir().listFiles();
        assertEquals(1, gallery.length);
        assertTrue(isJpeg(gallery[0]));
    }

    @Test
    public void downloadVideoToStorageSavesTheServedBytesOnlyWhenMounted() throws Exception {
        // 3000 bytes all set to 7, so a short or altered download fails the byte comparison.
        byte[] served = new byte[3000];
        Arrays.fill(served, (byte) 7);
        // The loopback address with port 0 lets the system choose a free port, which getAddress
        // then reports for building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Declaring the exact length makes the server send a fixed-length body rather than a
            // chunked one.
            exchange.sendResponseHeaders(200, served.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(served);
            }
        });
        server.start();
        try {
            String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/v";
            File file = MediaFileUtils.downloadVideoToStorage(url);
            // The download is expected at storage/lfmf/lfmf.mp4 whatever the URL path, here "/v".
            assertEquals(new File(storage, "lfmf/lfmf.mp4"), file);
            assertArrayEquals(served, Files.readAllBytes(file.toPath()));

            // Once storage is reported unmounted, the same call is expected to return null instead
            // of a file.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            assertNull(MediaFileUtils.downloadVideoToStorage(url));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void countriesAreCheckedAgainstTheAdShieldList() {
        // One entry gives only a lower-case shield country and the other only an upper-case no-ads
        // country; the expectations below show that null fields are passed over and that "fr"
        // matches the FR locale.
        ControllerModel.getInstance().setAdsShieldBean(List.of(
                new AdsShieldCountry.Data("fr", null), new AdsShieldCountry.Data(null, "DE")));
        Locale.setDefault(Locale.FRANCE);
        assertTrue(MediaFileUtils.isShieldedCountry());
        assertFalse(MediaFileUtils.isNoAdsCountry());
        Locale.setDefault(Locale.GERMANY);
        assertFalse(MediaFileUtils.isShieldedCountry());
        assertTrue(MediaFileUtils.isNoAdsCountry());
        // Expected to return the default locale's country, DE after the switch to GERMANY.
        assertEquals("DE", MediaFileUtils.getCountryCode());
    }

    @Test
    public void maskStringHidesAllButTheKeptCharactersUnlessPurchased() {
        // Keeping 2 of 6 characters turns the other 4 into '*'; with purchased set nothing is
        // masked, and a string no longer than the kept count stays unchanged.
        assertEquals("ab****", MediaFileUtils.maskString("abcdef", false, 2));
        assertEquals("abcdef", MediaFileUtils.maskString("abcdef", true, 2));
        assertEquals("ab", MediaFileUtils.maskString("ab", false, 2));
        // A leading zero still counts as numeric, while a single letter makes the string
        // non-numeric.
        assertTrue(MediaFileUtils.isNumeric("0123"));
        assertFalse(MediaFileUtils.isNumeric("12a"));
    }

    @Test
    public void linksColourThePartAndOpenSettingsOnClick() {
        TextView view = new TextView(context);
        MediaFileUtils.highlightText("Tap here", view, "here");
        Spanned highlighted = (Spanned) view.getText();
        ForegroundColorSpan colour = highlighted.getSpans(0, highlighted.length(), ForegroundColorSpan.class)[0];
        // "Tap " is 4 characters long, so the colour span starts at 4.
        assertEquals(4, highlighted.getSpanStart(colour));

        // A one-element array lets the lambda set a flag that the test reads after the click.
        boolean[] opened = {false};
        MediaFileUtils.setClickableLink(() -> opened[0] = true, "Open settings now", view, "settings");
        Spanned linked = (Spanned) view.getText();
        ClickableSpan link = linked.getSpans(0, linked.length(), ClickableSpan.class)[0];
        // "settings" starts at index 5 in "Open settings now" and has 8 characters, so the link
        // spans 5 to 13, and clicking it runs the SettingsNavigator lambda.
        assertEquals(5, linked.getSpanStart(link));
        assertEquals(13, linked.getSpanEnd(link));
        link.onClick(view);
        assertTrue(opened[0]);
    }
}
