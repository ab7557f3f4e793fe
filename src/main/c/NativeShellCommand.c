/*
 * JNI side of us.selraro.io.NativeShellCommand: runs a command through the shell and returns
 * everything it wrote to stdout.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_us_selraro_io_NativeShellCommand_runCommand(JNIEnv *env, jclass cls, jstring command)
{
	const char *cmd = (*env)->GetStringUTFChars(env, command, NULL);
	FILE *proc_out = popen(cmd, "r");
	(*env)->ReleaseStringUTFChars(env, command, cmd);

	size_t size = 0;
	size_t capacity = 4096;
	char *buffer = malloc(capacity + 1);

	if (proc_out != NULL) {
		size_t read_count;
		while ((read_count = fread(buffer + size, 1, capacity - size, proc_out)) > 0) {
			size += read_count;
			if (size == capacity) {
				capacity *= 2;
				buffer = realloc(buffer, capacity + 1);
			}
		}
		pclose(proc_out);
	}
	buffer[size] = '\0';

	jstring rv = (*env)->NewStringUTF(env, buffer);
	free(buffer);
	return rv;
}
