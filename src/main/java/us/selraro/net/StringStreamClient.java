/*
 * TCP client that sends strings as raw bytes and reads back whatever bytes have arrived, with no
 * message framing. write splits long text into writes of at most 1024 bytes; read blocks for the
 * first chunk, then keeps reading while more bytes are already available, pausing a millisecond
 * between reads, so a reply that arrives in separate bursts may come back in pieces. Text is
 * encoded and decoded with the platform default charset.
 */
package us.selraro.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class StringStreamClient {
    protected Socket socket;
    protected InputStream is;
    protected OutputStream os;
    
    
    /**
     * Leaves the socket null, so isConnected reports false; subclasses can set the protected
     * fields themselves.
     */
    public StringStreamClient() {

    }

    public StringStreamClient(String host, int port) throws SocketException,UnknownHostException,IOException
    {
        socket = new Socket(host, port);
        System.out.println("Client connected to:\t" + socket.getInetAddress().getHostAddress() + ":" + socket.getPort());
        os = socket.getOutputStream();
        is = socket.getInputStream();
        
    }
    public void write(String obj) {
        try {

            // The check counts characters but the split counts bytes: a 3000-byte payload goes out
            // as 1024, 1024 and 952.
            if(obj.length()>1024) {
                int offset = -1;
                byte[] buffer = obj.getBytes();
                for(int start_index=0;start_index<buffer.length;start_index+=offset) {
                    if((buffer.length-start_index)>1024){
                        offset = 1024;
                    }else {
                        offset = (buffer.length-start_index);
                    }
                    os.write(buffer, start_index, offset);
                }
            }else
                os.write(obj.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String read() {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream rv = new ByteArrayOutputStream();
        try {
            // waits for the first bytes; a peer that closed gives null
            int bytes_read=is.read(buffer);
            if(bytes_read == -1) {
                return null;
            }
            rv.write(buffer, 0, bytes_read);
            // The short pause gives trailing bytes time to arrive so available() can see them;
            // bytes still in flight after it are left for the next read.
            Thread.currentThread().sleep(1);
            while(is.available()>0) {
                bytes_read=is.read(buffer);
                // bytes are decoded once at the end, so a character split between reads stays whole
                rv.write(buffer, 0, bytes_read);

                Thread.currentThread().sleep(1);
            }
            return rv.toString();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        // Errors, such as a closed socket, are printed and give null, the same as end of stream.
        return null;
    }

    public void close() {
        try {
            if(os != null && is != null) {
                os.close();
                is.close();
            }
            socket.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stays true after close, since a socket reports only whether it was ever connected.
     */
    public boolean isConnected() {
        if (socket == null) {
            return false;
        } else {
            return socket.isConnected();
        }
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

}
