package kd.bos.openapi.common.result;

/** Stand-in for the host platform's OpenAPI file: name, type and bytes (base64 in JSON). */
public class OpenApiFile {

    private String fileName;

    private String fileType;

    private byte[] fileData;

    public OpenApiFile() {
    }

    public OpenApiFile(String fileName, String fileType, boolean base64, byte[] fileData) {
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileData = fileData;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public byte[] getFileData() {
        return fileData;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }
}
