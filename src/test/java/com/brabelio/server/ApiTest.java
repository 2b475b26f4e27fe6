/*
 * Shared base for the service tests. Its helpers post forms carrying the current token, turn a
 * string into an uploadable file, read the msg field of replies, and start one local echo server.
 * Static state (the echo URL and the hit counter) outlives single tests and is shared by every
 * subclass, so tests read the counter as a difference, not an absolute.
 */
package com.brabelio.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.util.LinkedMultiValueMap;

/** Calls the running service over HTTP, each test from empty tables and a fresh login. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTest {
    /** requests answered by the server of {@link #echoServer()} */
    protected static final AtomicInteger hits = new AtomicInteger();
    /**
     * Set by the first echoServer call and reused afterwards.
     */
    private static String echoUrl;

    @Autowired
    protected TestRestTemplate rest;
    @Autowired
    DataSource dataSource;
    protected String token;

    @BeforeEach
    void cleanAndLogin() {
        // The login on the next line relies on this script restoring the admin password that
        // UserTest changes.
        new ResourceDatabasePopulator(new ClassPathResource("data.sql")).execute(dataSource);
        // If login is refused the reply has no data object, so this line throws a
        // NullPointerException and the test fails in setup.
        token = login("admin123").getJSONObject("data").getString("token");
    }

    protected JSONObject login(String password) {
        // On a test's first login the token is still null, so /user/login must answer without a
        // valid token.
        return JSON.parseObject(post("/user/login", "username", "admin", "password", password).getBody());
    }

    protected static String msg(ResponseEntity<String> response) {
        // Returns null when the reply has no msg, and throws when the body is empty, since
        // parseObject then yields null.
        return JSON.parseObject(response.getBody()).getString("msg");
    }

    /** form post with the token header; a resource value makes it a file upload */
    protected ResponseEntity<String> post(String path, Object... params) {
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // params alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException.
        // For example, post(p, "id", "1", "name", "x") sends id=1 and name=x, and a repeated name
        // adds a second value.
        for (int i = 0; i < params.length; i += 2) {
            form.add((String) params[i], params[i + 1]);
        }
        HttpHeaders headers = new HttpHeaders();
        // Sent on every request, login included; it is this instance's token and null until
        // cleanAndLogin assigns it.
        headers.set("token", token);
        // With a Resource among the values, RestTemplate sends multipart form data; with only
        // strings, it sends a url-encoded form.
        return rest.postForEntity(path, new HttpEntity<>(form, headers), String.class);
    }

    protected static ByteArrayResource file(String content) {
        // A plain ByteArrayResource has no filename, and a multipart part without one reaches the
        // server as a field rather than an uploaded file.
        return new ByteArrayResource(content.getBytes(StandardCharsets.UTF_8)) {
            @Override
            public String getFilename() {
                return "import.json";
            }
        };
    }

    /** a server on 127.0.0.1 answering JSON: n (count of requests), method, contentType, body, expire (a past time in ms) */
    protected static synchronized String echoServer() throws IOException {
        // The synchronized method with this null check starts the server only once, even when
        // several tests call it.
        if (echoUrl == null) {
            // Port 0 lets the system choose a free port, which is read back for the URL.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                JSONObject answer = new JSONObject();
                // Counts requests to any path across all tests.
                answer.put("n", hits.incrementAndGet());
                answer.put("method", exchange.getRequestMethod());
                answer.put("contentType", exchange.getRequestHeaders().getFirst("Content-Type"));
                answer.put("body", IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
                // Always one millisecond before the answer, so a value that takes its expiry from
                // here is stale as soon as it is stored.
                answer.put("expire", System.currentTimeMillis() - 1);
                byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // The exact byte length is declared up front, so the whole body is written before
                // the exchange closes.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            echoUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return echoUrl;
    }
}
