import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SettingsLoaderTest {

	@Test
	void readsTheLayoutFromTheDataSetsHeaderValues() throws Exception {
		DataSet data = new DataSet();
		Schema schema = data.getSchema();
		schema.putIntValue("layout", "layers", 3);
		schema.putIntValue("size", "x", 40);
		schema.putIntValue("size", "y", 30);
		schema.putIntValue("offset", "x", -5);
		schema.putIntValue("layout", "marginY", 2);
		SettingsLoader loader = new SettingsLoader();
		loader.load(data);
		assertEquals(3, loader.layerCount);
		assertEquals(40, loader.rowCount);
		assertEquals(30, loader.colCount);
		assertEquals(-5, loader.offsetX);
		assertEquals(2, loader.marginY);
		assertEquals(-9999, loader.scale);
		assertEquals(-9999, loader.rowSizes[0]);
	}
}
