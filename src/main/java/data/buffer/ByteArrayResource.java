/*
 * Wraps a non-null byte array as a Glide Resource whose size is the array length; recycle does
 * nothing, since an array holds nothing to release.
 */
package data.buffer;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] data;

    public ByteArrayResource(byte[] data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override public byte[] get() {
        return this.data;
    }

    @Override public void recycle() {
        // We don't have to cleanup byte arrays.
    }

    @Override public int getSize() {
        return this.data.length;
    }

    @Override public Class<byte[]> getResourceClass() {
        return byte[].class;
    }
}
