/** The program events the EventBus publishes. */
public enum EventType2 {
    ColumnsModified, HvaComputed, MoveoutTrendModified, ProfileSemblanceRecomputed, ProjectPolygonModified, TraceTableReloaded
}
