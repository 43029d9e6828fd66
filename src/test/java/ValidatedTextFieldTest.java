/*
 * Tests ValidatedTextField through DoubleRangeField. Each text change is checked, and an invalid
 * one turns red and reports a flag change. Enter reports a state change only after a modified
 * valid value. Also checks the value type each column type maps to.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ValidatedTextFieldTest {

	/**
	 * Records each listener call as text so the order of calls can be compared.
	 */
	static class Recorder implements StateListener {
		final List<String> calls = new ArrayList<>();
		public void onStateChanged(ValidatedTextField field, boolean newState) { calls.add("state " + newState); }
		public void onFlagChanged(ValidatedTextField field, boolean newFlag) { calls.add("flag " + newFlag); }
	}

	@Test
	void editsAreCheckedAndReportedEnterCommitsOnlyWhenModified() {
		DoubleRangeField field = new DoubleRangeField();
		Recorder recorder = new Recorder();
		field.addListener(recorder);
		field.setText("q");
		assertEquals(Color.red, field.getForeground());
		assertEquals(List.of("flag false"), recorder.calls);
		// Enter with invalid text adds no call.
		field.postActionEvent();
		assertEquals(1, recorder.calls.size());

		// setValue alone reports nothing; the Enter that follows reports state true.
		field.setValue(4);
		assertEquals(1, recorder.calls.size());
		field.postActionEvent();
		assertEquals(List.of("flag false", "state true"), recorder.calls);

		// With the listeners cleared, a valid edit reports nothing.
		field.clearListeners();
		field.setText("1");
		assertEquals(2, recorder.calls.size());
	}

	@Test
	void floatCountsAsDoubleAndShortAsInt() {
		// Float maps to Double and Short to Int, while Text stays Text.
		assertEquals(ColumnType.Double, field(ColumnType.Float).valueType);
		assertEquals(ColumnType.Int, field(ColumnType.Short).valueType);
		assertEquals(ColumnType.Text, field(ColumnType.Text).valueType);
	}

	/**
	 * checkValue always returns true, so only the constructor's type mapping is exercised.
	 */
	private static ValidatedTextField field(ColumnType type) {
		return new ValidatedTextField(type) {
			public boolean checkValue() { return true; }
		};
	}
}
