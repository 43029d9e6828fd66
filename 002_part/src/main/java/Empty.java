/**
 * Class with only an empty constructor; it holds no state and does nothing.
 */
public class Empty {
  public Empty(){
  }

}
