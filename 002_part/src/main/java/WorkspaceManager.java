/*
 * Manages a folder of named jobs under a data root. A job name maps to data, config, lock and
 * archive paths inside a work folder, which getWorkDir creates on demand under the custom root or
 * the application's data folder. Observer and subscription calls, listing and deletion go to a
 * FileCacheManager built lazily over that folder, and failures are logged and turned into false,
 * null or empty results. launchTask checks a job's files, loads them, creates a Task by class name
 * and runs it on a WorkerThread tracked by the shared event queue, and runFromArgs drives the same
 * path from command-line arguments.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * getInstance hands out one shared instance; the package-private constructor still lets code in
 * the same package create others.
 */
public class WorkspaceManager {
	static WorkspaceManager instance = null;

	String premDir = "";

	String fileName = "";

	String filePath = "";

	boolean isFound = false;

	/**
	 * Holds the failure from the last locateArchive call; a later successful call does not clear
	 * it.
	 */
	Exception lastError = null;

	/**
	 * Empty means getWorkDir uses the application's data folder as the root.
	 */
	String customRoot = "";

	/**
	 * Empty means getBaseDir uses the cache folder under the data folder.
	 */
	String baseDir = "";

	ThreadTaskTracker eventQueue = new ThreadTaskTracker();

	/**
	 * Bound to the work folder as it was on the first getBackend call; a later setCustomRoot does
	 * not move it.
	 */
	FileCacheManager backend = null;

	public static final String cacheDirName;

	private static final String[] strings;

	static {
		cacheDirName = "cache";
		strings = new String[] {
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode("")
		};
		// the work folder, the suffixes of a job's files and the command-line options (their encoded text was lost)
		strings[3] = "jobs";
		strings[5] = ".job";
		strings[7] = ".lock";
		strings[10] = ".cfg";
		strings[6] = "-source";
		strings[8] = "-target";
		strings[9] = "-name";
	}

	// Stored strings are XOR-masked and unmasked once when the class loads.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 25;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 86;
					break;
				default:
					mask = 58;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	WorkspaceManager() {
	}

	/**
	 * Creates the shared instance on the first call and returns that same instance after that.
	 */
	public static WorkspaceManager getInstance() {
		if (instance == null) {
			instance = new WorkspaceManager();
		}

		return instance;
	}

	/**
	 * The observer and subscription methods delegate to the backend; if the backend cannot be
	 * built, the error is logged and the call does nothing.
	 */
	public void removeEntry(ExecutionObserver observer) {
		try {
			this.getBackend().removeObserver(observer);
		} catch (Exception error) {
			ErrorLogger.log(error);
		}
	}

	public void addEntry(ExecutionObserver observer) {
		try {
			this.getBackend().addObserver(observer);
		} catch (Exception error) {
			ErrorLogger.log(error);
		}
	}

	public void storeEntry(String name, TaskListener listener) {
		try {
			this.getBackend().addSubscription(name, listener);
		} catch (Exception error) {
			ErrorLogger.log(error);
		}

	}

	public boolean hasEntry(ExecutionObserver observer) {
		try {
			return this.getBackend().hasObserver(observer);
		} catch (Exception error) {
			ErrorLogger.log(error);
			return false;
		}
	}

	/**
	 * Reports whether the listener is subscribed under the name; a backend that cannot be built
	 * also yields false.
	 */
	public boolean updateEntry(String name, TaskListener listener)

	{
		try {
			return this.getBackend().hasSubscription(name, listener);
		} catch (Exception error) {
			ErrorLogger.log(error);
			return false;
		}
	}

	public void removeHandler(TaskListener listener) {
		try {
			this.getBackend().removeSubscriptions(listener);
		} catch (Exception error) {
			ErrorLogger.log(error);
		}
	}

	public ThreadTaskTracker getEventSink() {
		return this.eventQueue;
	}

	/**
	 * If getWorkDir throws, backend stays null and the next call tries again.
	 */
	public FileCacheManager getBackend() throws Exception {
		try {
			if (this.backend == null) {
				this.backend = new FileCacheManager(this.getWorkDir());
			}
		} catch (Exception error) {

			throw error;
		}

		return this.backend;
	}

	/**
	 * A null list does nothing; removeByName logs its own failures, so one bad name does not raise
	 * out of the loop.
	 */
	public void removeAll(ArrayList<String> names) {
		int guard = ExecutionRecord.instanceCount;
		try {
			if (names == null) {
				return;
			}

			for (int index = 0; index < names.size(); ++index) {
				this.removeByName(names.get(index));
				if (guard != 0) {
					break;
				}
			}

		} catch (Exception error) {
			ErrorLogger.log(error);
		}

	}

	public void removeByName(String name) {
		try {
			this.getBackend().deleteEntry(name);
		} catch (Exception error) {
			ErrorLogger.log(error);
		}

	}

