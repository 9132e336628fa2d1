/*
 * Requests a bid for one placement over HTTP on a new thread and reports the outcome through a
 * BidListener. fetchBid returns at once. The worker builds the body with BidRequestBuilder, posts
 * it, reads the reply, and turns its JSON envelope into a BidResponse or an error text. Both
 * listener calls run on that worker thread, so callers must move UI work to the main thread
 * themselves. The request and response bodies are both logged through AdLogger.
 */
package ads.bidding;

import android.content.Context;
import android.text.TextUtils;

import app.logging.AdLogger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BidFetcher {
    public void fetchBid(Context context, String placementId, AdFormat adFormat, BidListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // out and isr are declared outside the try so the finally block can close
                // whichever of them got opened before a failure.
                HttpURLConnection connection = null;
                InputStreamReader isr = null;
                OutputStream out = null;
                try {
                    URL url = new URL("https://bids.example/get_bid");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    // Connect and read each give up after 10 seconds. A timeout surfaces as an
                    // IOException and lands in the Throwable catch below.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Charset", "utf-8");
                    out = connection.getOutputStream();
                    // The body is built after the output stream is opened. A JSONException from
                    // the builder is handled by the outer catch and reported as a network request
                    // exception.
                    String data = BidRequestBuilder.buildBidRequest(context, placementId, adFormat);

                    AdLogger.getInstance().log(context, data);

                    // getBytes with no charset uses the platform default, which is UTF-8 on
                    // Android.
                    out.write(data.getBytes());
                    // getResponseCode sends the written body and waits for the status line.
                    int responseCode = connection.getResponseCode();
                    if (200 != responseCode) {
                        // Only 200 counts as success, so 204 and other 2xx codes are reported as
                        // errors too. The finally block still closes the output stream after this
                        // return.
                        listener.onError("responseCode != 200 " + responseCode);
                        connection.disconnect();
                        return;
                    }
                    isr = new InputStreamReader(connection.getInputStream());
                    // The reply is read in 2048-char chunks until end of stream. InputStreamReader
                    // with no charset decodes with the platform default.
                    char[] buffer = new char[2048];
                    StringBuffer response = new StringBuffer();
                    int len = -1;
                    while ((len = isr.read(buffer)) != -1) {
                        response.append(buffer, 0, len);
                    }

                    AdLogger.getInstance().log(context, response.toString());

                    try {
                        JSONObject object = new JSONObject(response.toString());
                        // optString turns a numeric status into text, so both 200 and "200" pass
                        // the equals check. A missing key gives "" and falls to the error branch
                        // with an empty status.
                        String status = object.optString("status", "");
                        if (status.equals("200")) {
                            // If "data" holds a nested object rather than a string, optString
                            // returns its JSON text, which BidResponse then parses again.
                            String data2 = object.optString("data", "");
                            if (!TextUtils.isEmpty(data2)) {
                                BidResponse bidResponse = new BidResponse(data2);
                                // onSuccess runs inside a try that only catches JSONException. A
                                // runtime exception thrown by the listener therefore reaches the
                                // Throwable catch and is followed by an onError call.
                                listener.onSuccess(bidResponse);
                            } else {
                                listener.onError("Can't get data from response.");
                            }
                        } else {
                            String message = object.optString("message", "");
                            // The error text has the form "status:<status>#message:<message>",
                            // e.g. "status:500#message:busy".
                            listener.onError("status:" + status + "#message:" + message);
                        }
                    } catch (JSONException e) {
                        listener.onError("response json exception:" + e.getMessage());
                    }
                    connection.disconnect();
                } catch (Throwable t) {
                    // Catches every failure not handled above, including malformed URLs, timeouts
                    // and exceptions from the listener itself, and passes the Throwable to
                    // AdLogger.
                    listener.onError("network request exception");
                    AdLogger.getInstance().logException(context, t);
                } finally {
                    // Runs on every path, including the early return after a non-200 status.
                    try {
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                        if (isr != null) {
                            isr.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "FAN-OB");
        thread.start();
    }
}
