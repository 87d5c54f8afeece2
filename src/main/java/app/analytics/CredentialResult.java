/*
 * Result type that also exposes a Credential through getCredential.
 */
package app.analytics;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Result;

public interface CredentialResult extends Result {
    Credential getCredential();
}
