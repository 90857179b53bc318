/*
 * Request for the upload path carrying a File set through setFile; unlike the other requests here
 * it has no Lombok-generated getter.
 */
package com.solneza.app.request.login;

import com.hjq.http.config.IRequestApi;

import java.io.File;

public class UploadApi implements IRequestApi {

    private File file;

    public void setFile(File file) {
        this.file = file;
    }
    @Override
    public String getApi() {
        return "upload";
    }
}
