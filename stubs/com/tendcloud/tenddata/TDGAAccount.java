// Stand-in for the TalkingData player account: keeps the account fields it is given.
package com.tendcloud.tenddata;

public class TDGAAccount {
    public enum AccountType { ANONYMOUS, REGISTERED }
    public enum Gender { UNKNOWN, MALE, FEMALE }

    /** The account last set. */
    public static TDGAAccount current;

    public final String accountId;
    public AccountType accountType;
    public String accountName;
    public int age;
    public Gender gender;
    public String gameServer;
    public int level;

    private TDGAAccount(String accountId) { this.accountId = accountId; }

    public static TDGAAccount setAccount(String accountId) {
        current = new TDGAAccount(accountId);
        return current;
    }

    public void setAccountType(AccountType type) { this.accountType = type; }
    public void setAccountName(String name) { this.accountName = name; }
    public String getAccountName() { return accountName; }
    public void setAge(int age) { this.age = age; }
    public void setGender(Gender gender) { this.gender = gender; }
    public void setGameServer(String server) { this.gameServer = server; }
    public void setLevel(int level) { this.level = level; }
}
