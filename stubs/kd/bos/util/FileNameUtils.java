package kd.bos.util;

/** Stand-in for the host platform's attachment path naming: /tenant/account/pk/name. */
public class FileNameUtils {

    public static String getAttachmentFileName(String tenantId, String accountId, Object pkId, String fileName) {
        return "/" + tenantId + "/" + accountId + "/" + pkId + "/" + fileName;
    }
}
