/*
 * Server core that listens over TLS: it sets the JVM-wide key store path and password properties,
 * then takes a server socket from the default SSL factory. Unlike the plain constructors, it keeps
 * the requested port as given and leaves the local address empty.
 */
package us.selraro.net;

import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocketFactory;

import us.selraro.util.ThreadSafeLinkedList;

public class SSLServerCore extends ServerCore {

    public SSLServerCore(int port, ServerCoreDirectorIF d, String cert_path, String cert_password) {
        listen_port = port;
        director = d;
        clients = new ThreadSafeLinkedList();
        connection_monitor = new ConnectionMonitorThread(clients);
        try {
            // The default SSL factory reads these process-wide properties, so they are set before
            // it is requested.
            System.setProperty("javax.net.ssl.keyStore", cert_path);
            System.setProperty("javax.net.ssl.keyStorePassword", cert_password);
            ServerSocketFactory ssocketFactory = SSLServerSocketFactory.getDefault();
            // On failure server_socket stays null, which makes init print a message and return
            // without serving.
            server_socket = ssocketFactory.createServerSocket(port);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

}
