/*
 * Runnable that stores an activity reference and category, message and code strings, then on run
 * hands all three strings with the reference's this$0 to static MimopayActivity.Thanhhoai387, so
 * the call can be posted and run later.
 */
package app.analytics;

import com.mimopay.MimopayActivity;

 public class ChannelErrorTask implements Runnable {
     final MimopayActivity.Thanhhoai387 activityRef;
     final String category;
     final String message;
     final String code;
     public ChannelErrorTask(MimopayActivity.Thanhhoai387 activityRef, String category, String message, String code) {
         this.activityRef = activityRef;
         this.category = category;
         this.message = message;
         this.code = code;
     }
     @Override
     public void run() {
         MimopayActivity.Thanhhoai387(activityRef.this$0, category, message, code);
     }
 }
