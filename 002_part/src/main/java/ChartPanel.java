/**
 * A chart of the LwrsWidget: the traces recorded at the station the ProfileModel names, run through the
 * processing sequence, drawn as wiggles. It follows the model's station and the profile set on it.
 */
public class ChartPanel extends BoxPanel implements PairVisitor {

    protected final ProfileModel model;
    protected final ActionCatalog sequence;
    protected Profile profile;
    protected MapPanel chart = new MapPanel(true);
    protected WiggleRenderer traces = new WiggleRenderer();

    public ChartPanel(ProfileModel model, String title, ActionCatalog sequence) {
        super(Orientation.Vertical, 3, title);
        this.model = model;
        this.sequence = sequence;
        try {
            addComponent(chart, 10);
            model.addListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // shows the model's station of this profile (nothing for no profile)
    public void setProfile(Profile profile) {
        this.profile = profile;
        showStation();
    }

    // the model chose another station
    @Override
    public void accept(Object source, Object station) {
        if (source == model) showStation();
    }

    protected void showStation() {
        try {
            ChartContext ctx = chart.getContext();
            ctx.clear();
            int station = model.getStation();
            if (profile != null && station >= 0 && station < profile.getSamples().size()) {
                traces.setModel(profile.readStation(station, sequence));
                ctx.addLayer(traces, 0);
            }
            ctx.autoScale();
            ctx.refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
