/*
 * Runs a background NIO loop that keeps one socket channel logged in, writes queued message bodies
 * when the write selector reports readiness, reads replies through the read selector, and
 * reconnects when asked or when reading fails. Callers add bodies through post, which also calls
 * open, and open leads to verify; verify starts an AccountNetwork on its own thread, and
 * injectChannel starts this loop with a ready channel and selectors. The login flags (isLogining,
 * isLogined, isRequestReconnect) and logincount are shared between the loop thread and callers
 * such as onLoginReply and reconnect, some of which are synchronized. While the network is flagged
 * down, the loop blocks on monitor until onNetworkConnected notifies it.
 */
package com.kk.trip.net;

import android.content.Context;
import android.os.SystemClock;

import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.util.Util;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

final class WorkspaceNetwork extends SimpleNioNetwork implements Socketable, Runnable {
    private AccountNetwork accverify;
    /**
     * A login in progress must succeed within 30,000 ms of logintime, or loginWaiting gives up and
     * requests a reconnect.
     */
    private final long logintimeout = 30 * 1000;
    private SocketChannel client; //主消息信道
    private Selector readsel; //读操作
    private Selector writesel; //写操作
    private final Object monitor = new Object();
    /**
     * Number of login bodies written since the last resetFlag; once it reaches 5, dispatchWrite
     * requests a reconnect instead of writing another.
     */
    private int logincount;
    /**
     * Uptime in ms of the last heartbeat or login write; beatHeart compares against it.
     */
    private long timer;//保持存活时间
    /**
     * Concurrent queue because post adds from caller threads while the loop thread polls;
     * detectbody sends bodies in FIFO order.
     */
    private final ConcurrentLinkedQueue<MsgBody> bodyqueue = new ConcurrentLinkedQueue<>();
    MsgBody msgBody;

    /**
     * Volatile because close and verify clear it from other threads, and the loop re-reads it on
     * every pass.
     */
    private volatile boolean isrunning;
    private boolean isLogined;
    private boolean isLogining; //是否正在登录
    private boolean isRequestReconnect; //主动重连
    /**
     * While true, post and verify report bodies through onNetworkUnavailable instead of sending
     * them, and the loop blocks on monitor.
     */
    private volatile boolean isNetworkDisconnected = false;

    private long logintime; //记录开始登录时间

    WorkspaceNetwork(Context context, SocketCallback callback) {
        super(context, callback);
        logincount = 0;
        timer = SystemClock.uptimeMillis();

        isrunning = false;
        isLogined = false;
        isLogining = false;
        isRequestReconnect = false;
    }

    @Override
    boolean isWorkspace() {
        return true;
    }

