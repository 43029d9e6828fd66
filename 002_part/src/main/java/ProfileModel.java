/** The station the LwrsWidget's table and charts show (-1: none); its listeners are told (this, station) when it changes. */
public class ProfileModel extends ListenerList {

    protected int station = -1;

    public int getStation() {
        return station;
    }

    public void setStation(int station) {
        if (station == this.station) return;
        this.station = station;
        notifyListeners(this, station);
    }
}
