/*
 * Decompresses zlib-wrapped deflate data entirely into memory, reading 4 KB chunks until the
 * stream reports no more data. Malformed input surfaces as an IOException.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public abstract class Inflater {

    public static byte[] inflate(byte[] compressedData) throws IOException {
        ByteArrayOutputStream decompressedStream = new ByteArrayOutputStream();
        try (InputStream inflaterInputStream =
                new InflaterInputStream(new ByteArrayInputStream(compressedData))) {
            byte[] buffer = new byte[1024 * 4];
            int bytesRead;
            while ((bytesRead = inflaterInputStream.read(buffer)) > 0) {
                decompressedStream.write(buffer, 0, bytesRead);
            }
        }
        return decompressedStream.toByteArray();
    }

}
