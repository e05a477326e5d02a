package util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

public class Util {

    /**
     * Appends the text to the file, creating it when it is missing.
     */
    public static void appendText(String fileName, String text) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(fileName, true), "UTF-8")) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String getCurrentDate(String pattern) {
        return format(new Date(), pattern);
    }

    public static String getGUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * True for a whole number such as 12 or -3.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("-?\\d+");
    }

    public static String padLeft(String str, int length, char pad) {
        StringBuilder sb = new StringBuilder();
        for (int i = str.length(); i < length; i++) {
            sb.append(pad);
        }
        return sb.append(str).toString();
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }

    /**
     * The date written as yyyy-MM-dd, yyyy.MM.dd, yyyy/MM/dd or yyyy\MM\dd, or null when it is none
     * of these.
     */
    public static Date parseDateFormat(String text) {
        String[] patterns = { "yyyy-MM-dd", "yyyy.MM.dd", "yyyy/MM/dd", "yyyy\\MM\\dd" };
        for (String pattern : patterns) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                sdf.setLenient(false);
                return sdf.parse(text.trim());
            } catch (ParseException e) {
            }
        }
        return null;
    }

    /**
     * True when the text holds a sub or sup mark, e.g. H<sub>2</sub>O.
     */
    public static boolean regSubOrSup(String text) {
        return text != null && Pattern.compile("<(sub|sup)>.*?</(sub|sup)>").matcher(text).find();
    }

    /**
     * Replaces every occurrence of the text from with to, without regular expressions.
     */
    public static String replace(String str, String from, String to) {
        return str.replace(from, to);
    }
}
