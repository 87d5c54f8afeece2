/*
 * JUnit tests that register the adapters and factories with a GsonBuilder and check both the
 * parsed fields and the written JSON, for well-formed and malformed input. The shared builder
 * method installs adapters for BitSet, booleans, Double, Class and Collection plus an instance
 * factory for Point, and each test creates a fresh Gson from it. The WRAP_BASE factory wraps
 * whatever delegate Gson holds for Base, so its output depends on which adapters were registered
 * before it.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;

import org.junit.Test;

/** The renamed Gson pieces, each read and written through a Gson built with it. */
public class GsonPiecesTest {

    /**
     * Declares one field for each registered adapter; the declaration order fixes the order of
     * keys in the written JSON.
     */
    static class Record {
        BitSet bits;
        boolean on;
        Boolean maybe;
        Double amount;
        Class type;
        Collection<String> tags;
        Point at;
    }

    /**
     * Has no no-argument constructor, so Gson relies on the registered instance factory, which
     * always sets x to 7.
     */
    static class Point {
        final int x;
        int y;

        Point(int x) {
            this.x = x;
        }
    }

    static class Base {
        int a = 1;
    }

    /**
     * Sub adds b to Base's a, so the output shows whether the runtime-type adapter (both fields)
     * or a declared-type adapter was used.
     */
    static class Sub extends Base {
        int b = 2;
    }

    /**
     * Returns a new builder on each call, so a test can add options such as serializeNulls without
     * affecting the others; booleans go through a factory so one adapter serves both boolean and
     * Boolean.
     */
    private static GsonBuilder builder() {
        return new GsonBuilder()
                .registerTypeAdapter(BitSet.class, new BitSetAdapter())
                .registerTypeAdapterFactory(new SingleTypeAdapterFactory(boolean.class, Boolean.class, new BooleanTypeAdapter()))
                .registerTypeAdapter(Double.class, new DoubleTypeAdapter(new JsonNumberCheck()))
                .registerTypeAdapter(Class.class, new ClassTypeAdapter())
                .registerTypeAdapter(Collection.class, new TreeSetFactory(new ObjectPool()))
                .registerTypeAdapter(Point.class, (InstanceFactory<Point>) type -> new Point(7));
    }

