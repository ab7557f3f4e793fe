/*
 * Wraps one client socket in Java object streams: read and write move serialized objects, and a
 * failure in either closes the whole connection. It also carries per-connection state for the
 * director: an authenticated flag, a key-value store and a session number made on first request.
 */
package us.selraro.net;

import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

public class ServerCoreConnection {
    private Socket socket;
    private ObjectInputStream is = null;
    private ObjectOutputStream os = null;
    private boolean authenticated = false;
    private boolean alive = false;
    private HashMap client_data;
    private long session_id;
    // A peer may send plain values and this library's own objects; any other class is refused.
    private static final ObjectInputFilter class_filter = ObjectInputFilter.Config.createFilter(
            "maxdepth=20;java.lang.*;java.util.*;java.math.*;java.time.*;us.selraro.**;!*");

    public ServerCoreConnection(Socket s) {
        try {
            socket = s;
            // The output stream is built first because building an object input stream waits to
            // read the peer's stream header; if both sides built input first, each would wait on
            // the other forever.
            os = new ObjectOutputStream(socket.getOutputStream());
            is = new ObjectInputStream(socket.getInputStream());
            // The class filter is set before any readObject call, so it applies to every object
            // read.
            is.setObjectInputFilter(class_filter);
            alive = true;
            session_id = -1;
            authenticated = false;
            client_data = new HashMap();
        } catch (Exception ex) {
            ex.printStackTrace();
            close();
        }
        
        
    }

    public void write(Object obj) {
        try {
            os.writeObject(obj);
        } catch (Exception ex) {
            close();
        }
    }

    /**
     * Returns null after any failure, such as a refused class or end of stream, and the connection
     * is then closed; a null sent by the peer also reads as null, and the reading thread then
     * closes the connection.
     */
    public Object read() {
        try {
            return is.readObject();
        } catch (Exception ex) {
            close();
            return null;
        }
    }

    /**
     * Closes input, output, then the socket; alive becomes false only if all three closes succeed.
     */
    public void close() {
        try {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            socket.close();
            alive = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * False once the socket is closed, was never connected, or has both directions shut down; the
     * alive field is not consulted.
     */
    public boolean isAlive() {
        if ((socket.isConnected() == true) && (socket.isClosed() == false)) {
            if(socket.isInputShutdown() && socket.isOutputShutdown())
                return false;
            } else {
                return false;
            }
        
        return true;
    }

    public String getRemoteHost() {
        return socket.getInetAddress().getHostAddress();
    }

    public int getRemotePort() {
        return socket.getPort();
    }

    public String getLocalAddress() {
        return socket.getLocalAddress().getHostAddress();
    }

    public int getLocalPort() {
        return socket.getLocalPort();
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean value) {
        authenticated = value;
    }
    /**
     * Returns null both for a missing key and for a key stored with null.
     */
    public Object getClientData(Object key) {
        if(client_data .containsKey(key))
            return client_data.get(key);
        return null;
    }
    /**
     * Replaces any earlier value stored under the same key.
     */
    public void setClientData(Object key, Object data) {
        if(client_data .containsKey(key))
            client_data.remove(key);
        client_data.put(key, data);
    }
    
    /**
     * Draws a random number on the first call and returns the same one afterwards, as long as the
     * draw was not -1.
     */
    public long getSession() {
        Random rand = new SecureRandom();
        if(session_id == -1)
            session_id = rand.nextLong();

        return session_id;

    }
}
