/*
 * Per-client worker that keeps reading objects from its connection and passes each to the
 * director's readAction, until the connection dies, a read yields null, or shutdown is called.
 */
package us.selraro.net;

public class ServerCoreConnectionThread extends Thread {

    private ServerCoreConnection conn = null;
    private ServerCoreDirectorIF director = null;
    private volatile boolean stay_running = false;

    public ServerCoreConnectionThread(ServerCoreConnection c, ServerCoreDirectorIF d) {
        conn = c;
        director = d;
        stay_running = true;
    }

    public void run() {
        Object tmp = null;
        System.out.println("Started connection thread");
        // A null read closes the connection, which makes isAlive false and ends the loop at the
        // next check.
        while (conn.isAlive() && stay_running) {
            tmp = conn.read();
            if (tmp != null) {
                director.readAction(conn, tmp);
            } else {
                conn.close();
            }
        }
        Runtime.getRuntime().gc();
        System.out.println("stopped connection thread");
    }

    public ServerCoreConnection getConnection() {
        return conn;
    }

    /**
     * Closing the socket also wakes a read blocked in run, which then returns null.
     */
    public void shutdown() {
        stay_running = false;
        conn.close();
    }
}
