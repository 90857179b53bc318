/*
 * Stand-in for the app's API server, area "upload": POST upload takes a multipart "file", keeps
 * its bytes in memory and answers UploadBean {path: "/uploads/<n>.<ext>"}.
 */
package com.solneza.server;

import com.solneza.server.ApiServer.ApiException;

import java.util.LinkedHashMap;
import java.util.Map;

final class UploadRoutes {

    private final Map<String, ApiServer.Upload> mFiles = new LinkedHashMap<>();

    UploadRoutes(ApiServer s) {
        s.route("POST", "upload", req -> {
            ApiServer.Upload file = req.files.get("file");
            if (file == null || file.bytes.length == 0) {
                throw new ApiException(422, "请选择文件");
            }
            int dot = file.filename.lastIndexOf('.');
            String ext = dot < 0 ? "" : file.filename.substring(dot).toLowerCase(java.util.Locale.ROOT);
            String path = "/uploads/" + (mFiles.size() + 1) + ext;
            mFiles.put(path, file);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("path", path);
            return ApiServer.Reply.ok("上传成功", data);
        });
    }
}
