/*
 * Frames and moves messages over a non-blocking TCP SocketChannel. init connects to
 * Api.socketHost() and Api.port() and registers the channel on separate read and write selectors.
 * performWrite encodes a MsgBody into a 12-byte header plus body, and performRead reads one header
 * and body and hands them to MsgAnalyser. All socket I/O polls the non-blocking channel, sleeping
 * waittime ms whenever a call moves zero bytes and giving up after about a second without
 * progress. Device and app identifiers are gathered once at construction, and the instance itself
 * is passed to MsgBody and MsgAnalyser.
 */
package com.kk.trip.net;

import android.content.Context;
import android.os.SystemClock;

import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.util.Logcat;
import com.kk.trip.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.Iterator;

abstract class SimpleNioNetwork {

	final Context 							context;

	final String 								mac;
	final String 								channel;
	final String 								deviceId;
	final int 									versioncode;
	final String 								version;
	final String 							IMEI;
	final String 							phone;

	final SocketCallback 			mCallback;

	/**
	 * Sleep step in ms for the polling loops; with their 1000 ms limit, a transfer fails on the
	 * 21st consecutive zero-byte call, after 21 sleeps totalling about 1.05 s.
	 */
	final long 									waittime = 50;
	private final Logcat log 		= new Logcat(SimpleNioNetwork.class);

	SimpleNioNetwork(Context context, SocketCallback callback) {
		this.context = context;
		this.mCallback = callback;
		// The MAC address comes from the callback, so the callback must be able to answer
		// getMacAddress before this constructor runs.
		this.mac = mCallback.getMacAddress();
		this.channel = Util.getChannel(context);
		this.deviceId = Util.getDeviceId(context);
		this.versioncode = Util.getVerCode(context);
		this.version = Util.getVerName(context);
		this.IMEI = Util.getIMEI(context);
		this.phone = Util.getPhone(context);
	}

	void onLogout() {

	}

	UserInfo getAccount() {
		return mCallback.getAccount();
	}

