package util;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImgCompressTest {

    static String png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Width x height of the Base64 JPEG that comes back. */
    static String size(String jpeg) throws Exception {
        byte[] b = Base64.getMimeDecoder().decode(jpeg);
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(b));
        // one image: the start-of-image marker FF D8 FF appears once
        assertEquals(-1, new String(b, StandardCharsets.ISO_8859_1).indexOf("\u00ff\u00d8\u00ff", 1));
        return img.getWidth() + "x" + img.getHeight();
    }

    @Test
    public void resizesKeepTheAspectRatio() throws Exception {
        String src = png(800, 400);
        assertEquals("300x150", size(new ImgCompress(src).resizeFix(300, 300)));
        assertEquals("100x200", size(new ImgCompress(png(400, 800)).resizeFix(300, 200)));
        assertEquals("200x100", size(new ImgCompress(src).resizeByWidth(200)));
        ImgCompress byHeight = new ImgCompress(src);
        assertEquals("60x30", size(byHeight.resizeByHeight(30)));
        assertEquals(60, byHeight.getNwidth());
        assertEquals("800x400", size(new ImgCompress(src).resizeNone()));
    }

    @Test
    public void mergesImagesAtOneHeightWithSeparators() throws Exception {
        ImgCompress ic = new ImgCompress(new String[] { png(200, 100), png(30, 30) });
        assertEquals(100 + 8 + 50, ic.imgListResize(50));
        assertEquals("158x50", size(ic.getMergeImage()));
        // heights below 4 are raised to 4
        ImgCompress tiny = new ImgCompress(new String[] { png(10, 10) });
        assertEquals(4, tiny.imgListResize(1));
        assertEquals("4x4", size(tiny.getMergeImage()));
        // an entry that is no image is left out
        ImgCompress bad = new ImgCompress(new String[] { Base64.getEncoder().encodeToString("no image".getBytes()), png(10, 10) });
        assertEquals(10, bad.imgListResize(10));
        assertEquals("10x10", size(bad.getMergeImage()));
    }
}
