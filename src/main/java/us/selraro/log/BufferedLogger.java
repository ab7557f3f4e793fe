/*
 * Keeps one shared logger that prints each line to standard output and, only while buffering is
 * switched on, also queues the line so a later fetchBuffer call can collect everything logged
 * since the last fetch. A one-permit semaphore guards both the on/off flag and the queue, so
 * logging, switching and draining take turns. Lines logged while buffering is off are printed but
 * never queued.
 */
package us.selraro.log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Semaphore;

//Implement as singleton
public class BufferedLogger {
    public static BufferedLogger instance = null;
    public boolean buffer_enabled = false;
    public Semaphore  buffer_semaphore;
    public LinkedList<String> log_buffer;

    private BufferedLogger() {
        buffer_semaphore = new Semaphore(1);
        log_buffer = new LinkedList();
        buffer_enabled = false;
    }

    /**
     * Synchronized so two first callers cannot each build a logger; every later call returns the
     * same object.
     */
    public static synchronized BufferedLogger getInstance() {
        if(instance == null)
            instance = new BufferedLogger();
        return instance;
    }
    public void logString(String log_data){
        try {
            System.out.println(log_data);
            buffer_semaphore.acquire();
            if(buffer_enabled)
                log_buffer.addLast(log_data);
            buffer_semaphore.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    public void enableBuffer() {
        try {
            buffer_semaphore.acquire();
            buffer_enabled = true;
            buffer_semaphore.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void disableBuffer() {
        try {
            buffer_semaphore.acquire();
            buffer_enabled = false;
            buffer_semaphore.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Joins the queued lines in order, each followed by a newline, then empties the queue while
     * still holding the permit: lines "a" and "b" give "a\nb\n". An empty queue, or an interrupted
     * wait for the permit, gives an empty string.
     */
    public String fetchBuffer() {
        String return_string = "";
        try {
            buffer_semaphore.acquire();
            Iterator<String> it = log_buffer.iterator();
            while(it.hasNext()) {
                String log_line = it.next();
                return_string = return_string + log_line + "\n";
            }
            log_buffer.clear();
            buffer_semaphore.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return return_string;
    }
}
