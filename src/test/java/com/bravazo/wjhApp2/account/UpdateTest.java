/*
 * Checks the update check that MainActivity runs against the server's "versions" table. When a
 * newer row is added, a dialog offers it. Accepting it first asks for the right to install
 * packages, then starts an install view of the downloaded APK. With the seed data alone, neither a
 * dialog nor a toast appears.
 */
package com.bravazo.wjhApp2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.StandIn;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

/** The update check that the main screen runs against the version the server reports. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() {
        Phone.fresh();
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() throws IOException {
        // A version row whose VersionCode "2" the app must treat as newer; Name becomes the dialog
        // text and the file name.
        JsonObject v2 = new JsonObject();
        v2.addProperty("ID", 2);
        v2.addProperty("VersionCode", "2");
        v2.addProperty("Name", "wjhApp2-2.apk");
        v2.addProperty("Message", "修复问题");
        // The store is locked while the row is added, as StandIn asks.
        synchronized (StandIn.store()) {
            StandIn.store().table("versions").add(v2);
        }
        MainActivity main = Phone.open(MainActivity.class);
        // Waits up to 8000 ms for the update dialog.
        Phone.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the update dialog", dialog);
        assertEquals("最新版本:wjhApp2-2.apk，是否更新", shadowOf(dialog).getMessage().toString());
        // Accepting the dialog starts the download path.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Android 8+: the app first asks for the right to install packages
        Intent ask = Phone.waitForStart(main, 8000);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.getAction());
        // Grants the install right in the package manager before reporting RESULT_OK, so the app's
        // result handling finds it granted.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(ask, android.app.Activity.RESULT_OK, null);

        // The second start is the install view, with the APK MIME type and a file named after the
        // row's Name.
        Intent install = Phone.waitForStart(main, 2000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("wjhApp2-2.apk", apk.getName());
        // The file is opened as a zip, and its first entry must hold the text "VersionCode":"2".
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(apk.toPath()))) {
            zip.getNextEntry();
            assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("\"VersionCode\":\"2\""));
        }
    }

    @Test
    public void theInstalledVersionAsksNothing() {
        Phone.open(MainActivity.class);
        // With no newer row, this waits the full 3000 ms unless a dialog or toast appears; both
        // must still be absent.
        Phone.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getLatestToast() != null, 3000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull("no failed check either", ShadowToast.getTextOfLatestToast());
    }
}
