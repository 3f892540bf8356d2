package kd.bos.entity.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;

/** Stand-in for the host platform's operation plug-in: the handler an entity schema names for an operation. */
public interface IOperateHandler {

    OperationResult operate(DynamicObject[] dataEntities, OperateOption option);
}
