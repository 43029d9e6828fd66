import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class KeyLabelTest {

    @Test
    void aBindingWithoutTextShowsTheKeyNameAndKeepsItsModifierStates() {
        KeyLabel key = new KeyLabel(KeyBindings.getInstance(), KeyEvent.VK_A, null, Toggle.On, Toggle.Off, Toggle.On);
        assertEquals(KeyEvent.getKeyText(KeyEvent.VK_A), key.label);
        assertEquals(Toggle.On, key.shiftState);
        assertEquals(Toggle.Off, key.ctrlState);
        assertEquals(Toggle.On, key.altState);
        assertEquals("pick", new KeyLabel(KeyBindings.getInstance(), KeyEvent.VK_P, "pick", Toggle.Off, Toggle.Off, Toggle.Off).label);
    }
}
