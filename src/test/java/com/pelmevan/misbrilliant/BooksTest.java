/*
 * Tests the textbooks screen against a local BookServer that serves files from a temporary folder.
 * Before each test the HTTP proxy properties point at the server's port, so the screen's plain
 * HTTP requests reach it; after each test they are cleared. A missing book must download with its
 * dialog reaching 100 and land in MISFILES with no temp file left, and a second tap must open it
 * through the FileProvider. With no such file, or no server, the screen must show the connection
 * toast and save nothing.
 */
package com.pelmevan.misbrilliant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import textbooks.BookServer;

@RunWith(RobolectricTestRunner.class)
public class BooksTest {
    @Rule
    public TemporaryFolder shelf = new TemporaryFolder();
    private BookServer server;
    private Books books;

    @Before
    public void startServer() throws Exception {
        // External storage is marked as mounted so the screen can write under MISFILES.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The server is created on port 0, and its actual port is read back through port() for the
        // proxy property.
        server = new BookServer(shelf.getRoot(), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        books = Robolectric.buildActivity(Books.class).setup().get();
        forgetFileProviderRoots();
    }

    /** FileProvider keeps its roots in a static cache, where an earlier test's storage folder would stay. */
    static void forgetFileProviderRoots() throws Exception {
        // Reflection reaches the private static field. If the name sCache does not match the
        // FileProvider in use, getDeclaredField throws and the setup fails.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private File book(int tag) {
        return new File(Environment.getExternalStorageDirectory(), "MISFILES/misbooks" + tag + ".pdf");
    }

    /** Taps a book and lets the download run until its dialog is gone. */
    private void tap(int id) throws InterruptedException {
        books.findViewById(id).performClick();
        // Polls every 10 ms, idling the main looper so posted progress updates and the dismissal
        // can run. It gives up after 500 rounds, about five seconds.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void missingBookIsDownloadedThroughTheServerThenOpened() throws Exception {
        // The screen asks for the internet permission when it starts.
        assertEquals(Manifest.permission.INTERNET, shadowOf(books).getLastRequestedPermission().requestedPermissions[0]);
        byte[] pdf = new byte[50000];
        // A fixed seed produces the same 50000 bytes on every run, so the saved book can be
        // compared byte for byte.
        new Random(7).nextBytes(pdf);
        // The tap on book 2 fetches this file name, and the screen saves it as misbooks2.pdf.
        Files.write(new File(shelf.getRoot(), "al_eiman_12th.pdf").toPath(), pdf);

        tap(R.id.butbook2);
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        assertArrayEquals(pdf, Files.readAllBytes(book(2).toPath()));
        // The download passes through MISFILES/temp, and that file must be gone once it finishes.
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "MISFILES/temp/misbooks2.pdf").exists());

        // The file now exists, so this tap opens it instead of downloading it again.
        tap(R.id.butbook2);
        Intent view = shadowOf(books).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The authority and the external path segment come from the app's FileProvider
        // configuration.
        assertEquals("content://com.pelmevan.misbrilliant.fileProvider/external/MISFILES/misbooks2.pdf", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void noServerOrNoSuchBookShowsTheConnectionToastAndLeavesNoBook() throws Exception {
        // The shelf holds no file for book 1, so the server cannot supply it.
        tap(R.id.butbook1);
        assertEquals("تاكد من اتصالك بالانترنت", ShadowToast.getTextOfLatestToast());
        assertTrue(!book(1).exists());

        // With the server stopped, the connection fails outright. Toasts are reset so that only
        // this failure's toast is checked.
        server.stop();
        ShadowToast.reset();
        tap(R.id.butbook3);
        assertEquals("تاكد من اتصالك بالانترنت", ShadowToast.getTextOfLatestToast());
        assertTrue(!book(3).exists());
    }
}
