/*
 * Carries one receipt file, its name and raw bytes, as a serializable bean whose annotations mark
 * both as required API parameters.
 */
package kd.tmc.bei.webapi.openapi.bean;

import java.io.Serializable;
import java.util.Arrays;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class ElecReceiptFileInfo implements Serializable {

    private static final long serialVersionUID = -6023287216549134757L;

    @ApiParam(value = "回单文件名", required = true, example = "aaa.pdf")
    String fileName;

    @ApiParam(value = "文件字节流", required = true, example = "JVBERi0xLjQKJeLjz9MKMiAwIG9iago8PC9MZW5ndG...")
    byte[] fileData;

    /**
     * Stores the caller's array itself, not a copy.
     */
    public ElecReceiptFileInfo(String fileName, byte[] fileData) {
        this.fileName = fileName;
        this.fileData = fileData;
    }

    public String getFileName() {
        return this.fileName;
    }

    public byte[] getFileData() {
        return this.fileData;
    }

    @Override
    public String toString() {
        // Arrays.toString lists every byte in decimal, so the text grows with the file; a null
        // array prints as null.
        return "ElecReceiptFileInfo{" +
                "fileName='" + fileName + '\'' +
                ", fileData=" + Arrays.toString(fileData) +
                '}';
    }
}
