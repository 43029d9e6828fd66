/** The int slots of a grid file's header (GridFileWriter): the slot's index is its ordinal; gdi_Total is their count. */
public enum GridIntField {
    gdi_NodeCountX, gdi_NodeCountY, gdi_NodeCountZ, gdi_VolumeCount, gdi_MembraneCount, gdi_Total
}
