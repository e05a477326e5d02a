package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class utilMethods {

    private static final String[] DATE_PATTERNS = { "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd" };

    /**
     * Reads a date in one of the common data forms (yyyyMMddHHmmss, yyyy-MM-dd HH:mm:ss, ...) and
     * writes it in the given format. Without a format, or when the date does not parse, the data
     * comes back as it was.
     */
    public static String getStringByDateFormat(String data, String format) {
        if (data == null || format == null || "".equals(format)) {
            return data;
        }
        for (String pattern : DATE_PATTERNS) {
            if (pattern.length() != data.trim().length()) {
                continue;
            }
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern);
                in.setLenient(false);
                Date dt = in.parse(data.trim());
                return new SimpleDateFormat(format).format(dt);
            } catch (ParseException e) {
            }
        }
        return data;
    }
}