    /** Wraps the adapter Gson has for Base in a TypeAdapterWrapper. */
    private static final TypeAdapterFactory WRAP_BASE = new TypeAdapterFactory() {
        // Only Base gets the wrapper; returning null for every other type lets Gson keep looking,
        // and getDelegateAdapter skips this factory, so the delegate is the adapter Gson would
        // have used without it.
        @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            return type.getRawType() == Base.class
                    ? new TypeAdapterWrapper<T>(gson, gson.getDelegateAdapter(this, type), Base.class) : null;
        }
    };

    @Test
    public void recordRoundTripsThroughThePieces() {
        Gson gson = builder().create();
        // bits mixes a boolean, a number and a numeric string, "on" is the string "true" read into
        // a primitive, and tags arrive unsorted.
        Record r = gson.fromJson("{\"bits\":[true,0,\"1\"],\"on\":\"true\",\"maybe\":false,\"amount\":2.5,"
                + "\"type\":null,\"tags\":[\"b\",\"a\"],\"at\":{\"y\":2}}", Record.class);

        // true and "1" set positions 0 and 2 while 0 leaves position 1 clear, giving {0, 2}.
        assertEquals("{0, 2}", r.bits.toString());
        assertTrue(r.on);
        assertFalse(r.maybe);
        assertEquals(2.5, r.amount, 0);
        // The collection factory builds a TreeSet, so b, a comes back sorted as a, b.
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(r.tags.toArray()));
        // x is 7 from the instance factory although the JSON has no x, and y comes from the JSON.
        assertEquals(7, r.at.x);
        assertEquals(2, r.at.y);
        // Bits are written back as 1 or 0 per position, and the null type field is left out
        // because nulls are not serialized here.
        assertEquals("{\"bits\":[1,0,1],\"on\":true,\"maybe\":false,\"amount\":2.5,\"tags\":[\"a\",\"b\"],"
                + "\"at\":{\"x\":7,\"y\":2}}", gson.toJson(r));

        // Wraps the plain Object adapter so that only values of the CharSequence type pass,
        // checked in both directions.
        Gson typed = new GsonBuilder().registerTypeAdapterFactory(
                new TypeCheckingAdapterFactory(CharSequence.class, new Gson().getAdapter(Object.class))).create();
        assertEquals("\"a\"", typed.toJson("a", CharSequence.class));
        assertEquals("a", typed.fromJson("\"a\"", CharSequence.class));

        Gson wrapped = new GsonBuilder().registerTypeAdapterFactory(WRAP_BASE).create();
        // The wrapper writes with the adapter for the runtime type Sub, so b and then a both
        // appear even though Base was requested.
        assertEquals("{\"b\":2,\"a\":1}", wrapped.toJson(new Sub(), Base.class));
    }

    @Test
    public void wrongTokensAreRefused() {
        Gson gson = builder().create();
        // A non-numeric string and an object inside the bits array are both refused.
        for (String json : new String[] {"{\"bits\":[\"yes\"]}", "{\"bits\":[{}]}"}) {
            try {
                gson.fromJson(json, Record.class);
                fail(json);
            } catch (JsonParseException expected) {
            }
        }
        // The Class adapter refuses to read a class name, and below it also refuses to write a
        // Class value.
        try {
            gson.fromJson("{\"type\":\"java.lang.String\"}", Record.class);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        Record r = new Record();
        r.type = String.class;
        try {
            gson.toJson(r);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        // NaN is not a valid JSON number, so writing it through the Double adapter fails.
        try {
            gson.toJson(Double.NaN, Double.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // A value of the base type that is not the requested subtype.
        Gson typed = new GsonBuilder().registerTypeAdapterFactory(
                new TypeCheckingAdapterFactory(CharSequence.class, new Gson().getAdapter(Object.class))).create();
        try {
            // The Object adapter reads 1 as a number, which is not a CharSequence, so the check
            // rejects it.
            typed.fromJson("1", CharSequence.class);
            fail();
        } catch (JsonParseException expected) {
        }
    }

    @Test
    public void nullValuesPassThrough() {
        // serializeNulls makes every null field appear, while the primitive "on" is written as
        // false.
        Gson gson = builder().serializeNulls().create();
        Record r = gson.fromJson("{\"bits\":null,\"maybe\":null,\"amount\":null,\"type\":null}", Record.class);
        assertNull(r.bits);
        assertNull(r.maybe);
        assertNull(r.amount);
        assertEquals("{\"bits\":null,\"on\":false,\"maybe\":null,\"amount\":null,\"type\":null,\"tags\":null,"
                + "\"at\":null}", gson.toJson(r));

        ExpectedTypeAdapter checked = new ExpectedTypeAdapter(
                new TypeCheckingAdapterFactory(CharSequence.class, new Gson().getAdapter(Object.class)), String.class);
        JsonValueAdapter<Object> nullSafe = checked.nullSafe();
        // nullSafe turns a null value into JsonNull instead of passing it to the wrapped adapter.
        assertEquals(JsonNull.INSTANCE, nullSafe.toJson(null));
        assertEquals("\"a\"", nullSafe.toJson("a").toString());
    }

    @Test
    public void wrapperKeepsAnAdapterRegisteredForTheDeclaredType() {
        TypeAdapter<Base> custom = new TypeAdapter<Base>() {
            @Override public void write(JsonWriter out, Base value) throws IOException {
                out.value("base");
            }

            @Override public Base read(JsonReader in) throws IOException {
                in.skipValue();
                return new Base();
            }
        };
        // registered last, the wrapper is asked first and gets the custom adapter as its delegate
        Gson gson = new GsonBuilder().registerTypeAdapter(Base.class, custom)
                .registerTypeAdapterFactory(WRAP_BASE).create();
        // The wrapper keeps the custom adapter registered for Base instead of switching to the
        // reflective one for Sub, so the output is the custom string.
        assertEquals("\"base\"", gson.toJson(new Sub(), Base.class));
    }
}
