package kd.tmc.fbp.common.enums;

/** Stand-in for the suite framework's bill status. */
public enum BillStatusEnum {

    AUDIT("C");

    private final String value;

    BillStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
