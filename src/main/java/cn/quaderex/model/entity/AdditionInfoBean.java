package cn.quaderex.model.entity;

import java.io.Serializable;

/**
 * 附加影像: one attachment of a study, the id of its uploaded file and the URL it is shown from.
 */
public class AdditionInfoBean implements Serializable {
    private String file;
    private String url;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
