/*
 * Serializable holder for one loan from the userLoan array, every field a String. AccountActivity
 * fills one per array entry and passes the list to LoanActivity. The amount due, remaining balance
 * and disbursed amount arrive as text from NumberUtil.formatNumber, while the overdue amount and
 * the other fields hold the server's text unchanged.
 */
package app.finance;

import java.io.Serializable;

public class LoanInfo implements Serializable {
    private String borrower;//借款人
    private String idCardNo;//身份证号
    private String contractNo;//合同号
    /**
     * Formatted text, not a number; parse it before comparing or totalling.
     */
    private String remainingBalance;//贷款余额
    private String amountDue;//当期合计应还款额
    /**
     * Copied from the server with getString, not parsed as a number.
     */
    private String periodCode;//期次
    private String startDate;//下次本金日期
    private String bankName;//银行名称
    private String bankCode;//银行代码
    /**
     * Formatted by NumberUtil.formatNumber from the server's double.
     */
    private String disbursedAmount;//放款金额
    /**
     * Server text as is; a month count would need parsing first.
     */
    private String repaymentTerm;//还款期限
    private String statusName;//状态全称
    private String repaymentMethod;//还款方式
    private String overduePeriods;//逾期期次
    /**
     * Server text as is; unlike the three other amounts it is not run through formatNumber.
     */
    private String overdueAmount;//逾期本息


    public String getBorrower() {
        return borrower;
    }

    public void setBorrower(String borrower) {
        this.borrower = borrower;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getRemainingBalance() {
        return remainingBalance;
    }

    public void setRemainingBalance(String remainingBalance) {
        this.remainingBalance = remainingBalance;
    }

    public String getAmountDue() {
        return amountDue;
    }

    public void setAmountDue(String amountDue) {
        this.amountDue = amountDue;
    }

    public String getPeriodCode() {
        return periodCode;
    }

    public void setPeriodCode(String periodCode) {
        this.periodCode = periodCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getDisbursedAmount() {
        return disbursedAmount;
    }

    public void setDisbursedAmount(String disbursedAmount) {
        this.disbursedAmount = disbursedAmount;
    }

    public String getRepaymentTerm() {
        return repaymentTerm;
    }

    public void setRepaymentTerm(String repaymentTerm) {
        this.repaymentTerm = repaymentTerm;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getOverdueAmount() {
        return overdueAmount;
    }

    public void setRepaymentMethod(String repaymentMethod) {
        this.repaymentMethod = repaymentMethod;
    }

    public String getOverduePeriods() {
        return overduePeriods;
    }

    public void setOverduePeriods(String overduePeriods) {
        this.overduePeriods = overduePeriods;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setOverdueAmount(String overdueAmount) {
        this.overdueAmount = overdueAmount;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }
}
