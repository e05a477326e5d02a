package util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAInputStream;
import org.tukaani.xz.LZMAOutputStream;

/**
 * Packs template text for the compressed wrapper: the text's bytes in the given encoding become an
 * LZMA stream (5 property bytes, the 8-byte little-endian size, then the data) written as Base64.
 */
public class HtZip {

    public String compressSevenzip(String text, String encoding) throws IOException {
        byte[] data = text.getBytes(encoding);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LZMAOutputStream lzma = new LZMAOutputStream(out, new LZMA2Options(), data.length);
        lzma.write(data);
        lzma.close();
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    public String unCompressSevenzip(String text, String encoding) throws IOException {
        byte[] data = Base64.getMimeDecoder().decode(text);
        LZMAInputStream lzma = new LZMAInputStream(new ByteArrayInputStream(data));
        byte[] plain = lzma.readAllBytes();
        lzma.close();
        return new String(plain, encoding);
    }
}
