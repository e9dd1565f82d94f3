package procotol;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A message or record of the trade socket protocol (socket.NetEngine). Its bytes are its public
 * instance fields in the order of their names (runtimes list declared fields in different orders),
 * superclass fields first; CmdID itself is not among them
 * (it travels in the frame). Big-endian: byte, short, char, int, long, float and double as
 * themselves, boolean as one byte; a String as an int byte count (-1 for null) and its UTF-8
 * bytes; an array as an int length (-1 for null) and its elements; a nested BaseData as one byte
 * (0 for null, 1 otherwise) and its own fields. The app and the server use this same code.
 */
public class BaseData implements Serializable {
	public int CmdID;

	private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<Class<?>, Field[]>();

	public BaseData() {
	}

	public void convertObjectToBytes(ByteBuffer byteBuffer) {
		try {
			for (Field f : fields(getClass())) {
				put(byteBuffer, f.getType(), f.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void convertBytesToObject(ByteBuffer byteBuffer) {
		try {
			for (Field f : fields(getClass())) {
				f.set(this, get(byteBuffer, f.getType()));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field[] fields(Class<?> c) {
		Field[] result = FIELDS.get(c);
		if (result == null) {
			List<Field> list = new ArrayList<Field>();
			if (c == BaseData.class) {
				return new Field[0];
			}
			for (Field f : fields(c.getSuperclass())) {
				list.add(f);
			}
			Field[] declared = c.getDeclaredFields();
			Arrays.sort(declared, new Comparator<Field>() {
				@Override
				public int compare(Field a, Field b) {
					return a.getName().compareTo(b.getName());
				}
			});
			for (Field f : declared) {
				int m = f.getModifiers();
				if (Modifier.isPublic(m) && !Modifier.isStatic(m) && !Modifier.isTransient(m)
						&& !Modifier.isFinal(m) && !f.isSynthetic()) {
					list.add(f);
				}
			}
			result = list.toArray(new Field[list.size()]);
			FIELDS.put(c, result);
		}
		return result;
	}

	private static void put(ByteBuffer b, Class<?> type, Object value) {
		if (type == byte.class) {
			b.put((Byte) value);
		} else if (type == boolean.class) {
			b.put((byte) ((Boolean) value ? 1 : 0));
		} else if (type == short.class) {
			b.putShort((Short) value);
		} else if (type == char.class) {
			b.putChar((Character) value);
		} else if (type == int.class) {
			b.putInt((Integer) value);
		} else if (type == long.class) {
			b.putLong((Long) value);
		} else if (type == float.class) {
			b.putFloat((Float) value);
		} else if (type == double.class) {
			b.putDouble((Double) value);
		} else if (type == String.class) {
			if (value == null) {
				b.putInt(-1);
			} else {
				byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
				b.putInt(bytes.length);
				b.put(bytes);
			}
		} else if (type.isArray()) {
			if (value == null) {
				b.putInt(-1);
			} else if (type == byte[].class) {
				b.putInt(((byte[]) value).length);
				b.put((byte[]) value);
			} else {
				int n = Array.getLength(value);
				b.putInt(n);
				for (int i = 0; i < n; i++) {
					put(b, type.getComponentType(), Array.get(value, i));
				}
			}
		} else if (BaseData.class.isAssignableFrom(type)) {
			b.put((byte) (value == null ? 0 : 1));
			if (value != null) {
				((BaseData) value).convertObjectToBytes(b);
			}
		} else {
			throw new IllegalArgumentException("no wire form for " + type);
		}
	}

	private static Object get(ByteBuffer b, Class<?> type) {
		if (type == byte.class) {
			return b.get();
		} else if (type == boolean.class) {
			return b.get() != 0;
		} else if (type == short.class) {
			return b.getShort();
		} else if (type == char.class) {
			return b.getChar();
		} else if (type == int.class) {
			return b.getInt();
		} else if (type == long.class) {
			return b.getLong();
		} else if (type == float.class) {
			return b.getFloat();
		} else if (type == double.class) {
			return b.getDouble();
		} else if (type == String.class) {
			int n = b.getInt();
			if (n < 0) {
				return null;
			}
			byte[] bytes = new byte[n];
			b.get(bytes);
			return new String(bytes, StandardCharsets.UTF_8);
		} else if (type.isArray()) {
			int n = b.getInt();
			if (n < 0) {
				return null;
			}
			if (type == byte[].class) {
				byte[] bytes = new byte[n];
				b.get(bytes);
				return bytes;
			}
			Object array = Array.newInstance(type.getComponentType(), n);
			for (int i = 0; i < n; i++) {
				Array.set(array, i, get(b, type.getComponentType()));
			}
			return array;
		} else if (BaseData.class.isAssignableFrom(type)) {
			if (b.get() == 0) {
				return null;
			}
			try {
				BaseData value = (BaseData) type.getDeclaredConstructor().newInstance();
				value.convertBytesToObject(b);
				return value;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("no wire form for " + type);
	}
}
