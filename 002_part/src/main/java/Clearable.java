/** Owner of settings controls (sliders, fields): told when the user changed one of them. */
public interface Clearable {
    void refresh(Object sender);
}
