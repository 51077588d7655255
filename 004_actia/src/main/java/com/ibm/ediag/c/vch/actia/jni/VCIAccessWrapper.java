/*
 * Wraps a native vehicle-interface driver reached through JNI and keeps its lifecycle in flags:
 * whether the JNI library loaded (once per class), whether the driver is configured, whether its
 * DLL is loaded, whether the VCI is locked, and which communication line was last set. The
 * expected order is configure then loadDll (startWrapper does both and reads the version), then
 * lockVCI, line changes, bindProtocol, performInit and writeAndRead, with stopWrapper unlocking
 * and unloading at the end. Most operational methods restart the wrapper when the configured or
 * loaded flag is off, then throw VCHException(-3) if it still isn't running. Negative native
 * results are turned into VCHException carrying that value, and configure, the VCI, version, line,
 * protocol, init, exchange and analog methods serialize on one private lock object.
 */
package com.ibm.ediag.c.vch.actia.jni;

import com.ibm.ediag.c.vch.actia.api.IVCIAccessErrorCodes;
import com.ibm.ediag.c.vch.actia.api.IVCIAccessWrapperConstants;
import com.ibm.ediag.c.vch.exception.VCHException;
import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.util.common.StaticUtility;
import com.ibm.ediag.util.trace.PerformanceLog;
import com.ibm.ediag.util.trace.Tracer;

import java.io.File;
import java.io.IOException;

public class VCIAccessWrapper implements IVCIAccessWrapperConstants, IVCIAccessErrorCodes {

	static {
		// libraryLoaded is assigned here before its textual declaration, which Java allows for
		// simple assignment. The declaration has no initializer, so the value set in this block is
		// not overwritten later in class initialization.
		libraryLoaded = false;
		Tracer.debug(VCIAccessWrapper.class.getName(), "VCI Access Wrapper - Loading VCIAccessWrapper.dll library...");
		try {
			PerformanceLog.startPerf("loadLibrary");			
			// The library name is mapped to a platform file name and searched for on
			// java.library.path. Both failure types are caught, so class initialization still
			// completes and later calls see libraryLoaded as false instead of failing to load the
			// class.
			System.loadLibrary("VCIAccessWrapper");
			PerformanceLog.stopPerf("loadLibrary");			
			libraryLoaded = true;
			Tracer.debug(VCIAccessWrapper.class.getName(), "VCI Access Wrapper - VCIAccessWrapper.dll loaded.");			
		} catch (UnsatisfiedLinkError e) {
			libraryLoaded = false;
			Tracer.warning(VCIAccessWrapper.class.getName(), "VCI Access Wrapper - Cannot load VCIAccessWrapper.dll !");
			Tracer.fatalCode(VCIAccessWrapper.class.getName(), e, "C_VCI_0101");			
		} catch (SecurityException e) {
			libraryLoaded = false;
			Tracer.warning(VCIAccessWrapper.class.getName(), "VCI Access Wrapper - Cannot load VCIAccessWrapper.dll !");		
			Tracer.fatalCode(VCIAccessWrapper.class.getName(), e, "C_VCI_0102");			
		}
	}

	
	/**
	 * External Dll methods
	 */
	private native static int nConfigure(String pLocation,
						   				 String pDllName,
						   				 String pActiaPath,
										 boolean pDebug,
										 String pDebugFullName);
	
	/**
	 * Every int-returning native here reports failure with a negative value, which the public
	 * wrappers pass straight into VCHException. Non-negative values are results, such as the
	 * version number or the count of response bytes.
	 */
	private native static int nLoadDll();

	private native static int nUnloadDll();
	
	private native static int nLockVCI();

	private native static int nUnlockVCI();

	private native static int nGetVersion();
	
	private native static int nChangeComLine(int pNewComLine);
	
	private native static int nBindProtocol(byte[] pActiaProtocolDescriptor);
	
	private native static int nPerformInit(byte[] pActiaEcuDescriptor,
								 		   byte[] pOutBuffer);
	
	private native static int nWriteAndRead(byte[] pActiaEcuDescriptor,
			 		 						byte[] pInBuffer,
			 		 						byte[] pOutBuffer,
			 		 						int pOutLength);
	
