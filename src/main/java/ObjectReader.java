import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads an object graph made of ids, class ids and values. Each id maps to one object, so shared
 * and cyclic references resolve to the same instance.
 */
class ObjectReader {
    private DataInputStream input;
    private Map registeredClasses;
    private Map classTable;
    private Map objectsById;

    /**
     * registeredClasses maps class ids to Deserializable types. classTable maps class ids to the
     * built-in types handled by readObjectOfClass.
     */
    public ObjectReader(final InputStream inputStream, final Map registeredClasses, final Map classTable) {
        this.objectsById = new HashMap();
        this.input = new DataInputStream(inputStream);
        this.registeredClasses = registeredClasses;
        this.classTable = classTable;
    }

    /**
     * Collections are cached before their elements are read, so an element that refers back to the
     * collection gets this instance. Scalar values are cached only after they are read.
     */
    private Object readObjectOfClass(final int key, final Class cls) throws IOException, IllegalAccessException, InstantiationException {
        Object value;
        if (Map.class.isAssignableFrom(cls)) {
            final Map map = (Map)cls.newInstance();
            this.objectsById.put(key, map);
            // An int count comes first, then that many pairs, each written key then value.
            for (int size = this.input.readInt(), i = 0; i < size; ++i) {
                map.put(this.readObject(), this.readObject());
            }
            return map;
        }
        if (List.class.isAssignableFrom(cls)) {
            final List list = (List)cls.newInstance();
            this.objectsById.put(key, list);
            for (int size = this.input.readInt(), i = 0; i < size; ++i) {
                list.add(this.readObject());
            }
            return list;
        }
        if (Set.class.isAssignableFrom(cls)) {
            final Set set = (Set)cls.newInstance();
            this.objectsById.put(key, set);
            for (int size = this.input.readInt(), i = 0; i < size; ++i) {
                set.add(this.readObject());
            }
            return set;
        }
        if (cls == Boolean.class) {
            value = this.readBoolean();
        }
        else if (cls == Byte.class) {
            value = this.readByte();
        }
        else if (cls == Character.class) {
            value = this.readChar();
        }
        else if (cls == Short.class) {
            value = this.readShort();
        }
        else if (cls == Integer.class) {
            value = this.readInt();
        }
        else if (cls == Long.class) {
            value = this.readLong();
        }
        else if (cls == Float.class) {
            value = this.readFloat();
        }
        else if (cls == Double.class) {
            value = this.readDouble();
        }
        else if (cls == BigDecimal.class) {
            // Big numbers are read as their decimal string form.
            value = new BigDecimal(this.input.readUTF());
        }
        else if (cls == BigInteger.class) {
            value = new BigInteger(this.input.readUTF());
        }
        else {
            // String is the only remaining supported class; any other class id ends here.
            if (cls != String.class) {
                throw new IllegalArgumentException("Unsupported class:" + cls);
            }
            value = this.input.readUTF();
        }
        this.objectsById.put(key, value);
        return value;
    }

    // Reads an object id; an id seen before returns the cached object, otherwise
    // a class id follows and the object is read and cached under its id.
    public Object readObject() throws IOException {
        try {
            final int key = this.input.readInt();
            Object obj = this.objectsById.get(key);
            // Id 0 stands for null. Nothing is ever cached under 0, so it returns null without
            // reading a class id.
            if (key != 0 && obj == null) {
                final int classId = this.input.readInt();
                final Class cls = (Class)this.registeredClasses.get(classId);
                if (cls != null) {
                    // Cached before readFrom, so fields that point back at this object get this
                    // instance instead of reading it again.
                    obj = cls.newInstance();
                    this.objectsById.put(key, obj);
                    ((Deserializable)obj).readFrom(this);
                }
                else {
                    obj = this.readObjectOfClass(key, (Class)this.classTable.get(classId));
                }
            }
            return obj;
        }
        catch (Exception e) {
            // Every failure, including reflection errors and unsupported classes, surfaces as an
            // IOException that keeps the original cause.
            throw new IOException(e);
        }
    }

    /**
     * The primitive readers take fixed-width big-endian values with no id or type prefix.
     */
    public byte readByte() throws IOException {
        return this.input.readByte();
    }

    public short readShort() throws IOException {
        return this.input.readShort();
    }

    // A length of -1 stands for a null array.
    public Object readArray(final Class cls) throws IOException {
        final Class componentType = cls.getComponentType();
        final int size = this.input.readInt();
        if (size == -1) {
            return null;
        }
        final Object instance = Array.newInstance(componentType, size);
        for (int i = 0; i < size; ++i) {
            // Nested arrays recurse with the inner array type, so each row has its own length
            // prefix and may be null.
            if (componentType.isArray()) {
                Array.set(instance, i, this.readArray(componentType));
            }
            else if (componentType == Boolean.TYPE) {
                Array.setBoolean(instance, i, this.readBoolean());
            }
            else if (componentType == Byte.TYPE) {
                Array.setByte(instance, i, this.readByte());
            }
            else if (componentType == Character.TYPE) {
                Array.setChar(instance, i, this.readChar());
            }
            else if (componentType == Short.TYPE) {
                Array.setShort(instance, i, this.readShort());
            }
            else if (componentType == Integer.TYPE) {
                Array.setInt(instance, i, this.readInt());
            }
            else if (componentType == Long.TYPE) {
                Array.setLong(instance, i, this.readLong());
            }
            else if (componentType == Float.TYPE) {
                Array.setFloat(instance, i, this.readFloat());
            }
            else if (componentType == Double.TYPE) {
                Array.setDouble(instance, i, this.readDouble());
            }
            else {
                // Non-primitive elements go through readObject and share the id cache with the
                // rest of the graph.
                Array.set(instance, i, this.readObject());
            }
        }
        return instance;
    }

    public boolean readBoolean() throws IOException {
        return this.input.readBoolean();
    }

    public double readDouble() throws IOException {
        return this.input.readDouble();
    }

    public float readFloat() throws IOException {
        return this.input.readFloat();
    }

    public int readInt() throws IOException {
        return this.input.readInt();
    }

    public long readLong() throws IOException {
        return this.input.readLong();
    }

    public char readChar() throws IOException {
        return this.input.readChar();
    }
}
