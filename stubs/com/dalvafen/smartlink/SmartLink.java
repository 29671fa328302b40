// Stand-in for the camera vendor's SmartLink (Wi-Fi provisioning of a camera, not served): sends the
// text once as a UDP datagram to the host and port of the system properties smartlink.host and
// smartlink.port, then pauses briefly.
package com.dalvafen.smartlink;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SmartLink
{
	private static final long PAUSE_MILLIS = 100;

	/** Returns 0 when the datagram went out, -1 when it could not be sent. */
	public int smartLink(String message)
	{
		int result = 0;
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setBroadcast(true);
			byte[] data = message.getBytes("UTF-8");
			socket.send(new DatagramPacket(data, data.length,
				InetAddress.getByName(System.getProperty("smartlink.host", "255.255.255.255")),
				Integer.getInteger("smartlink.port", 48899)));
		} catch (Exception e) {
			result = -1;
		}
		try {
			Thread.sleep(PAUSE_MILLIS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return result;
	}
}
