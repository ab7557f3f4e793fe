package us.selraro.util;

import us.selraro.io.ShellCommand;

public class UbuntuTools
	{
	/**
	 * Reads DISTRIB_RELEASE from /etc/lsb-release through a bash pipeline. Returns 0.0 when the
	 * command or the float parse fails.
	 */
	public static float getUbuntuVersion()
		{
		float rv = 0.000f;
		
		try
			{
			final String compound_command = "cat /etc/lsb-release | grep DISTRIB_RELEASE | cut -d \"=\" -f2";
			ShellCommand sc = new ShellCommand( "bash", "-c", compound_command );
			rv = Float.parseFloat( sc.getSTDOut() );
			}
		catch( Exception ex )
			{
			ex.printStackTrace();
			}
		return rv;
		}
	
	public static float getJammyVersion()
		{
		float rv = 0.000f;
		
		try 
			{
			rv =  Float.parseFloat( "22.04" );
			}
		catch( Exception ex )
			{
			ex.printStackTrace();
			}
		
		return rv;
		}
	
	public static float getFocalVersion()
		{
		float rv = 0.000f;
		
		try 
			{
			rv =  Float.parseFloat( "20.04" );
			}
		catch( Exception ex )
			{
			ex.printStackTrace();
			}
		
		return rv;
		}
	
	public static void main(String[] args)
		{
		float out =  getUbuntuVersion();
		
		// Positive when the running release is newer than 22.04; for example 24.04 - 22.04 prints
		// about 2.0.
		System.out.println( out - getJammyVersion() );
		}

	}
