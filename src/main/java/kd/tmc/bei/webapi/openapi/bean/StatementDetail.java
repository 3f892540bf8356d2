/*
 * One booked row of a statement. fastjson fills it from an element of the statementDetails array
 * in the statement json, matching each element's keys to these properties by name. Amounts become
 * BigDecimal and dates become Date. Keys with no matching property are not kept.
 */
package kd.tmc.bei.webapi.openapi.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One detail row of a statement; balanceDirection 0 is debit, 1 credit.
 */
public class StatementDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bookJournal;

    /**
     * The book date and the book time are held as two separate Date values. Nothing here combines
     * them or checks that they agree.
     */
    private Date bookDate;

    private Date bookTime;

    /**
     * Debit and credit are separate BigDecimals. Nothing here checks that only one of them is set,
     * or ties either one to balanceDirection.
     */
    private BigDecimal debitAmount;

    private BigDecimal creditAmount;

    /**
     * A String, so it must be compared with "0" and "1" as text, not as numbers.
     */
    private String balanceDirection;

    private BigDecimal acctAmount;

    /**
     * The counterparty's account, name and bank are plain text. They are not looked up against any
     * stored account.
     */
    private String oppositeAcct;

    private String oppositeAcctName;

    private String oppositeBank;

    private String remark;

    /**
     * Kept as text; no link to a stored receipt is made here.
     */
    private String elecReceiptNo;

    private String bizProduct;

    /**
     * The source document and its number are two independent strings; neither is checked against
     * the other.
     */
    private String sourceDocument;

    private String sourceDocumentNo;

    private String transactionCode;

    private String bookkeeper;

    private String otherBookInfo;

    public String getBookJournal() {
        return bookJournal;
    }

    public void setBookJournal(String bookJournal) {
        this.bookJournal = bookJournal;
    }

    public Date getBookDate() {
        return bookDate;
    }

    public void setBookDate(Date bookDate) {
        this.bookDate = bookDate;
    }

    public Date getBookTime() {
        return bookTime;
    }

    public void setBookTime(Date bookTime) {
        this.bookTime = bookTime;
    }

    public BigDecimal getDebitAmount() {
        return debitAmount;
    }

    public void setDebitAmount(BigDecimal debitAmount) {
        this.debitAmount = debitAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public String getBalanceDirection() {
        return balanceDirection;
    }

    public void setBalanceDirection(String balanceDirection) {
        this.balanceDirection = balanceDirection;
    }

    public BigDecimal getAcctAmount() {
        return acctAmount;
    }

    public void setAcctAmount(BigDecimal acctAmount) {
        this.acctAmount = acctAmount;
    }

    public String getOppositeAcct() {
        return oppositeAcct;
    }

    public void setOppositeAcct(String oppositeAcct) {
        this.oppositeAcct = oppositeAcct;
    }

    public String getOppositeAcctName() {
        return oppositeAcctName;
    }

    public void setOppositeAcctName(String oppositeAcctName) {
        this.oppositeAcctName = oppositeAcctName;
    }

    public String getOppositeBank() {
        return oppositeBank;
    }

    public void setOppositeBank(String oppositeBank) {
        this.oppositeBank = oppositeBank;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getElecReceiptNo() {
        return elecReceiptNo;
    }

    public void setElecReceiptNo(String elecReceiptNo) {
        this.elecReceiptNo = elecReceiptNo;
    }

    public String getBizProduct() {
        return bizProduct;
    }

    public void setBizProduct(String bizProduct) {
        this.bizProduct = bizProduct;
    }

    public String getSourceDocument() {
        return sourceDocument;
    }

    public void setSourceDocument(String sourceDocument) {
        this.sourceDocument = sourceDocument;
    }

    public String getSourceDocumentNo() {
        return sourceDocumentNo;
    }

    public void setSourceDocumentNo(String sourceDocumentNo) {
        this.sourceDocumentNo = sourceDocumentNo;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }

    public String getBookkeeper() {
        return bookkeeper;
    }

    public void setBookkeeper(String bookkeeper) {
        this.bookkeeper = bookkeeper;
    }

    public String getOtherBookInfo() {
        return otherBookInfo;
    }

    public void setOtherBookInfo(String otherBookInfo) {
        this.otherBookInfo = otherBookInfo;
    }
}
