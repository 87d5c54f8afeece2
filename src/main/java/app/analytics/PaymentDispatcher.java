/*
 * Routes a payment request, chosen by static PaymentParams.type and then PaymentParams.channel, to
 * static MimopayActivity methods, each given the activity reference's this$0. Type, channel and,
 * where reached, amount are compared with equals, so they must be non-null before run. Named
 * channels other than upoint are gated by the boolean
 * Huyhung1985206(...).khanhphuong456vn(channel), and a false result calls
 * activityRef.Thanhhoai387("UnspecifiedChannelRequest").
 */
package app.analytics;

import com.mimopay.MimopayActivity;

/**
 * activityRef is the only instance state; every other input is read from PaymentParams at run
 * time.
 */
public class PaymentDispatcher implements Runnable {
    final MimopayActivity.Thanhhoai387 activityRef;
     public PaymentDispatcher(MimopayActivity.Thanhhoai387 activityRef) {
         this.activityRef = activityRef;
     }
     @Override
     public void run() {
        // Topup: smartfren and sevelin share the same gated path to khanhphuong456vn; any other
        // channel goes straight to thanhtoa729 with no check.
        if (PaymentParams.type.equals("Topup")) {
            if (PaymentParams.channel.equals("smartfren")) {
                if (MimopayActivity.Huyhung1985206(activityRef.this$0).khanhphuong456vn("smartfren")) {
                    MimopayActivity.khanhphuong456vn(activityRef.this$0);
                } else {
                    activityRef.Thanhhoai387("UnspecifiedChannelRequest");
                }
            } else if (PaymentParams.channel.equals("sevelin")) {
                if (MimopayActivity.Huyhung1985206(activityRef.this$0).khanhphuong456vn("sevelin")) {
                    MimopayActivity.khanhphuong456vn(activityRef.this$0);
                } else {
                    activityRef.Thanhhoai387("UnspecifiedChannelRequest");
                }
            } else {
                MimopayActivity.thanhtoa729(activityRef.this$0);
            }
        } else if (PaymentParams.type.equals("Airtime")) {
            if (PaymentParams.channel.equals("upoint")) {
                // A non-null Honglala97 result takes priority over amount: it goes into
                // Vutientuyenquang225, tampham1990's value into TrinhNguyenKhoi, leechongwei82 is
                // reset to 0, then the no-argument khanhphuong456vn runs.
                if (MimopayActivity.Honglala97(activityRef.this$0) != null) {
                    MimopayActivity.Huyhung1985206(activityRef.this$0).leechongwei82 = 0;
                    MimopayActivity.Huyhung1985206(activityRef.this$0).TrinhNguyenKhoi = MimopayActivity.tampham1990(activityRef.this$0);
                    MimopayActivity.Huyhung1985206(activityRef.this$0).Vutientuyenquang225 = MimopayActivity.Honglala97(activityRef.this$0);
                    MimopayActivity.Huyhung1985206(activityRef.this$0).khanhphuong456vn();
                } else if (!PaymentParams.amount.equals("0")) {
                    MimopayActivity.Huyhung1985206(activityRef.this$0).TrinhNguyenKhoi = PaymentParams.amount;
                    MimopayActivity.Huyhung1985206(activityRef.this$0).leechongwei82 = 0;
                    // Hoangdung326 with true runs only while Vk_khoa is still null; leechongwei82
                    // is called either way.
                    if (MimopayActivity.Vk_khoa(activityRef.this$0) == null) {
                        MimopayActivity.Hoangdung326(activityRef.this$0, true);
                    }
                    MimopayActivity.leechongwei82(activityRef.this$0);
                } else {
                    MimopayActivity.Huyhung1985206(activityRef.this$0).leechongwei82 = 0;
                    MimopayActivity.halong107(activityRef.this$0);
                }
            } else {
                // type is always "Airtime" here, so the message reads "Unsupported Channel of
                // Payment Method: Airtime".
                MimopayActivity.Thanhhoai387(activityRef.this$0, "Unsupported Channel of Payment Method: " + PaymentParams.type);
            }
        } else if (PaymentParams.type.equals("XL")) {
            if (PaymentParams.channel.equals("xl_airtime")) {
                // Computed once before the Honglala97 test so both sub-branches share it; the two
                // fields below are assigned before it is consulted, so they change even when it is
                // false.
                boolean supported = MimopayActivity.Huyhung1985206(activityRef.this$0).khanhphuong456vn("xl_airtime");
                if (MimopayActivity.Honglala97(activityRef.this$0) != null) {
                    MimopayActivity.Huyhung1985206(activityRef.this$0).TrinhNguyenKhoi = MimopayActivity.tampham1990(activityRef.this$0);
                    MimopayActivity.Huyhung1985206(activityRef.this$0).Vutientuyenquang225 = MimopayActivity.Honglala97(activityRef.this$0);
                    if (supported) {
                        MimopayActivity.Hoangdung326(activityRef.this$0, false);
                        // Unlike upoint, this path calls Hoangdung326 with false and
                        // Thanhhoai387(60) before khanhphuong456vn, and leaves leechongwei82
                        // unchanged.
                        MimopayActivity.Huyhung1985206(activityRef.this$0).Thanhhoai387(60);
                        MimopayActivity.Huyhung1985206(activityRef.this$0).khanhphuong456vn();
                    } else {
                        activityRef.Thanhhoai387("UnspecifiedChannelRequest");
                    }
                } else {
                    if (supported) {
                        MimopayActivity.halong107(activityRef.this$0);
                    } else {
                        activityRef.Thanhhoai387("UnspecifiedChannelRequest");
                    }
                }
            } else if (PaymentParams.channel.equals("xl_hrn")) {
                if (MimopayActivity.Huyhung1985206(activityRef.this$0).khanhphuong456vn("xl_hrn")) {
                    MimopayActivity.khanhphuong456vn(activityRef.this$0);
                } else {
                    activityRef.Thanhhoai387("UnspecifiedChannelRequest");
                }
            } else {
                // Any other XL channel goes to tienmoi0303 without a check.
                MimopayActivity.tienmoi0303(activityRef.this$0);
            }
        } else if (PaymentParams.type.equals("ATM")) {
            // The zero-amount test comes before the channel, so an ATM amount of "0" reaches
            // tannb456817 whatever the channel and skips every check.
            if(PaymentParams.amount.equals("0")){
                MimopayActivity.Huyhung1985206(activityRef.this$0).leechongwei82 = 0;
                MimopayActivity.tannb456817(activityRef.this$0);
            } else if (PaymentParams.channel.equals("atm_bca")) {
                if (MimopayActivity.Huyhung1985206(activityRef.this$0).khanhphuong456vn("atm_bca")) {
                    MimopayActivity.Uyenbeou(activityRef.this$0);
                } else {
                    activityRef.Thanhhoai387("UnspecifiedChannelRequest");
                }
            } else if (PaymentParams.channel.equals("atm_bersama")) {
                if (MimopayActivity.Huyhung1985206(activityRef.this$0).khanhphuong456vn("atm_bersama")) {
                    MimopayActivity.Uyenbeou(activityRef.this$0);
                } else {
                    activityRef.Thanhhoai387("UnspecifiedChannelRequest");
                }
            } else {
                MimopayActivity.thanhnhan2206(activityRef.this$0);
            }
        } else {
            MimopayActivity.Thanhhoai387(activityRef.this$0, "Unsupported Payment Method");
        }
     }
 }
