/*
 * The host's part for Fresco 0.9.0's image memory (robolectric.properties, for the tests and the
 * start): on the phone NativeMemoryChunk's native methods come from its library libmemchunk.so
 * (malloc, free, memcpy), which the JVM cannot load; here each chunk is a Java array. A chunk's
 * address holds its number in the upper 32 bits and the offset in the lower ones, so the chunk's
 * own address arithmetic (address + offset) works as on the phone.
 */
package host;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = NativeMemoryChunk.class, isInAndroidSdk = false)
public class MemoryChunks {
    private static final Map<Long, byte[]> chunks = new ConcurrentHashMap<>();
    private static final AtomicLong last = new AtomicLong();

    /** Loads no library: the methods below are this chunk's native part. */
    @Implementation
    public static void __staticInitializer__() {
    }

    @Implementation
    protected static long nativeAllocate(int size) {
        long number = last.incrementAndGet();
        chunks.put(number, new byte[size]);
        return number << 32;
    }

    @Implementation
    protected static void nativeFree(long address) {
        chunks.remove(address >>> 32);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        System.arraycopy(chunk(address), (int) address, array, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        System.arraycopy(array, offset, chunk(address), (int) address, count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        System.arraycopy(chunk(from), (int) from, chunk(to), (int) to, count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        return chunk(address)[(int) address];
    }

    private static byte[] chunk(long address) {
        return chunks.get(address >>> 32);
    }
}