	/**
	 * Returns a float, so a negative error is truncated to int when it is rethrown in
	 * getAnalogicData.
	 */
	private native static float nGetAnalogicData(int pConnectionNumber);

	
	/**
	 * Wrapper private fields
	 */	
	private int currentComLine = -1;
	/**
	 * Static and shared by all instances, because the JNI library is loaded once per class. The
	 * other flags belong to each wrapper instance.
	 */
	private static boolean libraryLoaded;
	private boolean dllLoaded = false;
	private boolean configured = false;
	private boolean locked = false;
	

	/**
	 * Common fields
	 */
	private final Object lock = new Object();
	

	/**
	 * Start the wrapper. Throws a VCHException if the wrapper cannot be started.
	 */
	public void startWrapper() throws VCHException{

		// Stays null when tracing is not at debug level, or when resolving the canonical path
		// fails. In that second case debug is still true and null is what reaches nConfigure.
		String debugFullName = null;
		boolean debug = false;
		
		Tracer.debug(this, "VCI Access Wrapper - Configuring VCI Access...");
		
		/* If the trace is debug enabled get debug properties */
		if (Tracer.isDebug()){
			debug = true;
			try {
				// The path uses a Windows separator under the system root's log folder.
				// getCanonicalPath can throw IOException; that error is only traced and startup
				// goes on.
				File log = new File(StaticUtility.getSysRoot() + "\\log", "VCIAccessWrapper.log");
				debugFullName = log.getCanonicalPath();
			}catch (IOException e){
				Tracer.fatalCode(this, e, "C_VCI_0103");
			}
		}
		/* Configure VCI Access driver */		
		this.configure("app\\common", "VCIAccess", "SOFTWARE\\ACTIA\\OUTILREP_PC", debug, debugFullName);
		
		/* Load VCIAccess Driver Dll */
		Tracer.debug(this, "VCI Access Wrapper - Loading Actia driver Dll...");
		this.loadDll();
		// getVersion needs isRunning, which holds at this point because configure and loadDll both
		// succeeded.
		Tracer.debug(this, "VCI Access Wrapper - Actia driver Dll loaded. " + "Version : " + this.getVersion());		

	}	
	
	/**
	 * Stop the wrapper.
	 */
	public void stopWrapper() {

		// Unlocking has to come first, because unlockVCI needs isRunning, and that turns false
		// once unLoadDll clears dllLoaded.
		if (this.isLocked()){
			Tracer.debug(this, "VCI Access Wrapper - Unlocking VCI Access...");		
			this.unlockVCI();
		}

		Tracer.debug(this, "VCI Access Wrapper - Unloading Actia driver Dll...");
		// configured is left true, so the restart checks in the other methods only trigger through
		// the cleared dllLoaded flag.
		this.unLoadDll();
	}
	
	
	/**
	 * Global wrapper methods
	 */
	public void configure(String pLocation,
			   			  String pDllName,
			   			  String pActiaPath,
						  boolean pDebug,
						  String pDebugFullName) throws VCHException {

		// Re-entered when startWrapper runs from a method that already holds lock; Java monitors
		// are reentrant, so this does not deadlock.
		synchronized(lock) {

			Tracer.debug(this, "VCI Access Wrapper - Configuring VCIAccessWrapper...");
	
			// Skips the native call when the JNI library failed to load, since invoking a native
			// method without it would raise UnsatisfiedLinkError.
			if (!this.isLibraryLoaded()){
				Tracer.warningCode(this, "C_VCI_0101");
				throw new VCHException(-3);
			}
			PerformanceLog.startPerf("nConfigure");
			int nativeReturn = nConfigure(pLocation,
						   				  pDllName,
						   				  pActiaPath,
										  pDebug,
										  pDebugFullName);
			PerformanceLog.stopPerf("nConfigure");
			
			Tracer.debug(this, "VCI Access Wrapper - Configure result : " + nativeReturn);
	
			if (nativeReturn < 0){
				Tracer.warningCode(this, "C_VCI_0109");	
				// Clearing configured makes isRunning false, so the next operational call tries a
				// full startWrapper again.
				this.configured = false;
				throw new VCHException(nativeReturn);
			}
			
			this.configured = true;
		}
	}

