/** The kinds of input a chart hands its tools (InputEvent.type). */
public enum EventType3 {
    MousePressed,
    MouseReleased,
    MouseDragged,
    MouseMoved,
    KeyPressed
}
