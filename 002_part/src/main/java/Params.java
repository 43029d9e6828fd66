/** The run parameters MainMenu's setup asks for and hands to AppContext4.applyParams: four numbers. */
public class Params {

    public double first;
    public double second;
    public double third;
    public double fourth;
}
