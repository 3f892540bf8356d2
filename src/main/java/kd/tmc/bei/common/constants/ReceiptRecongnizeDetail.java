/*
 * Holds the fields recognised on one receipt, all as text. OfdFileParseHelper builds it with
 * fastjson's toJavaObject from the CustomData values keyed by their Name attributes. A name that
 * matches a property fills it, and a property with no matching name stays null. Every property
 * except text has a namesake in ElecReceiptInfo.
 */
package kd.tmc.bei.common.constants;

import java.io.Serializable;

/**
 * The fields recognised on a receipt; text is the recognised text.
 */
public class ReceiptRecongnizeDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Text, not a number. ElecReceiptInfo holds famount as a primitive double, so going from this
     * bean to that one needs a numeric conversion.
     */
    private String famount;

    private String fcurrency;

    private String fpayeeAccount;

    private String fpayeeBank;

    private String fpayeeName;

    private String fpaymentAccount;

    private String fpaymentBank;

    private String fpaymentName;

    /**
     * Kept as the text the file carries, with no date pattern applied. StatementDetail's book
     * dates, by contrast, are Date values.
     */
    private String ftradeDate;

    private String ftradeId;

    private String ftradeType;

    private String fabstract;

    private String ftradeNumber;

    private String text;

    public String getFamount() {
        return famount;
    }

    public void setFamount(String famount) {
        this.famount = famount;
    }

    public String getFcurrency() {
        return fcurrency;
    }

    public void setFcurrency(String fcurrency) {
        this.fcurrency = fcurrency;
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

    public String getFtradeType() {
        return ftradeType;
    }

    public void setFtradeType(String ftradeType) {
        this.ftradeType = ftradeType;
    }

    public String getFabstract() {
        return fabstract;
    }

    public void setFabstract(String fabstract) {
        this.fabstract = fabstract;
    }

    public String getFtradeNumber() {
        return ftradeNumber;
    }

    public void setFtradeNumber(String ftradeNumber) {
        this.ftradeNumber = ftradeNumber;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
