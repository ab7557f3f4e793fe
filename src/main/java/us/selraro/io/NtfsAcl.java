package us.selraro.io;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.UserPrincipal;
import java.util.List;

public class NtfsAcl {
	
	/**
	 * Keeps only the ACL entries of the file's owner and those whose text contains "OWNER". Works
	 * only where the file system offers AclFileAttributeView; otherwise the view is null and the resulting exception is printed.
	 */
	public static void removeWorldReadAccess(String filename) {
		
		try {
			   Path file = Paths.get(filename);
			   
			   AclFileAttributeView aclFileAttributes =
			        Files.getFileAttributeView(
			            file,
			            AclFileAttributeView.class);
			   
			   List<AclEntry> acl_list = aclFileAttributes.getAcl();
			   UserPrincipal owner = Files.getOwner(file);
			   Object acl_array[]=null;
			   // Looping over a copied array lets entries be removed from acl_list inside the loop
			   // without a ConcurrentModificationException.
			   acl_array=acl_list.toArray();
			   System.out.println("Fixing perms on: "+filename);
			   for(int i=0; i < acl_array.length; i++) {  // scan through ACL list
				   AclEntry acl = (AclEntry)acl_array[i];
				   if(acl.toString().contains("OWNER") || acl.principal().equals(owner)) { // keep owner entries
					   System.out.println("Keep: "+acl);
				   } else { // remove everything else
					   System.out.println("Remove: "+acl);
					   acl_list.remove(acl);
				   }
				   
			   }
			   aclFileAttributes.setAcl(acl_list);

		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
	}
	

}
