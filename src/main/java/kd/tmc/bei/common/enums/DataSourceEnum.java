/*
 * Lists where a statement can come from, with the string each source maps to.
 */
package kd.tmc.bei.common.enums;

/**
 * Where a statement came from.
 */
public enum DataSourceEnum {

    FILEIMPORT("fileimport");

    private final String value;

    DataSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
