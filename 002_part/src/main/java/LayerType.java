/** The charts a profile layer (InterpolatedGridLayer) draws on; a chart adds the layer with its type's ordinal as the layer index: the map (the profile line), the depth profile and the velocity profile. */
public enum LayerType {
    Map, Depth, Velocity
}
