package evlario.bkb.chattranslatorkeyboard.hindi_utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Evlario_DateTimeHelper {
    /** Shown with the word of the day, e.g. "17 Dec 2026". */
    public static final String DISPLAY_DATE_PATTERN = "dd MMM yyyy";
    /** Day only: milliseconds(getToday(ISO_DATE_PATTERN)) is the same all day. */
    public static final String ISO_DATE_PATTERN = "yyyy-MM-dd";

    public static String getToday(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /** Milliseconds of a date written in ISO_DATE_PATTERN; 0 when it can't be read. */
    public static long milliseconds(String date) {
        try {
            return new SimpleDateFormat(ISO_DATE_PATTERN, Locale.ENGLISH).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
