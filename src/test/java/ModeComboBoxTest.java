/*
 * Checks that the KeyBindings singleton's picking mode and a ModeComboBox follow each other both
 * ways. Choosing in the combo sets the mode and the eventType preference. Setting the mode selects
 * the combo item and notifies the combo's listeners once per real change.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ModeComboBoxTest {

    @AfterEach
    void forgetMode() {
        // Removes the eventType entry that choosing in the combo writes, so the chosen mode does
        // not carry over into later runs.
        Preferences.userRoot().node("seismic").remove("eventType");
    }

    @Test
    void theComboAndThePickingModeFollowEachOther() {
        KeyBindings.getInstance().setMode(EventType.Peak);
        ModeComboBox combo = new ModeComboBox();
        // One item per EventType value, and the new combo starts on the mode already set.
        assertEquals(EventType.values().length, combo.getItemCount());
        assertEquals("Peak", combo.getSelectedItem());
        combo.setSelectedItem("Trough");
        assertEquals(EventType.Trough, KeyBindings.getInstance().getMode());
        // the peak picking reads the mode from the preference eventType
        assertEquals("Trough", Prefs.get("eventType", ""));
        int[] calls = {0};
        PairVisitor listener = (source, arg) -> calls[0]++;
        combo.getChangeNotifier().addListener(listener);
        KeyBindings.getInstance().setMode(EventType.NoEvent);
        assertEquals("NoEvent", combo.getSelectedItem());
        // The change from Trough to NoEvent notifies the listener once; setting NoEvent again is
        // not a change and adds no call.
        assertEquals(1, calls[0]);
        KeyBindings.getInstance().setMode(EventType.NoEvent);
        assertEquals(1, calls[0]);
    }
}
