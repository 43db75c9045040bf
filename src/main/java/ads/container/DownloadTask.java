/*
 * Runs one web-service request described by a Responder's JSON data, reading a local file, a
 * bundled asset or an HTTP URL, and reports the outcome through a Callback. run drives the
 * sequence: openConnection2 copies the request fields into the task's public state and opens a
 * stream or connection, handleResponse picks input and output streams by message type, and
 * readResponse copies the bytes while enforcing the optional size limit. The status, headers, body
 * and success flag filled along the way are what the callback reads back from the task.
 * openConnection2 must therefore run before the other two.
 */
package ads.container;

import android.content.Context;
import android.content.res.AssetManager;

import ads.container.Log2.LogBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The public fields carry both the request settings and the results that the callback reads from
 * the task.
 */
public class DownloadTask implements Runnable {

    public Responder request;
    public Callback callback;
    /**
     * Byte limit taken from the request's max_size; 0 means no limit, which hasMaxSize records.
     */
    public int maxSize = 0;
    public boolean hasMaxSize = false;
    public String filePath = "";
    public String targetPath = "";
    public String url = "";
    /**
     * Running byte count for the copy in readResponse, also reported in the out-of-memory log.
     */
    public int totalBytesRead;
    public boolean success;
    public String responseBody = "";
    public String encoding;
    /**
     * Stays 0 unless an HTTP connection answered; run uses 0 to tell that no status was received.
     */
    public int responseCode;
    public Map<String, List<String>> responseHeaders;
    public InputStream inputStream;
    public HttpURLConnection connection;

