package kd.tmc.bei.common.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;

public class CodeRuleHelper {

    private static final Map<String, Integer> LAST_ISSUED = new HashMap<>();

    /**
     * A new bill number: the entity's name without its app prefix, today as yyyyMMdd and a
     * four-digit sequence, e.g. ELECRECEIPT202612170001. The sequence goes on from the highest one
     * stored or issued, so no number is given twice.
     */
    public static synchronized String generateNumber(String entity, DynamicObject dataEntity, String orgId, String appId) {
        String prefix = entity.substring(entity.indexOf('_') + 1).toUpperCase()
                + DateUtils.formatString(DateUtils.getCurrentDate(), "yyyyMMdd");
        int sequence = LAST_ISSUED.getOrDefault(prefix, 0);
        for (DynamicObject row : QueryServiceHelper.query(entity, "billno", null)) {
            String billno = row.getString("billno");
            if (billno != null && billno.matches(prefix + "\\d+")) {
                sequence = Math.max(sequence, Integer.parseInt(billno.substring(prefix.length())));
            }
        }
        LAST_ISSUED.put(prefix, ++sequence);
        return prefix + String.format("%04d", sequence);
    }
}
