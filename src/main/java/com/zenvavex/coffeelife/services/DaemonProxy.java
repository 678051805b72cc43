/*
 * Client side of the daemon Binder interface: each method packs a request, sends it synchronously
 * with the matching DaemonStub transaction code, and unpacks the reply. Every call writes
 * DaemonStub.DESCRIPTOR first, because the stub's enforceInterface rejects a request without it.
 * It calls readException before reading any result, so an exception raised on the remote side is
 * rethrown here. Both Parcels are recycled in finally, whether or not the call throws.
 */
package com.zenvavex.coffeelife.services;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class DaemonProxy implements DaemonInterface {

	private IBinder remote;

	DaemonProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public String getTag() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken(DaemonStub.DESCRIPTOR);
			remote.transact(DaemonStub.TRANSACTION_getTag, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void startService2() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DaemonStub.DESCRIPTOR);
			remote.transact(DaemonStub.TRANSACTION_startService2, _data, _reply,
					0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void stopService2() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DaemonStub.DESCRIPTOR);
			remote.transact(DaemonStub.TRANSACTION_stopService2, _data, _reply,
					0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean isRunning() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken(DaemonStub.DESCRIPTOR);
			remote.transact(DaemonStub.TRANSACTION_isRunning, _data, _reply, 0);
			_reply.readException();
			// The stub sends the boolean as an int, 1 or 0, so any nonzero value reads as true.
			_result = (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

}