    public DownloadTask(Responder request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    /**
     * Renames the file from oldPath to newPath unless newPath is empty or sits directly in the
     * main storage directory; failures are logged, never thrown.
     */
    public final void moveFile(String oldPath, String newPath) {
        try {
            // Do not move file to the app folder
            String testPath = newPath.substring(0, newPath.lastIndexOf("/") + 1);
            if (!newPath.equals("") && !testPath.equals(AppHost.getController().getStoragePaths().getMainDir())) {
                File f = new File(oldPath);
                boolean moveSuccess = f.renameTo(new File(newPath));
                if (!moveSuccess) {
                    LogBuilder logBuilder = new LogBuilder();
                    logBuilder.append("Moving of ");
                    logBuilder.append(oldPath);
                    logBuilder.append(" failed.");
                    logBuilder.log(Log2.ERROR);
                }
            }
        } catch (Exception e) {
            LogBuilder logBuilder = new LogBuilder();
            logBuilder.append("Exception: ");
            logBuilder.append(e.toString());
            logBuilder.log(Log2.WARN);
            e.printStackTrace();
        }
    }

    public final boolean openConnection2() throws IOException {
        JSONObject jsonData = request.getData();
        String topct = JsonUtils.getString(jsonData, "content_type");
        String cont = JsonUtils.getString(jsonData, "content");
        boolean noRedirect = JsonUtils.getBoolean(jsonData, "no_redirect");
        url = JsonUtils.getString(jsonData, "url");
        filePath = JsonUtils.getString(jsonData, "filepath");
        String targetRoot = AppHost.getController().getStoragePaths().getMainDir();
        // Downloads are first written into the main directory under the file name of filepath, so
        // /a/b/ad.zip becomes mainDir + ad.zip; a name without a slash is used whole.
        targetPath = targetRoot + filePath.substring(filePath.lastIndexOf("/") + 1);
        encoding = JsonUtils.getString(jsonData, "encoding");
        // A missing max_size defaults to 0, which turns off the size check in readResponse.
        maxSize = JsonUtils.optInt(jsonData, "max_size", 0);
        hasMaxSize = maxSize != 0;
        // Reset here so readResponse counts only this request's bytes.
        totalBytesRead = 0;

        // Cleared so the return value reflects only what this call opened.
        inputStream = null;
        connection = null;
        responseHeaders = null;

        // Local URLs are read straight from a stream and leave connection null, so handleResponse
        // and run see no HTTP status or headers; the plain file branch drops the 7-character
        // scheme.
        if(url.startsWith("file://")) {
            if(url.startsWith("file:///android_asset/")) {
                //file:///android_asset/
                Context context = AppHost.getContext();
                if(context != null) {
                    AssetManager assetManager = context.getAssets();
                    // Strips the 22-character asset prefix, leaving the path inside the app's
                    // assets; with no context nothing is opened.
                    inputStream = assetManager.open(url.substring(22));
                }
            }
            else {
                //file://
                inputStream = new FileInputStream(url.substring(7));
            }
        }
        else {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // no_redirect turns off automatic redirect following for this connection only.
            connection.setInstanceFollowRedirects(!noRedirect);
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            String ua = AppHost.getController().getInfoStore().getUserAgent();
            if(ua != null && !ua.equals("")) {
                connection.setRequestProperty("User-Agent", ua);
            }

            if (!topct.equals("")) {
                connection.setRequestProperty("Content-Type", topct);
            }

            if (request.getType().equals("WebServices.post")) {
                connection.setDoOutput(true);
                // A post declares its body length as the UTF-8 byte count before writing, so the
                // request is streamed rather than buffered.
                connection.setFixedLengthStreamingMode(cont.getBytes(StandardCharsets.UTF_8).length);
                PrintStream out = new PrintStream(connection.getOutputStream());
                out.print(cont);
            }
        }

        // False only when nothing was opened, as with an asset URL and no context; run then skips
        // the response but still calls the callback.
        return connection != null || inputStream != null;
    }

    /**
     *
     * @param streamIn Source stream
     * @param streamOut Destination stream
     * @return true once all data has been copied
     * @throws Exception if an error occurred or the data exceeds the maximum size
     */
    public final boolean readResponse(InputStream streamIn, OutputStream streamOut) throws Exception {
        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(streamIn);
            int count;
            byte buffer[] = new byte[4096];
            // Each chunk is counted before it is written, so with max_size 10000 the third
            // 4096-byte read brings the total to 12288 and throws without writing that chunk.
            while ((count = input.read(buffer, 0, buffer.length)) != -1) {
                totalBytesRead += count;
                if (hasMaxSize && totalBytesRead > maxSize) {
                    throw new Exception("Data exceeds expected maximum (" + totalBytesRead + '/' + maxSize + "): " + connection.getURL().toString());
                }
                streamOut.write(buffer, 0, count);
            }
            //100% loaded when you reach here...

            String charsetName = "UTF-8";
            // An encoding from the request overrides UTF-8 when decoding an in-memory body.
            if(encoding != null && !encoding.isEmpty()) {
                charsetName = encoding;
            }

            // keep the body as text when it was read into memory
            if (streamOut instanceof ByteArrayOutputStream) {
                // File outputs leave responseBody unchanged.
                responseBody = ((ByteArrayOutputStream) streamOut).toString(charsetName);
            }

            return true;
        } finally {
            //Closing streams

            if(streamOut != null) {
                // Both streams are closed even when the size check throws, so a partially written
                // file is still released.
                streamOut.close();
            }
            if(streamIn != null) {
                streamIn.close();
            }
            if(input != null) {
                input.close();
            }
        }
    }

    public Responder getRequest() {
        return request;
    }

