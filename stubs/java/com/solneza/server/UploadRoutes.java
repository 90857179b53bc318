/*
 * Part of the API server stand-in (ApiServer): file uploads. The bytes are kept in memory and the
 * answer names them by a path "/uploads/<n>.<ext>" that later requests (a dynamic's attachment,
 * an avatar) carry back.
 */
package com.solneza.server;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class UploadRoutes {

    private final Map<String, ApiServer.Upload> mFiles = new LinkedHashMap<>();

    UploadRoutes(ApiServer s) {
        s.route("POST", "upload", req -> {
            ApiServer.Upload upload = req.files.get("file");
            if (upload == null || upload.bytes.length == 0) {
                throw new ApiServer.ApiException(422, "请选择要上传的文件");
            }
            String name = upload.filename;
            int dot = name.lastIndexOf('.');
            String ext = dot < 0 ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
            String path = "/uploads/" + (mFiles.size() + 1) + ext;
            mFiles.put(path, upload);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("path", path);
            return ApiServer.Reply.ok("上传成功", data);
        });
    }
}
