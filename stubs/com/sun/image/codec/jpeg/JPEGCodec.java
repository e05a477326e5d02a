/*
 * Stand-in for the JDK's dropped com.sun.image.codec.jpeg.JPEGCodec: only the member this library
 * calls, giving an encoder that writes through javax.imageio.ImageIO.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