    /**
     * Chooses where the response goes: a stream opened by openConnection2 goes to memory or to
     * filepath, a download goes to the temporary targetPath, and get and post bodies go to memory.
     */
    public final boolean handleResponse() throws Exception {
        String msgType = request.getType();
        OutputStream output = null;

        //Create output stream
        if(inputStream != null) {
            if (filePath.length() == 0) {
                output = new ByteArrayOutputStream(4096);
            } else {
                //save to file if a file path is specified
                File tempFile = new File(filePath);
                output = new FileOutputStream(tempFile.getAbsolutePath());
            }
        }
        else if(msgType.equals("WebServices.download")) {
            inputStream = connection.getInputStream();
            output = new FileOutputStream(targetPath);
        }
        else if(msgType.equals("WebServices.get")) {
            inputStream = connection.getInputStream();
            output = new ByteArrayOutputStream(4096);
        }
        else if(msgType.equals("WebServices.post")) {
            connection.connect();
            // A post with a 2xx status is read from the normal stream and any other status from
            // the error stream, so error bodies also reach responseBody.
            if(connection.getResponseCode() >= HttpURLConnection.HTTP_OK && connection.getResponseCode() <= 299) {
                inputStream = connection.getInputStream();
            }
            else {
                inputStream = connection.getErrorStream();
            }
            output = new ByteArrayOutputStream(4096);
        }

        // Status and headers exist only for HTTP requests; local reads keep responseHeaders null.
        if(connection != null) {
            responseCode = connection.getResponseCode();
            responseHeaders = connection.getHeaderFields();
        }

        return readResponse(inputStream, output);
    }

    @Override
    public void run() {
        // done decides whether the callback fires; of the caught cases, only the
        // IllegalStateException branch leaves it false.
        boolean done = false;
        success = false;
        try {
            if (openConnection2()) {
                //Use connection after opening it...
                success = handleResponse();
                if (request.getType().equals("WebServices.post") &&responseCode != HttpURLConnection.HTTP_OK) {
                    // a post answered with anything but 200 is not a success; it is still replied to
                    success = false;
                }
            }
            done = true;
        } catch (MalformedURLException e) {
            LogBuilder logBuilder = new LogBuilder();
            logBuilder.append("MalformedURLException: ");
            logBuilder.append(e.toString());
            logBuilder.log(Log2.ERROR);
            success = true;
            done = true;
        } catch (OutOfMemoryError exception) {
            LogBuilder logBuilder = new LogBuilder();
            logBuilder.append("Out of memory error - disabling AdColony. (");
            logBuilder.append(totalBytesRead);
            logBuilder.append("/");
            logBuilder.append(maxSize);
            logBuilder.append("): " + url);
            logBuilder.log(Log2.WARN);
            // Running out of memory also disables launching through the controller, not just this
            // request.
            AppHost.getController().setLaunchDisabled(true);
            done = true;
        } catch (IOException e) {
            LogBuilder logBuilder = new LogBuilder();
            logBuilder.append("Download of ");
            logBuilder.append(url);
            logBuilder.append(" failed: ");
            logBuilder.append(e.toString());
            logBuilder.log(Log2.ERROR);
            // An I/O failure before any status arrived is reported as 504, while a status already
            // read is kept.
            if(responseCode == 0) {
                responseCode = 504; //gateway timeout
            }
            done = true;
        } catch (IllegalStateException e) {
            // only logged; the callback is not invoked in this case
            LogBuilder logBuilder = new LogBuilder();
            logBuilder.append("okhttp error: ");
            logBuilder.append(e.toString());
            logBuilder.log(Log2.WARN);
            e.printStackTrace();
        } catch (Exception e) {
            LogBuilder logBuilder = new LogBuilder();
            logBuilder.append("Exception: ");
            logBuilder.append(e.toString());
            logBuilder.log(Log2.WARN);
            e.printStackTrace();
            done = true;
        }

        if(done) {

            // Downloads are moved from targetPath to filepath whenever the run finished, including
            // after a failure.
            if(request.getType().equals("WebServices.download")) {
                moveFile(targetPath, filePath);
            }

            // report completion whether or not the request succeeded
            callback.onComplete(this, request, responseHeaders);
        }
    }

    /**
     * Receives the finished task, whose public fields hold the status, body and success flag,
     * together with the request and the HTTP headers, which are null for local reads or when no
     * response arrived.
     */
    public interface Callback {
        void onComplete(DownloadTask download, Responder request, Map<String, List<String>> httpHeaders);
    }
}
