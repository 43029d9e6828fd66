/** Something that offers numbered output scenes (data sets), each with a label: a processing module's outputs. */
public interface SceneProvider {

    int getOutputCount();

    boolean hasOutput(int index) throws Exception;

    String getLabel(int index) throws Exception;

    DataSet getOutput(int index) throws Exception;
}
