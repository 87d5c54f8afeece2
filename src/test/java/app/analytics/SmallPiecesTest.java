package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.view.View;

import com.easyndk.EasyNDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The small pieces, each through its partner types. */
@RunWith(RobolectricTestRunner.class)
public class SmallPiecesTest {

    @Test
    public void piecesHandOnTheirCalls() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        EasyNDK ndk = new EasyNDK();
        view.setOnClickListener(new EasyNDKClickListener(ndk));
        view.performClick();
        assertEquals(1, ndk.getCallCount());

        final List<String> seen = new ArrayList<>();
        MessageChannel channel = new MessageChannel();
        channel.setListener(seen::add);
        channel.deliver("hello");

        ListenerHolder holder = new ListenerHolder() { };
        holder.dispatch();
        holder.setListener(() -> seen.add("event"));
        holder.dispatch();

        StreamWrapper stream = new StreamWrapper(null, new OutputBuffer() {
            @Override public void flush() {
                seen.add("flush");
            }

            @Override public void close() {
                seen.add("close");
            }
        });
        stream.flush();
        stream.close();
        assertEquals("[hello, event, flush, close]", seen.toString());

        assertNull(RequestHandler.DEFAULT.handle(new RequestData(), new RequestOptions()));
    }

    @Test
    public void longSettingFallsBackToItsDefault() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
        LongTypedSetting setting = new LongTypedSetting("interval", 30L);
        setting.valueSource = prefs;
        assertEquals(30L, setting.readValue("interval"));
        prefs.edit().putLong("interval", 5L).commit();
        assertEquals(5L, setting.readValue("interval"));
    }
}
