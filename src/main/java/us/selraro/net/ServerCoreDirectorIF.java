/*
 * Callbacks through which server code passes a connection and an object to application logic;
 * readAction runs on the client's own thread for each object received.
 */
package us.selraro.net;

public interface ServerCoreDirectorIF {
    public void readAction(ServerCoreConnection c, Object o);
    public void writeAction(ServerCoreConnection c, Object o);
}
