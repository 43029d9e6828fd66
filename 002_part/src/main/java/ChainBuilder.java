/**
 * Builds a Graph on the given viewport and vertical axis, then adds two Selection layers to it: a
 * new MarkerModel at index 0 and an AxisPainter with left and right labels at index 9999. Flips
 * AppContext4.stateFlag when AppConfig.toggleEnabled is set.
 */
public class ChainBuilder
{
    public Graph graph;
    public String label;
    public MarkerModel settings;
    public Selection rootNode;
    public AxisPainter flags;
    final CompareSplitPane owner;
    public ChainBuilder(CompareSplitPane owner, Axis vAxis, PlotView viewport)
    {
        boolean toggle=AppConfig.toggleEnabled;
        this.owner=owner; this.label=""; settings=new MarkerModel(); rootNode=new Selection(); flags=new AxisPainter();
        graph=new Graph(viewport, vAxis);
        rootNode.target=settings; rootNode.index=0; graph.getLayers().add(rootNode);
        flags.showLeftLabels=true; flags.showRightLabels=true;
        Selection axisNode=new Selection(); axisNode.target=flags; axisNode.index=9999; graph.getLayers().add(axisNode);
        if (toggle) AppContext4.stateFlag=!AppContext4.stateFlag;
    }
}