	public void loadDll() throws VCHException {

		// Without a prior configure, no native call is made and -3 is thrown.
		if (this.isConfigured()){

			Tracer.debug(this, "VCI Access Wrapper - Loading VCIAccess.dll library...");
	
			// Repeated loads are no-ops. For example, if only configured had been cleared, a
			// restart reconfigures the driver but skips reloading the DLL.
			if (this.dllLoaded){
				Tracer.debug(this, "VCI Access Wrapper - VCIAccess.dll is already loaded.");			
			}else{
				PerformanceLog.startPerf("nLoadDll");
				int nativeReturn = nLoadDll();
				PerformanceLog.stopPerf("nLoadDll");
				if (nativeReturn < 0){
					Tracer.warningCode(this, "C_VCI_0106");	
					this.dllLoaded = false;
					Tracer.warning(this, "VCI Access Wrapper - Error code returned : " + nativeReturn);
					throw new VCHException(nativeReturn);
				}else{
					Tracer.debug(this, "VCI Access Wrapper - VCIAccess.dll loaded.");
					this.dllLoaded = true;
					// A freshly loaded driver is on its default line, so the next line change reaches it.
					this.currentComLine = -1;
				}			
			}
		}else{
			Tracer.warningCode(this, "C_VCI_0106");
			this.dllLoaded = false;
			throw new VCHException(-3);
		}
	}

	public void unLoadDll(){
		
		if (this.isConfigured()){
	
			Tracer.debug(this, "VCI Access Wrapper - Unloading VCIAccess.dll library...");
	
			if (!this.dllLoaded){
				Tracer.debug(this, "VCI Access Wrapper - VCIAccess.dll is already unloaded.");			
			}else{
				PerformanceLog.startPerf("nUnloadDll");
				int nativeReturn = nUnloadDll();
				PerformanceLog.stopPerf("nUnloadDll");
				// Success and failure both clear dllLoaded and neither throws, so stopWrapper
				// always runs to completion.
				if (nativeReturn < 0){
					Tracer.errorCode(this, "C_VCI_0107");	
					this.dllLoaded = false;
				}else{
					Tracer.debug(this, "VCI Access Wrapper - VCIAccess.dll unloaded.");
					this.dllLoaded = false;
				}			
			}
		}else{
			Tracer.warningCode(this, "C_VCI_0107");			
			this.dllLoaded = false;
		}
	}

	public int lockVCI() throws VCHException{

		synchronized(lock) {
			    
			// Self-healing step: a missing configuration or DLL triggers startWrapper while lock
			// is held. Any VCHException from that restart propagates to the caller.
			if (!this.isDllLoaded() || !this.isConfigured()){
				Tracer.debug(this, "VCI Access Wrapper - Driver was unstable : restarting driver...");
				this.startWrapper();
			}
			
			if (this.isRunning()){
				Tracer.debug(this, "VCI Access Wrapper - Locking VCI...");
				if (this.isLocked()) {
					Tracer.debug(this, "VCI Access Wrapper - The VCI is already locked!");
					// An existing lock returns 1 without calling the native lock again.
					return 1;
				}
				PerformanceLog.startPerf("nLockVCI");			
	
				int nativeReturn = nLockVCI();
	
				PerformanceLog.stopPerf("nLockVCI");
				Tracer.debug(this, "VCI Access Wrapper - LockVCI result : " + nativeReturn);
	
				if (nativeReturn < 0){
					Tracer.debugCode(this, "C_VCI_0110");
					this.locked = false;
					throw new VCHException(nativeReturn);		
				}
	
				this.locked = true;
				return nativeReturn;
			}else{
				Tracer.debugCode(this, "C_VCI_0112");
				this.locked = false;
				throw new VCHException(-3);
			}
		}
	}

