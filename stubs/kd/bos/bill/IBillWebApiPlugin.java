package kd.bos.bill;

import java.util.Map;

import kd.bos.entity.api.ApiResult;

/** Stand-in for the host platform's Web API plug-in contract. */
public interface IBillWebApiPlugin {

    default ApiResult doCustomService(Map<String, Object> params) {
        return null;
    }
}
