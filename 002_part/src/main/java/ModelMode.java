/** The kind of model ModelSetupDialog sets up: a layered model, a 3-D eikonal model or a 3-D FWI model. */
public enum ModelMode {
    Layered, Eikonal3D, FWI3D
}
