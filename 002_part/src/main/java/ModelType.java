/** How a new 3-D model's velocities are set: a linear velocity gradient, or picks made interactively. */
public enum ModelType {
    Linear, InteractivePicks
}