	public ExecutionRecord loadItem(String name) {
		try {
			return this.getBackend().getEntry(name);
		} catch (Exception error) {
			ErrorLogger.log(error);
			return null;
		}
	}

	/**
	 * On failure this returns an empty list rather than null, so callers can iterate over it
	 * directly.
	 */
	public ArrayList<String> listByFilter(ColumnIndex filter) {
		ArrayList<String> names = null;
		try {
			names = this.getBackend().getNamesByState(filter);
		} catch (Exception error) {
			ErrorLogger.log(error);
			names = new ArrayList<String>();
		}

		return names;
	}

	public ArrayList<String> listAll() {
		ArrayList<String> names = new ArrayList<String>();
		try {
			return this.getBackend().getNames();
		} catch (Exception error) {
			ErrorLogger.log(error);
			names = new ArrayList<String>();
		}

		return names;
	}

	/**
	 * Both files are checked before anything is loaded, the record and config are loaded before
	 * the class is created, and the thread is tracked before it starts. A missing file throws with
	 * the job name appended, and a class that is not a Task throws before any thread exists.
	 */
	public void launchTask(String name, String taskClassName) throws Exception {
		String dataPath = this.getDataFilePath(name);
		String configPath = this.getConfigFilePath(name);
		File dataFile = new File(dataPath);
		File configFile = new File(configPath);
		try {
			if (!dataFile.exists()) {
				throw new Exception(WorkspaceManager.strings[1] + name);
			}
		} catch (Exception error) {

			throw error;
		}

		try {
			if (!configFile.exists()) {
				throw new Exception(WorkspaceManager.strings[0] + name);
			}
		} catch (Exception error) {

			throw error;
		}

		ExecutionRecord record = ExecutionRecord.load(dataPath);
		ReportWriter writer = new ReportWriter();
		writer.load(configPath);
		// Class.newInstance needs an accessible no-argument constructor and rethrows whatever that
		// constructor throws.
		Object created = Class.forName(ClassNameMapper.resolve(taskClassName)).newInstance();
		try {
			if (!(created instanceof Task)) {
				throw new Exception(WorkspaceManager.strings[2] + taskClassName + "");
			}
		} catch (Exception error) {
			throw error;
		}

		Task plugin = (Task) created;
		WorkerThread thread = new WorkerThread(plugin, writer, record, dataPath);
		this.eventQueue.track(thread);
		thread.start();
	}

	public String getArchivePath(String name) throws Exception {
		return this.getWorkDir() + File.separator + name + WorkspaceManager.strings[14];
	}

	/**
	 * Each path is the work folder, a separator, the name and a suffix: root /d and job a give
	 * /d/jobs/a.job. Building a path also creates the work folder if it is absent.
	 */
	public String getDataFilePath(String name) throws Exception {
		return this.getWorkDir() + File.separator + name + WorkspaceManager.strings[5];
	}

	public String getConfigFilePath(String name) throws Exception {
		return this.getWorkDir() + File.separator + name + WorkspaceManager.strings[10];
	}

	public String getLockFilePath(String name) throws Exception {
		return this.getWorkDir() + File.separator + name + WorkspaceManager.strings[7];
	}

	/**
	 * Creates the folder first and records it only after that, so a failed mkdirs leaves the
	 * previous base directory in place.
	 */
	public void setBaseDirectory(String directory) throws Exception {
		File directoryFile = new File(directory);
		try {
			if (!directoryFile.exists()) {
				try {
					if (!directoryFile.mkdirs()) {
						throw new Exception(WorkspaceManager.strings[4] + directory);
					}
				} catch (Exception error) {
					throw error;
				}
			}
		} catch (Exception error) {
			throw error;
		}

		this.baseDir = directory;
	}

	/**
	 * Recreates the folder if it has been deleted since it was set.
	 */
	public String getBaseDir() throws Exception {
		if (!this.baseDir.equals("")) {
			File directoryFile = new File(this.baseDir);
			try {
				if (!directoryFile.exists()) {
					try {
						if (!directoryFile.mkdirs()) {
							throw new Exception(WorkspaceManager.strings[4] + this.baseDir);
						}
					} catch (Exception error) {
						throw error;
					}
				}
			} catch (Exception error) {
				throw error;
			}

			return this.baseDir;
		}

		String path = AppContext4.getInstance().getDataFolder() + File.separator + WorkspaceManager.cacheDirName;
		File directoryFile = new File(path);
		try {
			if (!directoryFile.exists()) {
				try {
					if (!directoryFile.mkdirs()) {
						throw new Exception(WorkspaceManager.strings[4] + path);
					}
				} catch (Exception error) {
					throw error;
				}
			}
		} catch (Exception error) {
			throw error;
		}

		return path;
	}

