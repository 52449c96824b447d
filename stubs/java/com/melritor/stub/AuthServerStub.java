package com.melritor.stub;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SMS auth server (not rebuilt here): a TCP server on 127.0.0.1 that takes the
 * 49-byte registration messages and records them.
 */
public class AuthServerStub {
	public final List<byte[]> registrations = new ArrayList<>();
	private final ServerSocket mServer;

	public AuthServerStub(int port) throws Exception {
		mServer = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::serve, "auth-server");
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return mServer.getLocalPort();
	}

	public void stop() throws Exception {
		mServer.close();
	}

	private void serve() {
		try {
			while (true) {
				Socket s = mServer.accept();
				new Thread(() -> read(s), "auth-client").start();
			}
		} catch (Exception closed) {
		}
	}

	private void read(Socket s) {
		try (DataInputStream in = new DataInputStream(s.getInputStream())) {
			while (true) {
				byte[] msg = new byte[49];
				in.readFully(msg);
				synchronized (registrations) {
					registrations.add(msg);
				}
			}
		} catch (Exception closed) {
		}
	}
}
