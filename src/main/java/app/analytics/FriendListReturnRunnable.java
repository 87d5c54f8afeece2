package app.analytics;

import lannoren.client.FacebookServiceAndroid;

/**
 * Posts a friend-list return to FacebookServiceAndroid, always with CD_SUCCESS.
 */
class FriendListReturnRunnable implements Runnable {
    final FriendListHost host;

    FriendListReturnRunnable(final FriendListHost host) {
        super();
        this.host = host;
    }

    @Override
    public void run() {
        FacebookServiceAndroid.onFBFriendListReturn(FacebookServiceAndroid.CD_SUCCESS);
    }
}
