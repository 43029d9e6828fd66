/*
 * checks the batch source that reads a list of SEG-Y files: segy() writes files with only the
 * binary header fields set, and the tests launch the source as the context's task, add files and
 * run the task. The first test runs twice to show that counts and output restart on each run, the
 * second that a file too short for SEG-Y is skipped and an empty list gives nothing to run, and
 * the third opens a listed file from the settings panel's popup menu. clear empties the modules,
 * the saved file list and the schema path before and after each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileBatchSourceTest {

	@TempDir
	Path dir;

	@BeforeEach
	@AfterEach
	void clear() {
		AppContext4.getInstance().sequence.modules.clear();
		Prefs.getList("batchFiles").clear();
		Prefs.node.remove("batchSchemaPath");
	}

	// a SEG-Y file of this many traces of 10 IEEE-float samples at 4 ms
	String segy(String name, int traces) throws Exception {
		String path = dir.resolve(name).toString();
		try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
			// each trace is a 240-byte header plus 10 four-byte samples, 280 bytes, after the
			// 3600-byte file header; 1200 traces give 339,600 bytes.
			out.setLength(3600 + traces * 280L);
			// the zero-based offsets 3216, 3220 and 3224 are the binary header's sample interval
			// in microseconds, samples per trace and sample format code, written big-endian by
			// RandomAccessFile.
			out.seek(3216);
			out.writeShort(4000);
			out.seek(3220);
			out.writeShort(10);
			out.seek(3224);
			out.writeShort(5);
		}
		return path;
	}

	@Test
	void theLaunchedSourceRunsTheListedFilesInPartsOf1000TracesAndEachRunStartsAfresh() throws Exception {
		FileBatchSource source = (FileBatchSource) AbstractResultViewTest.launch(FileBatchSource.class);
		source.addFileName(segy("a.sgy", 1200));
		source.addFileName(segy("b.sgy", 300));
		AppContext4 app = AppContext4.getInstance();
		for (int run = 0; run < 2; run++) {
			ProgressTracker progress = new ProgressTracker();
			assertTrue(app.task.run(progress));
			assertEquals(100.0, progress.progress, 1e-9);
			// samplesRead totals the traces of both files, 1200 + 300, on each run rather than
			// summing over runs.
			assertEquals(1500, source.samplesRead);
			// parts of 1000 and 200 traces of a.sgy, then the 300 of b.sgy
			assertEquals(300, app.outputData.getRecordCount());
			// the step is the 4000-microsecond interval in milliseconds.
			assertEquals(4f, app.outputData.getRecord(0).getReading().getStep());
		}
	}

	@Test
	void aFileThatIsNoSegyIsLeftOutAndWithoutFilesThereIsNothingToRun() throws Exception {
		FileBatchSource source = (FileBatchSource) AbstractResultViewTest.launch(FileBatchSource.class);
		Task run = AppContext4.getInstance().task;
		// with no files listed the task returns false.
		assertFalse(run.run(new ProgressTracker()));
		// 100 bytes is less than the 3600-byte file header, so this file is left out and only the
		// 5 traces of c.sgy are read.
		Files.write(dir.resolve("bad.sgy"), new byte[100]);
		source.addFileName(dir.resolve("bad.sgy").toString());
		source.addFileName(segy("c.sgy", 5));
		assertTrue(run.run(new ProgressTracker()));
		assertEquals(5, source.samplesRead);
	}

	// the settings panel's menu of the batch files; the file picked opens in the SEG-Y viewer
	@Test
	void aBatchFilePickedFromTheSettingsPanelsMenuOpensInTheSegyViewer() throws Exception {
		FileBatchSource source = (FileBatchSource) AbstractResultViewTest.launch(FileBatchSource.class);
		String path = segy("d.sgy", 7);
		source.addFileName(path);
		ListPopupButton button = source.filesButton;
		JFrame frame = new JFrame();
		try {
			SwingUtilities.invokeAndWait(() -> {
				frame.add(button);
				frame.setSize(300, 300);
				frame.setVisible(true);
			});
			// the press is dispatched on the event thread at 5,5 inside the button, which shows
			// its popup of the listed files.
			SwingUtilities.invokeAndWait(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
			JPopupMenu popup = null;
			// the popup is looked for in each showing window, and the first one found is kept.
			for (Window w : Window.getWindows()) if (popup == null && w.isShowing()) popup = ListPopupButtonTest.find(w);
			PopupMenuItem item = (PopupMenuItem) popup.getComponent(0);
			SwingUtilities.invokeAndWait(item::doClick);
		} finally {
			// the frame is disposed even when no popup or item is found.
			frame.dispose();
		}
		// the viewer is found by its title, the file's path, and must hold all 7 traces.
		SplitViewPanel viewer = new WidgetMenuTest().titled(path, SplitViewPanel.class);
		assertEquals(path, viewer.model.getFileName());
		assertEquals(7, viewer.model.getCount());
	}
}
