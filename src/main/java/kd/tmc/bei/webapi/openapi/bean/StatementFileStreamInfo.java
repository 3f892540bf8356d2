/*
 * Serializable holder for one statement file: the account, currency and period that identify the
 * statement it belongs to, plus the file's name and raw bytes. It has no logic of its own, and
 * each field is read and written only through its plain getter and setter.
 */
package kd.tmc.bei.webapi.openapi.bean;

import java.io.Serializable;

/**
 * A statement's file, stored and linked to the saved statement of the same account, currency and period.
 */
public class StatementFileStreamInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accountBank;

    private String currency;

    private String period;

    private String filename;

    /**
     * The file content: the setter stores this same array and the getter returns it, so a caller
     * that changes the array changes what the holder carries.
     */
    private byte[] filestream;

    public String getAccountBank() {
        return accountBank;
    }

    public void setAccountBank(String accountBank) {
        this.accountBank = accountBank;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public byte[] getFilestream() {
        return filestream;
    }

    public void setFilestream(byte[] filestream) {
        this.filestream = filestream;
    }
}
