/*
 * Stand-in for the modem dialer library dialer32v3x of ConnectionManager. No modem is here: the
 * machine's own network is the line. Dialing for an http or https URL makes the connection (1) and
 * counts it; any other URL fails with -1. Disconnecting ends all connections made and returns 1.
 */
#include <jni.h>
#include <string.h>

static int connections = 0;

JNIEXPORT jint JNICALL Java_com_ibm_ediag_c_sch_connection_ConnectionManager_nConnect(JNIEnv *env, jobject self, jstring longUrl)
{
	const char *url;
	jint result = -1;

	if (longUrl == NULL) {
		return -1;
	}
	url = (*env)->GetStringUTFChars(env, longUrl, NULL);
	if (url == NULL) {
		return -1;
	}
	if ((strncmp(url, "http://", 7) == 0 && url[7] != '\0') || (strncmp(url, "https://", 8) == 0 && url[8] != '\0')) {
		connections++;
		result = 1;
	}
	(*env)->ReleaseStringUTFChars(env, longUrl, url);
	return result;
}

JNIEXPORT jint JNICALL Java_com_ibm_ediag_c_sch_connection_ConnectionManager_nDisconnectAllModemConnections(JNIEnv *env, jobject self)
{
	connections = 0;
	return 1;
}
