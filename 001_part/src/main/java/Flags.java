public class Flags {
	public boolean visible = false;
	public boolean enabled = false;
	public boolean selected = false;
	// a named row of five settings (a row of TraceTableModel)
	public String name = "";
	public int firstSetting;
	public int secondSetting;
	public int thirdSetting;
	public int fourthSetting;
	public int fifthSetting;
}
