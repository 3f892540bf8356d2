package kd.tmc.fbp.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** Stand-in for the suite framework's org permissions, answered from perm_userorg rows (user, org, entitynum, permitem). */
public class TmcOrgDataHelper {

    public static boolean hasPermission(String appId, long userId, long orgId, String entity, String permItem) {
        return QueryServiceHelper.exists("perm_userorg", filter(userId, entity, permItem).and("org", "=", orgId).toArray());
    }

    public static List<Long> getAuthorizedBankOrgId(long userId, String appId, String entity, String permItem) {
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("perm_userorg", "org", filter(userId, entity, permItem).toArray())) {
            orgIds.add(row.getLong("org"));
        }
        return orgIds;
    }

    private static QFilter filter(long userId, String entity, String permItem) {
        return new QFilter("user", "=", userId).and("entitynum", "=", entity).and("permitem", "=", permItem);
    }
}
