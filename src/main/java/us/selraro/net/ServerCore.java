/*
 * TCP server: init blocks in a loop, wrapping each accepted socket in a connection and a
 * per-client thread that passes received objects to the director, and records that thread in a
 * shared client list. A monitor thread started by init prunes finished client threads from that
 * list. shutdown clears the run flag, closes every listed connection, stops the monitor and closes
 * the listening socket, which wakes the blocked accept so init can return.
 */
package us.selraro.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Iterator;

import us.selraro.util.ThreadSafeLinkedList;

public class ServerCore {

    protected ServerSocket server_socket;
    protected ServerCoreDirectorIF director = null;
    protected ThreadSafeLinkedList clients = null;
    protected ConnectionMonitorThread connection_monitor = null;
    protected int listen_port = -1;
    protected String local_address = "";
    /**
     * Volatile so shutdown called from another thread is seen by the accept loop.
     */
    protected volatile boolean keep_running;

    /**
     * Leaves socket, director and lists unset; the TLS subclass fills them in itself.
     */
    public ServerCore() {
        keep_running = true;
    }

    public ServerCore(int port, ServerCoreDirectorIF d) {
        director = d;
        clients = new ThreadSafeLinkedList();
        connection_monitor = new ConnectionMonitorThread(clients);
        try {
            // Port 0 lets the system choose a free port; the port actually bound is read back
            // below.
            server_socket = new ServerSocket(port);
            local_address = server_socket.getInetAddress().getHostAddress();
            listen_port = server_socket.getLocalPort();
            System.out.println("Server listening on: " + local_address + ":" + listen_port);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ServerCore(int port, ServerCoreDirectorIF d, int backlog, String socket_address) {
        director = d;
        clients = new ThreadSafeLinkedList();
        connection_monitor = new ConnectionMonitorThread(clients);
        try {
            // backlog caps connections waiting for accept; the host name is resolved to choose
            // which local address to bind.
            server_socket = new ServerSocket(port, backlog, InetAddress.getByName(socket_address));
            local_address = server_socket.getInetAddress().getHostAddress();
            listen_port = server_socket.getLocalPort();
            System.out.println("Server listening on: " + local_address + ":" + listen_port);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread until shutdown or the socket closes; call it once per object,
     * since the monitor thread can be started only once.
     */
    public void init() {
        Socket s = null;
        ServerCoreConnectionThread client_thread = null;
        if (server_socket == null) {
            System.out.println("Server not started: no server socket");
            return;
        }
        System.out.println("Ready for clients");
        connection_monitor.start();
        keep_running = true;
        while (server_socket.isBound() && keep_running) {
            try {

                s = server_socket.accept();
                System.out.println("Connection from:\t" + s.getInetAddress().getHostAddress() + ":" + s.getPort());

                client_thread = new ServerCoreConnectionThread(new ServerCoreConnection(s), director);
                // The thread is listed before it starts, which is why the monitor treats a
                // not-yet-started thread as alive.
                clients.add(client_thread);
                client_thread.start();

            }catch(SocketException ex) {
                // Closing the server socket from shutdown makes accept throw with this message and
                // ends the loop; any other error is printed or ignored and accepting continues.
                if (ex.getMessage().contains("Socket closed")) {
                    System.out.println("Server stopped on: " + local_address + ":" + listen_port);
                    break;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies the listed client threads into an array in list order, releasing the list's iterator
     * when done.
     */
    public ServerCoreConnectionThread[] getConnections() {
        Iterator it = clients.iterator();
        ServerCoreConnectionThread[] rv = new ServerCoreConnectionThread[clients.size()];
        int i = 0;
        while (it.hasNext()) {
            rv[i] = (ServerCoreConnectionThread) it.next();
            i++;
        }
        clients.releaseIterator();
        return rv;
    }

    public void shutdown() {
        try {
            // The flag is cleared first so the accept loop does not go on; the listening socket is
            // closed last to break the blocked accept.
            keep_running = false;
            ServerCoreConnectionThread[] con_threads = getConnections();

            for (int i = 0; i < con_threads.length; i++) {
                con_threads[i].shutdown();
            }
            connection_monitor.shutdown();
            if (server_socket != null) {
                server_socket.close();
            }
        }catch(IOException ex) {
            
            ex.printStackTrace();
        }
        
    }
}
