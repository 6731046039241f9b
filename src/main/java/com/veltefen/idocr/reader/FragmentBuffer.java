package com.veltefen.idocr.reader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * 带缓存地址的缓存
 */
public class FragmentBuffer implements Serializable {
    /**
     * Spans of written offsets. write() absorbs every span that overlaps or touches the new range,
     * so written bytes are tracked as merged runs.
     */
    public Collection<Span> fragments;
    public byte[] buffer;
    /**
     * Accessor for (extended) buffer.
     *
     * @return some (extended) buffer
     */
    public byte[] getBuffer() { return buffer; }

    public FragmentBuffer() {
        // The default capacity is 2000 bytes. It grows on demand in write().
        this(2000);
    }

    public FragmentBuffer(int initCapacity) {
        buffer = new byte[initCapacity];
        fragments = new HashSet<Span>();
    }


    /**
     * Determines how many bytes are left at {@code offset}.
     *
     * @param offset the offset in this buffer to test
     * @return the number of bytes left in the fragments starting from {@code offset}
     */
    public synchronized int remainingAt(int offset) {
        // Returns 0 when offset is past the capacity or inside no fragment. With several
        // containing fragments, the longest run wins. Example: fragment offset 10, length 10,
        // queried at 15, gives 5.
        int avail = 0;
        if (offset < buffer.length) {
            for (Span fragment: fragments) {
                if (fragment.getOffset() <= offset && offset < (fragment.getOffset() + fragment.getLength())) {
                    int a = (fragment.getOffset() + fragment.getLength()) - offset;
                    avail = a > avail ? a : avail;
                }
            }
        }

        return avail;
    }


    /**
     * Finds gap of at least {@code length} bytes, starting at {@code offset}.
     *
     * @param offset the offset in this buffer from which to search
     * @param length the amount of consecutive bytes which are not part of any of the fragments
     * @return the span leading up to a fragment, that is, largest span starting at {@code offset}
     *         and consisting of at least {@code length} bytes not part of any fragment
     */
    public synchronized Span findGap(int offset, int length) {
        // If a fragment covers o, o moves to that fragment's end and len shrinks by the same
        // amount, so o + len stays fixed. Example: fragment (0,10), findGap(5,20) gives (10,15).
        // If the whole range lies inside one fragment, len becomes 0.
        int o = offset;
        int len = length;

        for (Span fragment: fragments) {
            if (fragment.getOffset() <= o && (o + len) <= (fragment.getOffset() + fragment.getLength())) {
                // fragments embedded
                len = 0;
                break;
            }

            if (fragment.getOffset() <= o && o < (fragment.getOffset() + fragment.getLength())) {
                // fragments overlap at offset o
                int i = (fragment.getOffset() + fragment.getLength() - o);
                len += (o - (fragment.getOffset() + fragment.getLength()));
                o += i;
                continue;
            }

            if (o <= fragment.getOffset() && (fragment.getOffset() + fragment.getLength()) <= (o + len)) {
                // fragment completely embedded included
                continue;
            }

            if (offset <= fragment.getOffset() && fragment.getOffset() < (o + len)) {
                // fragment overlap at offset o + len
                len = fragment.getOffset() - o;
            }
        }

        return Span.of(o, len);
    }

    /**
     * Puts {@code b} into this buffer at {@code offset},
     * expanding the buffer capacity if necessary.
     *
     * @param offset the offset in the buffer where the fragment is to start, if the offset
     *               extends the buffer, the buffer is <i>not</i> filled up to this location
     * @param b the byte
     */
    public synchronized void write(int offset, byte b) {
        // A single byte is stored as a one-byte fragment.
        write(offset, new byte[] { b });
    }

    public synchronized void write(int offset, byte[] b) {
        write(offset, b, 0, b.length);
    }

