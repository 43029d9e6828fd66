import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ShotDescriptionPanelTest {

	@Test
	void remembersTheHeadersChosenPerShotTypeAndTellsOfChanges() throws Exception {
		ShotDescriptionPanel panel = new ShotDescriptionPanel(3, null);
		panel.putDescription(CaptureState.Shot, "ffid", "channel");
		panel.setShotType(CaptureState.Shot);
		assertEquals("ffid", panel.getPrimary());
		assertEquals("channel", panel.getSecondary());

		// a header chosen from the offered ones is remembered for the type
		panel.primary.setItems(new ArrayList<String>(Arrays.asList("ffid", "cdp")));
		panel.secondary.setItems(new ArrayList<String>(Arrays.asList("channel", "offset")));
		// Both headers are among the offered items, so they are remembered for the Shot type.
		panel.setValues("cdp", "offset");
		assertEquals("cdp", panel.getPrimary());
		assertEquals("offset", panel.getSecondary());
		panel.setShotType(CaptureState.Shot);
		assertEquals("cdp", panel.getPrimary());
		assertEquals("offset", panel.getSecondary());

		// a new primary header brings back the secondary one remembered for the type; listeners are told
		int[] told = { 0 };
		PairVisitor keep = (source, value) -> told[0]++; // listener lists hold their listeners weakly
		panel.getNotifier().addListener(keep);
		panel.primary.setSelectedValue("ffid");
		panel.secondary.setSelectedValue("channel");
		// Called with the primary box as source, this brings back the remembered secondary
		// "offset" over "channel" and tells the listener once.
		panel.accept(panel.primary, null);
		assertEquals("offset", panel.secondary.getSelectedValue());
		assertEquals(1, told[0]);
		// Keeps the listener reachable up to here, since the notifier holds it weakly.
		java.lang.ref.Reference.reachabilityFence(keep);
	}

	@Test
	void theImageExportPlacesTheTracesByTheHeaderChosenForTheShot() {
		ImageExportPanel export = new ImageExportPanel();
		ShotDescriptionPanel panel = export.shotPanel;
		assertEquals("geometry", panel.primary.getSelectedItem());
		assertEquals("offset", panel.secondary.getSelectedItem());
		// In the export panel the secondary box sets the secondary key of the options.
		panel.secondary.setSelectedItem("azimuth");
		assertEquals("azimuth", export.options.getSecondaryKey());
		// another group: the column chosen for the shot stays
		panel.primary.setSelectedItem("traces");
		assertEquals("traces", export.options.getPrimaryKey());
		assertEquals("azimuth", export.options.getSecondaryKey());
	}
}
