/** What a widget tells the widget manager about itself: title, description, subtitle and whether it is offered. */
public interface ChangeObserver {
    String getTitle();

    String getDescription();

    String getSubtitle();

    boolean isAvailable();
}
