// Stand-in for TalkingData's com.tendcloud.tenddata.TDGAAccount (not on Maven Central): the
// player account that events are counted for. setAccount makes the id the current account and
// keeps one account object per id, with the type, level and game server set on it.
package com.tendcloud.tenddata;

import java.util.HashMap;
import java.util.Map;

public class TDGAAccount {

    public enum AccountType {
        ANONYMOUS
    }

    private static final Map<String, TDGAAccount> accounts = new HashMap<String, TDGAAccount>();
    private static TDGAAccount current;

    private final String accountId;
    private AccountType accountType = AccountType.ANONYMOUS;
    private int level;
    private String gameServer;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static synchronized TDGAAccount setAccount(String accountId) {
        TDGAAccount account = accounts.get(accountId);
        if (account == null) {
            account = new TDGAAccount(accountId);
            accounts.put(accountId, account);
        }
        current = account;
        return account;
    }

    /**
     * The account last set, or null.
     */
    public static synchronized TDGAAccount getCurrentAccount() {
        return current;
    }

    public void setAccountType(AccountType type) {
        this.accountType = type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
    }

    public String getAccountId() {
        return accountId;
    }

    public AccountType getAccountType() {
        return accountType;
    }
}
