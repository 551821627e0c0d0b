/*
 * Splits one binary frame into a header (prefix), a data body and a trailer (suffix), where a
 * length field inside the prefix gives the body size. Either decode overload copies the frame into
 * one reused buffer, reads and adjusts the length, and records the data and frame lengths. After a
 * decode succeeds, the get methods copy slices of that buffer into caller arrays: prefix parts
 * around the length field, the data, and suffix parts around a check field. A decode must succeed
 * before any slice getter is called, and every later decode replaces the stored frame.
 */
package com.pelralia.sumeidamower.net.tcp.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LengthFieldBasedFrameDecoder {
    private final ByteOrder mByteOrder;
    private final int mMaxFrameLength;
    private final int mLengthFieldOffset;
    private final int mLengthFieldLength;
    private final int mLengthAdjustment;
    /**
     * Offset just past the length field; the prefix bytes from here up to mPrefixLength are the
     * header bytes that follow the length.
     */
    private final int mLengthFieldEndOffset;
    private final int mPrefixLength;
    private final int mSuffixLength;
    /**
     * Measured from the start of the suffix, not from the start of the frame.
     */
    private final int mCheckFieldOffset;
    private final int mCheckFieldLength;
    /**
     * Adjusted body length from the last decode that got past the length check; getDataLength
     * returns it without checking whether that decode finished.
     */
    private int mDataLength;
    private long mFrameLength;
    /**
     * Allocated once at mMaxFrameLength bytes and reused, so each decode overwrites the bytes the
     * getters read.
     */
    private final ByteBuffer mFrameBuffer;
    /**
     * Cleared at the start of each decode and set only at its end, so after a failed decode the
     * slice getters throw IllegalStateException.
     */
    private boolean mFrameBufferEnabled;

    /**
     * The prefix ends right after the length field, and there is no suffix or check field.
     */
    public LengthFieldBasedFrameDecoder(ByteOrder byteOrder, int maxFrameLength, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment) {
        this(byteOrder, maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, lengthFieldOffset + lengthFieldLength, 0, 0, 0);
    }

    public LengthFieldBasedFrameDecoder(ByteOrder byteOrder, int maxFrameLength, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment, int prefixLength) {
        this(byteOrder, maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, prefixLength, 0, 0, 0);
    }

    /**
     * The prefix ends right after the length field, and the check field sits at the very start of
     * the suffix.
     */
    public LengthFieldBasedFrameDecoder(ByteOrder byteOrder, int maxFrameLength, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment, int suffixLength, int checkFieldLength) {
        this(byteOrder, maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, lengthFieldOffset + lengthFieldLength, suffixLength, 0, checkFieldLength);
    }

    /**
     * The length field must fit inside the prefix, the check field inside the suffix, and a frame
     * with an empty body inside maxFrameLength. lengthFieldLength is not validated here; an
     * unsupported size fails only when a decode reads the length.
     */
    public LengthFieldBasedFrameDecoder(ByteOrder byteOrder, int maxFrameLength, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment, int prefixLength, int suffixLength, int checkFieldOffset, int checkFieldLength) {
        if (byteOrder == null) {
            throw new NullPointerException("byteOrder");
        } else if (maxFrameLength <= 0) {
            throw new IllegalArgumentException("maxFrameLength must be a positive integer: " + maxFrameLength);
        } else if (lengthFieldOffset < 0) {
            throw new IllegalArgumentException("lengthFieldOffset must be a non-negative integer: " + lengthFieldOffset);
        } else if (prefixLength < 0) {
            throw new IllegalArgumentException("prefixLength must be a non-negative integer: " + prefixLength);
        } else if (suffixLength < 0) {
            throw new IllegalArgumentException("suffixLength must be a non-negative integer: " + suffixLength);
        } else if (checkFieldOffset < 0) {
            throw new IllegalArgumentException("checkFieldOffset must be a non-negative integer: " + checkFieldOffset);
        } else if (checkFieldLength < 0) {
            throw new IllegalArgumentException("checkFieldLength must be a non-negative integer: " + checkFieldLength);
        } else if (lengthFieldOffset > prefixLength - lengthFieldLength) {
            throw new IllegalArgumentException("prefixLength (" + prefixLength + ") " + "must be equal to or greater than lengthFieldOffset" + " (" + lengthFieldOffset + ") + lengthFieldLength (" + lengthFieldLength + ").");
        } else if (checkFieldOffset > suffixLength - checkFieldLength) {
            throw new IllegalArgumentException("suffixLength (" + suffixLength + ") " + "must be equal to or greater than checkFieldOffset" + " (" + checkFieldOffset + ") + checkFieldLength (" + checkFieldLength + ").");
        } else if (maxFrameLength < prefixLength + suffixLength) {
            throw new IllegalArgumentException("maxFrameLength (" + maxFrameLength + ") " + "must be equal to or greater than prefixLength (" + prefixLength + ") " + "+ suffixLength (" + suffixLength + ").");
        } else {
            this.mByteOrder = byteOrder;
            this.mMaxFrameLength = maxFrameLength;
            this.mLengthFieldOffset = lengthFieldOffset;
            this.mLengthFieldLength = lengthFieldLength;
            this.mLengthAdjustment = lengthAdjustment;
            this.mLengthFieldEndOffset = lengthFieldOffset + lengthFieldLength;
            this.mPrefixLength = prefixLength;
            this.mSuffixLength = suffixLength;
            this.mCheckFieldOffset = checkFieldOffset;
            this.mCheckFieldLength = checkFieldLength;
            this.mFrameBuffer = ByteBuffer.allocate(this.mMaxFrameLength);
            this.mFrameBuffer.order(this.mByteOrder);
        }
    }

    public void decode(byte[] frame) {
        decode(frame, 0, frame.length);
    }

    /**
     * Synchronized together with the stream overload, but the getters are not synchronized.
     * Example: offset 0, 2-byte big-endian length, adjustment 0, prefix 2, suffix 2; the bytes 00
     * 03 aa bb cc 11 22 give a data length of 3 and a frame length of 7.
     */
    public synchronized void decode(byte[] frame, int bytesStart, int frameLength) {
        if (frameLength > this.mMaxFrameLength) {
            throw new IllegalArgumentException("The frame is too long. frameLength=" + frameLength + ", maxLength=" + this.mMaxFrameLength);
        } else {
            this.mFrameBufferEnabled = false;
            this.mFrameBuffer.clear();
            this.mFrameBuffer.put(frame, bytesStart, frameLength);
            this.mFrameBuffer.rewind();
            // rewind only resets the position to 0, so this moves it to the length field before it
            // is read.
            this.mFrameBuffer.position(mLengthFieldOffset);
            long dataLength = getUnadjustedFrameLength(this.mFrameBuffer) + this.mLengthAdjustment;
            // Rejects a negative length, which an 8-byte field or a negative adjustment can give,
            // and any frame that would exceed the buffer. With the example above and max 64, 2 + 3
            // + 2 = 7 passes.
            if (dataLength < 0 || this.mPrefixLength + dataLength + this.mSuffixLength > this.mMaxFrameLength) {
                throw new IllegalArgumentException("Invalid data length: " + dataLength + ", maxLength=" + this.mMaxFrameLength);
            }
            this.mDataLength = (int) dataLength;
            this.mFrameLength = this.mPrefixLength + this.mDataLength + this.mSuffixLength;
            // Bounds the reads that the getters make, so a slice reaching past the computed frame
            // throws BufferUnderflowException.
            this.mFrameBuffer.limit((int) mFrameLength);
            this.mFrameBufferEnabled = true;
        }
    }

    public void decode(InputStream frameStream) throws IOException {
        decode(frameStream, true);
    }

    /**
     * Reads the stream in order: the prefix bytes before the length field, the length field, the
     * rest of the prefix, the data, and the suffix. It reads exactly one frame. If strict is true,
     * an early end of stream throws IOException; otherwise the buffer keeps only the bytes that
     * arrived.
     */
    public synchronized void decode(InputStream frameStream, boolean strict) throws IOException {
        mFrameBufferEnabled = false;
        this.mFrameBuffer.clear();
        // Scratch array; each fill writes from index 0 and its bytes are then appended to the
        // buffer in order.
        byte[] frame = new byte[mMaxFrameLength];
        int frameBytesPart = fill(frameStream, strict, frame, 0, this.mLengthFieldOffset);
        this.mFrameBuffer.put(frame, 0, frameBytesPart);
        frameBytesPart = fill(frameStream, strict, frame, 0, mLengthFieldLength);
        // mark and reset bracket the put, leaving the position at the start of the length field so
        // the next step reads it.
        this.mFrameBuffer.mark();
        this.mFrameBuffer.put(frame, 0, frameBytesPart);
        this.mFrameBuffer.reset();
        long dataLength = getUnadjustedFrameLength(this.mFrameBuffer) + this.mLengthAdjustment;
        if (dataLength < 0 || this.mPrefixLength + dataLength + this.mSuffixLength > this.mMaxFrameLength) {
            throw new IOException("Invalid data length: " + dataLength + ", maxLength=" + this.mMaxFrameLength);
        }
        mDataLength = (int) dataLength;
        // The rest of the header, from the end of the length field to mPrefixLength, which can be
        // zero bytes.
        frameBytesPart = fill(frameStream, strict, frame, 0, mPrefixLength - mLengthFieldEndOffset);
        this.mFrameBuffer.put(frame, 0, frameBytesPart);
        frameBytesPart = fill(frameStream, strict, frame, 0, mDataLength);
        this.mFrameBuffer.put(frame, 0, frameBytesPart);
        frameBytesPart = fill(frameStream, strict, frame, 0, mSuffixLength);
        this.mFrameBuffer.put(frame, 0, frameBytesPart);
        // flip sets the limit to the bytes actually written, which in non-strict mode can be fewer
        // than mFrameLength.
        this.mFrameBuffer.flip();
        this.mFrameLength = this.mPrefixLength + this.mDataLength + this.mSuffixLength;
        this.mFrameBufferEnabled = true;
    }

    /**
     * InputStream.read may return fewer bytes than asked for, so this loops until len bytes arrive
     * or read returns -1. It returns the count read, which can be short only when strict is false.
     */
    private int fill(InputStream frameStream, boolean strict, byte[] frame, int off, int len) throws IOException {
        int totalBytesRead = 0;
        while (totalBytesRead < len) {
            int bytesCount = frameStream.read(frame, off + totalBytesRead, len - totalBytesRead);
            if (bytesCount < 0) {
                if (strict) {
                    throw new IOException("End of stream");
                }
                break;
            } else {
                totalBytesRead += bytesCount;
            }
        }
        return totalBytesRead;
    }

    /**
     * Reads mLengthFieldLength bytes at the buffer's position, in the buffer's byte order, and
     * masks them as unsigned. The exception is an 8-byte field, which stays signed.
     */
    private long getUnadjustedFrameLength(ByteBuffer in) {
        long frameLength;
        switch (mLengthFieldLength) {
            case 1:
                frameLength = (in.get() & 0xFF);
                break;
            case 2:
                frameLength = (in.getShort() & 0xFFFF);
                break;
            // ByteBuffer has no 3-byte read, so this joins a byte and a short. Big-endian 01 02 03
            // gives 0x010203 = 66051; little-endian reads the low short first, then the high byte.
            case 3:
                int length = 0;
                if (this.mByteOrder == ByteOrder.BIG_ENDIAN) {
                    length = (in.get() & 0xFF) << 16;
                    length |= (in.getShort() & 0xFFFF);
                } else {
                    length = (in.getShort() & 0xFFFF);
                    length |= (in.get() & 0xFF) << 16;
                }
                frameLength = length;
                break;
            case 4:
                frameLength = (in.getInt() & 0xFFFFFFFFL);
                break;
            case 8:
                frameLength = in.getLong();
                break;
            default:
                throw new IllegalArgumentException("unsupported lengthFieldLength: " + this.mLengthFieldLength + " (expected: 1, 2, 3, 4, or 8)");
        }
        return frameLength;
    }

    /**
     * Checks only the destination array's room. Reads past the buffer limit fail with
     * BufferUnderflowException, so a slice must lie within the decoded frame.
     */
    private void getSpecificField(byte[] frame, int off, int start, int len) {
        if (!mFrameBufferEnabled) {
            throw new IllegalStateException("Decoder has not decoded successfully yet");
        }
        if (len + off > frame.length) {
            throw new IllegalArgumentException("There is no enough remaining capacity for requirement, require=" + len);
        } else {
            // Resets the position left by the previous read before it seeks to start; the limit
            // stays as the decode set it.
            this.mFrameBuffer.rewind();
            this.mFrameBuffer.position(start);
            this.mFrameBuffer.get(frame, off, len);
        }
    }

    /**
     * Like getDataLength, returns the stored value without checking that the last decode finished.
     */
    public int getFrameLength() {
        return (int) mFrameLength;
    }

    public int getDecodeDatas(byte[] frame, int off) {
        int len = (int) mFrameLength;
        getSpecificField(frame, off, 0, len);
        return len;
    }

    public int getHeadBytesBeforeLength(byte[] frame, int off) {
        int len = mLengthFieldOffset;
        getSpecificField(frame, off, 0, len);
        return len;
    }

    public int getHeadBytesAfterLength(byte[] frame, int off) {
        int len = mPrefixLength - this.mLengthFieldEndOffset;
        getSpecificField(frame, off, mLengthFieldEndOffset, len);
        return len;
    }

    public int getDataLength() {
        return this.mDataLength;
    }

    public int getData(byte[] frame, int off) {
        int len = this.mDataLength;
        getSpecificField(frame, off, mPrefixLength, len);
        return len;
    }

    public int getCheckBytes(byte[] frame, int off) {
        // With prefix 2, data 3 and a check offset of 0, the check bytes start at index 5.
        int start = mPrefixLength + mDataLength + this.mCheckFieldOffset;
        int len = mCheckFieldLength;
        getSpecificField(frame, off, start, len);
        return len;
    }

    public int getSuffixBytesBeforeCheck(byte[] frame, int off) {
        int start = mPrefixLength + mDataLength;
        int len = mCheckFieldOffset;
        getSpecificField(frame, off, start, len);
        return len;
    }

    public int getSuffixBytesAfterCheck(byte[] frame, int off) {
        int start = mPrefixLength + mDataLength + mCheckFieldOffset + mCheckFieldLength;
        // The suffix bytes after the check field. With suffix 4, check offset 1 and check length
        // 2, that is 1 byte.
        int len = mSuffixLength - mCheckFieldOffset - mCheckFieldLength;
        getSpecificField(frame, off, start, len);
        return len;
    }

    public int getPrefixBytes(byte[] frame, int off) {
        int len = mPrefixLength;
        getSpecificField(frame, off, 0, len);
        return len;
    }

    public int getSuffixBytes(byte[] frame, int off) {
        int start = mPrefixLength + mDataLength;
        int len = mSuffixLength;
        getSpecificField(frame, off, start, len);
        return len;
    }
}
