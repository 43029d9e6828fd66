/**
 * Class with no members; it holds no state and does nothing.
 */
public class Placeholder {
}