	public void unlockVCI() {

		synchronized(lock) {
			
			if (this.isRunning()){
				Tracer.debug(this, "VCI Access Wrapper - Unlocking VCI...");
				if (!this.isLocked()){
					Tracer.debug(this, "VCI Access Wrapper - Cannot unlock the VCI because it has not been locked!");				
				}else{
					PerformanceLog.startPerf("nUnlockVCI");
					int nativeReturn = nUnlockVCI();
					PerformanceLog.stopPerf("nUnlockVCI");
					Tracer.debug(this, "VCI Access Wrapper - UnlockVCI result : " + nativeReturn);
					if (nativeReturn < 0){
						Tracer.warningCode(this, "C_VCI_0111");
					}
				}		
			}else{
				Tracer.warningCode(this, "C_VCI_0112");
			}
			// Cleared on every path, including native failure and a wrapper that isn't running, so
			// a later lockVCI always calls the native lock again.
			this.locked = false;
		}
	}

	public int getVersion() throws VCHException{

		synchronized(lock) {
			
			// Unlike the operational methods, no restart is attempted here; a stopped wrapper
			// fails at once with -3.
			if (this.isRunning()){
				Tracer.debug(this, "VCI Access Wrapper - Getting version of the VCI interface...");
				PerformanceLog.startPerf("nGetVersion");
				int nativeReturn = nGetVersion();
				PerformanceLog.stopPerf("nGetVersion");
				Tracer.debug(this, "VCI Access Wrapper - GetVersion result : " + nativeReturn);
				if (nativeReturn < 0){
					Tracer.debugCode(this, "C_VCI_0113");
					throw new VCHException(nativeReturn);
				}else{
					return nativeReturn;
				}
			}else{
				Tracer.warningCode(this, "C_VCI_0112");
				throw new VCHException(-3);
			}
		}
	}

	public void changeComLineIfNecessary(int pNewComLine) throws VCHException{

		synchronized(lock) {

			if (!this.isDllLoaded() || !this.isConfigured()){
				Tracer.debug(this, "VCI Access Wrapper - Driver was unstable : restarting driver...");
				this.startWrapper();
			}

			if (this.isRunning()){
				// Negative lines are rejected with -6 before the cache comparison. That keeps -1
				// as a value no request can match.
				if (pNewComLine < 0){
					Tracer.debugCode(this, "C_VCI_0114");
					throw new VCHException(-6);	
				}
				// Example: with currentComLine 2, a request for 2 makes no native call. A request
				// for 3 calls the driver and stores 3 only on success, so after a failure the
				// cache still holds 2.
				if (pNewComLine != this.currentComLine){
					Tracer.debug(this, "VCI Access Wrapper - Changing communication line to line " + pNewComLine + "...");
					PerformanceLog.startPerf("nChangeComLine");
					int nativeReturn = nChangeComLine(pNewComLine);
					PerformanceLog.stopPerf("nChangeComLine");
					Tracer.debug(this, "VCI Access Wrapper - ChangeComLine result : " + nativeReturn);
					if (nativeReturn < 0){
						Tracer.debugCode(this, "C_VCI_0114");
						throw new VCHException(nativeReturn);	
					}else{
						this.currentComLine = pNewComLine;
					}
				}
			}else{
				Tracer.debugCode(this, "C_VCI_0112");
				throw new VCHException(-3);
			}
		}
	}

	public void bindProtocol(byte[] pActiaProtocolDescriptor) throws VCHException{

		synchronized(lock) {

			if (!this.isDllLoaded() || !this.isConfigured()){
				Tracer.debug(this, "VCI Access Wrapper - Driver was unstable : restarting driver...");
				this.startWrapper();
			}
			
			if (this.isRunning()){
				// A null descriptor is rejected with -7 before any native call.
				if (pActiaProtocolDescriptor == null){
					Tracer.debugCode(this, "C_VCI_0115");
					throw new VCHException(-7);
				}
				try {
					// The conversion only builds trace text, but a DecoderException still aborts
					// the bind with -7. A descriptor the converter cannot render is therefore
					// never sent.
					Tracer.debug(this, "VCI Access Wrapper - Binding protocol : " + "ActiaProtocolDescriptor = " +
							ByteConverter.byteArray2String(pActiaProtocolDescriptor));
				} catch (DecoderException e1) {
					Tracer.debugCode(this, e1, "C_VCI_0115");
					throw new VCHException(-7, e1);
				}
				PerformanceLog.startPerf("nBindProtocol");
				int nativeReturn = nBindProtocol(pActiaProtocolDescriptor);
				PerformanceLog.stopPerf("nBindProtocol");
				Tracer.debug(this, "VCI Access Wrapper - BindProtocol result : " + nativeReturn);
				if (nativeReturn < 0){
					Tracer.debugCode(this, "C_VCI_0115");
					throw new VCHException(nativeReturn);
				}
			}else{
				Tracer.debugCode(this, "C_VCI_0112");
				throw new VCHException(-3);
			}
		}
	}

