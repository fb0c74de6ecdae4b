// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonObject;

/**
 * forapp3/uploadFile.ashx: the ID-card pictures of the user-info page and the app's crash logs.
 * The files themselves are kept by the server in the "uploads" table (Path, FileName, From).
 * An ID-card picture gets a name the page then saves with the user ("idCards" table: ID, Name,
 * Side 1 front / 0 back, UploadID).
 */
final class UploadFileActions {
    private UploadFileActions() {
    }

    static void register(Router r) {
        // fileName, idcard (1 front / 0 back), file -> the saved picture's name, as plain text.
        r.on("forapp3/uploadFile.ashx", "updateIdCardeImge", (req, store) -> {
            if (req.uploads().isEmpty()) {
                return Reply.text("");
            }
            JsonObject upload = req.uploads().get(0);
            String original = req.param("fileName", Store.str(upload, "FileName"));
            int dot = original.lastIndexOf('.');
            JsonObject card = new JsonObject();
            int id = store.nextId("idCards");
            String side = "1".equals(req.param("idcard")) ? "1" : "0";
            String name = "idcard" + ("1".equals(side) ? "_front_" : "_back_") + id
                    + (dot < 0 ? ".jpg" : original.substring(dot).toLowerCase());
            card.addProperty("ID", id);
            card.addProperty("Name", name);
            card.addProperty("Side", side);
            card.addProperty("UploadID", Store.str(upload, "ID"));
            store.table("idCards").add(card);
            return Reply.text(name);
        });
        // One crash log file (field "file"); the app deletes its copy on HTTP 200.
        r.on("forapp3/uploadFile.ashx", "upload_log", (req, store) -> req.uploads().isEmpty()
                ? Reply.ret("0", "没有日志文件") : Reply.ret("1", "上传成功"));
    }
}
