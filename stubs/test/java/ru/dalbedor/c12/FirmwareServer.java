package ru.dalbedor.c12;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Stand-in for the firmware web server, which can't be had here: serves the files of a folder
 * (stubs/test/resources/firmware: the FrimwareList.json lists and the firmware files) over HTTP
 * on 127.0.0.1, 404 for anything else. In the lists it puts its own address for "{server}".
 */
public class FirmwareServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final HttpServer server;
    /** When set, the connection drops after this many bytes of a firmware file, as a network error would. */
    public volatile int cutAfter = -1;

    public FirmwareServer(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath());
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                if (file.getName().endsWith(".json"))
                    body = new String(body, UTF8).replace("{server}", address()).getBytes(UTF8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                if (cutAfter >= 0 && !file.getName().endsWith(".json")) {
                    out.write(body, 0, cutAfter);
                    out.flush();
                    exchange.close();
                    return;
                }
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** The address of a file of the folder, e.g. url("c12/FrimwareList.json"). */
    public String url(String path) {
        return address() + "/" + path;
    }

    private String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
