/*
 * Mutable holder for one account's name and id, which PushModuleManager saves to and loads from
 * its account properties file.
 */
package com.solvetec.froadsqbk.base.libs.modules.push;

public class AccountConfig {

    private String accountName;

    private String accountId;

    /**
     * Leaves both fields null; saveAccountConfig stores them as empty strings, so saving this
     * instance clears the stored account.
     */
    public AccountConfig() {}

    public AccountConfig(String accountName, String accountId) {
        this.accountName = accountName;
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

}
