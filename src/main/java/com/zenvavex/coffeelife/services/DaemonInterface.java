package com.zenvavex.coffeelife.services;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Calls may cross processes through DaemonStub and DaemonProxy, so every method can throw
 * RemoteException.
 */
public interface DaemonInterface extends IInterface {
	/**
	 * 标识Tag，用于区分两个Service
	 * 
	 * @return
	 */
	public String getTag() throws RemoteException;

	/**
	 * 启动服务
	 * 
	 * @throws RemoteException
	 */
	public void startService2() throws RemoteException;

	/**
	 * 停止服务
	 * 
	 * @throws RemoteException
	 */
	public void stopService2() throws RemoteException;

	/**
	 * 服务是否正在运行
	 * 
	 * @return
	 * @throws RemoteException
	 */
	public boolean isRunning() throws RemoteException;

}
