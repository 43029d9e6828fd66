/** The double slots of a grid file's header (GridFileWriter): the slot's index is its ordinal; gdd_Total is their count. */
public enum GridDoubleField {
    gdd_OriginX, gdd_OriginY, gdd_OriginZ, gdd_NodeSpacingX, gdd_NodeSpacingY, gdd_NodeSpacingZ, gdd_Angle, gdd_Total
}
