/*
 * Serializable holder for one account entry of the account inquiry reply; every field is a String
 * with a plain getter and setter. AccountActivity stores the amounts already formatted as text and
 * sets updateTime only when the reply carries jZNY, so that field can stay null.
 */
package app.finance;

import java.io.Serializable;

public class AccountInfo implements Serializable {
    private String centerNo;// 中心编号
    private String personalNo;// 个人编号
    private String fundAccountNo;// 个人公积金账号
    private String name;// 姓名
    private String idCardNo;// 身份证号
    /**
     * Text from NumberUtil.formatNumber, not a number; parse it before any arithmetic.
     */
    private String balance;// 余额
    private String monthlyDeposit;//月缴存额
    private String accountStatus;//账户状态
    /**
     * Null when the reply lacks jZNY; AccountActivity then hides both time lines.
     */
    private String updateTime;//更新时间
    private String bankName;//银行名称
    private String companyName;//工作单位

    public String getCenterNo() {
        return centerNo;
    }

    public void setCenterNo(String centerNo) {
        this.centerNo = centerNo;
    }

    public String getPersonalNo() {
        return personalNo;
    }

    public void setPersonalNo(String personalNo) {
        this.personalNo = personalNo;
    }

    public String getFundAccountNo() {
        return fundAccountNo;
    }

    public void setFundAccountNo(String fundAccountNo) {
        this.fundAccountNo = fundAccountNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getMonthlyDeposit() {
        return monthlyDeposit;
    }

    public void setMonthlyDeposit(String monthlyDeposit) {
        this.monthlyDeposit = monthlyDeposit;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
