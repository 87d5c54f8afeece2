/*
 * Wraps a list of SAccount under the accounts JSON key. The single-account constructor builds a
 * new one-element ArrayList. The list constructor and setter keep the caller's list, so later
 * changes to that list show through.
 */
package id.co.raltatec.android.sdk.core.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SListAccount {
    @SerializedName(value = "accounts")
    private List<SAccount> mAccounts;

    public SListAccount(List<SAccount> accounts){
        this.mAccounts = accounts;
    }

    public SListAccount(SAccount account) {
        List<SAccount> accounts = new ArrayList<SAccount>();
        accounts.add(account);
        this.mAccounts = accounts;
    }

    //
    // Getters and Setters
    // ---------------------------------------------------------------------------------------------

    public List<SAccount> getAccounts() {
        return mAccounts;
    }

    public void setAccounts(List<SAccount> accounts) {
        this.mAccounts = accounts;
    }
}
