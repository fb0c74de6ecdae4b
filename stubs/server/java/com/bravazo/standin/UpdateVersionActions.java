// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's version check and download ("versions" table: ID, VersionCode, Name (the package's
 * file name), Message). The newest row (highest VersionCode) is the version the server reports.
 */
final class UpdateVersionActions {
    private UpdateVersionActions() {
    }

    static void register(Router r) {
        r.seed("standin/seed-account.json");
        // {Version:[{Message, Name, VersionCode}]}
        r.on("UpdateVersion.ashx", "getversion", (req, store) -> {
            JsonObject newest = newest(store);
            JsonArray versions = new JsonArray();
            if (newest != null) {
                JsonObject v = new JsonObject();
                v.addProperty("Message", Store.str(newest, "Message"));
                v.addProperty("Name", Store.str(newest, "Name"));
                v.addProperty("VersionCode", Store.str(newest, "VersionCode"));
                versions.add(v);
            }
            JsonObject answer = new JsonObject();
            answer.add("Version", versions);
            return Reply.json(answer);
        });
        // The newest version's package. The stand-in can't build an app: it answers a zip that
        // holds the version's row.
        r.on("UpdateVersion.ashx", "upload", (req, store) -> {
            JsonObject newest = newest(store);
            if (newest == null) {
                return Reply.notFound("no version");
            }
            return Reply.bytes("application/vnd.android.package-archive", packageOf(newest));
        });
    }

    private static JsonObject newest(Store store) {
        JsonObject newest = null;
        for (JsonObject v : store.table("versions")) {
            if (newest == null || Double.parseDouble(Store.str(v, "VersionCode"))
                    > Double.parseDouble(Store.str(newest, "VersionCode"))) {
                newest = v;
            }
        }
        return newest;
    }

    static byte[] packageOf(JsonObject version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.json"));
            zip.write(Reply.GSON.toJson(version).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
