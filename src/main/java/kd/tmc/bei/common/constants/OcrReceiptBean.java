package kd.tmc.bei.common.constants;

import java.io.Serializable;
import java.util.List;

/**
 * The OCR server's answer: errorCode "0" (or empty) when recognised, and one ReceiptInfoBean object a receipt in data.
 */
public class OcrReceiptBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String errorCode;

    private String description;

    private List<Object> data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }
}
