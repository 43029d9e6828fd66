public class TextFields
{
  String firstText;
  String secondText;
  String thirdText;
  String fourthText;
  final Dataset owner;

  protected TextFields(Dataset a0)
  {
    this.owner = a0;
  }
}
