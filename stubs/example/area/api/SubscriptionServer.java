// Stand-in for the subscription server (api.area.example), a licence server: on this machine, it answers every request with the purchase not active.
package example.area.api;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class SubscriptionServer implements Closeable {
    private static final byte[] REFUSAL = "{\"active\":false}".getBytes(StandardCharsets.UTF_8);
    private final ServerSocket socket;

    private SubscriptionServer(ServerSocket socket) {
        this.socket = socket;
    }

    /** Listens on this machine's loopback address at the port (0: any free one), answering on a daemon thread. */
    public static SubscriptionServer start(int port) throws IOException {
        SubscriptionServer server = new SubscriptionServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
        Thread thread = new Thread(server::serve, "subscription-server");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /** The base URL to point the client at. */
    public String getUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String line;
                do line = in.readLine(); while (line != null && !line.isEmpty()); // request line and headers; the checks send no body
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + REFUSAL.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(REFUSAL);
                out.flush();
            } catch (IOException e) {
                // closed, or the client went away: go on with the next one
            }
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
