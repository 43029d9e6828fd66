/** How a chart lays out its plot: Normal (y up), Inverted (y down, as a time section) or Basemap (a map: y up, one scale for x and y). */
public enum BasemapType {
    Normal,
    Inverted,
    Basemap
}
