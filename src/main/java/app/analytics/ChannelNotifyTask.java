/*
 * Runnable holding an activity reference and a key and value; run forwards the pair with the
 * reference's this$0 to static MimopayActivity.Huyhung1985206.
 */
package app.analytics;

import com.mimopay.MimopayActivity;

 public class ChannelNotifyTask implements Runnable {
     final MimopayActivity.Thanhhoai387 activityRef;
     final String key;
     final String value;
     public ChannelNotifyTask(MimopayActivity.Thanhhoai387 activityRef, String key, String value){
         this.activityRef = activityRef;
         this.key = key;
         this.value = value;
     }
     @Override
     public void run(){
         MimopayActivity.Huyhung1985206(activityRef.this$0, key, value);
     }
 }
