/*
 * Uploads one local file as a multipart/form-data POST to a fixed endpoint and reports the outcome
 * through an UploadCallback. startUpload runs postFile on a new thread, so callbacks fire on that
 * worker thread, not the UI thread. postFile builds the multipart body by hand, streams the file
 * and reads the reply only on HTTP 200. It takes the reply's JSON "imageurl" field as the result.
 * startUpload ignores postFile's return value, so the callback is the only outcome a caller sees.
 */
package app.share;

import android.text.TextUtils;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

public class FileUploader {
    private String filePath;

    private final String serverUrl = "https://upload.example/file/store";
    private final String logTag = "uploadFile";
    /**
     * Applied to both the connect and the read timeout.
     */
    private final int timeoutMillis = 10000;
    private final String charsetName = "utf-8";
    /**
     * Returned by postFile after a 200 reply is handled, even when the callback got onFailure for
     * an empty URL.
     */
    private final String successCode = "1";
    private final String failureCode = "0";

    /**
     * May be null; each use checks it first.
     */
    private UploadCallback callback;

    public FileUploader(String filePath, UploadCallback callback) {
        this.filePath = filePath;
        this.callback = callback;
    }

    public interface UploadCallback {
        void onSuccess(String url);
        void onFailure(String message);
    }

    /**
     * The finally block runs on every exit, including the returns inside the try, so streams and
     * the connection are released on both success and failure.
     */
    private String postFile(File uploadFile, String endpointUrl) {

        String res = "";
        HttpURLConnection conn = null;
        String beginnings = "--";
        String endings = "\r\n";
        // A random UUID makes it unlikely that the boundary text occurs inside the file bytes.
        String boundary = UUID.randomUUID().toString();
        DataOutputStream dos = null;
        InputStream is = null;

        InputStreamReader isr = null;

        try {
            URL url = new URL(endpointUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(timeoutMillis);
            conn.setConnectTimeout(timeoutMillis);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", charsetName);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
                    + boundary);

            // With a null file nothing is sent; control reaches the last return of failureCode
            // with no callback.
            if (uploadFile != null) {
                OutputStream outputSteam = conn.getOutputStream();
                dos = new DataOutputStream(outputSteam);
                StringBuffer sb = new StringBuffer();
                // Each part opens with "--", the boundary and CRLF, and two CRLFs end its headers;
                // the first part is a text field filetype with value png.
                sb.append(beginnings).append(boundary).append(endings);

                sb.append("Content-Disposition:form-data;name=\"filetype\""
                        + endings + endings);
                sb.append("png" + endings);

                sb.append(beginnings).append(boundary).append(endings);
                String filename = uploadFile.getName();
                sb.append("Content-Disposition: form-data; name=\"upfile\"; filename=\""
                        + filename + "\"" + endings);
                sb.append("Content-Type: application/octet-stream; charset="
                        + charsetName + endings);
                sb.append(endings);

                Log.e("--param--", sb.toString());
                dos.write(sb.toString().getBytes());
                InputStream sbs = new FileInputStream(uploadFile);
                is = sbs;
                byte[] bytes = new byte[1024];
                int len = 0;
                // read returns -1 at end of file, and only len bytes of each 1024-byte chunk are
                // written, so a short last chunk is not padded.
                while ((len = sbs.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
                dos.write(endings.getBytes());
                // A CRLF ends the file part, and the closing delimiter adds "--" after the
                // boundary: with boundary abc the body ends "\r\n--abc--\r\n".
                String endData = beginnings + boundary + beginnings + endings;
                dos.write(endData.getBytes());
                dos.flush();
                int res_code = conn.getResponseCode();
                Log.e(logTag, "response code:" + res_code);

                String imgstr = "";
                // Any other status, including other 2xx codes, reports onFailure with the code as
                // text, such as "404".
                if (res_code == 200) {

                    isr = new InputStreamReader(conn.getInputStream());
                    char[] cs = new char[8192];
                    StringBuffer buffer = new StringBuffer();
                    int size;
                    while ((size = isr.read(cs)) != -1) {
                        buffer.append(cs, 0, size);
                    }
                    res = buffer.toString();

                    // A reply that isn't JSON or lacks imageurl leaves imgstr empty, which then
                    // yields onFailure instead of an exception.
                    try {
                        JSONObject obj = new JSONObject(res);
                        String ret1 = obj.getString("imageurl");
                        imgstr = ret1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.e("--result--", res + "--");
                    if (this.callback != null) {
                        if (!TextUtils.isEmpty(imgstr)) { // 非空表示成功
                            this.callback.onSuccess(imgstr);
                        } else {
                            this.callback.onFailure("url为空");
                        }
                    }
                } else {
                    if (this.callback != null) {
                        this.callback.onFailure(res_code + "");
                    }
                    return this.failureCode;
                }
                return this.successCode;

            }

        } catch (MalformedURLException e) {
            // Must precede the IOException handler because MalformedURLException is a subclass of
            // it; this path returns failureCode without any callback.
            e.printStackTrace();
            try {
                if (dos != null)
                    dos.close();
                if (isr != null)
                    isr.close();
                if (is != null)
                    is.close();
                if (conn != null)
                    conn.disconnect();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            return this.failureCode;
        } catch (IOException e) {
            // Covers a missing file, connection and write errors and timeouts; the callback gets
            // the exception's toString text.
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onFailure(e.toString());
            }
            try {
                if (dos != null)
                    dos.close();
                if (isr != null)
                    isr.close();
                if (is != null)
                    is.close();
                if (conn != null)
                    conn.disconnect();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return this.failureCode;
        } finally {
            try {
                if (dos != null)
                    dos.close();
                if (isr != null)
                    isr.close();
                if (is != null)
                    is.close();
                if (conn != null)
                    conn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return this.failureCode;

    }

    /**
     * Returns at once; each call starts another upload of the same file on a new thread.
     */
    public void startUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                postFile(new File(filePath), serverUrl);
            }
        }).start();
    }
}
