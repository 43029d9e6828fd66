/** How the top layer's velocity is chosen: the layer velocity, or the fast or slow anisotropic velocity. */
public enum ProjectState {
    Normal, AnisotropicFast, AnisotropicSlow
}
