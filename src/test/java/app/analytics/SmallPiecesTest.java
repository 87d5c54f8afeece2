/*
 * Exercises small helper types through the partners they forward to. A click listener must reach
 * an EasyNDK, and a message channel, a listener holder and a stream wrapper record into one list
 * whose final order proves each call arrived. A default request handler is also checked. Separate
 * tests round-trip a file through internal and external storage, check that no descriptor stays
 * open, and read a long-valued setting from SharedPreferences. Views, storage and preferences all
 * come from Robolectric's sandboxed application.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.easyndk.EasyNDK;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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
        // One performClick must reach the NDK exactly once, so the listener may neither skip the
        // call nor repeat it.
        assertEquals(1, ndk.getCallCount());

        final List<String> seen = new ArrayList<>();
        MessageChannel channel = new MessageChannel();
        channel.setListener(seen::add);
        // The listener is the method reference seen::add, so delivery should append "hello" as the
        // first entry.
        channel.deliver("hello");

        ListenerHolder holder = new ListenerHolder() { };
        // Dispatching before any listener is set must neither throw nor record anything; the
        // expected list holds "event" only once.
        holder.dispatch();
        holder.setListener(() -> seen.add("event"));
        holder.dispatch();

        // The first constructor argument is left null; only the OutputBuffer is expected to
        // receive flush and close, in that order.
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
        // The joined order checks both which calls arrived and that none arrived twice.
        assertEquals("[hello, event, flush, close]", seen.toString());

        // With empty request data and options, the DEFAULT handler is expected to return null.
        assertNull(RequestHandler.DEFAULT.handle(new RequestData(), new RequestOptions()));
    }

    /** The descriptors this process holds open on the file. */
    private static int openDescriptors(File file) throws IOException {
        // Counts entries in the Linux /proc/self/fd listing whose link target equals the file's
        // path, so it needs a test JVM that has /proc.
        int open = 0;
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // Reading a link can fail when its descriptor closes between listing and
                    // reading, such as the one the directory stream itself uses; such entries are
                    // not counted.
                    if (Files.readSymbolicLink(fd).equals(file.toPath())) {
                        open++;
                    }
                } catch (IOException gone) {
                    // closed while listing
                }
            }
        }
        return open;
    }

    @Test
    public void filesReadBackWholeAsWrittenAndAreClosedAfterReading() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder text = new StringBuilder();
        // 254 single-byte characters put the two UTF-8 bytes of é at offsets 254 and 255.
        for (int i = 0; i < 254; i++) {
            text.append('a');
        }
        text.append("é and ü"); // é spans the first read's 255-byte end
        String content = text.toString();

        assertEquals(SdkErrorCode.KErrNone, FileUtils.saveToInternalStorage(context, "accounts.txt", content, false));
        assertEquals(content, FileUtils.loadFromInternalStorage(context, "accounts.txt"));
        // Zero open descriptors after both save and load means both calls closed their streams on
        // the file.
        assertEquals(0, openDescriptors(new File(context.getFilesDir(), "accounts.txt")));

        assertEquals(SdkErrorCode.KErrNone, FileUtils.saveToExternalStorage("Game_SDK", "shared.txt", content, false));
        assertEquals(content, FileUtils.loadFromExternalStorage("Game_SDK", "shared.txt"));
        // The path shows the directory argument becomes a folder under the external storage root.
        assertEquals(0, openDescriptors(new File(android.os.Environment.getExternalStorageDirectory(), "Game_SDK/shared.txt")));
    }

    @Test
    public void longSettingFallsBackToItsDefault() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
        LongTypedSetting setting = new LongTypedSetting("interval", 30L);
        // The setting reads from whatever preferences its valueSource field holds.
        setting.valueSource = prefs;
        // With no stored "interval", the constructor's default of 30 comes back; after commit,
        // which writes synchronously, the stored 5 wins.
        assertEquals(30L, setting.readValue("interval"));
        prefs.edit().putLong("interval", 5L).commit();
        assertEquals(5L, setting.readValue("interval"));
    }
}
