/*
 * Prints the current moment in the system default time zone twice: once with its UTC offset, once
 * with offset and zone ID.
 */
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class Main {

    public static void main(String[] args) {
        Date now = new Date();
        ZonedDateTime time1 = now.toInstant().atZone(ZoneId.systemDefault());
        System.out.println(time1.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        System.out.println(time1.format(DateTimeFormatter.ISO_ZONED_DATE_TIME));
    }

}