    public synchronized void write(int offset, byte[] bytes, int from, int length) {
        // Grows to twice the larger of the needed end and the current capacity. Example: capacity
        // 2000 and a write ending at 2500 give 5000. The new bytes stay zero and are not covered.
        if ((offset + length) > buffer.length) {
            ensureCapacity(2 * Math.max(offset + length, buffer.length));
        }

        System.arraycopy(bytes, from, buffer, offset, length);
        // Iterates over a copy because fragments are removed inside the loop. A HashSet iterator
        // would throw ConcurrentModificationException.
        for (Span fragment: new ArrayList<Span>(fragments)) {
            // If the write lies inside one fragment, the bytes are already copied and the set
            // stays unchanged. Otherwise the touching fragments (an end equal to offset counts)
            // are removed and offset and length widen to include them. Example: fragment (0,10)
            // plus a write at 10 of length 5 gives (0,15).
            if (fragment.getOffset() <= offset && (offset + length) <= (fragment.getOffset() + fragment.getLength())) {
                // fragment embedded, all covered
                return;
            } else if (fragment.getOffset() <= offset && offset <= (fragment.getOffset() + fragment.getLength())) {
                // fragments overlap at {@code offset}
                length += (offset - fragment.getOffset());
                offset = fragment.getOffset();
                fragments.remove(fragment);
            } else if (offset <= fragment.getOffset() && (fragment.getOffset() + fragment.getLength()) <= (offset + length)) {
                // fragment completely included by current fragment
                fragments.remove(fragment);
            } else if (offset <= fragment.getOffset() && fragment.getOffset() <= (offset + length)) {
                // fragments overlap at {@code offset + length}}
                length = (fragment.getOffset() + fragment.getLength()) - offset;
                fragments.remove(fragment);
            }
        }

        // Adds the merged span in place of the absorbed ones.
        fragments.add(Span.of(offset, length));
    }

    public int getCapacity() {
        synchronized (this) {
            return buffer.length;
        }
    }

    /**
     * Determines if address {@code offset} is covered by some fragment.
     *
     * @param offset an offset in the buffer
     * @return whether some fragment contains the address
     */
    public synchronized boolean isCovered(int offset) {
        return isCovered(offset, 1);
    }

    public synchronized boolean isCovered(int offset, int length) {
        boolean result = false;

        for (Span fragment: fragments) {
            if (fragment.getOffset() <= offset && (offset + length) <= (fragment.getOffset() + fragment.getLength())) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Never shrinks. It copies the existing bytes and leaves fragments unchanged.
     */
    public final void ensureCapacity(int oversize) {
        synchronized (this) {
            if (oversize > buffer.length) {
                byte[] n = new byte[oversize];
                System.arraycopy(buffer, 0, n, 0, buffer.length);
                buffer = n;
            }
        }
    }

    @Override
    public synchronized boolean equals(Object other) {
        boolean result = false;
        if (other == null) {
            result = false;
        } else if (other == this) {
            result = true;
        } else if (other.getClass().equals(FragmentBuffer.class)) {
            FragmentBuffer that = (FragmentBuffer)other;
            if (((that.buffer == null && this.buffer != null) || (that.buffer != null && this.buffer == null))) {
                result = false;
            } else if (((that.fragments == null && this.fragments != null) || (that.fragments != null && this.fragments == null))) {
                result = false;
            } else {
                result = Arrays.equals(that.buffer, this.buffer) && that.fragments.equals(this.fragments);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same buffer contents and fragment set as equals, so equal buffers hash alike.
        return 7 + Arrays.hashCode(buffer) * 3 + fragments.hashCode() * 2;
    }


    @Override
    public synchronized String toString() {
        return "FragmentBuffer [" + buffer.length + ", " + fragments + "]";
    }

    /**
     * A span has an offset and length.
     */
    public static class Span implements Serializable {
        /**
         * Mutable, and equals/hashCode read these fields. Changing a span held in a HashSet makes
         * that set lose track of it.
         */
        public int offset;
        public int length;

        public Span(int offset, int length) {
            this.offset = offset;
            this.length = length;
        }

        public static Span of(int offset, int length) {
            return new Span(offset, length);
        }

        public int getLength() {
            return length;
        }

        public int getOffset() {
            return offset;
        }


        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if (obj == null) {
                result = false;
            } else if (obj == this) {
                result = true;
            } else if (obj.getClass().equals(Span.class)) {
                Span that = (Span)obj;
                result = that.offset == this.offset && that.length == this.length;
            }

            return result;
        }

        @Override
        public int hashCode() {
            return 5 + offset * 2 + length * 3;
        }

        @Override
        public String toString() {
            // Shows the inclusive end. Offset 10 with length 5 prints "[10 .. 14 (5)]".
            return "[" + offset + " .. " + (offset + length - 1) + " (" + length + ")]";
        }
    }
}
