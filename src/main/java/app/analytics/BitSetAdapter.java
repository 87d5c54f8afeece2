/*
 * Turns a JSON value into a BitSet and back, and is meant to be registered with Gson for BitSet
 * fields. On read, each array element gives one bit at the same index, so [true, 0, "1"] sets bits
 * 0 and 2. On write, bits go out as 1 or 0, up to the highest set bit.
 */
package app.analytics;

import java.io.IOException;
import java.util.BitSet;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

final class BitSetAdapter extends TypeAdapter<BitSet>
{
    @Override
    public BitSet read(JsonReader reader) throws IOException
    {
        // if we peeked a null value ...
        if (reader.peek() == JsonToken.NULL)
        {
            // skip on ...
            reader.skipValue();
            // A JSON null is consumed before returning, so the reader stays lined up for the next
            // value.
            return null;
        }

        BitSet result = new BitSet();
        reader.beginArray();

        int index = 0;
        boolean set;

        // read one bit per array element
        for (JsonToken tokenType = reader.peek(); tokenType != JsonToken.END_ARRAY; tokenType = reader.peek())
        {
            switch (tokenType)
            {
                // boolean type
                case BOOLEAN:
                    set = reader.nextBoolean();
                    break;

                // number type
                case NUMBER:
                    // Any non-zero integer sets the bit. Gson's nextInt throws
                    // NumberFormatException for a number such as 1.5 that is not an exact int.
                    set = reader.nextInt() != 0;
                    break;

                // string type
                case STRING:
                    String stringValue = reader.nextString();

                    // test for conversion exception
                    try
                    {
                        // Only numeric strings are accepted here, so "1" sets the bit and "0"
                        // clears it. A string such as "true" ends the read with a
                        // JsonParseException.
                        set = Integer.parseInt(stringValue) != 0;
                    }
                    catch(NumberFormatException ex)
                    {
                        throw new JsonParseException("Error: Expecting: bitset number value (1, 0), Found: " + stringValue);
                    }
                    break;

                default:
                    // invalid type
                    throw new JsonParseException("Invalid bitset value type: " + tokenType);
            }

            if (set)
            {
                result.set(index);
            }

            // The index moves on for clear bits too, so each bit keeps its position in the array.
            index++;
        }

        reader.endArray();
        return result;
    }

    @Override
    public void write(JsonWriter jsonWriter, BitSet bitSet) throws IOException
    {
        // if we have a null bitset ...
        if(bitSet == null)
        {
            // write a null value explicitly
            jsonWriter.nullValue();
            return;
        }

        jsonWriter.beginArray();

        // BitSet.length() is one past the highest set bit. Trailing clear bits are dropped:
        // reading [1,0,0] and writing it back gives [1], and an empty BitSet writes [].
        for(int i = 0; i < bitSet.length(); i++)
        {
            // write the bit as int
            jsonWriter.value(bitSet.get(i) ? 1 : 0);
        }

        jsonWriter.endArray();
    }
}
