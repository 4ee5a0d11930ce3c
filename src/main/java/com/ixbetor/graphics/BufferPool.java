/*
 * Keeps one shared pool of direct, native-order byte buffers that are reused by capacity. obtain
 * takes the smallest pooled buffer that is large enough or allocates a new one, and release puts a
 * buffer back in ascending capacity order. Both are synchronized on the pool, so the list stays
 * sorted when several threads use it.
 */
package com.ixbetor.graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Iterator;
import java.util.LinkedList;

public final class BufferPool {
    public static final BufferPool INSTANCE;
    private final LinkedList buffers;

    static {
        INSTANCE = new BufferPool();
    }

    private BufferPool() {
        this.buffers = new LinkedList();
    }

    /**
     * The list is sorted ascending, so the first match is the smallest buffer that fits; with 64,
     * 256 and 1024 pooled, a request for 100 takes the 256. A newly allocated buffer has exactly
     * minCapacity bytes.
     */
    public final synchronized PooledBuffer obtain(final int minCapacity) {
        final Iterator<Object> iterator = this.buffers.iterator();
        while (iterator.hasNext()) {
            final PooledBuffer pooledBuffer = (PooledBuffer)iterator.next();
            if (pooledBuffer.getCapacity() >= minCapacity) {
                iterator.remove();
                return pooledBuffer;
            }
        }
        return new PooledBuffer(minCapacity);
    }

    // Keeps the pool sorted by ascending capacity.
    public final synchronized void release(final PooledBuffer pooledBuffer) {
        if (pooledBuffer != null) {
            final int capacity = pooledBuffer.getCapacity();
            int index = 0;
            final Iterator<PooledBuffer> iterator = this.buffers.iterator();
            // Counts every entry no larger than the new buffer, so a buffer of equal capacity goes
            // after the existing ones.
            while (iterator.hasNext() && capacity >= iterator.next().getCapacity()) {
                ++index;
            }
            this.buffers.add(index, pooledBuffer);
        }
    }

    public final class PooledBuffer implements Comparable {
        private final ByteBuffer byteStorage;
        private final int capacity;
        private FloatBuffer floatView;
        private ShortBuffer shortView;

        private PooledBuffer(final int capacity) {
            this.capacity = capacity;
            // Capacity is in bytes, and the float and short views share this memory: 100 bytes
            // give 25 floats or 50 shorts.
            this.byteStorage = ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
        }

        @Override
        public final int compareTo(final Object o) {
            return this.capacity - ((PooledBuffer)o).getCapacity();
        }

        public final FloatBuffer asFloatBuffer() {
            // The view is created once and reused; later calls only rewind its position to 0 and
            // leave the limit as it is.
            if (this.floatView == null) {
                this.floatView = this.byteStorage.asFloatBuffer();
            } else {
                this.floatView.position(0);
            }
            return this.floatView;
        }

        public final int getCapacity() {
            return this.capacity;
        }

        public final ShortBuffer asShortBuffer() {
            if (this.shortView == null) {
                this.shortView = this.byteStorage.asShortBuffer();
            } else {
                this.shortView.position(0);
            }
            return this.shortView;
        }
    }
}
