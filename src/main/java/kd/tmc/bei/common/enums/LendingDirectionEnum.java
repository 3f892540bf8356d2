package kd.tmc.bei.common.enums;

/**
 * Direction of a trade: value is the debit/credit flag stored on a receipt, direct the trade type
 * a recognised receipt carries.
 */
public enum LendingDirectionEnum {

    OUT("D", "OUT"),
    IN("C", "IN");

    private final String value;

    private final String direct;

    LendingDirectionEnum(String value, String direct) {
        this.value = value;
        this.direct = direct;
    }

    public String getValue() {
        return value;
    }

    public String getDirect() {
        return direct;
    }
}
