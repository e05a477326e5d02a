/*
 * Stand-in for the JDK's dropped sun.misc.BASE64Encoder: only the member this library calls,
 * handing on to java.util.Base64 (MIME style, lines of 76 characters).
 */
package sun.misc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] bytes) {
        return Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(bytes);
    }
}
