/*
 * Checks Main.main by capturing standard output during the call and restoring it in finally. The
 * output must be exactly two lines: an offset date-time, then a zoned date-time ending in its
 * bracketed zone id. Both must name the same instant.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;

import org.junit.Test;

public class MainTest {

	@Test
	public void printsTheSameInstantTwice() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Main.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = printed.toString().trim().split("\\R");
		assertEquals(2, lines.length);
		ZonedDateTime zoned = ZonedDateTime.parse(lines[1]);
		assertEquals(OffsetDateTime.parse(lines[0]).toInstant(), zoned.toInstant());
		assertTrue(lines[1].endsWith("[" + zoned.getZone().getId() + "]"));
	}
}
