/** The fields of a SEG-Y file's 400-byte binary header, each with its byte offset from the start of that header. */
public enum SegyBinaryHeader {
    JobID(0),
    LineNumber(4),
    ReelNumber(8),
    EnsembleTraceCount(12),
    EnsembleTraceCountAuxiliary(14),
    SampleIntervalMicro(16),
    SampleIntervalMicroOriginal(18),
    SamplesPerTrace(20),
    SamplesPerTraceOriginal(22),
    FormatCode(24),
    TracesPerEnsembleExpected(26),
    Units(54);

    public final int ByteOffset;

    SegyBinaryHeader(int byteOffset) {
        this.ByteOffset = byteOffset;
    }
}
