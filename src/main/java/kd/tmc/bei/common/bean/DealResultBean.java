/*
 * Carries the outcome of reading one uploaded statement file from
 * OfdFileParseHelper.uploadAndGenResult back to its caller. The parser sets fileName first,
 * whatever follows. It then sets either the success fields or the failure fields. Each
 * non-directory entry of a zip gets its own instance, which is appended to the caller's result
 * list.
 */
package kd.tmc.bei.common.bean;

import java.io.Serializable;

/**
 * The outcome of reading one uploaded statement file: status S with the stored fileURL and the statement json, or F with the failureReason.
 */
public class DealResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileName;

    private String fileURL;

    private String json;

    /**
     * Copied as it stands from a zip file's bean to the bean of each entry read from that zip.
     */
    private String isCover;

    /**
     * "S" after the file was stored and its json set, "F" on any failure. A zip that reads without
     * error leaves its own bean with no status.
     */
    private String status;

    /**
     * Set together with status "F". The parser's messages begin with a full-width colon so they
     * can follow the file name.
     */
    private String failureReason;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getIsCover() {
        return isCover;
    }

    public void setIsCover(String isCover) {
        this.isCover = isCover;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }
}
