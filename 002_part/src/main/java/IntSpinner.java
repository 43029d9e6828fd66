/*
 * Spinner bound to an integer SpinnerNumberModel, with helpers that set and read the value as an
 * int; errors are logged, and reading falls back to 0.
 */
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class  IntSpinner extends JSpinner{

  public IntSpinner(int startValue
    ,int lowerBound
    ,int upperBound
    ,int spinStep){
    super();

    try{
      // SpinnerNumberModel throws IllegalArgumentException when startValue lies outside lowerBound
      // to upperBound; the error is logged and the default model stays.
      this.setModel(new SpinnerNumberModel(
        startValue,lowerBound,upperBound,spinStep
      ));
    }catch(Exception error){
      ErrorLogger.log(error);
    }
  }

	public void setValue2(int value){
		try{
			( (SpinnerNumberModel)this.getModel() ).setValue(value);

		}catch(Exception error){
			ErrorLogger.log(error);
		}
	}

	public int getIntValue(){
		try{
			return ((SpinnerNumberModel)this.getModel() ).getNumber().intValue();
		}catch(Exception error){
			ErrorLogger.log(error);
			return 0;
		}
	}

}
