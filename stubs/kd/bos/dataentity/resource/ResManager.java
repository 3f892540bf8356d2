package kd.bos.dataentity.resource;

/** Stand-in for the host platform's resource texts: gives the default text, formatted with the args where any are given. */
public class ResManager {

    public static String loadKDString(String text, String key, String module, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
