/*
 * Opens a jar like JarFile and adds a lookup of the manifest's Main-Class value.
 */
package us.selraro.jar;

import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class JarSummary extends JarFile{
  
  public JarSummary( File jar_file ) throws java.io.IOException{
    super( jar_file );
  }
  
  public JarSummary( String jar_file ) throws java.io.IOException{
    super( jar_file );
  }  
  
  
  
  /**
   * Null when the attribute is absent; with no manifest, getManifest gives null, and the resulting
   * exception is printed before null is returned.
   */
  public String getMainClass(){
    try{
      Manifest mf = super.getManifest();
      Attributes attr = mf.getMainAttributes();
      String main_class = attr.getValue( "Main-Class" );
      
      return main_class;
    }catch( Exception ex ){
      ex.printStackTrace();
      
    }
    return null;
  }
};
