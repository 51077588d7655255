/*
 * Stand-in for the native VCIAccessWrapper library: the vehicle communication interface (VCI)
 * behind com.ibm.ediag.c.vch.actia.jni.VCIAccessWrapper. It simulates the interface and a vehicle
 * behind it.
 *
 * The interface: configure, load, unload, lock, unlock and version succeed; loading starts a fresh
 * interface (no line, no protocol, unlocked). Change line keeps the line, bind protocol keeps the
 * protocol descriptor. An ECU descriptor must fit the bound protocol: with no protocol bound the
 * answer is -7, with a descriptor of another length than the protocol's ECU descriptors -8.
 * Answers are cut to the length of the out array; the fourth argument of writeAndRead is the
 * response timeout the drivers pass (5000), which the simulated vehicle always meets.
 *
 * The vehicle: every ECU answers a request with a positive response, the request's first byte
 * plus 0x40 followed by the rest of the request; an empty request gets no answer (0 bytes). On the
 * K line protocols (KWP2000 1, PSA2 2, KWP2000 FIAT 6) the init wakes the ECU at the descriptor's
 * address: a fast init (init type 0 in the KWP2000 descriptors) answers the start communication
 * positive response C1 with the key bytes EF 8F, a slow init (5 baud; init type 1, and PSA2)
 * answers the sync byte 55 with the same key bytes. ECUs at even addresses wake on either init;
 * those at odd addresses are older ECUs that wake only on the slow init: a fast init to them gets
 * no answer (-5). The analog channels give the readings of a vehicle with its ignition on:
 * 3 (+APC) 12.4 V, 4 (the power supply, the battery) 12.6 V, 6 (the D2 line, idle) 12.0 V; any
 * other channel is an error (-1).
 */
#include <jni.h>

#define OK 0
#define NO_ANSWER -5
#define BAD_PROTOCOL -7
#define BAD_ECU_DESCRIPTOR -8
#define NO_CHANNEL -1
#define VERSION 312
#define MAX_DESCRIPTOR 16

static int comLine = -1;
static jbyte protocol[MAX_DESCRIPTOR];
static jsize protocolLength = 0;
static int locked = 0;

/* Length of the ECU descriptors of a protocol id, -1 for an unknown protocol. */
static jsize ecuDescriptorLength(jbyte protocolId) {
	switch (protocolId) {
	case 1: case 2: case 6: return 1;   /* K line: the ECU address */
	case 3: case 8: return 4;           /* CAN: reply and request identifiers */
	case 7: return 6;                   /* CAN FIAT: identifiers and table numbers */
	case 9: case 10: return 8;          /* UDS on CAN FIAT: 32 bit identifiers */
	default: return -1;
	}
}

/* OK when the ECU descriptor fits the bound protocol, else the error code. */
static int checkEcuDescriptor(JNIEnv *env, jbyteArray ecuDescriptor) {
	if (protocolLength == 0) {
		return BAD_PROTOCOL;
	}
	if ((*env)->GetArrayLength(env, ecuDescriptor) != ecuDescriptorLength(protocol[0])) {
		return BAD_ECU_DESCRIPTOR;
	}
	return OK;
}

/* Writes the answer into the out array, cut to its length; returns the bytes written. */
static jint answer(JNIEnv *env, jbyteArray outBuffer, const jbyte *bytes, jsize length) {
	jsize capacity = (*env)->GetArrayLength(env, outBuffer);
	if (length > capacity) {
		length = capacity;
	}
	(*env)->SetByteArrayRegion(env, outBuffer, 0, length, bytes);
	return length;
}

JNIEXPORT jint JNICALL Java_com_ibm_ediag_c_vch_actia_jni_VCIAccessWrapper_nConfigure(JNIEnv *env,
		jclass cls, jstring location, jstring dllName, jstring actiaPath, jboolean debug,
		jstring debugFullName) {
	return OK;
}

JNIEXPORT jint JNICALL Java_com_ibm_ediag_c_vch_actia_jni_VCIAccessWrapper_nLoadDll(JNIEnv *env,
		jclass cls) {
	comLine = -1;
	protocolLength = 0;
	locked = 0;
	return OK;
}

