package us.selraro.xml;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class XMLObjectReader
{
	private XMLDecoder decoder = null;
	
	public XMLObjectReader()
	{
		
	}

/**	
 * Initialize the read from file
 */
	public boolean open(String location)
	{
		try
		{
			decoder = new XMLDecoder (new BufferedInputStream(new FileInputStream(location)));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}

/**	
 * Initialize the read from an input stream
 */

	public boolean open(InputStream location)
	{
		try
		{
			decoder = new XMLDecoder (location);
		} catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}
	
/**	
 * Read the object back from the stream
 */

	public Object readObject()
	{
		try
		{
			if(decoder==null) return null;

			return decoder.readObject();
			
		} catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
/**	
 * Close the stream decoder
 */

	public boolean close()
	{
		try
		{
			if(decoder==null) return false;

			decoder.close();
			decoder = null;
			
		} catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}
}
