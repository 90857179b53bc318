/*
 * Stand-in for the app's API server, area "upload": POST upload takes a multipart "file", keeps
 * its bytes in memory and answers UploadBean {path: "/uploads/<n>.<ext>"}; GET uploads/<name>
 * serves them again. Like every picture path in an answer, that path reaches the app as an
 * absolute URL on the server's own address (ApiServer.dispatch).
 */
package com.solneza.server;

import com.solneza.server.ApiServer.ApiException;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class UploadRoutes {

    static final String PREFIX = "/uploads/";

    private final Map<String, ApiServer.Upload> mFiles = new LinkedHashMap<>();

    UploadRoutes(ApiServer s) {
        s.route("POST", "upload", req -> {
            ApiServer.Upload file = req.files.get("file");
            if (file == null || file.bytes.length == 0) {
                throw new ApiException(422, "请选择文件");
            }
            int dot = file.filename.lastIndexOf('.');
            String ext = dot < 0 ? "" : file.filename.substring(dot).toLowerCase(Locale.ROOT);
            String path = PREFIX + (mFiles.size() + 1) + ext;
            mFiles.put(path, file);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("path", path);
            return ApiServer.Reply.ok("上传成功", data);
        });
    }

    /**
     * The file at the path: an uploaded one (named by number), else, for a picture of the seed
     * data, the placeholder of its type (stubs/resources/server/placeholder.png, .jpg, .gif);
     * null when there is none.
     */
    ApiServer.Upload file(String path) throws IOException {
        ApiServer.Upload file = mFiles.get(path);
        String name = path.substring(PREFIX.length());
        if (file != null || name.isEmpty() || Character.isDigit(name.charAt(0))) {
            return file;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        try (InputStream in = UploadRoutes.class.getResourceAsStream("/server/placeholder." + ext)) {
            String type = "image/" + ext.replace("jpg", "jpeg");
            return in == null ? null : new ApiServer.Upload(name, type, in.readAllBytes());
        }
    }
}
