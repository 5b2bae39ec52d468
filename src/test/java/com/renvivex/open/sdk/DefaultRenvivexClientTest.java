/*
 * Drives DefaultRenvivexClient end to end against a local gateway that GatewayStub starts once per
 * class on a free port. That gateway checks the app id, path, signature and body digest, then
 * echoes the call back as JSON. The tests read the echo to confirm path substitution, query
 * encoding, the body and the permission header, and they check which exception type, status and
 * request id each failure produces. Replies the gateway never sends come from CannedClient, which
 * setHttpClient swaps in for the network layer.
 */
package com.renvivex.open.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvivex.open.sdk.auth.Account;
import com.renvivex.open.sdk.constant.RenvivexErrorCode;
import com.renvivex.open.sdk.fastjson.JSON;
import com.renvivex.open.sdk.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.net.ssl.HostnameVerifier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.GatewayStub;

public class DefaultRenvivexClientTest {

    /**
     * Serialized as {"name":"class 1"}, which the gateway returns under "param".
     */
    public static class Param extends OpenApiParam {
        public String name = "class 1";
    }

    private static HttpServer gateway;

    private static String url;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = GatewayStub.start(0, "app", "secret");
        // Port 0 lets the OS pick a port, so the URL is built from the port actually bound.
        url = "http://127.0.0.1:" + gateway.getAddress().getPort();
    }

    @AfterClass
    public static void stopGateway() {
        // stop(0) shuts down at once, without waiting for exchanges still in progress.
        gateway.stop(0);
    }

    /**
     * App id "app" matches the gateway, so only the secret and the sign method vary between tests.
     */
    private static DefaultRenvivexClient client(String secret, String signType) {
        return new DefaultRenvivexClient(new Account("app", secret, signType));
    }

    private static JSONObject body(OpenApiResult result) {
        return JSON.parseObject(new String(result.getResponse().getBodyBuffer(), StandardCharsets.UTF_8));
    }

    @Test
    public void invokeSendsASignedCall() {
        OpenApiRequest<Param, OpenApiResult> request =
                new OpenApiRequest<>(url, "/schools/{id}/classes/{id}", "POST", new Param(), OpenApiResult.class);
        // {id} appears twice in the template, and both places get the single value 7.
        request.addPathVariable("id", "7");
        // Holds a space, '&', '=' and a non-ASCII character, so the value only returns intact if
        // it is encoded on the way out and decoded by the gateway.
        request.addQuery("q", "a b&c=中");
        request.addHeader("X-Trace", "t1");
        request.setPermissionId("perm-1");
        JSONObject echo = body(client("secret", Constants.SIGN_METHOD_HMAC).invoke(request));
        assertEquals("/schools/7/classes/7", echo.getString("path"));
        assertEquals("a b&c=中", echo.getJSONObject("query").getString("q"));
        assertEquals("class 1", echo.getJSONObject("param").getString("name"));
        assertEquals("perm-1", echo.getString("permission"));
        // invoke writes into the request's own header map: the names of the custom headers to
        // sign, here only X-Trace, and the body digest.
        assertEquals("X-Trace", request.getHeaders().get("x-sw-sign-headers"));
        assertTrue(request.getHeaders().containsKey("x-sw-content-md5"));

        OpenApiRequest<Param, OpenApiResult> bare = new OpenApiRequest<>(url, "/ping", "GET", null, OpenApiResult.class);
        // A blank permission id; the null "permission" in the echo shows that no header was sent
        // for it.
        bare.setPermissionId(" ");
        // Uses the MD5 sign method. There is no param, so no body is sent and no x-sw-content-md5
        // header is added.
        echo = body(client("secret", Constants.SIGN_METHOD_MD5).invoke(bare));
        assertEquals("GET", echo.getString("method"));
        assertNull(echo.get("permission"));
        assertFalse(bare.getHeaders().containsKey("x-sw-content-md5"));
    }

    @Test
    public void errorStatusBecomesApiException() {
        try {
            // With the wrong secret the gateway answers 401 with an empty body, putting the reason
            // in x-sw-message and the id in x-sw-req-id; the exception must carry both.
            client("wrong", Constants.SIGN_METHOD_HMAC).invoke(new OpenApiRequest<>(url, "/ping", "GET", null, OpenApiResult.class));
            fail();
        } catch (RenvivexApiException e) {
            // A status error has to be the base type, not the BusinessException subclass that
            // errors reported inside a 200 body produce.
            assertFalse(e instanceof BusinessException);
            assertEquals(401, e.getStatusCode());
            assertEquals("signature does not match", e.getMessage());
            assertNotNull(e.getRequestId());
        }
    }

    @Test
    public void errorInBodyBecomesBusinessException() {
        OpenApiRequest<Param, OpenApiResult> request = new OpenApiRequest<>(url, "/ping", "POST", null, OpenApiResult.class);
        // Raw text with no Content-Type passes the signature and digest checks, but JSON parsing
        // fails, so the gateway answers 200 with "exception" and "message" fields in the body.
        request.setBody("not json".getBytes(StandardCharsets.UTF_8));
        try {
            client("secret", Constants.SIGN_METHOD_HMAC).invoke(request);
            fail();
        } catch (BusinessException e) {
            // The HTTP status was 200, yet the exception is expected to carry 451.
            assertEquals(451, e.getStatusCode());
            assertTrue(e.getMessage().startsWith("body is not JSON"));
            assertNotNull(e.getRequestId());
        }
    }

    @Test
    public void refusedConnectionIsConnectException() throws Exception {
        int port;
        // Binds a free port and then closes the socket, so nothing is listening there and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try {
            // execute is used rather than invoke. The refusal is expected as RenvivexApiException
            // with CONNECT_EXCEPTION's code, and with the ConnectException as its cause.
            client("secret", Constants.SIGN_METHOD_HMAC).execute(
                    new OpenApiRequest<>("http://127.0.0.1:" + port, "/ping", "GET", null, OpenApiResult.class));
            fail();
        } catch (RenvivexApiException e) {
            assertEquals(RenvivexErrorCode.CONNECT_EXCEPTION.getCode(), e.getStatusCode());
            assertTrue(e.getCause() instanceof ConnectException);
        }
    }

    /** Answers every request with one response, for what the gateway never sends. */
    private static class CannedClient implements HttpClient {
        private final HttpResponse response;

        CannedClient(int status, String body) {
            // HttpResponse stores this header case-insensitively, so a lookup under any casing of
            // the name finds r1.
            response = new HttpResponse(status, "Phrase", Collections.singletonMap("X-Sw-Req-Id", "r1"),
                    body.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public HttpResponse method(HttpRequest request) {
            return response;
        }

        /**
         * Left empty, because canned replies never open a connection.
         */
        @Override
        public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        }
    }

    /**
     * The request's URL is only built into the request, never contacted, since CannedClient
     * ignores it.
     */
    private static RenvivexApiException invokeAgainst(CannedClient httpClient, Class<? extends OpenApiResult> resultClass) {
        DefaultRenvivexClient client = client("secret", Constants.SIGN_METHOD_HMAC);
        client.setHttpClient(httpClient);
        try {
            client.invoke(new OpenApiRequest<>(url, "/ping", "GET", null, resultClass));
        } catch (RenvivexApiException e) {
            return e;
        }
        // Reached only when invoke returned normally.
        throw new AssertionError("no exception");
    }

    /**
     * A result class without the public HttpResponse constructor that OpenApiResult's javadoc asks
     * of subclasses.
     */
    public static class NoResponseConstructor extends OpenApiResult {
        public NoResponseConstructor() {
            super(null);
        }
    }

    @Test
    public void errorDetectionFallsBack() {
        // A 502 with an empty body: the message falls back to the reason phrase, and the request
        // id comes from the header.
        RenvivexApiException e = invokeAgainst(new CannedClient(502, ""), OpenApiResult.class);
        assertEquals(502, e.getStatusCode());
        assertEquals("Phrase", e.getMessage());
        assertEquals("r1", e.getRequestId());

        // A 200 reply whose body has an "exception" field. With no "message" field, the exception
        // value itself becomes the message.
        e = invokeAgainst(new CannedClient(200, "{\"exception\":\"Boom\"}"), OpenApiResult.class);
        assertTrue(e instanceof BusinessException);
        assertEquals("Boom", e.getMessage());

        // An empty "exception" string combined with a result class that has no HttpResponse
        // constructor is expected to give status 400.
        e = invokeAgainst(new CannedClient(200, "{\"exception\":\"\"}"), NoResponseConstructor.class);
        assertEquals(400, e.getStatusCode());
    }
}
