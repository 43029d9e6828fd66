/** How SecondaryCalculator turns a layer's value and errors into its output: the value, or its lower or upper bound. */
public enum CalculationMode {
    Prediction("Prediction"), Lower("Lower bound"), Upper("Upper bound");

    public final String Description;

    CalculationMode(String description) {
        this.Description = description;
    }
}
