/*
 * Stand-in for the JDK's dropped sun.misc.BASE64Decoder: only the member this library calls,
 * handing on to java.util.Base64 (MIME style, so line breaks are skipped).
 */
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
