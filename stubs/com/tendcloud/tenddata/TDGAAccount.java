// Stand-in for the TalkingData player account: keeps the account name it is given (the other fields are accepted).
package com.tendcloud.tenddata;

public class TDGAAccount {
    public enum AccountType { ANONYMOUS, REGISTERED }
    public enum Gender { UNKNOWN, MALE, FEMALE }

    private String accountName;

    private TDGAAccount() { }

    public static TDGAAccount setAccount(String accountId) {
        return new TDGAAccount();
    }

    public void setAccountType(AccountType type) { }
    public void setAccountName(String name) { this.accountName = name; }
    public String getAccountName() { return accountName; }
    public void setAge(int age) { }
    public void setGender(Gender gender) { }
    public void setGameServer(String server) { }
    public void setLevel(int level) { }
}
