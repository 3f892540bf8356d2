package kd.tmc.bei.common.helper;

import kd.bos.dataentity.entity.DynamicObject;

public class ReceiptPrintHelper {

    /**
     * The path under which the receipt's file is stored.
     */
    public static String getRealUploadUrl(DynamicObject receipt) {
        return receipt.getString("uploadfilename");
    }
}
