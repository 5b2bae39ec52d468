/*
 * A caller of the SDK. Run after the build, against the gateway's URL with the app's id and secret:
 *   java -cp "target/classes:$(cat target/classpath.txt)" example/Example.java URL APP_ID APP_SECRET
 */
package example;

import com.renvivex.open.sdk.BusinessException;
import com.renvivex.open.sdk.Constants;
import com.renvivex.open.sdk.DefaultRenvivexClient;
import com.renvivex.open.sdk.OpenApiParam;
import com.renvivex.open.sdk.OpenApiRequest;
import com.renvivex.open.sdk.OpenApiResult;
import com.renvivex.open.sdk.RenvivexApiException;
import com.renvivex.open.sdk.auth.Account;

import java.nio.charset.StandardCharsets;

public class Example {

    /**
     * The OpenApiRequest constructor serializes this object into the JSON request body, so its
     * public fields name and grade are what the gateway receives.
     */
    public static class SchoolParam extends OpenApiParam {
        public String name = "Renvivex";
        public int grade = 3;
    }

    /**
     * Needs three arguments: the gateway URL, the app id and the app secret. With fewer, args[1]
     * or args[2] throws ArrayIndexOutOfBoundsException before any call is made.
     */
    public static void main(String[] args) {
        String url = args[0];
        DefaultRenvivexClient client = new DefaultRenvivexClient(new Account(args[1], args[2], Constants.SIGN_METHOD_HMAC));
        OpenApiResult result = client.invoke(request(url, new SchoolParam()));
        System.out.println("result: " + new String(result.getResponse().getBodyBuffer(), StandardCharsets.UTF_8));

        // A secret other than the app's can't produce a matching signature, and the tests expect
        // such a call to end in RenvivexApiException with status 401.
        DefaultRenvivexClient wrong = new DefaultRenvivexClient(new Account(args[1], "wrong-secret", Constants.SIGN_METHOD_HMAC));
        try {
            wrong.invoke(request(url, new SchoolParam()));
        } catch (RenvivexApiException e) {
            System.out.println("api error: " + e.getStatusCode() + " " + e.getMessage() + " request " + e.getRequestId());
        }

        // A null param leaves the body empty and the Content-Type unset, so setBody below sends
        // raw text with no content type.
        OpenApiRequest<SchoolParam, OpenApiResult> notJson = request(url, null);
        notJson.setBody("not json".getBytes(StandardCharsets.UTF_8));
        try {
            // The tests expect a body that doesn't parse as JSON to come back as BusinessException
            // with status 451, even though the HTTP status is 200.
            client.invoke(notJson);
        } catch (BusinessException e) {
            System.out.println("business error: " + e.getStatusCode() + " " + e.getMessage() + " request " + e.getRequestId());
        }
    }

    private static OpenApiRequest<SchoolParam, OpenApiResult> request(String url, SchoolParam param) {
        OpenApiRequest<SchoolParam, OpenApiResult> request =
                new OpenApiRequest<>(url, "/schools/{schoolId}/classes", "POST", param, OpenApiResult.class);
        request.addPathVariable("schoolId", "42");
        request.addQuery("page", "1");
        request.setPermissionId("school-42");
        return request;
    }
}
