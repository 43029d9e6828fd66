/**
 * Four text values held for a DataSet, all null until assigned.
 */
public class TextFields
{
  String firstText;
  String secondText;
  String thirdText;
  String fourthText;
  final DataSet owner;

  protected TextFields(DataSet a0)
  {
    this.owner = a0;
  }
}
