/*
 * Checks the crash log path against the server's "uploads" table. An uncaught exception on a
 * background thread must produce exactly one uploaded log that holds the stack trace and
 * versionCode=1, and the local copy must then be deleted. A log file already in files/crash before
 * MainActivity opens must be uploaded under its own name and text, then removed.
 */
package com.bravazo.wjhApp2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.Phone;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The crash log that the app writes on a crash and uploads to the server. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    /**
     * The files/crash directory, where logs are looked for after a crash and where the second test
     * plants one.
     */
    private final File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash");

    @Before
    public void setUp() {
        Phone.fresh();
    }

    private static List<JsonObject> uploadedLogs() {
        // Only uploads whose From names the upload_log endpoint count as crash logs.
        return Phone.where("uploads", "From", "forapp3/uploadfile.ashx?action=upload_log");
    }

    private static String text(JsonObject upload) throws IOException {
        // Each upload row's Path names a file, read back as UTF-8.
        return new String(Files.readAllBytes(Paths.get(upload.get("Path").getAsString())), StandardCharsets.UTF_8);
    }

    @Test
    public void aCrashIsLoggedAndUploaded() throws Exception {
        // MainActivity is opened first so the app is running when the thread crashes.
        Phone.open(MainActivity.class);
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("account-crash-test");
        });
        // The thread's exception is uncaught; join waits at most 10000 ms for it to end.
        crashing.start();
        crashing.join(10000);
        Phone.waitUntil(() -> !uploadedLogs().isEmpty(), 8000);
        List<JsonObject> uploads = uploadedLogs();
        assertEquals(1, uploads.size());
        String log = text(uploads.get(0));
        assertTrue(log, log.contains("java.lang.IllegalStateException: account-crash-test"));
        assertTrue(log.contains("versionCode=1"));
        // Waits up to 2000 ms for the directory to empty after the upload.
        Phone.waitUntil(() -> logs.list().length == 0, 2000);
        assertEquals("the uploaded log is deleted", 0, logs.list().length);
    }

    @Test
    public void aLogLeftFromAnEarlierRunIsUploadedAtTheNextStart() throws IOException {
        // The directory may not exist yet on a fresh start, and the log must be written before
        // MainActivity opens.
        logs.mkdirs();
        File left = new File(logs, "crash-earlier.log");
        Files.write(left.toPath(), "java.lang.RuntimeException: earlier".getBytes(StandardCharsets.UTF_8));
        Phone.open(MainActivity.class);
        Phone.waitUntil(() -> !left.exists(), 8000);
        List<JsonObject> uploads = uploadedLogs();
        assertEquals(1, uploads.size());
        // The upload keeps the file's name, and its text is unchanged.
        assertEquals("crash-earlier.log", uploads.get(0).get("FileName").getAsString());
        assertEquals("java.lang.RuntimeException: earlier", text(uploads.get(0)));
    }
}
