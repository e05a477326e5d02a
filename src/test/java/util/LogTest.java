package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LogTest {

    private final PrintStream out = System.out, err = System.err;
    private final ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
    private final File file = new File("SystemOut_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");

    @Before
    public void capture() {
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
    }

    @After
    public void restore() {
        System.setOut(out);
        System.setErr(err);
        Log.setLogLevel(Log.LOG_LEVEL_INFO | Log.LOG_LEVEL_WARNING | Log.LOG_LEVEL_ERROR | Log.LOG_LEVEL_DEBUG);
        Log.setLogMethod(Log.LOG_METHOD_CONSOLE);
        Log.setRedirectError(true);
        file.delete();
    }

    @Test
    public void levelsAreBitFlags() {
        Log.setLogLevel(Log.LOG_LEVEL_WARNING | Log.LOG_LEVEL_DEBUG);
        Log.info("i1");
        Log.warning("w1");
        Log.error("e1");
        Log.debug("d1");
        Log.setLogLevel(Log.LOG_LEVEL_NONE);
        Log.warning("w2");
        String s = o.toString();
        assertTrue(s, s.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} [0-9a-f]{8} W: w1\r\n.* D: d1\r\n"));
    }

    @Test
    public void errorsGoToOutUnlessRedirectIsOff() {
        Log.error(new IllegalStateException("boom"));
        assertTrue(o.toString(), o.toString().contains("E: java.lang.IllegalStateException: boom"));
        Log.setRedirectError(false);
        Log.error("e2");
        assertTrue(e.toString(), e.toString().endsWith(" E: e2\r\n"));
        assertFalse(o.toString().contains("e2"));
    }

    @Test
    public void fileMethodWritesSystemOutFile() throws Exception {
        file.delete();
        Log.setLogMethod(Log.LOG_METHOD_FILE);
        Log.info("in file");
        assertEquals("", o.toString());
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.endsWith(" I: in file\r\n"));
    }

    @Test
    public void intervalIsReadOnce() throws Exception {
        String id = Log.markTime();
        Thread.sleep(3);
        String ms = Log.getInterval(id);
        assertTrue(ms, ms.endsWith(" ms") && Double.parseDouble(ms.replace(" ms", "")) >= 3);
        assertNull(Log.getInterval(id));
    }

    @Test
    public void logMethodNamesTheCaller() {
        Log.logMethod();
        Log.logMethod(255);
        String s = o.toString();
        assertTrue(s, s.contains(" I: [LogTest]logMethodNamesTheCaller\r\n"));
        assertTrue(s, s.contains(" I: [LogTest(000000ff)]logMethodNamesTheCaller\r\n"));
    }
}
