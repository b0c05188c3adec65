/*
 * Plain JUnit tests of HttpEntityUtils on httpclient entities. toByteArray must read all of the
 * content whether or not its length is known, give null when the content is null, and reject a
 * null entity. closeEntity must close the content only of a streaming entity, and accept an entity
 * with no content and a null entity without throwing.
 */
package net.jalvovia.entity;

import static org.junit.Assert.*;

import cz.msebera.android.httpclient.entity.BasicHttpEntity;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.entity.InputStreamEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class HttpEntityUtilsTest {

    /**
     * Records close() instead of closing, so the test can see whether closeEntity closed the
     * stream.
     */
    static class Stream extends ByteArrayInputStream {
        boolean closed;
        Stream(byte[] b) { super(b); }
        @Override public void close() { closed = true; }
    }

    @Test
    public void toByteArrayReadsAllContent() throws Exception {
        byte[] data = new byte[10000];
        // Seeding Random with 1 gives the same 10000 bytes on every run.
        new java.util.Random(1).nextBytes(data);
        assertArrayEquals(data, HttpEntityUtils.toByteArray(new ByteArrayEntity(data)));
        // A length of -1 marks the length as unknown, so the bytes must be read until the stream
        // ends.
        assertArrayEquals(data, HttpEntityUtils.toByteArray(new InputStreamEntity(new ByteArrayInputStream(data), -1)));
        assertNull(HttpEntityUtils.toByteArray(new BasicHttpEntity() {
            @Override public InputStream getContent() { return null; }
        }));
        try {
            HttpEntityUtils.toByteArray(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void closeEntityClosesOnlyStreamingContent() throws Exception {
        Stream streaming = new Stream(new byte[1]);
        HttpEntityUtils.closeEntity(new InputStreamEntity(streaming));
        assertTrue(streaming.closed);
        Stream kept = new Stream(new byte[1]);
        HttpEntityUtils.closeEntity(new InputStreamEntity(kept) {
            // isStreaming returning false must leave the stream open even though the content is a
            // stream.
            @Override public boolean isStreaming() { return false; }
        });
        assertFalse(kept.closed);
        HttpEntityUtils.closeEntity(new BasicHttpEntity());
        HttpEntityUtils.closeEntity(null);
    }
}
