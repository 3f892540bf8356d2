/*
 * Carries one receipt's values in the shape ElecReceiptSaveWebApiPlugin's request uses.
 * ReceiptDatas collects them under infos. Most fields match a ReceiptRecongnizeDetail property by
 * name.
 */
package kd.tmc.bei.webapi.openapi.bean;

import java.io.Serializable;

/**
 * One receipt sent to ElecReceiptSaveWebApiPlugin; fileId is the file server id that matches a stored receipt's fileserverurl.
 */
public class ElecReceiptInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fabstract;

    /**
     * A primitive double, so an absent amount reads as 0 rather than null, and decimal amounts are
     * held in binary floating point. ReceiptRecongnizeDetail carries the same amount as text.
     */
    private double famount;

    private String fcurrency;

    /**
     * ffileName and fileId have no counterpart among the recognised receipt fields, so they must
     * be set from elsewhere.
     */
    private String ffileName;

    private String fileId;

    private String fpayeeAccount;

    private String fpayeeBank;

    private String fpayeeName;

    private String fpaymentAccount;

    private String fpaymentBank;

    private String fpaymentName;

    private String ftradeDate;

    private String ftradeId;

    private String ftradeNumber;

    /**
     * A free string; no check here ties it to any fixed set of trade types.
     */
    private String ftradeType;

    /**
     * fuse, ticketType and fvalidCode likewise have no namesake in ReceiptRecongnizeDetail. A
     * receipt filled only from recognised fields leaves them null.
     */
    private String fuse;

    private String ticketType;

    private String fvalidCode;

    public String getFabstract() {
        return fabstract;
    }

    public void setFabstract(String fabstract) {
        this.fabstract = fabstract;
    }

    public double getFamount() {
        return famount;
    }

    public void setFamount(double famount) {
        this.famount = famount;
    }

    public String getFcurrency() {
        return fcurrency;
    }

    public void setFcurrency(String fcurrency) {
        this.fcurrency = fcurrency;
    }

    public String getFfileName() {
        return ffileName;
    }

    public void setFfileName(String ffileName) {
        this.ffileName = ffileName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFpayeeAccount() {
        return fpayeeAccount;
    }

    public void setFpayeeAccount(String fpayeeAccount) {
        this.fpayeeAccount = fpayeeAccount;
    }

    public String getFpayeeBank() {
        return fpayeeBank;
    }

    public void setFpayeeBank(String fpayeeBank) {
        this.fpayeeBank = fpayeeBank;
    }

    public String getFpayeeName() {
        return fpayeeName;
    }

    public void setFpayeeName(String fpayeeName) {
        this.fpayeeName = fpayeeName;
    }

    public String getFpaymentAccount() {
        return fpaymentAccount;
    }

    public void setFpaymentAccount(String fpaymentAccount) {
        this.fpaymentAccount = fpaymentAccount;
    }

    public String getFpaymentBank() {
        return fpaymentBank;
    }

    public void setFpaymentBank(String fpaymentBank) {
        this.fpaymentBank = fpaymentBank;
    }

    public String getFpaymentName() {
        return fpaymentName;
    }

    public void setFpaymentName(String fpaymentName) {
        this.fpaymentName = fpaymentName;
    }

    public String getFtradeDate() {
        return ftradeDate;
    }

    public void setFtradeDate(String ftradeDate) {
        this.ftradeDate = ftradeDate;
    }

    public String getFtradeId() {
        return ftradeId;
    }

    public void setFtradeId(String ftradeId) {
        this.ftradeId = ftradeId;
    }

    public String getFtradeNumber() {
        return ftradeNumber;
    }

    public void setFtradeNumber(String ftradeNumber) {
        this.ftradeNumber = ftradeNumber;
    }

    public String getFtradeType() {
        return ftradeType;
    }

    public void setFtradeType(String ftradeType) {
        this.ftradeType = ftradeType;
    }

    public String getFuse() {
        return fuse;
    }

    public void setFuse(String fuse) {
        this.fuse = fuse;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getFvalidCode() {
        return fvalidCode;
    }

    public void setFvalidCode(String fvalidCode) {
        this.fvalidCode = fvalidCode;
    }
}
