package com.kk.trip.aui;

import android.app.Application;
import android.content.ComponentName;

import com.kk.trip.TestEnv;
import com.kk.trip.service.NetService;
import com.kk.trip.stub.server.TripServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part as TestEnv does it, with a tap between the app and the replacement server that
 * passes every byte on and keeps each request the app sends ("cmd json"), so that a test sees what
 * went out. Also raw connections for another phone.
 */
final class CmdTap {

    static final List<String> sent = new CopyOnWriteArrayList<>();
    /** While set, the app's requests are kept but not passed on: the server never answers. */
    static volatile boolean hold;
    private static int serverPort;
    private static ServerSocket tap;

    private CmdTap() {
    }

    /** What another phone does before the app's service is there. */
    interface Setup {
        void run() throws Exception;
    }

    static void start() throws Exception {
        start(() -> {
        });
    }

    /**
     * The server, the tap and the setting; then setup (the service logs in as it is created, and a
     * login of its user from another phone would end the app's session), then NetService.
     */
    static void start(Setup setup) throws Exception {
        sent.clear();
        hold = false;
        int[] ports = TripServer.start(0, TestEnv.SAMPLE_DATA);
        final int port = serverPort = ports[0];
        final ServerSocket t = tap = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    Socket app = t.accept();
                    Socket server = new Socket(InetAddress.getLoopbackAddress(), port);
                    pipe(server.getInputStream(), app.getOutputStream(), false);
                    pipe(app.getInputStream(), server.getOutputStream(), true);
                }
            } catch (IOException e) {
                // the tap is closed
            }
        }).start();
        System.setProperty("trip.server", "127.0.0.1:" + t.getLocalPort() + ":" + ports[1]);
        setup.run();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetService.class),
                Robolectric.buildService(NetService.class).create().get().onBind(null));
    }

    static void stop() throws IOException {
        if (tap != null) {
            tap.close();
        }
        TestEnv.stop();
    }

    /** Whether the app sent cmd with a body holding each part. */
    static boolean sent(int cmd, String... parts) {
        for (String s : sent) {
            boolean all = s.startsWith(cmd + " ");
            for (String p : parts) {
                all &= s.contains(p);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    static int count(int cmd) {
        int n = 0;
        for (String s : sent) {
            if (s.startsWith(cmd + " ")) {
                n++;
            }
        }
        return n;
    }

    private static void pipe(final InputStream in, final OutputStream out, final boolean keep) {
        new Thread(() -> {
            try {
                while (true) {
                    int[] head = new int[3];
                    String body = read(in, head);
                    if (keep) {
                        sent.add(head[1] + " " + body);
                        if (hold) {
                            continue;
                        }
                    }
                    write(out, head, body);
                }
            } catch (IOException e) {
                // a side closed
            }
        }).start();
    }

    /** Another phone: a raw connection logged in (105) as the user with this username. */
    static Socket phone(String username) throws IOException {
        Socket s = new Socket(InetAddress.getLoopbackAddress(), serverPort);
        frame(s, 105, "{\"username\":\"" + username + "\"}");
        return s;
    }

    /** One request on a raw connection; returns the reply body. */
    static String frame(Socket s, int cmd, String json) throws IOException {
        write(s.getOutputStream(), new int[]{0, cmd, 0}, json);
        return read(s.getInputStream(), new int[3]);
    }

    /** One frame: 12-byte little-endian header (length, cmd, rid), then the JSON body. */
    private static void write(OutputStream out, int[] head, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer f = ByteBuffer.allocate(12 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        f.putInt(12 + body.length).putInt(head[1]).putInt(head[2]).put(body);
        out.write(f.array());
        out.flush();
    }

    private static String read(InputStream in, int[] head) throws IOException {
        DataInputStream d = new DataInputStream(in);
        byte[] h = new byte[12];
        d.readFully(h);
        ByteBuffer b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 3; i++) {
            head[i] = b.getInt();
        }
        byte[] body = new byte[head[0] - 12];
        d.readFully(body);
        return new String(body, StandardCharsets.UTF_8);
    }
}
