package net.jalvovia.entity;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.util.Args;
import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers for reading and releasing an entity's content stream.
 */
public final class HttpEntityUtils {

    /**
     * Closes the content stream of the entity when {@link HttpEntity#isStreaming()} returns true.
     */
    public static void closeEntity(final HttpEntity entity) throws IOException {
        if (entity == null) {
            return;
        }
        // The stream is closed only when isStreaming() is true. A null entity or null content is a no-op.
        if (entity.isStreaming()) {
            final InputStream instream = entity.getContent();
            if (instream != null) {
                instream.close();
            }
        }
    }

    /**
     * Get the entity content as a byte array.
     *
     * @param entity
     *            the entity to convert into a byte array
     *
     * @return byte array containing the entity content. May be null if
     *         {@link HttpEntity#getContent()} returns null.
     *
     * @throws IOException
     *             if an error occurs reading the input stream
     */
    public static byte[] toByteArray(final HttpEntity entity) throws IOException {
        Args.notNull(entity, "Entity");
        final InputStream instream = entity.getContent();
        if (instream == null) {
            return null;
        }
        try {
            // Checked before the cast below, because a long above Integer.MAX_VALUE would wrap to
            // a wrong int.
            Args.check(entity.getContentLength() <= Integer.MAX_VALUE,
                    "HTTP entity too large to be buffered in memory");
            int i = (int) entity.getContentLength();
            // A negative length means the size is unknown, so 4096 is used as the starting
            // capacity. Reading still runs until end of stream whatever the declared length.
            if (i < 0) {
                i = 4096;
            }
            final ByteArrayBuffer buffer = new ByteArrayBuffer(i);
            final byte[] tmp = new byte[4096];
            int l;
            while((l = instream.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
            return buffer.toByteArray();
        } finally {
            instream.close();
        }
    }
}
