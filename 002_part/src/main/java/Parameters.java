/**
 * The parameters of a LwrsWidget diagram: the loan, price and rate ranges, the number of price steps, the rate
 * step and the number of samples, and whether only financed loans count.
 */
public class Parameters {

    public boolean onlyFinLoan = false;
    public double minLoan;
    public double maxLoan;
    public double minPrice;
    public double maxPrice;
    public int steps;
    public double minRate;
    public double maxRate;
    public double rateStep;
    public double samples;

    public void setLoanRange(double min, double max) {
        minLoan = min;
        maxLoan = max;
    }

    public void setPriceRange(double min, double max) {
        minPrice = min;
        maxPrice = max;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setRateRange(double min, double max) {
        minRate = min;
        maxRate = max;
    }

    public void setRateStep(double step) {
        rateStep = step;
    }

    public void setSamples(double samples) {
        this.samples = samples;
    }
}
