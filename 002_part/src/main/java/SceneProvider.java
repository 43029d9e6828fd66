/** Something that offers numbered output scenes (data sets): a processing module's outputs. */
public interface SceneProvider {

    int getOutputCount();

    boolean hasOutput(int index) throws Exception;

    DataSet getOutput(int index) throws Exception;
}