	public int performInit(byte[] pActiaEcuDescriptor, byte[] pOutBuffer) throws VCHException{

		synchronized(lock) {

			if (!this.isDllLoaded() || !this.isConfigured()){
				Tracer.debug(this, "VCI Access Wrapper - Driver was unstable : restarting driver...");
				this.startWrapper();
			}
			
			if (this.isRunning()){
				if (pActiaEcuDescriptor == null){
					Tracer.debugCode(this, "C_VCI_0116");
					throw new VCHException(-8);				
				}
				try {
					Tracer.debug(this, "VCI Access Wrapper - Performing init : " + "ActiaEcuDescriptor = " +
							ByteConverter.byteArray2String(pActiaEcuDescriptor));
				} catch (DecoderException e) {
					Tracer.debugCode(this, e, "C_VCI_0116");
					throw new VCHException(-8, e);
				}
				PerformanceLog.startPerf("nPerformInit");			
				int nativeReturn = nPerformInit(pActiaEcuDescriptor, pOutBuffer);
				PerformanceLog.stopPerf("nPerformInit");
				// Starts a timer that writeAndRead stops, measuring the gap between this init and
				// the next exchange. It starts before the result is checked, so it also runs after
				// a failed init.
				PerformanceLog.startPerf("Between init and send");			
				Tracer.debug(this, "VCI Access Wrapper - PerformInit result : " + nativeReturn);
				if (nativeReturn < 0){
					Tracer.debugCode(this, "C_VCI_0116");
					throw new VCHException(nativeReturn);
				}
				 // A positive result is treated as the number of response bytes. The trace keeps
				 // the first nativeReturn*2 characters of the rendered buffer, so 3 bytes give 6
				 // characters. A rendering error is only traced, and the count is still returned.
				 if (nativeReturn != 0){
					try {
						Tracer.debug(this, "VCI Access Wrapper - PerformInit result : " + 
								"OutBuffer = " + ByteConverter.byteArray2String(pOutBuffer).substring(0, nativeReturn * 2));
					} catch (DecoderException e) {
						Tracer.debugCode(this, e, "C_VCI_0116");
					}
				 }	 
				return nativeReturn;			 
			}else{
				Tracer.debugCode(this, "C_VCI_0112");
				throw new VCHException(-3);
			}
		}
	}

