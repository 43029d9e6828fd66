/**
 * Author, title and version text held for a SummaryTab, each starting empty.
 */
public class ScanResult
{
  public String author;
  public String title;
  public String version;
  final SummaryTab owner;

  protected ScanResult(SummaryTab a0)
  {
    this.owner = a0;
    this.author = "";
    this.title = "";
    this.version = "";
  }
}
