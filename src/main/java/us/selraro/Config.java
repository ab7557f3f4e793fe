package us.selraro;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Settings kept as one JSON object in the file named by getConfigPath(). A missing file gives an
 * empty config, which saveConfig() writes out.
 */
public abstract class Config
	{
	protected JSONObject config_values;
	
	public Config()
		{
		config_values = new JSONObject();
		
		File config_file = new File( getConfigPath() );
		if( config_file.exists() )
			{
			try
				{
				config_values = new JSONObject( new String( Files.readAllBytes( config_file.toPath() ) ) );
				}
			catch( IOException ex )
				{
				ex.printStackTrace();
				}
			}
		}
	
	public abstract String getConfigPath();
	
	/**
	 * null when the key is unset.
	 */
	public String getValue( String key )
		{
		return config_values.optString( key, null );
		}
	
	public void setValue( String key, String value )
		{
		config_values.put( key, value );
		}
	
	public void saveConfig()
		{
		try
			{
			FileWriter writer = new FileWriter( getConfigPath() );
			writer.write( config_values.toString( 4 ) );
			writer.close();
			}
		catch( IOException ex )
			{
			ex.printStackTrace();
			}
		}
	
	/**
	 * The comma-delimited values of key, trimmed, without empty entries; empty when unset.
	 */
	public Vector getCDLList( String key )
		{
		Vector<String> rv = new Vector<String>();
		String value = getValue( key );
		
		if( value != null )
			{
			for( String token : value.split( "," ) )
				{
				if( token.trim().length() > 0 )
					{
					rv.add( token.trim() );
					}
				}
			}
		
		return rv;
		}
	}