	public int writeAndRead(byte[] pActiaEcuDescriptor,
							byte[] pInBuffer,
							byte[] pOutBuffer,
							int pOutLength) throws VCHException{

		synchronized(lock) {

			if (!this.isDllLoaded() || !this.isConfigured()){
				Tracer.debug(this, "VCI Access Wrapper - Driver was unstable : restarting driver...");
				this.startWrapper();
			}
			
			if (this.isRunning()){
				if (pActiaEcuDescriptor == null){
					Tracer.debugCode(this, "C_VCI_0117");
					throw new VCHException(-8);
				}
				// Each missing argument has its own code: -8 for the descriptor, -57 for the input
				// buffer and -10 for the output buffer.
				if (pInBuffer == null){
					Tracer.debugCode(this, "C_VCI_0117");
					throw new VCHException(-57);
				}
				if (pOutBuffer == null){
					Tracer.debugCode(this, "C_VCI_0117");
					throw new VCHException(-10);
				}
				String actiaEcuDescriptorString = null;
				try {
					// As in bindProtocol, a converter failure used only for tracing still rejects
					// the exchange before anything is sent.
					actiaEcuDescriptorString = ByteConverter.byteArray2String(pActiaEcuDescriptor);
				} catch (DecoderException e) {
					Tracer.debugCode(this, e, "C_VCI_0117");
					throw new VCHException(-8, e);
				}
				String inBufferString = null;
				try {
					inBufferString = ByteConverter.byteArray2String(pInBuffer);
				} catch (DecoderException e) {
					Tracer.debugCode(this, e, "C_VCI_0117");
					throw new VCHException(-57, e);
				}		
				Tracer.debug(this, "VCI Access Wrapper - Performing WriteAndRead : " + "ActiaEcuDescriptor = "+
						actiaEcuDescriptorString + " - InBuffer = " + inBufferString);
				// Stops the timer started by performInit.
				PerformanceLog.stopPerf("Between init and send");			
				PerformanceLog.startPerf("nWriteAndRead");			
				// pOutLength is passed through unchecked, and the result is treated below as a
				// byte count, in the same way as in performInit.
				int nativeReturn = nWriteAndRead(pActiaEcuDescriptor, pInBuffer, pOutBuffer, pOutLength);
				PerformanceLog.stopPerf("nWriteAndRead");	
				Tracer.debug(this, "VCI Access Wrapper - WriteAndRead result : " + nativeReturn);
				if (nativeReturn < 0){
					Tracer.debugCode(this, "C_VCI_0117");
					throw new VCHException(nativeReturn);
				}
				if (nativeReturn != 0){
					try {
						Tracer.debug(this, "VCI Access Wrapper - WriteAndRead result : " + 
								"OutBuffer = " + ByteConverter.byteArray2String(pOutBuffer).substring(0, nativeReturn * 2));
					} catch (DecoderException e) {
						Tracer.debugCode(this, e, "C_VCI_0117");
					}
				}
				return nativeReturn;
			}else{
				Tracer.debugCode(this, "C_VCI_0112");
				throw new VCHException(-3);
			}
		}
	}

	public float getAnalogicData(int pConnectionNumber) throws VCHException{

		synchronized(lock) {

			if (!this.isDllLoaded() || !this.isConfigured()){
				Tracer.debug(this, "VCI Access Wrapper - Driver was unstable : restarting driver...");
				this.startWrapper();
			}

			if (this.isRunning()){
				Tracer.debug(this, "VCI Access Wrapper - Getting Analogic Data : Index = " +
						pConnectionNumber);			
				PerformanceLog.startPerf("nGetAnalogicData");			
				float nativeReturn = nGetAnalogicData(pConnectionNumber);
				PerformanceLog.stopPerf("nGetAnalogicData");	
				Tracer.debug(this, "VCI Access Wrapper - GetAnalogicData result : " + nativeReturn);			
				// Example: -2.0f becomes VCHException(-2). A fractional value such as -2.7f is
				// truncated to -2.
				if (nativeReturn < 0){
					Tracer.debugCode(this, "C_VCI_0118");
					throw new VCHException((int) nativeReturn);
				}else{
					return nativeReturn;
				}
			}else{
				Tracer.debugCode(this, "C_VCI_0112");
				throw new VCHException(-3);
			}
		}
	}
	
		
	/**
	 * Useful methods
	 */	
	public String getDriverName(){
		return "ACTIA";
	}
	
	private boolean isLibraryLoaded(){
		return libraryLoaded;
	}

	private boolean isDllLoaded(){
		return dllLoaded;
	}
	
	private boolean isConfigured(){
		return this.configured;
	}

	public boolean isRunning(){
		// All three flags must hold. A failed library load keeps this false even if the instance
		// flags are set.
		if (this.isLibraryLoaded() && this.isConfigured() && this.isDllLoaded() )
			return true;
		else
			return false;
	}

	public boolean isLocked(){
		return this.locked;
	}
	
	public void forceChangeComLine(int pNewComLine) throws VCHException{
		// Resetting the cache to -1 means the next call always reaches the native line change,
		// because negative requests are rejected before the comparison. This write happens before
		// the lock is taken.
		this.currentComLine = -1;
		this.changeComLineIfNecessary(pNewComLine);
	}
	

}
