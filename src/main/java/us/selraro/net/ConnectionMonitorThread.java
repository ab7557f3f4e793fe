/*
 * Background thread that, about once a second, scans a shared list of connection threads and
 * removes those that have terminated, until shutdown clears its flag. Dead threads are first
 * gathered into a separate list and removed only after the shared iterator is released, so the
 * shared list is not changed while it is being walked.
 */
package us.selraro.net;

import java.util.Iterator;
import java.util.LinkedList;

import us.selraro.util.ThreadSafeLinkedList;

public class ConnectionMonitorThread extends Thread{
    private ThreadSafeLinkedList clients = null;
    /**
     * Volatile so a shutdown call from another thread is seen by the run loop.
     */
    private volatile boolean keep_running;

    public ConnectionMonitorThread(ThreadSafeLinkedList connection_list) {
        clients = connection_list;
        keep_running = true;
    }
    public void run() {
        while(keep_running) {
            checkClients();
            try { sleep(1000); } catch (Exception ex) { ex.printStackTrace(); }
        }
        System.out.println("ConnectionMonitorThread stopped");
    }
    private void checkClients() {
        Iterator it = clients.iterator();
        ServerCoreConnectionThread client_thread = null;
        LinkedList remove_list = new LinkedList();

        while(it.hasNext()) {
            client_thread = (ServerCoreConnectionThread) it.next();
            // A thread listed but not started yet is not dead.
            if(client_thread.getState() == Thread.State.TERMINATED) {
                remove_list.add(client_thread);
            }
        }
        clients.releaseIterator();
        it = remove_list.iterator();
        while(it.hasNext()) {
            clients.remove(it.next());
            System.out.println("Removed client");
        }
    }
    public void shutdown() {
        // The loop checks the flag only after each scan and sleep, so stopping can lag by about a
        // second.
        keep_running = false;
    }
}