JNIEXPORT jint JNICALL Java_com_ibm_ediag_c_vch_actia_jni_VCIAccessWrapper_nUnloadDll(JNIEnv *env,
		jclass cls) {
	return OK;
}

JNIEXPORT jint JNICALL Java_com_ibm_ediag_c_vch_actia_jni_VCIAccessWrapper_nLockVCI(JNIEnv *env,
		jclass cls) {
	locked = 1;
	return OK;
}

JNIEXPORT jint JNICALL Java_com_ibm_ediag_c_vch_actia_jni_VCIAccessWrapper_nUnlockVCI(JNIEnv *env,
		jclass cls) {
	locked = 0;
	return OK;
}

JNIEXPORT jint JNICALL Java_com_ibm_ediag_c_vch_actia_jni_VCIAccessWrapper_nGetVersion(JNIEnv *env,
		jclass cls) {
	return VERSION;
}

JNIEXPORT jint JNICALL Java_com_ibm_ediag_c_vch_actia_jni_VCIAccessWrapper_nChangeComLine(JNIEnv *env,
		jclass cls, jint newComLine) {
	comLine = newComLine;
	return OK;
}

JNIEXPORT jint JNICALL Java_com_ibm_ediag_c_vch_actia_jni_VCIAccessWrapper_nBindProtocol(JNIEnv *env,
		jclass cls, jbyteArray protocolDescriptor) {
	jsize length = (*env)->GetArrayLength(env, protocolDescriptor);
	if (length > MAX_DESCRIPTOR) {
		length = MAX_DESCRIPTOR;
	}
	(*env)->GetByteArrayRegion(env, protocolDescriptor, 0, length, protocol);
	protocolLength = length;
	return OK;
}

JNIEXPORT jint JNICALL Java_com_ibm_ediag_c_vch_actia_jni_VCIAccessWrapper_nPerformInit(JNIEnv *env,
		jclass cls, jbyteArray ecuDescriptor, jbyteArray outBuffer) {
	jbyte address;
	int fast;
	jbyte init[] = { 0x55, (jbyte) 0xEF, (jbyte) 0x8F };
	int error = checkEcuDescriptor(env, ecuDescriptor);
	if (error != OK) {
		return error;
	}
	(*env)->GetByteArrayRegion(env, ecuDescriptor, 0, 1, &address);
	fast = (protocol[0] == 1 || protocol[0] == 6) && protocolLength > 1 && protocol[1] == 0;
	if (fast) {
		if (address & 1) {
			return NO_ANSWER;
		}
		init[0] = (jbyte) 0xC1;
	}
	return answer(env, outBuffer, init, 3);
}

JNIEXPORT jint JNICALL Java_com_ibm_ediag_c_vch_actia_jni_VCIAccessWrapper_nWriteAndRead(JNIEnv *env,
		jclass cls, jbyteArray ecuDescriptor, jbyteArray inBuffer, jbyteArray outBuffer,
		jint responseTimeout) {
	jbyte *request;
	jbyte first;
	jsize length = (*env)->GetArrayLength(env, inBuffer);
	int error = checkEcuDescriptor(env, ecuDescriptor);
	if (error != OK) {
		return error;
	}
	if (length == 0) {
		return 0;
	}
	request = (*env)->GetByteArrayElements(env, inBuffer, NULL);
	first = (jbyte) (request[0] + 0x40);
	length = answer(env, outBuffer, request, length);
	(*env)->ReleaseByteArrayElements(env, inBuffer, request, JNI_ABORT);
	if (length > 0) {
		(*env)->SetByteArrayRegion(env, outBuffer, 0, 1, &first);
	}
	return length;
}

JNIEXPORT jfloat JNICALL Java_com_ibm_ediag_c_vch_actia_jni_VCIAccessWrapper_nGetAnalogicData(JNIEnv *env,
		jclass cls, jint connectionNumber) {
	switch (connectionNumber) {
	case 3: return 12.4f;
	case 4: return 12.6f;
	case 6: return 12.0f;
	default: return NO_CHANNEL;
	}
}
