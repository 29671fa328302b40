// Stand-in for Titanium's TiMessenger: runs a message on the main looper and waits for its result.
package org.appcelerator.kroll.common;

import android.os.Looper;
import android.os.Message;

public class TiMessenger
{
	private static final TiMessenger mainMessenger = new TiMessenger();

	public static TiMessenger getMainMessenger()
	{
		return mainMessenger;
	}

	public Looper getLooper()
	{
		return Looper.getMainLooper();
	}

	/**
	 * Puts an AsyncResult in msg.obj, sends the message and blocks until its handler sets the result.
	 */
	public static Object sendBlockingMainMessage(Message msg)
	{
		// Always queued and awaited here; Titanium runs the message directly when already on the
		// main thread.
		AsyncResult result = new AsyncResult();
		msg.obj = result;
		msg.sendToTarget();
		return result.getResult();
	}
}
