import java.net.InetAddress;
import java.net.InetSocketAddress;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stand-in MongoDB server (not part of the original program): starts de.bwaldvogel's in-memory mongo-java-server
 * on this machine's loopback address, on the port of the system property mongo.port (default 27017; 0 takes a
 * free port). DatabaseMenu uses it when no MongoDB server is configured (the system property mongo.host unset);
 * the tests use it too. It runs until the program ends.
 */
public class MongoServerLauncher {

    public static final String HOST = "mongo.host";
    public static final String PORT = "mongo.port";

    private static MongoServer server;
    private static InetSocketAddress address;

    // starts the server unless it runs; the address it listens on
    public static synchronized InetSocketAddress start() {
        if (server == null) {
            MongoServer starting = new MongoServer(new MemoryBackend());
            starting.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger(PORT, 27017)));
            address = starting.getLocalAddress();
            server = starting;
        }
        return address;
    }
}
