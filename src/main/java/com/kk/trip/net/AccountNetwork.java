/*
 * Runs a background thread that sends one verification request at a time over a non-blocking
 * socket, then hands the open connection to the workspace network. dispatchVerification stores the
 * pending MsgBody and wakes the thread. run writes that body once the channel is writable and
 * reads the reply, and reply handling in MsgAnalyser then calls onVerifyEnd. body, hastask and
 * readcmd are shared between the caller, the loop and the reply handler under monitor. When the
 * loop ends normally, the channel and both selectors go to workspace.injectChannel; after an
 * exception they are closed instead.
 */
package com.kk.trip.net;

import android.os.Process;

import com.kk.trip.util.Logcat;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

final class AccountNetwork extends SimpleNioNetwork implements Runnable {
	private final WorkspaceNetwork workspace;
	private final Logcat log = new Logcat(AccountNetwork.class);
	private final Object monitor = new Object();
	private MsgBody body;
	/**
	 * True while body holds a request that has not yet been written.
	 */
	private boolean hastask = false;
	private volatile boolean isrunning = true;
	private boolean needinject = true;
	/**
	 * Command of the last written request whose reply is still pending, or -1 when none; while it
	 * is set the loop polls every 50 ms instead of waiting.
	 */
	private int readcmd = -1;

	AccountNetwork(WorkspaceNetwork workspace) {
		super(workspace.context, workspace.mCallback);
		this.workspace = workspace;
	}

	/**
	 * Called after a reply is handled. With needexit, the loop is told to stop, needinject is kept
	 * so the channel is handed over, and the workspace is told verification is done. Otherwise the
	 * pending-reply mark is cleared, and body is dropped unless a newer request is queued.
	 */
	void onVerifyEnd(int cmd,boolean needexit) {
		synchronized (monitor) {
			if (needexit) {
				needinject = true;
				isrunning = false;
				workspace.completeVerifing();
			} else {
				readcmd = -1;
				if (!hastask) {
					body = null;
				}
			}
		}
	}

	/**
	 * Queues the request and wakes the loop if it is waiting; a later call replaces an unwritten
	 * body.
	 */
	void dispatchVerification(MsgBody body) {
		synchronized (monitor) {
			this.body = body;
			this.hastask = true;
			monitor.notify();
		}
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		log.i("run.......in AccountNetwork");
		synchronized (monitor) {
			// Derives the pending flag from whether a body is already stored.
			hastask = body != null;
		}
		SocketChannel client = null;
		Selector wSelector = null;
		Selector rSelector = null;
		try {
			rSelector = Selector.open();
			wSelector = Selector.open();
			client = init(rSelector, wSelector);
			while (isrunning) {
				MsgBody task = null;
				synchronized (monitor) {
					if(hastask){  // 有任务时才进行写操作
					task = body;
					}
				}
				if (task != null) {
					writedata(wSelector, task);
					readdata(rSelector);
				}
				if(readcmd==-1){
					synchronized (monitor) {
						// Rechecked under the lock so that a dispatch or close arriving after the
						// unlocked check is not missed; both of them notify under this same lock.
						if (readcmd == -1 && !hastask && isrunning) {
							monitor.wait();
						}
					}
				}else{
					// A reply is still expected, so the loop polls briefly rather than blocking.
					Thread.sleep(50);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// After an error, the finally block closes the channel and selectors rather than
			// handing them to the workspace.
			needinject = false;
		}  finally{
			isrunning = false;
			if (needinject) {
				workspace.injectChannel(client, wSelector, rSelector);
			} else {
				closeChannel(client);
				closeSelector(wSelector);
				closeSelector(rSelector);
			}
		}
	}
	
	private void writedata(Selector wSelector,final MsgBody body)throws Exception{
		if (wSelector.select() == 0) {
			return;
		}
		Iterator<SelectionKey> iterator = wSelector.selectedKeys().iterator();
		SelectionKey key = null;
		while (iterator.hasNext()) {
			key = iterator.next();
			iterator.remove(); //保证每次需要时手动取出
			if (key.isWritable()) {
				readcmd = -1;
				performWrite((SocketChannel)key.channel(), body);
				synchronized (monitor) {
					// Clears the flag only if no newer body replaced this one during the write; a
					// replacement stays pending for the next pass.
					if (this.body == body) {
						hastask = false;
					}
				}
				// Set after the write so the loop knows a reply for this command is outstanding.
				readcmd = body.cmd;
			}
		}
	}
	
	private void readdata(Selector rSelector)throws IOException{
		// Blocks until the channel is readable, then hands each readable key to performRead.
		if (rSelector.select() != 0) {
			SelectionKey key = null;
			Iterator<SelectionKey> iterator = rSelector.selectedKeys().iterator();
			while (iterator.hasNext()) {
				key = iterator.next();
				iterator.remove(); //保证每次需要时手动取出
				if (key.isReadable()) {
					performRead((SocketChannel)key.channel());
				}
			}			
		}
	}
	
	@Override
	boolean isWorkspace() {
		return false;
	}
	
	/**
	 * True once run has finished or close was called.
	 */
	boolean isInvalid() {
		return !isrunning;
	}
	
	/**
	 * Stops the loop and wakes it if it is waiting; needinject is left unchanged, so on a normal
	 * exit the channel still goes to the workspace.
	 */
	void close() {
		synchronized (monitor) {
			isrunning = false;
			monitor.notify();
		}
	}

	/**
	 * Ignores null and only prints a close failure, so the finally block in run goes on to close
	 * the other resources.
	 */
	private static void closeSelector(Selector selector) {
		if (selector == null) {
			return;
		}
		try {
			selector.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
