/*
 * Checks ObjectReader against streams built by hand with DataOutputStream. Each object starts with
 * an id and a class id, an id seen before reads back as the same instance, and id 0 reads as null.
 * reader() maps class ids either to a Deserializable type, whose readFrom pulls its fields back
 * through the reader, or to a plain type from the table. The tests cover shared and cyclic
 * references, nested arrays, and a class id whose type the reader rejects.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Reading an id-referenced object graph. */
public class ObjectReaderTest {

    /** A node that names itself and points at another object. */
    public static class Node implements Deserializable {
        String name;
        Object next;

        @Override
        public void readFrom(ObjectReader reader) {
            try {
                name = (String) reader.readObject();
                next = reader.readObject();
            } catch (IOException e) {
                // readFrom cannot throw checked exceptions, so an IOException is rethrown wrapped.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * These are the class ids written into headers; reader() maps them to types.
     */
    private static final int NODE = 1, LIST = 2, STRING = 3, DECIMAL = 4, INT = 5, OTHER = 6;

    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * Each test writes its input through out before calling reader(), which takes the bytes
     * written up to that point.
     */
    private DataOutputStream out = new DataOutputStream(bytes);

    private ObjectReader reader() {
        Map registered = new HashMap();
        // Node is registered apart from the table, as the one type here read through
        // Deserializable.
        registered.put(NODE, Node.class);
        Map table = new HashMap();
        table.put(LIST, ArrayList.class);
        table.put(STRING, String.class);
        table.put(DECIMAL, BigDecimal.class);
        table.put(INT, Integer.class);
        // Mapping OTHER to Object gives the last test a class id whose type the reader rejects.
        table.put(OTHER, Object.class);
        return new ObjectReader(new ByteArrayInputStream(bytes.toByteArray()), registered, table);
    }

    private void header(int id, int classId) throws IOException {
        out.writeInt(id);
        out.writeInt(classId);
    }

    @Test
    public void readsSharedAndCyclicReferences() throws IOException {
        // list#10 [ node#11 {name "a", next list#10}, node#11, decimal "1.50", int 7, null ]
        header(10, LIST);
        // The list's element count, five, comes first; each element follows in turn.
        out.writeInt(5);
        header(11, NODE);
        header(12, STRING);
        out.writeUTF("a");
        // This is the node's next field. Id 10 already belongs to the list, so this back-reference
        // closes the cycle before the list is complete.
        out.writeInt(10);
        // The second list element repeats id 11 and reads as the same Node instance.
        out.writeInt(11);
        header(13, DECIMAL);
        out.writeUTF("1.50");
        header(14, INT);
        out.writeInt(7);
        // Id 0 as the fifth element reads as null.
        out.writeInt(0);

        List list = (List) reader().readObject();
        Node node = (Node) list.get(0);
        assertEquals("a", node.name);
        assertSame(list, node.next);
        assertSame(node, list.get(1));
        assertEquals(new BigDecimal("1.50"), list.get(2));
        assertEquals(7, list.get(3));
        assertNull(list.get(4));
    }

    @Test
    public void arraysCarryTheirLengthAndMayBeNull() throws IOException {
        // Arrays carry no id header: the outer length 2, then row one's length 2 with values 1 and
        // 2, then length -1 for a null row.
        out.writeInt(2);
        out.writeInt(2);
        out.writeInt(1);
        out.writeInt(2);
        out.writeInt(-1);
        int[][] rows = (int[][]) reader().readArray(int[][].class);
        assertArrayEquals(new int[] {1, 2}, rows[0]);
        assertNull(rows[1]);
    }

    @Test
    public void unsupportedClassFailsAsIOException() throws IOException {
        header(20, OTHER);
        try {
            reader().readObject();
            fail();
        } catch (IOException expected) {
            // The reader reports the rejection as an IOException whose cause is an
            // IllegalArgumentException.
            assertTrue(expected.getCause() instanceof IllegalArgumentException);
        }
    }
}
