/*
 * Carries one statement file as a serializable bean: its name, a cover flag kept as a string, and
 * raw bytes, all set only by the constructor.
 */
package kd.tmc.bei.webapi.openapi.bean;

import java.io.Serializable;

public class ElecStatementFileInfo implements Serializable {

    private static final long serialVersionUID = -129008124322836206L;

    String fileName;

    String isCover;

    byte[] fileData;

    /**
     * The byte array is stored as passed, not copied.
     */
    public ElecStatementFileInfo(String fileName, String isCover, byte[] fileData) {
        this.fileName = fileName;
        this.isCover = isCover;
        this.fileData = fileData;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getIsCover() {
        return isCover;
    }

    public byte[] getFileData() {
        return this.fileData;
    }


}
