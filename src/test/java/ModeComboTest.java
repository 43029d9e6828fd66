/*
 * Checks that ModeCombo lists every MarkerShape, starts on FilledSquare, and selects by shape
 * under the shape's name.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ModeComboTest {

    @Test
    void listsEveryMarkerShapeAndSelectsByShape() {
        ModeCombo combo = new ModeCombo();
        assertEquals(MarkerShape.values().length, combo.getItemCount());
        assertEquals(MarkerShape.FilledSquare, combo.getSelected());
        combo.select(MarkerShape.Plus);
        assertEquals(MarkerShape.Plus, combo.getSelected());
        assertEquals("Plus", combo.getSelectedItem());
    }
}
