/*
 * Holds what reading one receipt produced. OfdFileParseHelper sets errorInfo when the OFD has no
 * CustomData or cannot be read, and recongnizeDetail when it has CustomData.
 */
package kd.tmc.bei.common.constants;

import java.io.Serializable;

/**
 * One recognised receipt, or the reason it could not be read in errorInfo.
 */
public class ReceiptInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A localised message with the file name filled in.
     */
    private String errorInfo;

    private ReceiptRecongnizeDetail recongnizeDetail;

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public ReceiptRecongnizeDetail getRecongnizeDetail() {
        return recongnizeDetail;
    }

    public void setRecongnizeDetail(ReceiptRecongnizeDetail recongnizeDetail) {
        this.recongnizeDetail = recongnizeDetail;
    }
}
