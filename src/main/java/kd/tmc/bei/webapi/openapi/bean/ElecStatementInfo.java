/*
 * One statement as ElecStatementSaveWebApiPlugin takes it. ElecStatementFileImportOp builds it
 * with fastjson from the json that OfdFileParseHelper made of an OFD file's CustomData values.
 * Each CustomData Name that matches a property fills it, and fastjson converts the text to the
 * property's type, such as BigDecimal for the amounts. A CustomData value beginning with [ was
 * already parsed as a JSON array, which is how statementDetails gets its rows.
 */
package kd.tmc.bei.webapi.openapi.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * One statement sent to ElecStatementSaveWebApiPlugin, or read from an OFD statement file.
 */
public class ElecStatementInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the account number, not a record id. The duplicate check matches it against
     * bd_accountbanks.bankaccountnumber.
     */
    private String accountBank;

    private String accountBankName;

    private String identificationIssuer;

    private String bankBranchNumber;

    private String bankCustomerCode;

    /**
     * A currency code, matched against bd_currency.number in the duplicate check.
     */
    private String currency;

    /**
     * Year-month text; the duplicate check parses it with the pattern yyyy-MM.
     */
    private String period;

    private Integer printCount;

    private Date printDate;

    /**
     * The period-end amounts are BigDecimal, so they stay exact. Each is null when the file
     * carries no value for it.
     */
    private BigDecimal endAcctAmount;

    private BigDecimal endRetainAmount;

    private BigDecimal endFreezeAmount;

    private BigDecimal endOverdraftAmount;

    private BigDecimal endAvailableAmount;

    /**
     * Overwritten from the operation option's datasource after parsing, so a value in the file's
     * json does not survive the import.
     */
    private String dataSource;

    /**
     * Also overwritten after parsing, from the option's fileurl.
     */
    private String fileServicePath;

    /**
     * Filled only from a CustomData whose value is a JSON array, and null when the file has none.
     */
    private List<StatementDetail> statementDetails;

    public String getAccountBank() {
        return accountBank;
    }

    public void setAccountBank(String accountBank) {
        this.accountBank = accountBank;
    }

    public String getAccountBankName() {
        return accountBankName;
    }

    public void setAccountBankName(String accountBankName) {
        this.accountBankName = accountBankName;
    }

    public String getIdentificationIssuer() {
        return identificationIssuer;
    }

    public void setIdentificationIssuer(String identificationIssuer) {
        this.identificationIssuer = identificationIssuer;
    }

    public String getBankBranchNumber() {
        return bankBranchNumber;
    }

    public void setBankBranchNumber(String bankBranchNumber) {
        this.bankBranchNumber = bankBranchNumber;
    }

    public String getBankCustomerCode() {
        return bankCustomerCode;
    }

    public void setBankCustomerCode(String bankCustomerCode) {
        this.bankCustomerCode = bankCustomerCode;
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

    public Integer getPrintCount() {
        return printCount;
    }

    public void setPrintCount(Integer printCount) {
        this.printCount = printCount;
    }

    public Date getPrintDate() {
        return printDate;
    }

    public void setPrintDate(Date printDate) {
        this.printDate = printDate;
    }

    public BigDecimal getEndAcctAmount() {
        return endAcctAmount;
    }

    public void setEndAcctAmount(BigDecimal endAcctAmount) {
        this.endAcctAmount = endAcctAmount;
    }

    public BigDecimal getEndRetainAmount() {
        return endRetainAmount;
    }

    public void setEndRetainAmount(BigDecimal endRetainAmount) {
        this.endRetainAmount = endRetainAmount;
    }

    public BigDecimal getEndFreezeAmount() {
        return endFreezeAmount;
    }

    public void setEndFreezeAmount(BigDecimal endFreezeAmount) {
        this.endFreezeAmount = endFreezeAmount;
    }

    public BigDecimal getEndOverdraftAmount() {
        return endOverdraftAmount;
    }

    public void setEndOverdraftAmount(BigDecimal endOverdraftAmount) {
        this.endOverdraftAmount = endOverdraftAmount;
    }

    public BigDecimal getEndAvailableAmount() {
        return endAvailableAmount;
    }

    public void setEndAvailableAmount(BigDecimal endAvailableAmount) {
        this.endAvailableAmount = endAvailableAmount;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getFileServicePath() {
        return fileServicePath;
    }

    public void setFileServicePath(String fileServicePath) {
        this.fileServicePath = fileServicePath;
    }

    public List<StatementDetail> getStatementDetails() {
        return statementDetails;
    }

    public void setStatementDetails(List<StatementDetail> statementDetails) {
        this.statementDetails = statementDetails;
    }
}
