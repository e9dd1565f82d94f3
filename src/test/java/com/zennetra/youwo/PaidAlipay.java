/*
 * Shadows the Alipay SDK's PayTask under Robolectric and turns on a static flag. While paying is
 * false, both shadowed methods hand the call to PayTask's own code through a Direct reflector.
 * While it is true, checkAccountIfExist reports an account, and pay reads notify_url and
 * out_trade_no from payInfo. It then POSTs a TRADE_SUCCESS form to that URL and returns status
 * 9000 if the server answers 200, or 4000 for any other code.
 */
package com.zennetra.youwo;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Test only (robolectric.properties): the Alipay stand-in answers as it is (unpaid) unless a test
 * sets paying; then Alipay pays, as its app does once the user confirms: it tells the order's
 * notify URL that the trade succeeded and answers 9000.
 */
@Implements(value = PayTask.class, isInAndroidSdk = false)
public class PaidAlipay {
    /**
     * Volatile, so a value written by a test on one thread is seen by reads of it on any other
     * thread.
     */
    static volatile boolean paying;

    @RealObject
    private PayTask real;

    @Implementation
    protected boolean checkAccountIfExist() {
        return paying || reflector(Real.class, real).checkAccountIfExist();
    }

    @Implementation
    protected String pay(String payInfo) throws Exception {
        if (!paying) return reflector(Real.class, real).pay(payInfo);
        // The URL is percent-decoded first. If notify_url is absent, field gives an empty string
        // and new URL throws, so pay fails.
        String notify = URLDecoder.decode(field(payInfo, "notify_url"), StandardCharsets.UTF_8.name());
        HttpURLConnection c = (HttpURLConnection) new URL(notify).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("out_trade_no=" + field(payInfo, "out_trade_no") + "&trade_status=TRADE_SUCCESS")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code is what sends the request and waits for the server's answer.
        return c.getResponseCode() == 200 ? "resultStatus={9000};memo={};result={}" : "resultStatus={4000}";
    }

    private static String field(String payInfo, String name) {
        // Only the first match counts. For example, out_trade_no="42" yields 42, and a field with
        // no quoted value yields an empty string.
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(payInfo);
        return m.find() ? m.group(1) : "";
    }

    @ForType(PayTask.class)
    interface Real {
        @Direct
        boolean checkAccountIfExist();

        @Direct
        String pay(String payInfo);
    }
}
