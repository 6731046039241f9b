package com.brinevik.mbank.app.android.entity.upload;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;

import java.util.List;

/**
 * Answer of the file upload (file/upload1.do): the stored paths of the uploaded files, in order.
 */
public class UploadVo extends EmptyRequestBean {

    private List<String> path;

    public List<String> getPath() {
        return path;
    }

    public void setPath(List<String> path) {
        this.path = path;
    }

    /** No file came back: the upload stored nothing. */
    public boolean isNull() {
        return path == null || path.isEmpty();
    }
}
