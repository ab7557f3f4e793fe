/*
 * Loads the JNI library behind the static native runCommand. On class initialization, if no file
 * exists at the /usr/lib path, writeNativeLibrary copies the bundled Linux or FreeBSD amd64 build
 * there from the classpath. The static block then loads the library by name. A load failure is
 * only printed, so a later runCommand call would throw UnsatisfiedLinkError.
 */
package us.selraro.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class NativeShellCommand {

	static {
		// Only the file's existence is checked, so whatever already sits at that path is loaded as
		// is.
		if (!checkLibrary()) {
			writeNativeLibrary();
		}

		try {
			// loadLibrary looks the name up on java.library.path, so the copied file is found only
			// if /usr/lib is on that path.
			System.loadLibrary("NativeShellCommand");
		} catch (Exception | UnsatisfiedLinkError ex) {
			System.out.println(ex.getMessage());
		}
	}

	public NativeShellCommand() {

	}

	public static native String runCommand(String command);

	public static void writeNativeLibrary() {
		NativeShellCommand nsc = new NativeShellCommand();

		try {

			// The OS and arch names must match exactly. Other platforms write nothing, but the two
			// properties are still printed.
			if (System.getProperty("os.name").compareTo("Linux") == 0 && System.getProperty("os.arch").compareTo("amd64") == 0) {
				// If the resource is absent, reader is null and the first read throws after the
				// target file was created, so the catch below removes that file.
				InputStream reader = nsc.getClass().getClassLoader()
						.getResourceAsStream("us/selraro/binary/libShellCommand/linux-amd64-libNativeShellCommand.so");
				byte[] buffer = new byte[512];
				int read_count = 0;
				// Opening this path needs write permission on /usr/lib. If that is missing, the
				// constructor throws and the catch prints it.
				FileOutputStream os = new FileOutputStream("/usr/lib/libNativeShellCommand.so");
				while ((read_count = reader.read(buffer)) > 0) {
					os.write(buffer, 0, read_count);
				}
				os.close();
				reader.close();
			} else if (System.getProperty("os.name").compareTo("FreeBSD") == 0
					&& System.getProperty("os.arch").compareTo("amd64") == 0) {
				InputStream reader = nsc.getClass().getClassLoader()
						.getResourceAsStream("us/selraro/binary/libShellCommand/freebsd-amd64-libNativeShellCommand.so");
				byte[] buffer = new byte[512];
				int read_count = 0;
				FileOutputStream os = new FileOutputStream("/usr/lib/libNativeShellCommand.so");
				while ((read_count = reader.read(buffer)) > 0) {
					os.write(buffer, 0, read_count);
				}
				os.close();
				reader.close();
			}
			System.out.println(System.getProperty("os.name"));
			System.out.println(System.getProperty("os.arch"));
		} catch (Exception ex) {
			ex.printStackTrace();
			// A copy that stopped partway would pass checkLibrary and never be written again.
			new File("/usr/lib/libNativeShellCommand.so").delete();
		}
	}

	public static boolean checkLibrary() {
		File f = new File("/usr/lib/libNativeShellCommand.so");
		return (f.exists());
	}

	public static void main(String args[]) {
		System.out.println(runCommand("id root"));
	}
}
