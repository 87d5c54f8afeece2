// Stand-in for Google Play services' Auth (renamed GoogleAuthApi): Smart Lock for Passwords, keeping the saved credentials in memory on this device.
package app.analytics;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps saved credentials in an in-memory list reached through the static credentialsApi, so
 * nothing outlives the process. Unlike the real API, request ignores all of the request except
 * whether password login is supported and returns the most recently saved credential. Save
 * replaces an entry with a matching id (Thanhhoai387), and two null ids count as matching.
 */
public final class GoogleAuthApi {
    public static final Api CREDENTIALS_API = new Api("Auth.CREDENTIALS_API");
    public static final CredentialsApi credentialsApi = new CredentialsApi();

    private GoogleAuthApi() {
    }

    public static final class CredentialsApi {
        private final List<Credential> saved = new ArrayList<>();

        /** Saves the credential, replacing one with the same id. */
        public PendingResult<Status> save(GoogleApiClient client, Credential credential) {
            if (!client.isConnected()) {
                return new PendingResult<>(new Status(ConnectionResult.INTERNAL_ERROR, "client not connected"));
            }
            remove(credential.Thanhhoai387());
            saved.add(credential);
            return new PendingResult<>(new Status(0));
        }

        /** Deletes the saved credential with the same id; fails when there is none. */
        public PendingResult<Status> delete(GoogleApiClient client, Credential credential) {
            if (!client.isConnected()) {
                return new PendingResult<>(new Status(ConnectionResult.INTERNAL_ERROR, "client not connected"));
            }
            return new PendingResult<>(remove(credential.Thanhhoai387())
                    ? new Status(0) : new Status(ConnectionResult.INTERNAL_ERROR, "no such credential"));
        }

        /** Answers with the credential saved last; SIGN_IN_REQUIRED when none fits the request. */
        public PendingResult<CredentialResult> request(GoogleApiClient client, CredentialRequest request) {
            Credential found = null;
            Status status;
            if (!client.isConnected()) {
                status = new Status(ConnectionResult.INTERNAL_ERROR, "client not connected");
            } else if (!request.isPasswordLoginSupported() || saved.isEmpty()) {
                status = new Status(ConnectionResult.SIGN_IN_REQUIRED, "no saved credential");
            } else {
                found = saved.get(saved.size() - 1);
                status = new Status(0);
            }
            final Credential credential = found;
            final Status resultStatus = status;
            return new PendingResult<CredentialResult>(new CredentialResult() {
                @Override
                public Credential getCredential() {
                    return credential;
                }

                @Override
                public Status getStatus() {
                    return resultStatus;
                }
            });
        }

        private boolean remove(String id) {
            for (int i = 0; i < saved.size(); i++) {
                String savedId = saved.get(i).Thanhhoai387();
                if (savedId == null ? id == null : savedId.equals(id)) {
                    saved.remove(i);
                    return true;
                }
            }
            return false;
        }
    }
}
