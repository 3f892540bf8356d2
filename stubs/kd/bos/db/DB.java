package kd.bos.db;

import kd.bos.orm.DataStore;

/** Stand-in for the host platform's database access: id generation. */
public class DB {

    public static long[] genLongIds(String tableAlias, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = DataStore.nextId();
        }
        return ids;
    }
}
