/*
 * Forwards a Google API client connection to GamesClientHelper.notifyConnected, taking the client
 * from a shared AtomicReference and passing the caller's status callback; a suspension is ignored.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.atomic.AtomicReference;

class GamesConnectionCallbacks
  implements GoogleApiClient.ConnectionCallbacks
{
  final GamesClientHelper helper;
  final AtomicReference clientRef;
  final ConnectionStatusCallback callback;

  GamesConnectionCallbacks(GamesClientHelper helper, AtomicReference clientRef, ConnectionStatusCallback callback)
  {
    this.helper = helper;
    this.clientRef = clientRef;
    this.callback = callback;
  }

  @Override
  public void onConnected(Bundle bundle)
  {
    // The reference is read at connect time, so it may be filled in after this object is built.
    GamesClientHelper.notifyConnected(this.helper, (GoogleApiClient)this.clientRef.get(), this.callback, true);
  }

  @Override
  public void onConnectionSuspended(int cause)
  {
  }
}
