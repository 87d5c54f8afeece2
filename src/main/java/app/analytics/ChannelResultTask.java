/*
 * Runnable keeping an activity reference plus a key and value; when run it passes both with the
 * reference's this$0 to static MimopayActivity.thuylieu21071990.
 */
package app.analytics;

import com.mimopay.MimopayActivity;

 public class ChannelResultTask implements Runnable {
     final MimopayActivity.Thanhhoai387 activityRef;
     final String key;
     final String value;
     public ChannelResultTask(MimopayActivity.Thanhhoai387 activityRef, String key, String value){
         this.activityRef = activityRef;
         this.key = key;
         this.value = value;
     }
     @Override
     public void run(){
         MimopayActivity.thuylieu21071990(activityRef.this$0, key, value);
     }
 }