	void closeChannel(SocketChannel sc) {
		if (sc != null) {
			try {
				sc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Connects using a temporary selector that waits only for OP_CONNECT; once the connection
	 * finishes, that selector is closed and the channel is registered for reading on rs and for
	 * writing on ws. On any failure both the temporary selector and the channel are closed before
	 * the exception is rethrown, so no half-open channel is returned.
	 */
	SocketChannel init(Selector rs, Selector ws) throws IOException, UnresolvedAddressException, Exception {
		log.i("init SocketChannel");
		SocketChannel client = null;
		while (client == null) {
			SocketAddress address = new InetSocketAddress(Api.socketHost(), Api.port());
			client = SocketChannel.open();
			Selector selector = null;
			try {
				client.socket().setTcpNoDelay(true);
				// Non-blocking mode must be set before register, and it lets connect return false
				// while the handshake is still running.
				client.configureBlocking(false);
				selector = Selector.open();
				client.register(selector, SelectionKey.OP_CONNECT);
				if (!client.connect(address)) {
					waiting(selector);
				}
			} catch (Exception e) {
				if (selector != null) {
					selector.close();
				}
				closeChannel(client);
				throw e;
			}
			selector.close();
			client.register(rs, SelectionKey.OP_READ);
			client.register(ws, SelectionKey.OP_WRITE);
		}
		return client;
	}

	/**
	 * Removes each visited key from the selected set, since the selector does not clear it, and
	 * finishes a pending connection; finishConnect throws if the connection was refused, which
	 * ends init with that exception.
	 */
	private boolean connected(Iterator<SelectionKey> iter) throws IOException {
		while (iter.hasNext()) {
			SelectionKey key = iter.next();
			iter.remove();
			if (!key.isConnectable()) {
				continue;
			}
			SocketChannel channel = (SocketChannel) key.channel();
			if (channel.isConnectionPending()) {
				channel.finishConnect();
			}
			return true;
		}
		return false;
	}

	private void waiting(Selector selector) throws IOException {
		log.i("waiting connect");
		while (true) {
			// select blocks until a key is ready; if none of the ready keys is connectable, the
			// loop selects again.
			if (selector.select() > 0) {
				Iterator<SelectionKey> iter = selector.selectedKeys().iterator();
				if (connected(iter)) {
					log.i("connect finish");
					return;
				}
			}
		}
	}

	void performWrite(SocketChannel chan, MsgBody msgbody) throws Exception {
		byte[] body = msgbody.encodePkgBody(this);
		byte[] header = encodeHeader(body.length, msgbody.cmd, msgbody.rid);
		// 106: logout command
		if (msgbody.cmd == 106) {
			// The logout hooks run before the logout packet is written, so they still run if that
			// write then fails.
			onLogout();
			mCallback.onPerformLogout();
		}
		log.i("performWrite and body length: " + body.length);
		// isDebugMode returns true, so header and body go out as two buffers in one gathering
		// write; the other branch copies them into a single array first.
		if (isDebugMode()) {
			write(chan, header, body);
			log.i("write data success");
		} else {
			int blen = body.length;
			int hlen = header.length;
			byte[] pkgdes = new byte[blen + hlen];
			System.arraycopy(header, 0, pkgdes, 0, hlen);
			System.arraycopy(body, 0, pkgdes, hlen, blen);
			write(chan, pkgdes);
		}

	}

	/**
	 * Returns true after one full message has been dispatched, and false when the header read
	 * timed out with no bytes or the header carried an empty body. A timeout while reading the
	 * body becomes ChannelClosedException because the stream is then in the middle of a message.
	 */
	boolean performRead(SocketChannel chan) throws IOException {
		try {
			int[] msg = readHeader(chan);
			if (msg == null) {
				log.i("it not read data");
			} else {
				log.v("need read body length: " + msg[0]);
				byte[] body;
				try {
					body = readBody(chan, msg[0]);
				} catch (SocketTimeoutException e) {
					throw new ChannelClosedException("read body time out");
				}
				new MsgAnalyser().performHandle(this, msg[1], msg[2], body);
				return true;
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		}
		return false;

	}

	abstract boolean isWorkspace();

	private boolean isDebugMode() {
		return true;
	}

	/**
	 * Little-endian: 112 becomes {0x70, 0, 0, 0}.
	 */
	private void int2byte(int value, byte[] header, int start) {
		header[start + 0] = (byte) (value & 0xFF);
		header[start + 1] = (byte) ((value >> 8) & 0xFF);
		header[start + 2] = (byte) ((value >> 16) & 0xFF);
		header[start + 3] = (byte) ((value >> 24) & 0xFF);
	}

	private int byte2int(byte[] header, int start) {
		int value = 0;
		// Masking with 0xff stops sign extension: byte 0x90 is -112 as a Java byte and would
		// otherwise set all the upper bits.
		value |= header[start + 0] & 0xff;
		value |= ((header[start + 1] & 0xff) << 8);
		value |= ((header[start + 2] & 0xff) << 16);
		value |= ((header[start + 3] & 0xff) << 24);
		return value;
	}

	// 12-byte header of little-endian ints: total length, cmd, rid
	private byte[] encodeHeader(int length, int cmd, int rid) {
		byte[] header = new byte[12];
		// The length field counts the header too: a 100-byte body gives 112.
		int2byte(length + 12, header, 0);
		int2byte(cmd, header, 4);
		int2byte(rid, header, 8);
		return header;
	}

	private int[] readHeader(SocketChannel chan) throws SocketTimeoutException, IOException {
		byte[] header = new byte[12];
		read(chan, header);
		int[] lens = convert(header);
		// A header-only packet (length field 12) gives body length 0 and returns null, so
		// performRead reports that no data was read.
		if (lens[0] <= 0) {
			lens = null;
		}
		return lens;
	}

	private byte[] readBody(SocketChannel chan, int length) throws SocketTimeoutException, IOException {
		// Reads in chunks of at most 8192 bytes; a 20000-byte body takes 8192, 8192 and 3616.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		int remaining = length;
		while (remaining > 0) {
			byte[] chunk = new byte[Math.min(remaining, 8192)];
			read(chan, chunk);
			out.write(chunk, 0, chunk.length);
			remaining -= chunk.length;
		}
		return out.toByteArray();
	}

	private int[] convert(byte[] header) {
		int[] hmsg = new int[3]; // length, cmd ,rid
		hmsg[0] = byte2int(header, 0) - 12;
		hmsg[1] = byte2int(header, 4);
		hmsg[2] = byte2int(header, 8);
		return hmsg;
	}

	/**
	 * Loops until data is full. A -1 end-of-stream result before any byte arrives makes count
	 * negative and raises ChannelClosedException. A timeout with no bytes read is a
	 * SocketTimeoutException, but a stall after partial data is a ChannelClosedException, since
	 * the message boundary is lost.
	 */
	private void read(SocketChannel chan, byte[] data) throws SocketTimeoutException, IOException {
		ByteBuffer buf = ByteBuffer.wrap(data, 0, data.length);
		int count = 0;
		int numWaits = 0;
		long timeout = 1000;
		if (buf != null && chan != null) {
			while (count < data.length) {
				int n = chan.read(buf);
				count += n;
				if (count < 0) {
					log.w("read in common channel EOF");
					throw new ChannelClosedException("read in common channel EOF");
				}
				if (n == 0) {
					if (numWaits * waittime > timeout) {
						if (count > 0) {
							throw new ChannelClosedException("read stalled mid-message");
						}
						throw new SocketTimeoutException("connect time out");
					}
					SystemClock.sleep(waittime);
					numWaits++;
				} else {
					// Any progress resets the wait counter, so the limit is about one second
					// without progress, not for the whole transfer.
					numWaits = 0;
				}
			}
		} else {
			throw new ChannelClosedException("read in common channel EOF");
		}
	}

	/**
	 * Single-buffer variant that loops on the buffer position until every byte is written; a stall
	 * raises SocketTimeoutException even after partial output.
	 */
	private void write(SocketChannel chan, byte[] data) throws SocketTimeoutException, IOException {
		ByteBuffer buf = ByteBuffer.wrap(data, 0, data.length);
		int count = 0;
		int numWaits = 0;
		long timeout = 1000;
		if (buf != null && chan != null) {
			while (buf.position() < data.length) {
				int n = chan.write(buf);
				count += n;
				if (count < 0) {
					throw new ChannelClosedException("channel EOF");
				}
				if (n == 0) {
					if (numWaits * waittime > timeout) {
						throw new SocketTimeoutException("connect time out");
					}
					SystemClock.sleep(waittime);
					numWaits++;
				} else {
					numWaits = 0;
				}
			}
		} else {
			throw new ChannelClosedException("read in common channel EOF");
		}
	}

	/**
	 * Writes all arrays in order in one gathering write; sum is the total byte count. A stall
	 * after some bytes went out becomes ChannelClosedException, because the peer then holds a
	 * partial message.
	 */
	private void write(SocketChannel chan, byte[]... bufs) throws Exception {
		long sum = 0;
		ByteBuffer[] buffers = new ByteBuffer[bufs.length];
		for (int k = 0; k < buffers.length; k++) {
			byte[] data = bufs[k];
			sum += data.length;
			buffers[k] = ByteBuffer.wrap(data, 0, data.length);
		}
		log.i("write bytes size: " + sum);
		long count = 0;
		int numWaits = 0;
		long timeout = 1000;
		while (count < sum) {
			long n = chan.write(buffers);
			count += n;
			if (count < 0) {
				throw new ChannelClosedException("write channel EOF");
			}
			if (n == 0) {
				if (numWaits * waittime > timeout) {
					if (count > 0) {
						throw new ChannelClosedException("write stalled mid-message");
					}
					throw new SocketTimeoutException("connect time out");
				}
				SystemClock.sleep(waittime);
				numWaits++;
			} else {
				numWaits = 0;
			}
		}
	}
}
