/*
 * Creates a file with TableWriter2 and overwrites its first bytes with EBCDIC text. It then checks
 * that a FormatPanel built on a DataBlock lists the text header as 40 lines of 80 characters once
 * the block opens the file. The list follows the encoding chosen in formatBox and empties when a
 * missing file is opened.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FormatPanelTest {

	@TempDir
	Path dir;

	@Test
	void showsTheTextHeaderAsFortyLinesInTheChosenEncodingEbcdicFirst() throws Exception {
		TableWriter2 writer = new TableWriter2();
		writer.fileName = dir.resolve("a.sgy").toString();
		writer.levelCount = 5;
		writer.create();
		RandomAccessFile file = new RandomAccessFile(writer.fileName, "rw");
		// Cp037 is an EBCDIC code page, and writing at the file's start replaces the beginning of
		// the header's first line.
		file.write("C 1 SURVEY".getBytes("Cp037"));
		file.close();
		DataBlock block = new DataBlock();
		FormatPanel panel = new FormatPanel(block);
		block.open(writer.fileName);
		assertEquals(40, panel.dataList.getModel().getSize());
		assertEquals(80, panel.dataList.getModel().getElementAt(0).length());
		// The space after the written text shows the rest of the 80-character line is padded.
		assertTrue(panel.dataList.getModel().getElementAt(0).startsWith("C 1 SURVEY "));
		panel.formatBox.setSelectedIndex(1); // ASCII does not read EBCDIC
		assertFalse(panel.dataList.getModel().getElementAt(0).startsWith("C 1"));
		block.open(dir.resolve("missing.sgy").toString());
		// Opening a file that does not exist clears the list rather than keeping the previous
		// header.
		assertEquals(0, panel.dataList.getModel().getSize());
	}
}
