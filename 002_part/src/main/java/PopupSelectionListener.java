/** Told which value was picked from a ListPopupButton's menu. */
public interface PopupSelectionListener {

    void itemSelected(ListPopupButton button, String value);
}
