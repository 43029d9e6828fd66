/*
 * Menu item showing value as its text and keeping it in label, with an action string in command.
 */
import javax.swing.JMenuItem;

public class  TextMenuItem extends JMenuItem{
	public TextMenuItem(String value,String action){
		super(value);
		this.label=value;
		this.command=action;
	}
	public String label="";
	public String command="";
}
