/*
 * Robolectric tests for Play services helpers: parcel creators that use the safe-parcel layout of
 * headered fields, plus a drawable cache, a beacon prefix, games client callbacks and a metrics
 * event. Each creator test writes an object with the creator's static writer into a fresh parcel,
 * rewinds it and reads it back with createFromParcel, so reader and writer must agree on every
 * field id and type. Other tests build raw parcels to show how unknown ids and bad sizes are
 * handled, and connect the games helpers through a real client built on a Robolectric activity.
 */
package app.analytics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.appdatasearch.DocumentSection;
import com.google.android.gms.appdatasearch.RegisterSectionInfo;
import com.google.android.gms.auth.AccountChangeEvent;
import com.google.android.gms.auth.AccountChangeEventsResponse;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.internal.DeviceStatus;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.PlayerLevel;
import com.google.android.gms.games.PlayerLevelInfo;
import com.google.android.gms.games.event.EventEntity;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.safetynet.SafeBrowsingData;
import com.google.android.gms.wallet.wobs.UriData;
import com.google.android.gms.wearable.internal.ChannelReceiveFileResponse;
import com.google.android.gms.wearable.internal.DataItemParcelable;
import com.google.android.gms.wearable.internal.GetDataItemResponse;
import com.google.android.gms.wearable.internal.LargeAssetQuery;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Play services pieces: parcel creators over the safe-parcel format, and the client helpers. */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesPiecesTest {

    /**
     * Lets each test write a parcel's content inline as a lambda.
     */
    private interface Writer {
        void write(Parcel parcel);
    }

    /**
     * Returns the parcel rewound to position 0, because writing leaves the position at the end and
     * createFromParcel reads from the current position.
     */
    private static Parcel written(Writer writer) {
        Parcel parcel = Parcel.obtain();
        writer.write(parcel);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void everyCreatorReadsBackWhatItWrote() {
        // URI, player and next-level values shared by several of the creators below.
        Uri uri = Uri.parse("https://example.test/a");
        PlayerEntity player = new PlayerEntity();
        player.playerId = "p1";
        PlayerLevel next = new PlayerLevel();
        next.levelNumber = 8;

        // Version 3 with two account events; the list size shows that each element was read back.
        AccountChangeEventsResponse events = (AccountChangeEventsResponse) new AccountChangeEventsResponseCreator().createFromParcel(written(
                p -> AccountChangeEventsResponseCreator.writeToParcel(new AccountChangeEventsResponse(3, new ArrayList<>(Arrays.asList(new AccountChangeEvent(), new AccountChangeEvent()))), p, 0)));
        assertEquals(3, events.Thanhhoai387);
        assertEquals(2, events.Hoangdung326.size());

        // Both ints, 1 and 7, come back in their own fields.
        ChannelReceiveFileResponse file = new ChannelReceiveFileResponseCreator().createFromParcel(written(
                p -> ChannelReceiveFileResponseCreator.writeToParcel(new ChannelReceiveFileResponse(1, 7), p, 0)));
        assertEquals(1, file.Thanhhoai387);
        assertEquals(7, file.Hoangdung326);

        CredentialPickerConfig picker = (CredentialPickerConfig) new CredentialPickerConfigCreator().createFromParcel(written(
                p -> CredentialPickerConfigCreator.writeToParcel(new CredentialPickerConfig(2, true, false, true), p, 0)));
        assertEquals(2, picker.Thanhhoai387_3);
        // The three flags come back in order as true, false, true.
        assertEquals(Arrays.asList(true, false, true), Arrays.asList(picker.Thanhhoai387(), picker.Hoangdung326(), picker.thuylieu21071990()));

        // After the round trip the metadata is compared by equals, not by identity.
        ApplicationMetadata app = new ApplicationMetadata("CC1AD845", "Player");
        DeviceStatus status = (DeviceStatus) new DeviceStatusCreator().createFromParcel(written(
                p -> DeviceStatusCreator.writeDeviceStatus(new DeviceStatus(1, 0.25, true, 2, app, 3), p, 0)));
        assertEquals(0.25, status.Hoangdung326(), 0);
        assertTrue(status.thuylieu21071990());
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(status.Thanhhoai387(), status.Huyhung1985206(), status.khanhphuong456vn()));
        assertEquals(app, status.tannb456817());

        RegisterSectionInfo info = new RegisterSectionInfo("title", "plain");
        DocumentSection section = new DocumentSectionCreator().createFromParcel(written(
                p -> DocumentSectionCreator.writeToParcel(new DocumentSection(1, "text", info, 4, new byte[]{9, 8}), p, 0)));
        assertEquals("text", section.thuylieu21071990);
        assertEquals(info, section.Huyhung1985206);
        assertEquals(4, section.khanhphuong456vn);
        assertArrayEquals(new byte[]{9, 8}, section.tannb456817);

        // The player nested in the event is itself written and read back; only its id is compared.
        EventEntity event = new EventEntityCreator().createFromParcel(written(p -> EventEntityCreator.writeToParcel(
                new EventEntity(1, "ev1", "Boss", "killed", uri, "https://example.test/i", player, 42L, "42", true), p, 0)));
        assertEquals(Arrays.asList("ev1", "Boss", "killed", "https://example.test/i", "42"),
                Arrays.asList(event.getEventId(), event.getName(), event.getDescription(), event.getIconImageUrl(), event.getFormattedValue()));
        assertEquals(uri, event.getIconImageUri());
        assertEquals(42L, event.getValue());
        assertTrue(event.isVisible());
        assertEquals("p1", event.getPlayer().playerId);

        // Eleven strings, three URIs (the middle one null), four ints and eight booleans; the
        // getter lists below pair each value with its field.
        GameEntity game = (GameEntity) new GameEntityCreator().createFromParcel(written(p -> GameEntityCreator.writeToParcel(
                new GameEntity(5, "id", "name", "pri", "sec", "desc", "dev", uri, null, uri, true, false, "web", 1, 2, 3, true, false,
                        "hero", "feat", "banner", true, false, true, "theme", true), p, 0)));
        assertEquals(Arrays.asList("id", "name", "pri", "sec", "desc", "dev", "web", "hero", "feat", "banner", "theme"),
                Arrays.asList(game.Thanhhoai387(), game.Hoangdung326(), game.thuylieu21071990(), game.Huyhung1985206(), game.khanhphuong456vn(),
                        game.tannb456817(), game.banglang593(), game.Uyenbeou(), game.mangxa81(), game.leechongwei82(), game.thoanpvps1010()));
        assertEquals(Arrays.asList(uri, null, uri), Arrays.asList(game.halong107(), game.Hahiphoi9999(), game.Vk_khoa()));
        assertEquals(Arrays.asList(5, 1, 2, 3), Arrays.asList(game.Octiu22(), game.thanhtoa729(), game.Honglala97(), game.tampham1990()));
        assertEquals(Arrays.asList(true, false, true, false, true, false, true, true),
                Arrays.asList(game.TrinhNguyenKhoi(), game.tu0914337226(), game.tienmoi0303(), game.thanhnhan2206(),
                        game.Vutientuyenquang225(), game.menolasao(), game.thy209(), game.Quangkun1997()));

        // The data item is nested inside the response and compared by equals after reading.
        DataItemParcelable item = new DataItemParcelable(uri, new byte[]{1});
        GetDataItemResponse data = (GetDataItemResponse) new GetDataItemResponseCreator().createFromParcel(written(
                p -> GetDataItemResponseCreator.writeToParcel(new GetDataItemResponse(1, 2, item), p, 0)));
        assertEquals(1, data.Thanhhoai387);
        assertEquals(2, data.Hoangdung326);
        assertEquals(item, data.thuylieu21071990);

        LargeAssetQuery query = (LargeAssetQuery) new LargeAssetQueryCreator().createFromParcel(written(
                p -> LargeAssetQueryCreator.writeToParcel(new LargeAssetQuery(1, 6, uri), p, 0)));
        assertEquals(6, query.Hoangdung326);
        assertEquals(uri, query.thuylieu21071990);

        // A null current level comes back as null, while the next level keeps its level number of
        // 8.
        PlayerLevelInfo level = new PlayerLevelInfoCreator().createFromParcel(written(
                p -> PlayerLevelInfoCreator.writeToParcel(new PlayerLevelInfo(1, 150L, 900L, null, next), p, 0)));
        assertEquals(150L, level.Hoangdung326());
        assertEquals(900L, level.thuylieu21071990());
        assertNull(level.Huyhung1985206());
        assertEquals(8, level.khanhphuong456vn().levelNumber);

        SafeBrowsingData browsing = (SafeBrowsingData) new SafeBrowsingDataCreator().createFromParcel(written(
                p -> SafeBrowsingDataCreator.writeSafeBrowsingData(new SafeBrowsingData(1, "{\"matches\":[]}"), p, 0)));
        assertEquals(1, browsing.Thanhhoai387);
        assertEquals("{\"matches\":[]}", browsing.Thanhhoai387());

        UriData uriData = (UriData) new UriDataCreator().createFromParcel(written(
                p -> UriDataCreator.writeToParcel(new UriData(1, "https://example.test/u", "site"), p, 0)));
        assertEquals(1, uriData.Thanhhoai387());
        assertEquals("https://example.test/u", uriData.Thanhhoai387);
        assertEquals("site", uriData.Hoangdung326);
    }

    @Test
    public void unknownIdsAreSkippedAndMissingFieldsKeepTheirDefaults() {
        DocumentSection section = new DocumentSectionCreator().createFromParcel(written(p -> {
            // A raw object holding a string under the unknown id 77 and an int under id 1000.
            int start = zzb.zzav(p);
            zzb.zza(p, 77, "from a newer version", false);
            zzb.zzc(p, 1000, 2);
            zzb.zzI(p, start);
        }));
        // The int under id 1000 lands in the field read here, the unknown id is skipped without
        // error, and fields never written keep their defaults of -1 and null.
        assertEquals(2, section.Hoangdung326);
        assertEquals(-1, section.khanhphuong456vn);
        assertNull(section.thuylieu21071990);
        assertNull(section.Huyhung1985206);
    }

    @Test
    public void aFieldRunningPastTheObjectsEndIsRejected() {
        Parcel parcel = written(p -> {
            int start = SafeParcelWriter.beginObjectHeader(p);
            SafeParcelWriter.writeInt(p, 1, 7);
            SafeParcelWriter.finishObjectHeader(p, start);
        });
        // Shrink the object's size so that its one field ends past it.
        parcel.setDataPosition(4);
        // The object's size sits at offset 4, after its header; 4 bytes are too few for the int
        // field written inside, so reading that field must run past the object's end.
        parcel.writeInt(4);
        parcel.setDataPosition(0);
        try {
            new ChannelReceiveFileResponseCreator().createFromParcel(parcel);
            fail("overread accepted");
        } catch (SafeParcelReader.ParseException expected) {
            // The exception type and message prefix show that the size check failed, not some
            // other parse step.
            assertTrue(expected.getMessage().startsWith("Overread allowed size end="));
        }
    }

    @Test
    public void drawableCacheKeepsTenDrawablesByEqualKeys() {
        DrawableCache cache = new DrawableCache();
        // Keys compare by value: a new Key(0, 0) finds the drawable, while Key(0, 1) does not.
        ColorDrawable first = new ColorDrawable(0xff00ff00);
        cache.put(new DrawableCache.Key(0, 0), first);
        assertSame(first, cache.get(new DrawableCache.Key(0, 0)));
        assertNull(cache.get(new DrawableCache.Key(0, 1)));
        // Ten more entries make eleven puts in all; the cache holds ten, and the first entry,
        // Key(0, 0), is the one that is gone.
        for (int i = 1; i <= 10; i++) {
            cache.put(new DrawableCache.Key(i, i), new ColorDrawable(i));
        }
        assertEquals(10, cache.size());
        assertNull(cache.get(new DrawableCache.Key(0, 0)));
    }

    @Test
    public void eddystonePrefixTakesANamespaceOrANamespaceWithInstance() {
        // Ten bytes (a namespace) and sixteen (a namespace with instance) are accepted, and
        // toString lists the bytes; twelve bytes are rejected with IllegalArgumentException.
        assertEquals(10, new EddystoneUidPrefix(new byte[10]).getBytes().length);
        assertEquals("EddystoneUidPrefix{bytes=[1, 2, 3, 4, 5, 6, 7, 8, 9, 10]}",
                new EddystoneUidPrefix(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10}).toString());
        new EddystoneUidPrefix(new byte[16]);
        try {
            new EddystoneUidPrefix(new byte[12]);
            fail("12 bytes accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void gamesCallsAndConnectionCallbacksReachTheirHelpers() throws Exception {
        // A real client on a started fragment activity, handed to the callbacks below.
        GoogleApiClient client = new GoogleApiClient.Builder(Robolectric.setupActivity(FragmentActivity.class)).build();

        PlayerEntity player = new PlayerEntity();
        PlayerLoader loader = new PlayerLoader();
        // The call runs against a client whose service returns the prepared player, and the loader
        // must receive that same object.
        new LoadPlayerCall(loader, client).zza(new GamesClientImpl(new GamesService(player)));
        assertSame(player, loader.player);

        GamesClientHelper helper = new GamesClientHelper();
        ConnectionStatusCallback callback = new ConnectionStatusCallback();
        AtomicReference<GoogleApiClient> ref = new AtomicReference<>();
        // The reference is filled only after the callbacks are built, so onConnected must read it
        // when it is called, which it does by storing that client in the helper.
        GamesConnectionCallbacks callbacks = new GamesConnectionCallbacks(helper, ref, callback);
        ref.set(client);
        callbacks.onConnected(null);
        assertSame(client, helper.connectedClient);
        assertTrue(callback.status.isSuccess());

        // A failure with no result still reports a status to the callback, with code 8.
        new GoogleConnectionFailedListener(helper, callback).onConnectionFailed(null);
        assertEquals(8, callback.status.getStatusCode());

        // The reference starts non-null, so the test can see the callback overwrite it with the
        // null stats of a successful load.
        AtomicReference<PlayerStatsData> stats = new AtomicReference<>(new PlayerStatsData());
        new PlayerStatsResultCallback(null, stats::set).onResult(new Vanninh87.Thanhhoai387() {
            @Override
            public Status getStatus() {
                return new Status(0);
            }

            @Override
            public PlayerStats Thanhhoai387() {
                return null; // a successful load that holds no stats
            }
        });
        assertNull(stats.get());
    }

    @Test
    public void pendingRequestGoesToTheHelperFragmentUnlessTheActivityIsFinishing() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        GamesClientHelper helper = new GamesClientHelper();
        helper.pendingRequest = "resolve";
        // While the activity is running, the pending request is handed to the helper fragment.
        new FragmentStateRunnable(helper, activity).run();
        assertEquals(Collections.singletonList("resolve"), HelperFragment.of(activity).handled);

        // After finish, a new pending request must not reach the fragment.
        activity.finish();
        helper.pendingRequest = "late";
        new FragmentStateRunnable(helper, activity).run();
        assertFalse(HelperFragment.of(activity).handled.contains("late"));
    }

    @Test
    public void metricsMergeIntoTheTargetAndPrintByMetricName() throws Exception {
        MetricsEvent source = new MetricsEvent();
        MetricsEvent target = new MetricsEvent();
        Field metrics = MetricsEvent.class.getDeclaredField("metrics");
        // The maps are seeded through reflection on the metrics field.
        metrics.setAccessible(true);
        ((Map<Integer, Double>) metrics.get(source)).put(3, 1.5);
        ((Map<Integer, Double>) metrics.get(target)).put(3, 9.0);
        ((Map<Integer, Double>) metrics.get(target)).put(4, 2.0);

        // Merging copies the source's entries into the target: metric 3 is overwritten with 1.5,
        // metric 4 stays at 2.0, and each is printed with a metric prefix.
        source.zza(target);
        assertEquals("{metric3=1.5, metric4=2.0}", target.toString());
        try {
            // Merging into a different subclass of the measurement base type fails with
            // ClassCastException.
            source.zza(new com.google.android.gms.measurement.zze() {
                @Override
                public void zza(com.google.android.gms.measurement.zze other) {
                }
            });
            fail("merged into another kind");
        } catch (ClassCastException expected) {
        }
    }
}
