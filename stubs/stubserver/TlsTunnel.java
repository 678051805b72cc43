// Part of the stand-in for the app's own server (see StubServer): the https side. The shop's URLs, and
// those that carry a password, plans or the update check, are https, so the clients send
// "CONNECT host:443" to https.proxyHost/Port; this answers it on 127.0.0.1, ends the TLS itself with a
// certificate it makes at start (keytool of the running JDK) for those hosts, and hands the plain
// request to the stand-in's HTTP port. The JVM is told to trust that certificate beside its usual ones.
// No connection to any other address is made.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

final class TlsTunnel {
    private static final String HOSTS = "dns:api.shop.example,dns:www.shop.example,dns:shop.example,"
            + "dns:www.appsite.example,dns:www.app-server.example,dns:www.wallthemes.example,dns:www.server.example,"
            + "dns:www.appmaker.example,dns:www.plans.example,dns:www.api-server.example,dns:www.coffeelife.example";
    private static final char[] PASS = "stubserver".toCharArray();

    private final int httpPort;
    private final ServerSocket listener;
    private final SSLContext serverContext;
    private final KeyStore keyStore;
    private final File dir;

    TlsTunnel(int httpPort) throws Exception {
        this.httpPort = httpPort;
        dir = java.nio.file.Files.createTempDirectory("stubserver-tls").toFile();
        dir.deleteOnExit();
        File ks = new File(dir, "server.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=stubserver", "-ext", "SAN=" + HOSTS,
                "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASS), "-keypass", new String(PASS))
                .redirectErrorStream(true).start();
        StubServer.readAll(p.getInputStream());
        if (p.waitFor() != 0 || !ks.isFile()) {
            throw new IOException("keytool failed");
        }
        ks.deleteOnExit();
        keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            keyStore.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASS);
        serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "stubserver-tls");
        t.setDaemon(true);
        t.start();
    }

    int getPort() {
        return listener.getLocalPort();
    }

    void close() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
    }

    /** Makes HttpsURLConnection and OkHttp accept the stand-in's certificate beside the JDK's own CAs. */
    void trustForClients() {
        try {
            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
            if (cacerts.isFile()) {
                try (InputStream in = new FileInputStream(cacerts)) {
                    trust.load(in, "changeit".toCharArray());
                }
            } else {
                trust.load(null, null);
            }
            Certificate cert = keyStore.getCertificate("stubserver");
            trust.setCertificateEntry("stubserver", cert);
            File ts = new File(dir, "trust.p12");
            KeyStore out = KeyStore.getInstance("PKCS12");
            out.load(null, null);
            for (String alias : java.util.Collections.list(trust.aliases())) {
                if (trust.isCertificateEntry(alias)) {
                    out.setCertificateEntry(alias, trust.getCertificate(alias));
                }
            }
            try (OutputStream o = new FileOutputStream(ts)) {
                out.store(o, PASS);
            }
            ts.deleteOnExit();
            System.setProperty("javax.net.ssl.trustStore", ts.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(out);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(client);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        } catch (Exception e) {
            System.err.println("stubserver: could not trust the https certificate: " + e);
        }
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                Thread t = new Thread(() -> tunnel(s), "stubserver-tls-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try {
            String head = readHead(client.getInputStream());
            String[] first = head.split("\r\n", 2)[0].split(" ");
            if (first.length < 2 || !"CONNECT".equalsIgnoreCase(first[0])) {
                client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            client.getOutputStream().flush();
            String host = first[1].split(":")[0];
            SSLSocket tls = (SSLSocket) serverContext.getSocketFactory().createSocket(client, host, 443, true);
            tls.setUseClientMode(false);
            tls.startHandshake();
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), httpPort);
            Thread up = new Thread(() -> pipe(tls, plain), "stubserver-tls-up");
            up.setDaemon(true);
            up.start();
            pipe(plain, tls);
        } catch (Exception e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c, state = 0;
        while ((c = in.read()) >= 0) {
            b.write(c);
            state = (c == '\r' && (state == 0 || state == 2)) ? state + 1 : (c == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
            if (state == 4) {
                break;
            }
        }
        return b.toString("ISO-8859-1");
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
            } catch (IOException ignored) {
            }
            try {
                to.close();
            } catch (IOException ignored) {
            }
        }
    }
}
