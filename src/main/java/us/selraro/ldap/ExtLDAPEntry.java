/*
 * Extends an LDAP SDK entry with helpers that read, print, add, change and remove attribute values
 * by name. All edits act on the entry's attribute set in memory; they reach a directory only when
 * the entry is passed to LDAPBackend add or replace.
 */
package us.selraro.ldap;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPEntry;

public class ExtLDAPEntry extends LDAPEntry{
  public ExtLDAPEntry( String dn, LDAPAttributeSet attr_set ){
    super( dn, attr_set );
  }
  
  public ExtLDAPEntry( LDAPEntry ent ){
    super( ent.getDN(), ent.getAttributeSet() );
  }
  
  public String getAttr( String attr_name ){
    return getAttr( attr_name, 0 );
  }
  
  /**
   * Scans for the first attribute whose name matches case-sensitively, so "CN" does not find "cn",
   * and returns its value at index; null when no name matches, and an index past the last value
   * throws.
   */
  public String getAttr( String attr_name, int index ){
    LDAPAttributeSet attr_set = getAttributeSet();
        
    for( int i = 0; i < attr_set.size(); i++ ){
      LDAPAttribute attr = attr_set.elementAt( i );
            
      if( attr.getName().compareTo( attr_name ) == 0 ){
        String[] attr_values = attr.getStringValueArray();
        return attr_values[index];
      }
    }
    return null;
  }
  
  
  public void display(){
    System.out.println( "dn: " + getDN() );
        
    LDAPAttributeSet attr_set = getAttributeSet();
    
    for( int i = 0; i < attr_set.size(); i++ ){
      LDAPAttribute attr = attr_set.elementAt( i );
      
      String[] attr_values = attr.getStringValueArray();
      for( int j = 0; j < attr_values.length; j++ ){
        System.out.println( "\t" + attr.getName() + ": " + attr_values[j] );
      }
    }
  }
  
  public void removeAttr( String attr_name ){
    LDAPAttributeSet set = getAttributeSet();
    set.remove( attr_name );
  }
  
  /**
   * attr_name must exist, since the looked-up attribute is used without a null check; once its
   * last value is removed the attribute is dropped, so no empty attribute stays.
   */
  public void RemoveAttrValue( String attr_name, String attr_value ){
    LDAPAttributeSet set = getAttributeSet();
    LDAPAttribute attr = set.getAttribute( attr_name );
    attr.removeValue( attr_value );
    if( attr.getStringValueArray().length == 0 )
      set.remove( attr_name );
  }
  
  
  
  
  public void addAttribute(String attr_name, String attr_value ){
    LDAPAttribute attr = new LDAPAttribute( attr_name );
    attr.addValue( attr_value );
    
    LDAPAttributeSet attr_set = getAttributeSet();
    attr_set.add( attr );
  }
  
  
  public void modifyAttribute( String attr_name, String old_value, String new_value ){
    LDAPAttribute attr = this.getAttribute( attr_name );
    
    if( attr != null ){
      attr.removeValue( old_value );
      attr.addValue( new_value );
    } else {
      addAttribute( attr_name,  new_value );
    }
  }
  
  
  /**
   * Replaces the value getAttr returns at index 0; when the attribute is missing, old_value is
   * null and the three-argument form adds it instead.
   */
  public void modifyAttribute( String attr_name, String new_value ){
    String old_value = getAttr( attr_name );
    modifyAttribute( attr_name, old_value, new_value );
  }
}
