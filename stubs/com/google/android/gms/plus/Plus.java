// Stand-in for Google+ (Plus) in Google Play services: a connected client is signed in as a local test account; no network.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    /** The local test account a connected client is signed in with. */
    static final String TEST_ACCOUNT = "local.tester@example.com";
    static final String TEST_NAME = "Local Tester";

    private Plus() {
    }

    public static final class PlusOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static final class People {
        /** The signed-in person, or null when the client is not connected. */
        public Person getCurrentPerson(GoogleApiClient client) {
            return client.isConnected() ? new Person(TEST_NAME) : null;
        }
    }

    public static final class Account {
        /** The signed-in account name, or null when the client is not connected. */
        public String getAccountName(GoogleApiClient client) {
            return client.isConnected() ? TEST_ACCOUNT : null;
        }

        /** The test account is the only one, so there is no default to clear. */
        public void clearDefaultAccount(GoogleApiClient client) {
        }
    }
}
