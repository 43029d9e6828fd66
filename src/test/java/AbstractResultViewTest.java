import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;

import javax.swing.MenuElement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AbstractResultViewTest {

	// launches the module of this class as the user does: its item in the popup of the main window's module button
	// (an ActionPopupButton over AppContext4's sequence, as openMainFrame makes it; here not shown) clicked, so
	// AppContext4.launch appends it to the processing sequence and opens its settings panel; returns it (the
	// sequence holds only it; the caller's test empties the sequence afterwards)
	static AbstractOptimizer launch(Class<?> type) {
		AppContext4 app = AppContext4.getInstance();
		// The sequence is emptied first, so the module at index 0 below is the one just launched.
		app.sequence.modules.clear();
		ActionPopupButton button = new ActionPopupButton(app.sequence, false, app);
		// A plain press at 0, 0 with one click is enough to open the popup.
		button.showPopup(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false));
		for (MenuElement menu : button.popupMenu.getSubElements())
			for (MenuElement item : menu.getSubElements()[0].getSubElements())
				if (((ActionMenuItem) item).source.getClass() == type) ((ActionMenuItem) item).doClick(0);
		return app.sequence.modules.get(0);
	}

	@AfterEach
	void emptySequence() {
		AppContext4.getInstance().sequence.modules.clear();
	}

	@Test
	void passesDataWithRecordsOnAndStopsTheSequenceOnAnEmptyDataSet() throws Exception {
		assertTrue(launch(AbstractResultView.class) instanceof AbstractResultView);
		DataSet data = new DataSet();
		// With one record the set passes through unchanged. An empty set makes convert throw.
		data.newRecord();
		assertSame(data, AppContext4.getInstance().sequence.convert(data));
		assertThrows(Exception.class, () -> AppContext4.getInstance().sequence.convert(new DataSet()));
	}
}
