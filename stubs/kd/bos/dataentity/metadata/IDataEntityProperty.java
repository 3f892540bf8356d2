package kd.bos.dataentity.metadata;

/** Stand-in for the host platform's field metadata. */
public interface IDataEntityProperty {

    String getName();
}
