/*
 * Wraps the receipts to save in one list, under infos, which is the only field of the request's
 * datas object.
 */
package kd.tmc.bei.webapi.openapi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The datas object of ElecReceiptSaveWebApiPlugin's request.
 */
public class ReceiptDatas implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A null list and an empty one both mean no receipts; nothing here tells them apart.
     */
    private List<ElecReceiptInfo> infos;

    public List<ElecReceiptInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<ElecReceiptInfo> infos) {
        this.infos = infos;
    }
}