	/**
	 * Uses customRoot when set, else the data folder: root /d gives /d/jobs, created if absent,
	 * and a failed mkdirs throws with the path.
	 */
	String getWorkDir() throws Exception {
		String root = AppContext4.getInstance().getDataFolder();
		if (!this.customRoot.equals("")) {
			root = this.customRoot;
		}

		String path = root + File.separator + WorkspaceManager.strings[3];
		File directoryFile = new File(path);
		try {
			if (!directoryFile.exists()) {
				try {
					if (!directoryFile.mkdirs()) {
						throw new Exception(WorkspaceManager.strings[4] + path);
					}
				} catch (Exception error) {
					throw error;
				}
			}
		} catch (Exception error) {
			throw error;
		}

		return path;
	}

	/**
	 * Tests arguments as options paired with the argument after them; the last argument is never
	 * tested, because it has no value after it. For example, {"-source","s"} yields "s", while
	 * null or no match yields an empty string.
	 */
	public String parseSourceArg(String[] args) {
		int guard = ExecutionRecord.instanceCount;
		if (args == null) {
			return "";
		}

		for (int index = 0; index < args.length - 1; ++index) {
			String option = args[index];
			String value = args[index + 1];
			if (option.equals(WorkspaceManager.strings[6])) {
				return value;
			}

			if (guard != 0) {
				break;
			}
		}

		return "";
	}

	public String parseTargetArg(String[] args) {
		int guard = ExecutionRecord.instanceCount;
		if (args == null) {
			return "";
		}

		for (int index = 0; index < args.length - 1; ++index) {
			String option = args[index];
			String value = args[index + 1];
			if (option.equals(WorkspaceManager.strings[8])) {
				return value;
			}

			if (guard != 0) {
				break;
			}
		}

		return "";
	}

	public String parseNameArg(String[] args) {
		int guard = ExecutionRecord.instanceCount;
		if (args == null) {
			return "";
		}

		for (int index = 0; index < args.length - 1; ++index) {
			String option = args[index];
			String value = args[index + 1];
			if (option.equals(WorkspaceManager.strings[9])) {
				return value;
			}

			if (guard != 0) {
				break;
			}
		}

		return "";
	}

	/**
	 * Valid needs non-empty -name and -target values; -source is optional.
	 */
	public boolean isValidArgs(String[] args) {
		try {
			String name = this.parseNameArg(args);
			String target = this.parseTargetArg(args);
			try {
				if ((!name.equals("")) && !target.equals("")) {
					return true;
				}

				return false;
			} catch (Exception error) {
				throw error;
			}
		} catch (Exception error) {
			error.printStackTrace();
			return false;
		}
	}

	/**
	 * The -target value is passed as the job name and the -name value as the task class name, so
	 * "-target j1 -name T" launches job j1 with task T. A -source value longer than one character
	 * redirects ErrorLogger output first. Failures print a stack trace instead of propagating.
	 */
	public void runFromArgs(String[] args) {
		try {
			String name = this.parseNameArg(args);
			String target = this.parseTargetArg(args);
			String source = this.parseSourceArg(args);
			try {
				if (source.length() > 1) {
					ErrorLogger.getInstance().setOutput(source);
				}
			} catch (Exception error) {
				throw error;
			}

			this.launchTask(target, name);
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	public void setCustomRoot(String customRoot) {
		this.customRoot = customRoot;
	}

	public String getCustomRoot() {
		return this.customRoot;
	}

	/**
	 * Looks for name in directory first, then in the strings[13] folder two levels up, so /a/b/c
	 * is searched as /a/<strings[13]>. A hit records the name, the found path and the given
	 * directory, even when the fallback matched. A miss stores an exception in lastError without
	 * throwing. A directory with fewer than two parent levels makes getParentFile return null, and
	 * the resulting exception is stored and rethrown.
	 */
	public void locateArchive(String directory, String name) {
		try {
			this.isFound = false;
			String path = directory + File.separator + name;
			File directoryFile = new File(directory);
			if (new File(path).exists()) {
				this.fileName = name;
				this.premDir = directory;
				this.filePath = path;
				this.isFound = true;
				return;
			}

			String fallbackDir = directoryFile.getParentFile().getParentFile().getPath() + File.separator + WorkspaceManager.strings[13];
			String fallbackPath = fallbackDir + File.separator + name;
			if (new File(fallbackPath).exists()) {
				this.fileName = name;
				this.premDir = directory;
				this.filePath = fallbackPath;
				this.isFound = true;
				return;
			}

			this.lastError = new Exception(WorkspaceManager.strings[11] + name + WorkspaceManager.strings[12] + directory);
		}
		catch (Exception error) {
			this.lastError = error;
			throw error;
		}
	}

	/**
	 * Asks FileNameUtil for a name in the base folder based on a random UUID; if the base folder
	 * cannot be created, it logs the error and returns strings[15].
	 */
	public String createUniqueName() {
		try {
			return FileNameUtil.createName(this.getBaseDir(), UUID.randomUUID().toString());
		} catch (Exception error) {
			ErrorLogger.log(error);
			return WorkspaceManager.strings[15];
		}
	}
}
