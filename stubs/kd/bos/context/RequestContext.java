package kd.bos.context;

/** Stand-in for the host platform's request context, read from the request.* settings. */
public class RequestContext {

    public static RequestContext get() {
        return new RequestContext();
    }

    public String getTenantId() {
        return System.getProperty("request.tenantId", "tenant");
    }

    public String getAccountId() {
        return System.getProperty("request.accountId", "account");
    }

    public long getCurrUserId() {
        return Long.parseLong(System.getProperty("request.userId", "1"));
    }
}
