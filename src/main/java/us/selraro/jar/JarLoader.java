/*
 * Finds the jar file that holds a class, opens it, and indexes each entry whose lowercased
 * extension equals ext, keeping them in enumeration order in file_list and by entry name in
 * entry_map. Callers then list the matching entries with getSelectedFiles or read one wholly into
 * memory through getInputStream, by entry or by name; both forms go through getByteBuffer on the
 * open jar. Errors are printed instead of thrown, so a failed step leaves fields null rather than
 * stopping the caller.
 */
package us.selraro.jar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarLoader{
  
  private JarFile jar_file;
  private java.util.LinkedList file_list;
  private HashMap entry_map = null;
  
  /**
   * ext is matched against lowercased extensions, so it should be lowercase and given without the
   * dot, e.g. "xml". If the class was not loaded from a jar, getJarFile() returns null, the
   * exception is printed, and jar_file and entry_map stay null.
   */
  public JarLoader(String ext ) {
	  try{
		  // file_list is created before anything that can fail, so getSelectedFiles still works,
		  // returning an empty array, when the jar cannot be opened.
		  file_list = new LinkedList();
		      File file = getJarFile();
		      JarFile jar = new JarFile( file );
		      jar_file = jar;
		      entry_map = new HashMap( 100 );
		      setFileFilter( ext );
	  }catch( Exception ex ){
		  System.out.println(ex);
	  }
  }
  
  /**
   * Same steps as the other constructor, but the jar is found from source's package URL, so it is
   * the jar that holds source rather than the one holding this object's class.
   */
  public JarLoader(Class source,  String ext ) {
		  try{
		  file_list = new LinkedList();
		      File file = getJarFile(source);
		      JarFile jar = new JarFile( file );
		      jar_file = jar;
		      entry_map = new HashMap( 100 );
		      setFileFilter( ext );
		  }catch( Exception ex ){
			  System.out.println(ex);
		  }
	  }
  
  
  
  /**
   * Copies file_list into a typed array in the order the jar listed the entries.
   */
  public JarEntry[] getSelectedFiles(){
    JarEntry[] return_value = new JarEntry[file_list.size()];
    Object[] entrys = file_list.toArray();
    for( int i = 0; i < file_list.size(); i++ ){
      return_value[i] = ( JarEntry ) entrys[i];
    }
    
    return return_value;
  }
  
  
  /**
   * The whole entry is buffered in memory; null when reading it fails.
   */
  public java.io.ByteArrayInputStream getInputStream( JarEntry ent ){
    byte[] buffer = getByteBuffer( ent );
    if( buffer == null ){
      return null;
    }
    java.io.ByteArrayInputStream bytestream = new java.io.ByteArrayInputStream( buffer );
    return bytestream;
  }
  
  public java.io.ByteArrayInputStream getInputStream( String name ){
	  JarEntry ent = getEntryByName(name);
	    if( ent != null ){
	    	 byte[] buffer = getByteBuffer( ent );
	    	 if( buffer == null ){
	    	   return null;
	    	 }
	    	    java.io.ByteArrayInputStream bytestream = new java.io.ByteArrayInputStream( buffer );
	    	    
	    	    return bytestream;
	    }
	    return null;
	  }
  
  /**
   * Keys are full entry names as stored in the jar, e.g. "conf/app.xml", and only entries that
   * passed the extension filter are present.
   */
  private JarEntry getEntryByName( String name ){
	 
	  if( entry_map.containsKey( name ) ){
		  System.out.println( "found:\t" + name );
		  return ( JarEntry )entry_map.get( name );
	  }
	  System.out.println( "not found:\t" + name );
	  return null;
  }
  
  private void setFileFilter( String ext ){
    try{
      
      if( jar_file != null ){
        Enumeration list = jar_file.entries();
        while( list.hasMoreElements() ){
          JarEntry entry = ( JarEntry )list.nextElement();
          String path = entry.toString();
          // getExtension lowercases, so "docs/Guide.XML" yields "xml" and matches ext "xml"; an
          // ext of "" would match directories and files without an extension.
          if( getExtension( path ).compareTo( ext ) == 0 ) {
            file_list.add( entry );
            System.out.println( entry.getName() );
            entry_map.put( entry.getName(), entry );
          }
        }
      }
      
    }catch( Exception ex ){
      ex.printStackTrace();
    }
  }
  
  private static String getExtension( String path ) {
    String ext = null;
    String s = path;
    int i = s.lastIndexOf('.');
    
    // i > 0 rejects a leading dot and i < length - 1 a trailing one, so ".hidden" and "a." both
    // give ""; for "lib/a.tar.gz" only "gz" is taken.
    if( i > 0 && i < s.length() - 1 ) {
      ext = s.substring( i + 1 ).toLowerCase();
    }
    if( ext == null )
      return "";
    else
      return ext;
  }
  
  
  
  private File getJarFile() throws Exception{    

	try{ 
    // Inside a jar this URL has the form "jar:file:/dir/app.jar!/us/selraro/jar/".
    URL myurl = getClass().getResource( "" );
    
    String tmp = myurl.toString();
    
    // For that example, tokens[1] is "dir/app.jar!/us/selraro/jar/". Fewer than two tokens means
    // the URL has no "jar:file:/" prefix, so the class did not come from a local jar.
    String[] tokens = tmp.split( "jar:file:/" );
    System.out.println( tokens.length );
    if( tokens.length < 2 ) {
      return null;
    }else{
      // Cuts at the "!" that separates the jar path from the entry path inside it.
      tokens = tokens[1].split( "!" );
      // The URL escapes characters such as a space ("%20"); the file name needs them back.
      tokens[0] = URI.create( "file:/" + tokens[0] ).getPath().substring( 1 );
      System.out.println( "Jar File: \t" + tokens[0]  );
    
      File file;
      // substring(1) dropped the leading slash, so on Unix-like systems it is put back to make
      // "/dir/app.jar" absolute, while on Windows "C:/dir/app.jar" is already usable.
      if( System.getProperty( "file.separator" ).compareTo( "/" ) == 0 ){
        file = new File( "/" + tokens[0] );
      } else {
        file = new File( tokens[0] );
      }
    
      return file;
     }
  }catch( Exception ex){
	  ex.printStackTrace();
	  return null;
	  
  }
  }
  
  
private File getJarFile(Class source) throws Exception{    

	try{ 
    URL myurl = source.getResource("");
    
    String tmp = myurl.toString();
    
    String[] tokens = tmp.split( "jar:file:/" );
    System.out.println( tokens.length );
    if( tokens.length < 2 ) {
      return null;
    }else{
      tokens = tokens[1].split( "!" );
      // The URL escapes characters such as a space ("%20"); the file name needs them back.
      tokens[0] = URI.create( "file:/" + tokens[0] ).getPath().substring( 1 );
      System.out.println( "Jar File: \t" + tokens[0]  );
    
      File file;
      if( System.getProperty( "file.separator" ).compareTo( "/" ) == 0 ){
        file = new File( "/" + tokens[0] );
      } else {
        file = new File( tokens[0] );
      }
    
      return file;
     }
  }catch( Exception ex){
	  ex.printStackTrace();
	  return null;
	  
  }
  }
  
  
  
  /**
   * Copies the entry in 8192-byte chunks until read returns -1; the entry stream is closed by
   * try-with-resources, and any failure, including a null jar_file, is printed and gives null.
   */
  private byte[] getByteBuffer( JarEntry ent ){
   ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try( InputStream is = jar_file.getInputStream( ent ) ){
      byte[] buffer = new byte[8192];
      int bytes_read = -1;
      while((bytes_read = is.read(buffer)) != -1) {
        bos.write(buffer, 0, bytes_read);
      }
      bos.close();
      
      return bos.toByteArray();
    
    }catch( Exception ex ) {
      ex.printStackTrace();
    }
    return null;
  }
}
