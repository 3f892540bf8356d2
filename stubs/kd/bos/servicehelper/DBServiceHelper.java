package kd.bos.servicehelper;

import kd.bos.orm.DataStore;

/** Stand-in for the host platform's global id service. */
public class DBServiceHelper {

    public static long genGlobalLongId() {
        return DataStore.nextId();
    }
}
