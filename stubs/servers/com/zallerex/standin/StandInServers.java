/*
 * Runs one HTTPS MockWebServer on loopback that answers mirror, config, appUpdate.json, zip and
 * report paths from its public fields, logging host and path of each request. pointAt makes an
 * OkHttp client resolve every name to loopback, connect to this server's port and trust its
 * certificate.
 */
package com.zallerex.standin;

import com.zallerex.egretporting.api.HttpService;
import com.zallerex.egretporting.report.ReportManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.SocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Stand-in for the servers of the update check, which can't be had here: the two mirrors that give
 * the arcade URL, the config server, the CDN (appUpdate.json and the arcade zip) and the report
 * server. One HTTPS MockWebServer on loopback plays all four and answers from the fields below.
 * {@link #pointAppAtThis()} puts the client setting (names to loopback, trust in its certificate)
 * into the app's two OkHttp clients; the app keeps its own URLs.
 */
public class StandInServers extends Dispatcher implements Closeable {
    /** What a mirror does: answer the arcade URL, answer without the channel, or fail. */
    public enum Mirror { OK, NO_ENTRY, DOWN }

    public String channel = "1";
    public Mirror s3 = Mirror.OK;
    public Mirror gcs = Mirror.OK;
    public String arcadeUrl = "https://arcade.example";
    public boolean configDown = false;
    public String game = "game.example";
    public String cdn = "cdn.example";
    public int appUpdateStatus = 1;
    public boolean appUpdateDown = false;
    /** Served as appUpdate.json in place of the one built from the fields below, when set. */
    public String appUpdateBody = null;
    public String newVersion = "1.0.0.1";
    public String reinstallVersion = "1.0.0.0";
    public int forceUpdate = 0;
    public String downLoadUrl = "https://store.example/stargame88.apk";
    /** Files of the arcade zip, path to text; resource/global.json gets newVersion unless given. */
    public final Map<String, String> arcadeFiles = new LinkedHashMap<>();
    /** While set, the zip is held back; then it is sent slowly, so that its progress can be watched. */
    public volatile boolean holdZip = false;
    /** When set, the zip is sent without a Content-Length, as a chunked answer would be. */
    public boolean chunkedZip = false;
    /** Bodies of the reports received, in order. */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    /** Host name the app asked for and path of every request received, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final MockWebServer server = new MockWebServer();
    private final HandshakeCertificates clientCertificates;

    public StandInServers() throws IOException {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("*.example")
                .addSubjectAlternativeName("*.external-test.example")
                .addSubjectAlternativeName("localhost")
                .build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        clientCertificates = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    /** The given client with every host name sent to this server, whose certificate it trusts. */
    public OkHttpClient pointAt(OkHttpClient client) {
        return client.newBuilder()
                .dns(hostname -> Collections.singletonList(InetAddress.getLoopbackAddress()))
                .socketFactory(new ToThisServer())
                .sslSocketFactory(clientCertificates.sslSocketFactory(), clientCertificates.trustManager())
                .build();
    }

    /** Points the app's update and report clients at this server. */
    public void pointAppAtThis() {
        HttpService.getInstance().okHttpClient = pointAt(HttpService.getInstance().okHttpClient);
        ReportManager.getInstance().okHttpClient = pointAt(ReportManager.getInstance().okHttpClient);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String host = request.getHeader(":authority");
        requests.add((host != null ? host : request.getHeader("Host")) + path);
        if (path.equals("/domain/" + channel + ".json")) {
            return mirror(s3);
        } else if (path.equals("/bucket/" + channel + ".json")) {
            return mirror(gcs);
        } else if (path.equals("/api/game/getconfig")) {
            return configDown ? new MockResponse().setResponseCode(500)
                    : json("{\"Code\":20000,\"Data\":{\"domain\":{\"game\":\"" + game + "\",\"cdn\":\"" + cdn
                    + "\"},\"appUpdateStatus\":" + appUpdateStatus + "}}");
        } else if (path.equals("/appupdate/" + channel + "/appUpdate.json")) {
            return appUpdateDown ? new MockResponse().setResponseCode(500)
                    : appUpdateBody != null ? json(appUpdateBody) : json("{\"Android\":{\"zipUrl\":\"" + server.url("/arcade.zip") + "\",\"new_version\":\"" + newVersion
                    + "\",\"reinstall_version\":\"" + reinstallVersion + "\",\"is_forceupdate\":" + forceUpdate
                    + ",\"downLoadUrl\":\"" + downLoadUrl + "\"}}");
        } else if (path.equals("/arcade.zip")) {
            while (holdZip) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            MockResponse zip = new MockResponse().setBody(new Buffer().write(arcadeZip()));
            if (chunkedZip) {
                // The app speaks HTTP/2 with this server: the body comes in frames, ended by the stream's end.
                zip.removeHeader("Content-Length");
            }
            return zip.throttleBody(8192, 20, TimeUnit.MILLISECONDS);
        } else if (path.equals("/api/LoginProc/timeDiff")) {
            reports.add(request.getBody().readUtf8());
            return json("{\"Code\":20000}");
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse mirror(Mirror mirror) {
        if (mirror == Mirror.DOWN) {
            return new MockResponse().setResponseCode(500);
        }
        return json(mirror == Mirror.OK ? "{\"" + channel + "\":\"" + arcadeUrl + "\"}" : "{}");
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private byte[] arcadeZip() {
        Map<String, String> files = new LinkedHashMap<>(arcadeFiles);
        files.putIfAbsent("resource/global.json", "{\"version\":\"" + newVersion + "\"}");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    /** Sockets that connect to this server whatever address they are given. */
    private class ToThisServer extends SocketFactory {
        @Override
        public Socket createSocket() {
            return new Socket() {
                @Override
                public void connect(SocketAddress endpoint, int timeout) throws IOException {
                    // The endpoint passed in is ignored and the socket always connects to this
                    // server's loopback port, unlike java.net.Socket, which connects to the
                    // endpoint it is given.
                    super.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getPort()), timeout);
                }
            };
        }

        /**
         * Unlike javax.net.SocketFactory, which returns a socket connected to the given host and
         * port, this ignores both and passes null to connect, which the override above never
         * reads.
         */
        @Override
        public Socket createSocket(String host, int port) throws IOException {
            Socket socket = createSocket();
            socket.connect(null);
            return socket;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return createSocket(host, port);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return createSocket((String) null, port);
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return createSocket((String) null, port);
        }
    }
}