    @Override
    public void run() {
        // Lowers this thread's priority so the polling loop yields to UI work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            // injectChannel may already have supplied selectors, so new ones are opened only when
            // a field is null.
            if (readsel == null)
                readsel = Selector.open();
            if (writesel == null)
                writesel = Selector.open();

            final Selector rs = readsel;
            final Selector ws = writesel;

            // A channel from injectChannel skips this step; otherwise connect through init and
            // write the login body once.
            if (client == null) {
                client = init(rs, ws);
                login2(ws); //登录操作
            }

            while (isrunning) {
                // Set by reconnect(); the old channel is closed and performReconnect blocks until
                // a new one is connected and logged in.
                if (isRequestReconnect) { //主动要求重连
                    closeChannel(client);
                    client = performReconnect(rs, ws);
                }

                // Holds the loop while a login is in flight, so queued bodies are not sent before
                // the reply.
                loginWaiting(rs);

                beatHeart();//发送心跳包

                // If detectbody sends nothing, the read selector is polled once; if it sent,
                // detectdata runs and, when that also reads nothing, runs a second time. The loop
                // sleeps 1 ms only when no reconnect is pending and the last read found nothing,
                // which keeps an idle loop from spinning.
                if ((!detectbody(ws) || !detectdata(rs)) && !isRequestReconnect && !detectdata(rs))
                    Thread.sleep(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // isrunning is still true only when an exception ended the loop; close() and login
            // verify clear it first, and in that case no crash is reported.
            boolean isCrashed = isrunning;
            isrunning = false;
            isLogined = false;
            resetFlag();
            bodyqueue.clear();
            closeChannel(client);
            closeSelector();
            client = null;
            if (isCrashed) {
                // Blocks here while the network is down, so onWorkspaceThreadCrashed fires only
                // after connectivity returns.
                checkNetworkState();
                if (mCallback != null)
                    mCallback.onWorkspaceThreadCrashed();
            }
        }
    }

    private void checkNetworkState() {
        // If the flag is not already set, wait 500 ms and probe connectivity once, flagging the
        // network down if the probe fails.
        if (!isNetworkDisconnected) {
            SystemClock.sleep(500);
            if (!isNetworkDisconnected && !Util.isNetworkConnected(context))
                isNetworkDisconnected = true;
        }

        if (isNetworkDisconnected) {
            synchronized (monitor) {
                try {
                    // Loops because only onNetworkConnected clears the flag; an interrupt ends the
                    // wait early.
                    while (isNetworkDisconnected)
                        monitor.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //发送登录Body，直到有一次写出成功
    private void login2(Selector selector) throws Exception {
        // Blocking select; if no key is ready, nothing is written and the loop goes on without a
        // login write.
        if (selector.select() == 0)
            return;
        MsgBody body = getLoginBody();
        Iterator<SelectionKey> iter = selector.selectedKeys().iterator();
        if (body != null) {
            SelectionKey key;
            while (iter.hasNext()) {
                key = iter.next();
                // Keys are removed as visited, and the loop stops at the first writable key whose
                // dispatchWrite returns true, which also happens when a login is already in
                // progress.
                iter.remove();
                if (key.isWritable()) {
                    if (dispatchWrite((SocketChannel) key.channel(), body))
                        break;
                }
            }
        }
    }

    //如果有缓存的，把缓存提出来，否则创建一个
    private MsgBody getLoginBody() {
        // A login body already in the queue is used and removed, so it is not sent a second time
        // by detectbody.
        Iterator<MsgBody> ite = bodyqueue.iterator();
        MsgBody body;
        while (ite.hasNext()) {
            body = ite.next();
            if (MsgAnalyser.isLoginBody(body.cmd)) {
                ite.remove();
                return body;
            }
        }
        return mCallback.getAccount().getLoginBody();
    }

    @Override
    public void verify(MsgBody body) {
        // With the network flagged down, no verification thread starts and the caller gets the
        // body's cmd, rid and requestId back.
        if (isNetworkDisconnected) {
            try {
                mCallback.onNetworkUnavailable(new NetInfo(body.cmd, body.rid, body.requestId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Clearing isrunning makes the current loop exit after its pass, and its finally block
            // then skips the crash callback.
            if (MsgAnalyser.isLoginBody(body.cmd))
                isrunning = false;

            msgBody = body;
            // An existing AccountNetwork is reused unless it is null or reports itself invalid.
            checkAndBootVerifyThread();
            accverify.dispatchVerification(body);
        }
    }

    @Override
    public void performLogout(String phone) {
        // Drops pending bodies only; the login flags are left as they are.
        bodyqueue.clear();
    }

    /**
     * The selectors arrive as write then read. Because client is already set, run skips its own
     * init and login2.
     */
    void injectChannel(SocketChannel sc, Selector ws, Selector rs) {
        client = sc;
        this.readsel = rs;
        this.writesel = ws;

        bootWorkspaceThread();
    }

    void completeVerifing() {
        // Releases the verifier so the next verify starts a new one.
        accverify = null;
        isLogined = true;
    }

    private void closeSelector() {
        // Each selector is closed on its own, and a field is nulled only when its close succeeds.
        if (readsel != null) {
            try {
                readsel.close();
                readsel = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (writesel != null) {
            try {
                writesel.close();
                writesel = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void checkAndBootVerifyThread() {
        if (accverify == null || accverify.isInvalid()) {
            accverify = new AccountNetwork(this);
            bootThread(accverify);
        }
    }

    private void bootWorkspaceThread() {
        // Set before the thread starts so the loop condition is already true on its first check.
        isrunning = true;
        bootThread(this);
    }

    private void bootThread(Runnable r) {
        new Thread(r).start();
    }

    @Override
    public void open(UserInfo account) {
        // Starts verification only when no loop is running, the account is usable, and no login
        // has succeeded.
        if (!isrunning && account != null && account.isAvailableAccount()) {
            if (!isLogined) //登录未成功
                verify(account.getLoginBody());
        }
    }

    public void openfouce(UserInfo account) {
        // Same as open without the running and logged-in checks, so it can restart verification
        // over a live loop.
        if (account != null && account.isAvailableAccount())
            verify(account.getLoginBody());
    }

    @Override
    public void onNetworkConnected() {
        // The flag is cleared before notify so a woken waiter's while loop exits; notify wakes a
        // single waiter.
        isNetworkDisconnected = false;
        synchronized (monitor) {
            monitor.notify();
        }
    }

    @Override
    public void onNetworkDisconnected() {
        isNetworkDisconnected = true;
    }

    @Override
    public void close() {
        isrunning = false;
    }

    @Override
    public void post(MsgBody body) {
        if (isNetworkDisconnected) {
            try {
                mCallback.onNetworkUnavailable(new NetInfo(body.cmd, body.rid, body.requestId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            msgBody = body;
            // open runs before the body is queued, so a stopped loop begins verification first.
            open(mCallback.getAccount());
            bodyqueue.add(body);
        }
    }

    private void beatHeart() {
        long now = SystemClock.uptimeMillis();
        // Example: timer 0, now 90,001 queues a cmd 0 body with an empty BaseReq and sets timer to
        // 90,001; the next heartbeat follows after 180,001. Nothing is queued until logged in.
        if (isLogined && (now - timer) > 90 * 1000) { //每90s请求一次
            timer = now;

            bodyqueue.add(new MsgBody(0, new BaseReq()));
        }
    }

    private SocketChannel performReconnect(Selector rs, Selector ws) throws Exception {
        SocketChannel client = null;
        int count = 0;
        while (client == null) {
            if (Util.isNetworkConnected(context)) {
                try {
                    // After init succeeds, the reconnect flag is cleared before the login write so
                    // the loop does not reconnect again.
                    client = init(rs, ws);
                    //重新连接登录
                    isRequestReconnect = false;
                    login2(ws);
                } catch (IOException e) {// 当网络不稳定，服务器未响应时，连接也可能被异常关闭
                    // count is tested before it is incremented, so failures 1 to 11 sleep 100 ms
                    // and retry, and the 12th failure is rethrown, ending the loop.
                    if (count++ > 10) // count 大于 10 后主动抛出异常
                        throw e;
                    else {
                        e.printStackTrace();
                        Thread.sleep(100);
                    }
                }
            } else {
                synchronized (monitor) {
                    // Connectivity is checked again under the lock before waiting, then the outer
                    // loop retries.
                    if (!Util.isNetworkConnected(context))
                        monitor.wait(); //等待网络恢复
                }
            }
        }
        return client;
    }

    private void loginWaiting(Selector rs) throws IOException, InterruptedException {
        // Polls for reads until onLoginReply or reconnect clears isLogining, or until logged in.
        // After 30 s it clears the flag and requests a reconnect.
        while (isLogining) {
            detectdata(rs);
            if (isLogined) //登录成功
                break;
            else if (SystemClock.uptimeMillis() - logintime > logintimeout) { //登录超时
                isLogining = false;
                reconnect();
                break;
            }
        }
    }

    //复位标志位
    private void resetFlag() {
        logincount = 0;
        isLogining = false;
        isRequestReconnect = false;
    }

    @Override
    public boolean isAccountLogining() {
        return isLogining;
    }

    synchronized void onLoginReply(boolean isSuccessful) {
        isLogined = isSuccessful;
        resetFlag();
    }

    synchronized void reconnect() {
        UserInfo account = mCallback.getAccount();
        // Flags change only for a usable account; the loop thread acts on isRequestReconnect at
        // its next pass.
        if (account.isAvailableAccount()) {
            isLogined = false;
            isLogining = false;
            isRequestReconnect = true;
        }
    }

    @Override
    synchronized void onLogout() {
        isLogining = false;
        isLogined = false;
    }

    @Override
    public synchronized boolean isAccountLogined() {
        return isLogined;
    }

    private boolean detectbody(Selector selector) throws Exception {
        try {
            // Non-blocking select; returns true only if at least one body was written on this
            // call.
            if (selector.selectNow() == 0)
                return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        boolean issended = false;
        Iterator<SelectionKey> iter = selector.selectedKeys().iterator();
        MsgBody body;
        while (iter.hasNext()) {
            SelectionKey key = iter.next();
            iter.remove();
            if (key.isWritable()) {
                body = bodyqueue.poll();
                // Drains the whole queue into the first writable key. cmd 106 may be sent before
                // login; other bodies are not.
                while (body != null) {
                    if (isWritable(body.cmd)) {
                        try {
                            if (!dispatchWrite((SocketChannel) key.channel(), body))
                                return false;
                        } catch (SocketTimeoutException e) {
                            e.printStackTrace();
                            // A timed-out write is reported through onNetworkUnavailable and the
                            // body is not re-queued.
                            retrieveBody(body);
                            return false;
                        }
                        issended = true;
                    } else if (!isLogined) { //当是登录时，还能发送消息
                        // Any body not allowed before login is reported unavailable and draining
                        // stops; the bodies after it stay queued.
                        retrieveBody(body);
                        return false;
                    }
                    body = bodyqueue.poll();
                }
            }
        }
        return issended;
    }

    private boolean isWritable(int cmd) {
        return isLogined || cmd == 106;
    }

    private void retrieveBody(MsgBody body) {
        // Exceptions from the callback are logged and swallowed so sending can go on.
        try {
            mCallback.onNetworkUnavailable(new NetInfo(body.cmd, body.rid, body.requestId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean detectdata(Selector selector) throws IOException, InterruptedException {
        try {
            // Non-blocking select; returns true if any readable key was read, stopping at the
            // first performRead that returns false.
            if (selector.selectNow() == 0)
                return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        boolean read = false;
        Iterator<SelectionKey> iter = selector.selectedKeys().iterator();
        try {
            while (iter.hasNext()) {
                SelectionKey key = iter.next();
                iter.remove();
                if (key.isReadable()) {
                    if (performRead((SocketChannel) key.channel()))
                        read = true;
                    else
                        return read;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            // A socket error only flags a reconnect; the method then returns what it has read so
            // far.
            reconnect();
        } catch (ChannelClosedException e) {
            e.printStackTrace();
            // Waits 2 s, blocks while the network is flagged down, then rethrows so run's finally
            // cleans up.
            Thread.sleep(2 * 1000);
            if (isNetworkDisconnected) {
                synchronized (monitor) {
                    while (isNetworkDisconnected)
                        monitor.wait();
                }
            }
            throw e;
        } catch (IOException e) {// 当网络不稳定，服务器未响应时，连接也可能被异常关闭
            e.printStackTrace();
            throw e;
        }
        return read;
    }

    private boolean dispatchWrite(SocketChannel chan, final MsgBody msgbody) throws Exception {
        if (MsgAnalyser.isLoginBody(msgbody.cmd)) {
            // A login body returns true without writing when already logged in or logging in.
            // Example: logincount 4 allows a fifth write, and the next login body requests a
            // reconnect and returns false.
            if (isLogined || isLogining)
                return true;
            else if (logincount >= 5) {
                reconnect();
                return false;
            } else {
                logincount++;
                isLogining = true;
                // Stamping timer as well delays the first heartbeat by 90 s after a login write.
                timer = SystemClock.uptimeMillis();
                logintime = timer;
            }
        }

        performWrite(chan, msgbody);

        return true;
    }
}
