/** What a Handler2 handles; its callers use no member of it. */
public interface Notice {
}
