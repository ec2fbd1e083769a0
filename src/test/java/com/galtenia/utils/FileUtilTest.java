/*
 * Checks FileUtil's file helpers on the Robolectric file system: creating files in internal
 * folders, writing and copying them, clearing one folder, and deleting draft receipt images by
 * list or all at once. It also checks that a downloaded URL is cached after one request and that a
 * file URI resolves to its path. The download test runs a local HttpServer on a free port and
 * counts the requests it receives.
 */
package com.galtenia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.galtenia.GalteniaPublicApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    private final Context context = GalteniaPublicApplication.getContext();

    /**
     * Reads the whole file as UTF-8 text.
     */
    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writeCopyAndFolders() throws Exception {
        // Getting the file creates its parent folder, even though nothing has been written yet.
        File table = FileUtil.getInternalFile(context, "refund.json", "RefundTable");
        assertTrue(table.getParentFile().isDirectory());
        FileUtil.writeFile(context, table, "{\"rate\":7}");
        assertEquals("{\"rate\":7}", text(table));

        // A folder given with slashes around it becomes a plain parent folder named ".profile".
        File copy = FileUtil.getFile("copy.json", "/.profile/");
        FileUtil.copyFile(table, copy);
        assertEquals("{\"rate\":7}", text(copy));
        assertEquals(".profile", copy.getParentFile().getName());
    }

    @Test
    public void clearingAFolderDeletesItsFilesOnly() throws Exception {
        File a = FileUtil.getInternalFile(context, "a.jpg", "registration");
        File b = FileUtil.getInternalFile(context, "b.jpg", "registration");
        File other = FileUtil.getInternalFile(context, "keep.jpg", "other");
        for (File f : Arrays.asList(a, b, other)) FileUtil.writeFile(context, f, "x");

        // Clearing "registration" deletes both files there and keeps the folder, while the file in
        // "other" stays.
        FileUtil.clearInternalCacheFolder(context, "registration");
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(a.getParentFile().isDirectory());
        assertTrue(other.exists());
    }

    @Test
    public void deletesOnlyTheListedDraftImages() {
        File sent = FileUtil.getReceiptImageLocal("R1_1.jpg");
        File kept = FileUtil.getReceiptImageLocal("R2_2.jpg");
        FileUtil.writeFile(context, sent, "x");
        FileUtil.writeFile(context, kept, "x");

        // Only the listed image is deleted; the call with no arguments then removes the one that
        // was kept.
        FileUtil.deleteDraftReceiptImage(Arrays.asList(sent));
        assertFalse(sent.exists());
        assertTrue(kept.exists());

        FileUtil.deleteDraftReceiptImage();
        assertFalse(kept.exists());
    }

    @Test
    public void cachedUrlIsDownloadedOnce() throws Exception {
        // Counts requests to the server, so a second download would make it 2.
        AtomicInteger hits = new AtomicInteger();
        byte[] image = {1, 2, 3, 4, 5};
        // Port 0 lets the system pick a free port, which the URL then reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/outlet.jpg";
            File first = FileUtil.cacheFile(url, context, "/.article/");
            // The second call for the same URL must return the same file without another request;
            // the server is stopped in the finally block even when an assertion fails.
            File second = FileUtil.cacheFile(url, context, "/.article/");
            assertArrayEquals(image, Files.readAllBytes(first.toPath()));
            assertEquals(first, second);
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pathOfAFileUriIsTheFile() {
        // For a file URI, getPath must give back the file's own path.
        File file = FileUtil.getFile("picked.jpg");
        assertEquals(file.getPath(), FileUtil.getPath(context, Uri.fromFile(file)));
    }
}
