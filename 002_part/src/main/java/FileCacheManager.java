/*
 * Keeps an in-memory map from job id to ExecutionRecord, rebuilt from record files in one
 * directory, and tells listeners when records change. refreshEntries reloads record files modified
 * since the previous scan, puts each into the map and calls notifyListeners. notifyListeners calls
 * matching subscriptions and, when a job has just reached a finished state, the ExecutionObserver
 * list. deleteEntry, cleanOrphanedJobs and removeEntryFiles remove a job's files; deleteEntry only
 * marks a Working job with a placeholder file. The map, subscriber lists and scan state are plain
 * shared fields, and the constructor runs one scan before starting a timer that fires every five
 * seconds.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

public 
class FileCacheManager
	{
	/**
	 * Root directory that refreshEntries and cleanOrphanedJobs list; the directory field holds the
	 * same path as a File.
	 */
	String basePath;
	/**
	 * Job id to latest loaded record; filled by refreshEntries, trimmed by pruneMissingEntries and
	 * deleteEntry, emptied by reset.
	 */
	HashMap<String, ExecutionRecord> entries;
	/**
	 * Each pairs a key with a TaskListener; an empty key receives every change, including
	 * catch-all calls made with an empty job id.
	 */
	ArrayList<Subscription> subscriptions;
	ArrayList<ExecutionObserver> observers;
	Timer timer;
	/**
	 * Start time of the previous scan; record files with an older modification time are skipped,
	 * and epoch zero forces a full reload.
	 */
	Date lastScanTime;
	/**
	 * Number of directory entries seen by the last scan, counting folders and files of any name; a
	 * change in this count triggers a prune.
	 */
	int fileCount;
	File directory;

	public FileCacheManager(String basePath)
	{
		try {
			this.basePath = basePath;
			directory = new File(this.basePath);
			entries = new HashMap<String, ExecutionRecord>();
			subscriptions = new ArrayList<Subscription>();
			observers = new ArrayList<ExecutionObserver>();
			timer = new Timer();
			lastScanTime = new Date(0);
			fileCount = 0;
			refreshEntries();
			// The first scan runs above, before the timer starts; the CleanupTask then fires every
			// 5000 ms after an initial 5000 ms delay.
			timer.scheduleAtFixedRate(new CleanupTask(this), 5000, 5000);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public ExecutionRecord getEntry(String key)
	{
		// Returns null for an unknown id; no scan is triggered, so the result is only as fresh as
		// the last refreshEntries.
		return entries.get(key);
	}
	
	public void createPlaceholderFile(String jobId)
	{
		try {
			File file;
			String filename = WorkspaceManager.getInstance().getLockFilePath(jobId);
			file = new File(filename);
			// An existing file is left as it is, so repeated calls write the single byte only
			// once.
			if (!file.exists()) {
				FileOutputStream jobFile = new FileOutputStream(filename);
				jobFile.write('*');
				jobFile.close();
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public void deleteEntry(String jobId)
	{
		try {
			String dataFilename = WorkspaceManager.getInstance().getDataFilePath(jobId);
			String textFilename = WorkspaceManager.getInstance().getConfigFilePath(jobId);
			File dataFile = new File(dataFilename);
			File textFile = new File(textFilename);
			ExecutionRecord entry = entries.get(jobId);
			try {
				// a running job is only marked; its files are kept for now
				if (entry != null && entry.getStatus() == ColumnIndex.Working) {
					createPlaceholderFile(jobId);
					return;
				}
			}
			finally {
			}
			// For a job that is not Working, or is unknown, the map entry goes first, then the
			// data and config files if present.
			entries.remove(jobId);
			if (dataFile.exists()) {
				dataFile.delete();
			}
			try {
				if (textFile.exists()) {
					textFile.delete();
				}
			}
			finally {
			}
			entries.remove(jobId);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public ArrayList<String> getNamesByState(ColumnIndex state)
	{
		ArrayList<String> names = new ArrayList<String>();
		// Records are filtered before sorting, so RecordComparator decides the order; no match
		// yields an empty list.
		ArrayList<ExecutionRecord> collect = new ArrayList<ExecutionRecord>();
		for (ExecutionRecord it : entries.values()) {
			if (it.getStatus() == state) {
				collect.add(it);
			}
		}
		Collections.sort(collect, new RecordComparator());
		for (ExecutionRecord iterator : collect)  {
			names.add(iterator.getJobId());
		}
		return names;
	}
	
	public ArrayList<String> getNames()
	{
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<ExecutionRecord> collect = new ArrayList<ExecutionRecord>();
		for (ExecutionRecord it : entries.values()) {
			collect.add(it);
		}
		Collections.sort(collect, new RecordComparator());
		for (ExecutionRecord iterator : collect)  {
			names.add(iterator.getJobId());
		}
		return names;
	}
	
	public void notifyListeners(String jobId, ExecutionRecord oldEntry, ExecutionRecord newEntry)
	{
		try {
			// Example: with subscriptions keyed "" and "a", a change to "a" reaches both, a change
			// to "b" reaches only the first, and a catch-all call with jobId "" also reaches only
			// the first.
			for (int i = 0; i < subscriptions.size(); ++i) {
				try {
					Subscription it = subscriptions.get(i);
					try {
						// an empty key subscribes to every job
						if (!it.key.equals("")) {
							if (!it.key.equals(jobId)) {
								continue;
							}
						}
						// A listener that throws is logged by the surrounding catch, and the
						// remaining subscriptions still run.
						it.listener.onTaskChanged(jobId, oldEntry, newEntry);
					}
					finally {
					}
				}
				catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
			// observers only hear about a job that has just finished
			if (newEntry == null || (
					newEntry.getStatus() != ColumnIndex.FinishedFailure &&
					newEntry.getStatus() != ColumnIndex.FinishedSuccess)) {
				return;
			}
			try {
				// Example: Working to FinishedSuccess notifies observers; FinishedSuccess to
				// FinishedFailure does not, nor does a first load with no old record, and
				// FinishedHalted never does.
				if (oldEntry == null) {
					return;
				}
				try {
					if (oldEntry.getStatus() == ColumnIndex.FinishedFailure ||
							oldEntry.getStatus() == ColumnIndex.FinishedSuccess) {
						return;
					}
				}
				finally {
				}
			}
			finally {
			}
			// If the config path cannot be resolved, sync stays null; if load fails, observers get
			// the writer that failed to load, so observers must accept either.
			ReportWriter sync = null;
			try {
				String filename = WorkspaceManager.getInstance().getConfigFilePath(newEntry.getJobId());
				sync = new ReportWriter();
				sync.load(filename);
			}
			catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			for (int j = 0; j < observers.size(); ++j) {
				try {
					observers.get(j).onExecutionFinished(newEntry, sync);
				}
				catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public void removeObserver(ExecutionObserver listener)
	{
		try {
			observers.remove(listener);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public void addObserver(ExecutionObserver listener)
	{
		try {
			// contains uses equals, so an observer equal to one already registered is not added a
			// second time.
			if (hasObserver(listener)) {
				return;
			}
			observers.add(listener);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public boolean hasObserver(ExecutionObserver listener)
	{
		try {
			return (observers.contains(listener));
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}
	
	public boolean hasSubscription(String key, TaskListener listener)
	{
		try {
			boolean found = false;
			for (int i = 0; i < subscriptions.size(); ++i) {
				Subscription it = subscriptions.get(i);
				try {
					// The key is compared with equals and the listener by identity, so the same
					// listener under two keys forms two subscriptions.
					if (it.key.equals(key) && it.listener == listener) {
						return true;
					}
				}
				finally {
				}
			}
			return found;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}
	
	public void addSubscription(String key, TaskListener listener)
	{
		try {
			if (hasSubscription(key, listener)) {
				return;
			}
			Subscription sub = new Subscription(key, listener);
			subscriptions.add(sub);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public void removeSubscriptions(TaskListener listener)
	{
		try {
			// Matches are gathered first so that removals do not shift indices inside the index
			// loop.
			ArrayList<Subscription> toRemove = new ArrayList<Subscription>();
			for (int i = 0; i < subscriptions.size(); ++i) {
				Subscription it = subscriptions.get(i);
				try {
					if (listener == it.listener) {
						toRemove.add(it);
					}
				}
				finally {
				}
			}
			for (int j = 0; j < toRemove.size(); ++j) {
				Subscription sub = toRemove.get(j);
				subscriptions.remove(sub);
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public static void deleteRecursively(File directory)
	{
		try {
			if (directory == null) {
				return;
			}
			// listFiles returns null for a plain file or an unreadable path, which is then deleted
			// directly.
			File[] files = directory.listFiles();
			if (files == null) {
				directory.delete();
				return;
			}
			for (int i = 0; i < files.length; ++i) {
				File file = files[i];
				try {
					if (file.isDirectory()) {
						// Children are removed depth-first because File.delete fails on a
						// non-empty directory.
						deleteRecursively(file);
						continue;
					}
				}
				finally {
				}
				file.delete();
			}
			directory.delete();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Index 0 is the settings key read in removeEntryFiles; indices 1 and 2 are the suffixes
	 * matched in refreshEntries and cleanOrphanedJobs.
	 */
	private static final String[] strings = new String[3];
	static {
		// each entry is XOR-decoded with a repeating five-value key
		String[] encoded = { "", "", "" };
		for (int index = 0; index < encoded.length; ++index) {
			char[] chars = encoded[index].toCharArray();
			for (int charIndex = 0; charIndex < chars.length; ++charIndex) {
				int xorKey;
				switch (charIndex % 5) {
					case 0: {
						xorKey = 75;
						break;
					}
					case 1: {
						xorKey = 36;
						break;
					}
					case 2: {
						xorKey = 60;
						break;
					}
					case 3: {
						xorKey = 124;
						break;
					}
					default: {
						xorKey = 61;
						break;
					}
				}
				chars[charIndex] = (char)(chars[charIndex] ^ xorKey);
			}
			strings[index] = new String(chars).intern();
		}
		// the settings key of a job's report folder and the suffixes of the record and lock files (their encoded text was lost)
		strings[0] = "reportDir";
		strings[1] = ".job";
		strings[2] = ".lock";
	}
		
	void removeEntryFiles(String jobId)
	{
		try {
			String reportDir = "";
			String textFilename = WorkspaceManager.getInstance().getConfigFilePath(jobId);
			String dataFilename = WorkspaceManager.getInstance().getLockFilePath(jobId);
			String dataFilename2 = WorkspaceManager.getInstance().getDataFilePath(jobId);
			// textFile holds the lock-file path and dataFile the config path; the lock file is
			// deleted unconditionally.
			File textFile = new File(dataFilename);
			File dataFile = new File(textFilename);
			File dataFile2 = new File(dataFilename2);
			textFile.delete();
			if (dataFile.exists()) {
				ReportWriter meta = new ReportWriter();
				// The config is read before it is deleted because it names the report folder that
				// is removed next.
				meta.load(textFilename);
				dataFile.delete();
				reportDir = meta.getString(strings[0], "");
			}
			// A folder setting of zero or one character is ignored, so the empty default never
			// triggers a recursive delete.
			if (reportDir.length() > 1) {
				File dir = new File(reportDir);
				try {
					if (dir.exists()) {
						deleteRecursively(dir);
					}
				}
				finally {
				}
			}
			try {
				if (dataFile2.exists()) {
					dataFile2.delete();
				}
			}
			finally {
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	void cleanOrphanedJobs()
	{
		try {
			File[] files = directory.listFiles();
			for (int i = 0; i < files.length; ++i) {
				if (files[i].isFile()) {
					String filename = files[i].getPath();
					try {
						// Only files with the strings[2] suffix are acted on; the job id is the
						// file name with every occurrence of that suffix removed.
						if (filename.endsWith(strings[2])) {
							File jobFile = new File(filename);
							String jobId = jobFile.getName().replace(strings[2], "");
							ThreadTaskTracker registry = WorkspaceManager.getInstance().getEventSink();
							WorkerThread task = registry.getWorker(jobId);
							if (task != null) {
								// stop the running worker before its files are removed
								jobFile.delete();
								Canceller control = task.getCanceller();
								try {
									if (control != null) {
										control.setCancelled(true);
									}
								}
								finally {
								}
								try {
									task.join(1000);
									for (int j = 0; j < 10; ++j) {
										try {
											if (task.isAlive()) {
												task.interrupt();
											}
										}
										finally {
										}
									}
								}
								catch (Exception ex) {
									ErrorLogger.log(ex);
								}
								removeEntryFiles(jobId);
								continue;
							}
							// With no worker, an unknown id keeps its file; a record in any
							// finished state, including FinishedHalted, has its files removed, and
							// other states are left alone.
							ExecutionRecord entry = getEntry(jobId);
							try {
								if (entry == null) {
									continue;
								}
								try {
									if (entry.getStatus() == ColumnIndex.FinishedFailure ||
											entry.getStatus() == ColumnIndex.FinishedHalted ||
											entry.getStatus() == ColumnIndex.FinishedSuccess) {
										removeEntryFiles(jobId);
										continue;
									}
								}
								finally {
								}
							}
							finally {
							}
						}
					}
					catch (Exception ex) {
						ErrorLogger.log(ex);
					}
				}
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	void pruneMissingEntries()
	{
		try {
			// Ids are collected first because removing from a HashMap while iterating its keySet
			// throws ConcurrentModificationException.
			ArrayList<String> entriesRemoved = new ArrayList<String>();
			for (String name : entries.keySet()) {
				String filename = WorkspaceManager.getInstance().getDataFilePath(name);
				File dataFile = new File(filename);
				try {
					if (!dataFile.exists()) {
						entriesRemoved.add(name);
					}
				}
				finally {
				}
			}
			for (String jobId : entriesRemoved) {
				entries.remove(jobId);
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public void reset()
	{
		// Epoch zero makes the next refreshEntries reload every record file; fileCount is kept.
		lastScanTime = new Date(0);
		entries.clear();
	}
	
	void refreshEntries()
	{
		try {
			long millis = lastScanTime.getTime();
			int previousCount = fileCount;
			// The new scan time is taken before listing, so a file written during this scan has a
			// later time and is reloaded next round.
			lastScanTime = new Date();
			File[] files = directory.listFiles();
			try {
				if (files == null) {
					// A missing or unreadable directory empties the map and sends one catch-all
					// notice, but only if the previous scan saw entries.
					if (fileCount != 0) {
						entries.clear();
						notifyListeners("", null, null);
					}
					fileCount = 0;
					return;
				}
			}
			finally {
			}
			// only files changed since the last scan began are reloaded
			for (int i = 0; i < files.length; ++i) {
				if (!files[i].isFile()) {
					continue;
				}
				String filename = files[i].getPath();
				if (!filename.endsWith(strings[1])) {
					continue;
				}
				File f = new File(filename);
				long mtime = f.lastModified();
				if (mtime < millis) {
					continue;
				}
				try {
					ExecutionRecord item = ExecutionRecord.load(filename);
					if (item != null) {
						String name = item.getJobId();
						// put returns the previous record, so listeners get the old and new
						// versions; a first load passes null as the old one.
						ExecutionRecord old = entries.put(name, item);
						notifyListeners(name, old, item);
					}
				}
				catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
			try {
				// Example: 5 entries last time and 4 now prunes records whose data file is gone
				// and sends a catch-all notice; equal counts skip pruning even if one file
				// replaced another.
				if (files.length != fileCount) {
					pruneMissingEntries();
					notifyListeners("", null, null);
				}
			}
			finally {
			}
			fileCount = files.length;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	}
