/*
 * Models the wallet reply: flags for bank card, wallet password and real-name status, bank
 * details, and a nested account with balances. Most fields have setters as well as getters, so the
 * object can be updated after parsing; code, statusDesc and workerId have only getters. The
 * bank-card flag is a String while the other two flags are ints, so they are compared in different
 * ways.
 */
package com.alvilix.bean;

/**
 * 钱包信息（getMyWallet.do 返回，WalletFragment 用 Gson 解析）
 */
public class WorkerWalletBean {
    private int code;
    /** "1" 已绑定银行卡, "0" 未绑定 */
    private String isBankInfo;
    /** 0 还没有设置钱包密码 */
    private int walletPassword;
    /** 0 未认证或认证失败, 1 已认证, 2 审核中 */
    private int isRealnameAuth;
    private String statusDesc;
    private String bankName;
    private String bankCard;
    private String bankRealname;
    /**
     * Null when the reply has no workerAccount object, so balances can be read only after checking
     * it.
     */
    private WorkerAccountBean workerAccount;

    public int getCode() {
        return code;
    }

    /**
     * Test with "1".equals(...), which also gives false for the null a missing key leaves.
     */
    public String getIsBankInfo() {
        return isBankInfo;
    }

    public void setIsBankInfo(String isBankInfo) {
        this.isBankInfo = isBankInfo;
    }

    /**
     * The field note defines only 0. Any other value, e.g. 1, reads as a password having been set.
     */
    public int getWalletPassword() {
        return walletPassword;
    }

    public void setWalletPassword(int walletPassword) {
        this.walletPassword = walletPassword;
    }

    /**
     * Three states: 0 covers both not yet verified and rejected, 1 is verified and 2 is pending;
     * statusDesc carries the server's text.
     */
    public int getIsRealnameAuth() {
        return isRealnameAuth;
    }

    public void setIsRealnameAuth(int isRealnameAuth) {
        this.isRealnameAuth = isRealnameAuth;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getBankRealname() {
        return bankRealname;
    }

    public void setBankRealname(String bankRealname) {
        this.bankRealname = bankRealname;
    }

    public WorkerAccountBean getWorkerAccount() {
        return workerAccount;
    }

    public void setWorkerAccount(WorkerAccountBean workerAccount) {
        this.workerAccount = workerAccount;
    }

    /**
     * 账户金额
     */
    public static class WorkerAccountBean {
        /** 可用余额 */
        private double totalMoney;
        /** 提现中金额 */
        private double withdrawalMoney;
        private int workerId;

        /**
         * Balances are doubles, so showing them needs formatting, e.g. String.format("%.2f", 12.5)
         * gives "12.50".
         */
        public double getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(double totalMoney) {
            this.totalMoney = totalMoney;
        }

        public double getWithdrawalMoney() {
            return withdrawalMoney;
        }

        public void setWithdrawalMoney(double withdrawalMoney) {
            this.withdrawalMoney = withdrawalMoney;
        }

        public int getWorkerId() {
            return workerId;
        }
    }
}
