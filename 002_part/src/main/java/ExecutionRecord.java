import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Properties;

/** Record of one job of the work folder: id, label, state, progress, message, error and times; kept as a properties file (save / load). */
public class ExecutionRecord {

    /** Opaque-predicate guard (stays 0). */
    public static int instanceCount;
    /** Opaque-predicate guard (stays 0). */
    public static int flag;

    protected String jobId = "";
    protected String label = "";
    protected ColumnIndex status = ColumnIndex.Queued;
    protected String message = "";
    protected double progress = 0.0;
    protected String error = null;
    protected Date queuedTime = new Date();
    protected Date startTime = new Date(0);
    protected Date endTime = new Date(0);
    protected Date updateTime = new Date(0);

    public ExecutionRecord() {
    }

    /** Writes the record to its file. */
    public static void save(String path, ExecutionRecord record) throws Exception {
        Properties p = new Properties();
        p.setProperty("jobId", record.jobId);
        p.setProperty("label", record.label);
        p.setProperty("status", record.status.name());
        p.setProperty("message", record.message);
        p.setProperty("progress", Double.toString(record.progress));
        if (record.error != null) {
            p.setProperty("error", record.error);
        }
        p.setProperty("queuedTime", Long.toString(record.queuedTime.getTime()));
        p.setProperty("startTime", Long.toString(record.startTime.getTime()));
        p.setProperty("endTime", Long.toString(record.endTime.getTime()));
        p.setProperty("updateTime", Long.toString(record.updateTime.getTime()));
        FileOutputStream out = new FileOutputStream(path);
        try {
            p.store(out, null);
        } finally {
            out.close();
        }
    }

    /** Reads a record from its file; a record without a stored id takes the file's name (without extension) as its id. */
    public static ExecutionRecord load(String path) throws Exception {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(path);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        ExecutionRecord record = new ExecutionRecord();
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        record.jobId = p.getProperty("jobId", "");
        if (record.jobId.equals("")) {
            record.jobId = name;
        }
        record.label = p.getProperty("label", "");
        record.status = ColumnIndex.valueOf(p.getProperty("status", ColumnIndex.Queued.name()));
        record.message = p.getProperty("message", "");
        record.progress = Double.parseDouble(p.getProperty("progress", "0"));
        record.error = p.getProperty("error");
        record.queuedTime = new Date(Long.parseLong(p.getProperty("queuedTime", "0")));
        record.startTime = new Date(Long.parseLong(p.getProperty("startTime", "0")));
        record.endTime = new Date(Long.parseLong(p.getProperty("endTime", "0")));
        record.updateTime = new Date(Long.parseLong(p.getProperty("updateTime", "0")));
        return record;
    }

    /** Id of the job (the name of its files in the work folder). */
    public String getJobId() {
        return jobId;
    }

    public String getLabel() {
        return label;
    }

    public ColumnIndex getStatus() {
        return status;
    }

    /** the text of the job's button in the job table (TaskTableWindow): its state */
    @Override
    public String toString() {
        return status.toString();
    }

    public String getMessage() {
        return message;
    }

    /** Percent done, 0 to 100. */
    public double getProgress() {
        return progress;
    }

    /** The error a failed job ended with, or null. */
    public Exception getError() {
        if (error == null) {
            return null;
        }
        return new Exception(error);
    }

    public Date getQueuedTime() {
        return queuedTime;
    }

    /** Start of the job; time 0 while it has not started. */
    public Date getStartTime() {
        return startTime;
    }

    /** End of the job; time 0 while it has not ended. */
    public Date getEndTime() {
        return endTime;
    }

    /** Time of the job's last progress update; time 0 before the first. */
    public Date getUpdateTime() {
        return updateTime;
    }
}
