package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.IOperateHandler;
import kd.bos.entity.operate.result.OperationResult;

/**
 * Stand-in for the suite framework's operation service: runs the handler that the entity's schema
 * names for the operation. A handler that throws gives a failed result with the exception's message.
 */
public class TmcOperateServiceHelper {

    public static OperationResult execOperate(String operation, String entity, DynamicObject[] dataEntities, OperateOption option) {
        String handler = EntityMetadataCache.getDataEntityType(entity).getOperationHandler(operation);
        OperationResult result = new OperationResult();
        try {
            if (handler == null) {
                throw new IllegalStateException(entity + " has no handler for operation " + operation);
            }
            return ((IOperateHandler) Class.forName(handler).getDeclaredConstructor().newInstance()).operate(dataEntities, option);
        } catch (Exception e) {
            result.setSuccess(false);
            result.setMessage(e.getMessage());
            return result;
        }
    }
}
