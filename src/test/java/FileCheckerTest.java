/*
 * checks that the file checker accepts a list of SEG-Y files, sums their sizes, colours its label
 * by validity and hands the paths on to the shared file context.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileCheckerTest {

	@TempDir
	Path dir;

	// a SEG-Y file of `traces` records of 4 IBM samples
	String segy(String name, int traces) throws Exception {
		// 4 IBM samples of 4 bytes after a 240-byte trace header give 256 bytes per trace;
		// ByteBuffer writes big-endian by default, as SEG-Y expects.
		ByteBuffer file = ByteBuffer.allocate(3600 + traces * 256);
		file.putShort(3216, (short) 4000).putShort(3220, (short) 4).putShort(3224, (short) 1);
		String path = dir.resolve(name).toString();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(file.array());
		}
		return path;
	}

	@Test
	void acceptsTheSegyFilesListedAndHandsThemOn() throws Exception {
		AppContext3 files = new AppContext3();
		FileChecker checker = new FileChecker(files);
		ArrayList<String> paths = new ArrayList<String>(Arrays.asList(segy("a.sgy", 2), segy("b.sgy", 5)));
		checker.fileList.setItems(paths, true);
		assertEquals(Color.blue, checker.label.getForeground());
		// 2 and 5 traces give 2 × 3600 + 7 × 256 = 8992 bytes.
		assertEquals(2 * 3600 + 7 * 256, checker.totalSize);
		assertTrue(checker.isInputValid());
		checker.applySelection();
		assertEquals(paths, files.filePaths);

		// an empty list turns the label red and makes the input invalid.
		checker.fileList.setItems(new ArrayList<String>(), true);
		assertEquals(Color.red, checker.label.getForeground());
		assertFalse(checker.isInputValid());
	}
}
