/*
 * Writes objects as XML through java.beans.XMLEncoder to a file path or a caller's stream. Call
 * open first, then writeObject any number of times, then close to flush the document; each step
 * prints the stack trace and returns false on failure.
 */
package us.selraro.xml;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class XMLObjectWriter
{
	private XMLEncoder encoder = null;
	
	public XMLObjectWriter()
	{
	}

/**	
 * Initialize the writer
 */
	
	public boolean open(OutputStream location)
	{
		try
		{
			encoder = new XMLEncoder(location);
			
		} catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}

/**	
 * Initialize the writer
 */
	
	public boolean open(String location)
	{
		try
		{
			encoder = new XMLEncoder(
					new BufferedOutputStream(
							new FileOutputStream(location)));
			
		} catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}
	
/**	
 * Add an object to the XML Encoder
 */
	
	public boolean writeObject(Object o)
	{
		try
		{
			// Before open or after close there is no encoder, so nothing is written.
			if(encoder==null) return false;
			encoder.writeObject(o);
			
		} catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}
	
/**	
 * Close the stream encoder and flush data to it
 */
	
	public boolean close()
	{
		try
		{
			if(encoder==null) return false;
			encoder.close();
			// Clearing the field makes a second close return false.
			encoder = null;
			
		} catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	
		return true;
	}
}
