import javax.swing.JMenuItem;

/** An item of a ListPopupButton's menu: shows one value and keeps it. */
public class PopupMenuItem extends JMenuItem {

    public String value;
    final ListPopupButton owner;

    public PopupMenuItem(ListPopupButton owner, String value) {
        super(value);
        this.owner = owner;
        this.value = value;
    }
}
