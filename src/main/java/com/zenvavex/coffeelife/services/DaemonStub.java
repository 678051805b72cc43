/*
 * Server side of the daemon Binder interface: a subclass supplies the four DaemonInterface
 * methods, and onTransact decodes incoming calls into them. asInterface hands callers this object
 * when the binder lives in the same process. Otherwise it hands them a DaemonProxy that marshals
 * calls over Binder. The transaction codes and DESCRIPTOR are shared with DaemonProxy, so both
 * sides must agree on them.
 */
package com.zenvavex.coffeelife.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DaemonStub extends Binder implements DaemonInterface {

	static final String DESCRIPTOR = "com.zzw.squirrel.util.IDaemonInterface";

	/**
	 * Construct the stub at attach it to the interface.
	 */
	public DaemonStub() {
		// Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find this
		// object and skip the proxy.
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an com.zzw.squirrel.util.IDaemonInterface interface,
	 * generating a proxy if needed.
	 */
	public static DaemonInterface asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof DaemonInterface))) {
			return ((DaemonInterface) iin);
		}
		return (new DaemonProxy(obj));
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// INTERFACE_TRANSACTION is the framework's query for the interface name, answered with
		// DESCRIPTOR.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_getTag: {
			data.enforceInterface(DESCRIPTOR);
			String _result = this.getTag();
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		case TRANSACTION_startService2: {
			data.enforceInterface(DESCRIPTOR);
			this.startService2();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_stopService2: {
			data.enforceInterface(DESCRIPTOR);
			this.stopService2();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_isRunning: {
			data.enforceInterface(DESCRIPTOR);
			boolean _result = this.isRunning();
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		}
		// Codes this stub does not know fall to Binder's own handling.
		return super.onTransact(code, data, reply, flags);
	}

	static final int TRANSACTION_getTag = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_startService2 = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_stopService2 = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_isRunning = (IBinder.FIRST_CALL_TRANSACTION + 3);
}
