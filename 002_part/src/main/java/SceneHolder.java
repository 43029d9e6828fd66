/** The live scene of ImageExportPanel: a chart that shows the wiggle renderer given last (the traces of the last image). */
public class SceneHolder {

    protected final ChartContext context;

    public SceneHolder(ChartContext context) {
        this.context = context;
    }

    /** the renderer replaces the one shown before; the chart is fitted to it */
    public void addRenderer(WiggleRenderer renderer) {
        context.clear();
        context.addLayer(renderer, 0);
        context.getSettings().setBasemapType(BasemapType.Inverted);
        context.rebuild();
    }
}
