package kd.bos.dataentity.metadata;

/** Stand-in for the host platform's field metadata: a field's name and type in the entity schema. */
public interface IDataEntityProperty {

    String getName();

    String getType();
}
