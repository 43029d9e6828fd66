import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DataFieldTest {

	@Test
	void describesItselfInAFortyCharacterHeaderSlot() {
		DataField field = new DataField();
		field.name = "ab";
		field.units = "ms";
		field.count = 4;
		assertEquals("ab (ms)", field.toString());
		byte[] header = new byte[50];
		Arrays.fill(header, (byte) 'x');
		// Writing starts at offset 5 and covers 40 bytes, so bytes 4 and 45 stay untouched.
		field.writeHeader(header, 5);
		// name from 0, units from 4, the field's number (count + 1) from 26, blanks elsewhere up to 40 (the type's label is lost)
		assertEquals(String.format("%-26s%-14s", "ab  ms", "5"), new String(header, 5, 40));
		assertEquals('x', header[4]);
		assertEquals('x', header[45]);
	}
}
