/*
 * Robolectric tests for the payment form's listeners, runnables and text watchers, which read and
 * write shared state on the payment activity and its core object. Request parameters live in
 * static PaymentParams fields, so setUp resets type, channel and amount before every test. The
 * listeners record progress in the activity's steps, errors and messages lists and in fields of
 * the core, which the assertions then read. Polling and delayed replies run on the main looper, so
 * tests advance its clock to reach each outcome.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mimopay.MimopayActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Mimopay payment-form listeners driving the payment SDK's activity, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MimopayListenersTest {
    private MimopayActivity activity;
    /**
     * Core state taken from the activity through a static accessor; the listeners write the chosen
     * code, the phone and the answers here.
     */
    private MimopayActivity.Core core;
    /**
     * Worker bound to the activity, which the dispatcher and the channel tasks run against.
     */
    private MimopayActivity.Thanhhoai387 worker;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MimopayActivity.class).setup().get();
        core = MimopayActivity.Huyhung1985206(activity);
        worker = new MimopayActivity.Thanhhoai387(activity);
        // Static parameters would otherwise carry over between tests, so each test starts from the
        // same type, channel and amount.
        PaymentParams.type = "Airtime";
        PaymentParams.channel = "upoint";
        PaymentParams.amount = "0";
    }

    @Test
    public void choosingAChannelCodeAndSubmittingItIsAnsweredUnpaid() {
        Button confirm = new Button(activity);
        confirm.setEnabled(false);
        // One channel entry holding a JSON array of three amounts.
        core.tannb456817 = Collections.singletonList("[\"10000\",\"25000\",\"50000\"]");
        // Checking id 101 picks the second amount, 25000, and enables the confirm button.
        new PaymentChannelCheckedListener(activity, confirm).onCheckedChanged(new RadioGroup(activity), 101);
        assertEquals("25000", core.TrinhNguyenKhoi);
        assertTrue(confirm.isEnabled());

        // Submitting with a code set adds a single step to the activity.
        new SubmitClickListener(activity).onClick(confirm);
        assertEquals(Collections.singletonList("leechongwei82"), activity.steps);

        // The selected-channel click takes the whole entry string as the code and gets back one
        // unpaid answer.
        new SelectedChannelClickListener(activity).onClick(confirm);
        assertEquals("[\"10000\",\"25000\",\"50000\"]", core.TrinhNguyenKhoi);
        assertEquals(Collections.singletonList("unpaid"), core.answers);
    }

    @Test
    public void aBadChannelEntryKeepsTheOldCodeAndAnEmptyCodeIsNotSubmitted() {
        // An entry that is not JSON leaves the code unset instead of failing.
        core.tannb456817 = Collections.singletonList("not json");
        new PaymentChannelCheckedListener(activity, new Button(activity)).onCheckedChanged(new RadioGroup(activity), 100);
        assertNull(core.TrinhNguyenKhoi);

        // Submitting with a null code, and then with an empty one, adds no step either time.
        new SubmitClickListener(activity).onClick(null);
        core.TrinhNguyenKhoi = "";
        new SubmitClickListener(activity).onClick(null);
        assertTrue(activity.steps.isEmpty());
    }

    @Test
    public void dispatcherRoutesByTypeAndChannel() {
        PaymentParams.type = "Topup";
        PaymentParams.channel = "smartfren";
        // With the channel not yet in supportedChannels, this run records one error.
        new PaymentDispatcher(worker).run();
        assertEquals(Collections.singletonList("UnspecifiedChannelRequest"), activity.errors);
        core.supportedChannels.add("smartfren");
        new PaymentDispatcher(worker).run();

        PaymentParams.type = "Airtime";
        PaymentParams.channel = "upoint";
        PaymentParams.amount = "5000";
        // For airtime with amount 5000, the amount becomes the code.
        new PaymentDispatcher(worker).run();
        assertEquals("5000", core.TrinhNguyenKhoi);

        // Preset phone and code take over from the amount: the code becomes the preset, the phone
        // is stored, and one unpaid answer comes back.
        activity.presetPhone = "081234567890";
        activity.presetCode = "UP10";
        new PaymentDispatcher(worker).run();
        assertEquals("UP10", core.TrinhNguyenKhoi);
        assertEquals("081234567890", core.Vutientuyenquang225);
        assertEquals(Collections.singletonList("unpaid"), core.answers);

        PaymentParams.type = "ATM";
        PaymentParams.channel = "atm_bca";
        PaymentParams.amount = "0";
        // Three ATM runs follow: a zero amount, then 20000, then a different ATM channel.
        new PaymentDispatcher(worker).run();
        PaymentParams.amount = "20000";
        new PaymentDispatcher(worker).run();
        PaymentParams.channel = "atm_other";
        new PaymentDispatcher(worker).run();

        // Across all the runs the activity records four steps and two errors in total.
        assertEquals(Arrays.asList("khanhphuong456vn", "leechongwei82", "tannb456817", "thanhnhan2206"), activity.steps);
        assertEquals(Arrays.asList("UnspecifiedChannelRequest", "UnspecifiedChannelRequest"), activity.errors);
    }

    @Test
    public void xlAirtimeWithAPhoneWaitsSixtySecondsForTheOperator() {
        PaymentParams.type = "XL";
        PaymentParams.channel = "xl_airtime";
        activity.presetPhone = "0819";
        core.supportedChannels.add("xl_airtime");
        // An airtime run on this channel with a preset phone sets the timeout to 60 seconds.
        new PaymentDispatcher(worker).run();
        assertEquals(60, core.timeoutSeconds);
        assertFalse(MimopayActivity.TrinhNguyenKhoi(activity));

        core.timeoutSeconds = 0;
        CheckBox remember = new CheckBox(activity);
        EditText phone = new EditText(activity);
        phone.setText("081234567890");
        remember.setChecked(false);
        // With remember unchecked, the phone is stored but the timeout stays at 0; checking
        // remember and confirming again sets it to 60.
        new PhoneNumberConfirmListener(activity, remember, phone).onClick(phone);
        assertEquals("081234567890", core.Vutientuyenquang225);
        assertEquals(0, core.timeoutSeconds);
        remember.setChecked(true);
        new PhoneNumberConfirmListener(activity, remember, phone).onClick(phone);
        assertEquals(60, core.timeoutSeconds);
        // The dispatcher run and both confirms leave three answers in all.
        assertEquals(3, core.answers.size());
    }

    @Test
    public void watchersEnableConfirmOnlyForAWholeNumber() {
        Button button = new Button(activity);
        ImageView icon = new ImageView(activity);
        EditText card = new EditText(activity);
        card.addTextChangedListener(new CardNumberWatcher(activity, button, icon));
        // Sixteen digits enable the button, mark the card complete and set the icon to the
        // framework presence drawable.
        card.setText("1234567890123456");
        assertTrue(button.isEnabled());
        assertTrue(activity.cardComplete);
        assertEquals(android.R.drawable.presence_online, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Seventeen digits disable the button again and dim it to half alpha.
        card.setText("12345678901234567");
        assertFalse(button.isEnabled());
        assertEquals(0.5f, button.getAlpha(), 0);

        EditText phone = new EditText(activity);
        phone.addTextChangedListener(new PhoneLengthWatcher(activity, button, icon));
        // Nine characters are too short, while thirteen enable the button.
        phone.setText("081234567");
        assertFalse(button.isEnabled());
        phone.setText("0812345678901");
        assertTrue(button.isEnabled());

        EditText code = new EditText(activity);
        code.setText("ABC123");
        // The confirm click copies the field's text into the core's code.
        new InputConfirmListener(activity, code).onClick(code);
        assertEquals("ABC123", core.TrinhNguyenKhoi);
    }

    @Test
    public void helpIsRequestedOnceAndPolledUntilAnswered() {
        TextView text = new TextView(activity);
        ProgressBar progress = new ProgressBar(activity);
        ImageView icon = new ImageView(activity);
        core.Huyhung1985206 = Arrays.asList("topup-help");
        HelpButtonClickListener listener = new HelpButtonClickListener(activity, text, progress, icon);
        // The click hides the text and disables the icon while the request is pending.
        listener.onClick(icon);
        assertEquals(View.GONE, text.getVisibility());
        assertFalse(icon.isEnabled());

        // After two seconds with no answer, the fixed fallback message is shown, the progress bar
        // is hidden, the icon is enabled again and the static accessor returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Maaf, saat ini sedang tidak bisa menampilkan bantuan", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(icon.isEnabled());
        assertNull(MimopayActivity.mangxa81(activity));

        // With an empty answer the request listener keeps polling, so after four seconds the
        // progress bar is still visible.
        core.menolasao = "";
        new HelpRequestClickListener(activity, text, progress, icon).onClick(icon);
        core.menolasao = "";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Once the core holds an answer, the next poll within two seconds shows it.
        core.menolasao = "Dial *123#";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Dial *123#", text.getText().toString());

        // After a new handler is installed, one poller run leaves the static accessor returning
        // null again.
        MimopayActivity.Thanhhoai387(activity, new android.os.Handler());
        new HelpStatusPoller(listener).run();
        assertNull(MimopayActivity.mangxa81(activity));
    }

    @Test
    public void channelTasksReportBackIntoTheActivity() {
        // Each task formats its arguments into the activity's lists: an error as "type: message
        // (code)", a notification as key=value, and a result with a "result" prefix.
        new ChannelErrorTask(worker, "Error", "Timeout", "408").run();
        new ChannelNotifyTask(worker, "status", "waiting").run();
        new ChannelResultTask(worker, "status", "unpaid").run();
        assertEquals(Collections.singletonList("Error: Timeout (408)"), activity.errors);
        assertEquals(Arrays.asList("status=waiting", "result status=unpaid"), activity.messages);
    }
}
