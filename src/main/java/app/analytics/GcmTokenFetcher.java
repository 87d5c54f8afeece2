/*
 * Fetches a GCM registration token on a worker thread, which MoEngageLogChannel starts. run stores
 * the token in that channel's gcmToken field and then passes it to the MoEngage push manager.
 */
package app.analytics;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;
import com.moengage.push.PushManager;

import java.io.IOException;

class GcmTokenFetcher implements Runnable {
    final MoEngageLogChannel channel;
    final Context context;

    GcmTokenFetcher(MoEngageLogChannel channel, Context context) {
        this.channel = channel;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            InstanceID instanceId = InstanceID.getInstance(context);
            // Reads the channel's senderId, which the channel constructor has already trimmed
            // before it starts this thread.
            channel.gcmToken = instanceId.getToken(channel.senderId, "GCM");
            PushManager.getInstance(context).refreshToken(context, channel.gcmToken);
        } catch (IOException e) {
            // An IOException from getToken leaves gcmToken unchanged and skips the push refresh.
            e.printStackTrace();
        }
    }
}
