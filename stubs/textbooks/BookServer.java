package textbooks;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the textbook server that Books downloads from, which can't be had here. It serves
 * the PDF files of one folder under the path of Books' bookUrls (/library/android_1/book_12/NAME.pdf),
 * with a Content-Length, and answers 404 for a file the folder doesn't hold. It listens on this
 * machine only; the app reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so bookUrls stay as they are.
 *
 * Start it: java stubs/textbooks/BookServer.java FOLDER [PORT]
 */
public class BookServer {
    static final String BOOKS_PATH = "/library/android_1/book_12/";
    private final HttpServer server;
    private final ExecutorService threads = Executors.newCachedThreadPool();

    public BookServer(final File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BOOKS_PATH, exchange -> {
            String name = exchange.getRequestURI().getPath().substring(BOOKS_PATH.length());
            File book = new File(folder, name);
            if (name.contains("/") || !name.endsWith(".pdf") || !book.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/pdf");
                exchange.sendResponseHeaders(200, book.length());
                Files.copy(book.toPath(), exchange.getResponseBody());
            }
            exchange.close();
        });
        // Books asks for each book twice (its length, then its bytes), so one request must not hold up the next.
        server.setExecutor(threads);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        threads.shutdown();
    }

    public static void main(String[] args) throws IOException {
        BookServer server = new BookServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving the PDF files of " + args[0] + " on 127.0.0.1:" + server.port());
    }
}
