/** The kind of a project layer (FolderNode): a free layer or the base layer. */
public enum ModelKind {
    Free, Base
}
