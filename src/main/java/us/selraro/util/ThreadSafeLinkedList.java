package us.selraro.util;

import java.util.Iterator;
import java.util.LinkedList;

public class ThreadSafeLinkedList extends LinkedList
	{
	private boolean mutex = false;

	/**
	 * Only add, remove, iterator, toString and hashCode take the lock here; other inherited
	 * LinkedList methods run without it.
	 */
	@Override
	public boolean add( Object obj )
		{
		boolean rv = false;
		lock();
		rv = super.add( obj );
		unlock();
		return rv;
		}
	@Override
	public boolean remove( Object obj )
		{
		boolean rv = false;
		lock();
		rv = super.remove( obj );
		unlock();
		return rv;
		}
	/**
	 * Returns with the lock still held. The caller must call releaseIterator() when done, or every
	 * later add, remove or iterator call blocks.
	 */
	@Override
	public Iterator iterator()
		{
		lock();
		return super.iterator();
		}
	// The inherited toString and hashCode walk the list through iterator(), so they release it.
	@Override
	public String toString()
		{
		String rv = super.toString();
		releaseIterator();
		return rv;
		}
	@Override
	public int hashCode()
		{
		int rv = super.hashCode();
		releaseIterator();
		return rv;
		}
	public void releaseIterator()
		{
		unlock();
		}
	private synchronized void lock()
		{
		// wait releases the monitor so unlock() can run while another thread holds the lock
		while( mutex )
			{
			try
				{
				wait();
				}
			catch( InterruptedException ex )
				{
				}
			}
		mutex = true;
		}
	private synchronized void unlock()
		{
		mutex = false;
		notifyAll();
		}
	}
