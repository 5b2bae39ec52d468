package com.renvivex.open.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvivex.open.sdk.auth.Account;
import com.renvivex.open.sdk.constant.RenvivexErrorCode;

import java.net.ConnectException;
import java.net.ServerSocket;

import org.junit.Test;

public class DefaultRenvivexClientTest {

    private static DefaultRenvivexClient client(String secret, String signType) {
        return new DefaultRenvivexClient(new Account("app", secret, signType));
    }

    @Test
    public void refusedConnectionIsConnectException() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try {
            client("secret", Constants.SIGN_METHOD_HMAC).execute(
                    new OpenApiRequest<>("http://127.0.0.1:" + port, "/ping", "GET", null, OpenApiResult.class));
            fail();
        } catch (RenvivexApiException e) {
            assertEquals(RenvivexErrorCode.CONNECT_EXCEPTION.getCode(), e.getStatusCode());
            assertTrue(e.getCause() instanceof ConnectException);
        }
    }
}
