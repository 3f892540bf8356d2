package kd.tmc.fbp.common.helper;

import java.util.UUID;

/** Stand-in for the suite framework's bank check code: a new unique code each call. */
public class GenBankcheckCode {

    public static String genCode() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
