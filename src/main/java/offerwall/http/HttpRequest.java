/*
 * Performs one HTTP exchange on a worker thread and reports the result through a Callback. Unless
 * plain is set, a GET's query is replaced by an AES-encrypted cdata parameter and signed in a sign
 * header, a POST body is signed and then encrypted, and the response is decrypted before delivery.
 * doWork does the exchange, and the onError and onFinish overrides report failures and release the
 * streams and connection. Callers set the public fields before executing, and doWork also keeps
 * per-call state in fields, so one instance serves one call.
 */
package offerwall.http;

import app.abtest.crypto.CryptoUtils;
import app.core.task.Executors;
import app.core.task.SafeRunnable;
import app.core.task.TaskListener;
import app.core.task.ThreadPool;
import app.net.http.ParamsProvider;
import app.util.AesCipher;
import app.util.Logger;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequest extends SafeRunnable {

  /**
   * The string passed to the constructor is dropped; setRequestMethod uses the constant's name(),
   * which spells the same verb.
   */
  public enum HttpMethod {
    GET("GET"), POST("POST");

    HttpMethod(String value) {
    }
  }

  /**
   * Gives the query parameters for a GET or the body for a POST; when it is null, a POST sends
   * whatever body setBody stored.
   */
  public ParamsProvider params;
  public Callback callback;
  public String url;
  public Map<String, String> headers;
  public HttpMethod method;
  /**
   * Both timeouts are in milliseconds, and zero or a negative value keeps HttpURLConnection's
   * defaults.
   */
  public int connectTimeout;
  public int readTimeout;
  public String userAgent = System.getProperty("http.agent");
  public String contentType = "application/json";
  public File downloadFile;
  /**
   * Decides whether callbacks are posted to the main looper when doWork runs off the main thread;
   * executeAsync sets it.
   */
  public boolean callOnMain;
  /** Sends the body and reads the answer as they are: no AES, no sign (the protocol does its own crypto). */
  public boolean plain;

  /**
   * Replaces the computed signature for a POST only; a GET always signs its own query.
   */
  public String sign;
  public String authorization;
  /**
   * Stays 0 when a call fails before any status is read, and failure callbacks report whatever
   * value it holds.
   */
  public int responseCode;
  public HttpURLConnection connection;
  public FileOutputStream outputStream;
  public InputStream inputStream;
  public BufferedReader reader;
  public String body;

  /**
   * The key and IV for every AesCipher call here are read from system properties, with the given
   * default used when a property is unset.
   */
  public String encryptKey = System.getProperty("YOUR_ENCRYPT_KEY_1", "YOUR_ENCRYPT_KEY_1");
  public String encryptIv = System.getProperty("YOUR_ENCRYPT_KEY_2", "YOUR_ENCRYPT_KEY_2");

  public HttpRequest(String url, HttpMethod method) {
    this.url = url;
    this.method = method;
  }

  public HttpRequest setCallback(Callback callback) {
    this.callback = callback;
    return this;
  }

  /**
   * Close errors are only logged, so onFinish can go on to release each remaining resource.
   */
  public final void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }

    try {
      closeable.close();
    } catch (IOException e) {
      Logger.logError(e.getMessage());
    }
  }

  public void setBody(String body) {
    this.body = body;
  }

  @Override public void doWork() throws IOException {

    String requestUrl = this.url;

    String urlParamsToSign = "";

    if (method == HttpMethod.GET && !plain) {
      Uri.Builder builder = Uri.parse(url).buildUpon();
      if (params != null) for (Map.Entry<String, Object> entry : params.getParams()
          .entrySet()) {
        builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
      }
      builder.appendQueryParameter("t", String.valueOf(System.currentTimeMillis()));
      String urlWithParams = builder.toString();

      // The whole query string is replaced by its encrypted form
      urlParamsToSign = urlWithParams.split("[?]")[1];
      // If encryption throws, the error is only logged and requestUrl stays the bare url, without
      // the appended parameters.
      try {
        String encryptedParams = AesCipher.encryptToBase64(urlParamsToSign, encryptKey, encryptIv);
        requestUrl = urlWithParams.replace(urlParamsToSign, String.format("cdata=%s", encryptedParams));
      } catch (Exception e) {
        Logger.logError(e);
      }
    }

    connection = (HttpURLConnection) new URL(requestUrl).openConnection();

    connection.setRequestMethod(method.name());
    connection.setUseCaches(false);
    connection.setRequestProperty("Connection", "close");
    connection.setRequestProperty("Charset", "UTF-8");
    connection.setRequestProperty("User-Agent", userAgent);
    connection.setRequestProperty("Content-Type", contentType);

    // Caller headers are applied after the defaults, so a caller can replace Content-Type or
    // User-Agent.
    if (headers != null) for (Map.Entry<String, String> entry : headers.entrySet()) {
      connection.setRequestProperty(entry.getKey(), entry.getValue());
    }

    if (connectTimeout > 0) {
      connection.setConnectTimeout(connectTimeout);
    }

    if (readTimeout > 0) {
      connection.setReadTimeout(readTimeout);
    }

    // Applied after the caller's headers, so an access token replaces any Authorization header the
    // caller gave.
    if (!TextUtils.isEmpty(authorization)) connection.setRequestProperty("Authorization",
        authorization);

    String signHeader;

    if (method == HttpMethod.POST) {
      connection.setDoOutput(true);
      connection.setDoInput(true);

      if (params != null) {
        // The content type picks the encoding: a JSON object for "application/json", and
        // form-encoded query text otherwise. In the JSON case an empty param map keeps the body
        // stored by setBody.
        if (contentType.equals("application/json")) {
          JSONObject jsonObject = new JSONObject(params.getParams());
          if (params.getParams() != null && params.getParams().size() != 0) {
            body = jsonObject.toString();
          }
        } else {
          Uri.Builder builder = new Uri.Builder();
          for (Map.Entry<String, Object> entry : params.getParams()
              .entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
          }
          body = builder.build().getEncodedQuery();
        }
      }

      // plain sends no sign header. Otherwise an explicit sign is used, or else the plaintext body
      // is signed, so the signature is over the text before encryption.
      if (plain) {
        signHeader = null;
      } else if (TextUtils.isEmpty(sign)) {
        signHeader = CryptoUtils.sign(body);
      } else {
        signHeader = sign;
      }
      if (signHeader != null) connection.setRequestProperty("sign", signHeader);
      Logger.logInfo(requestUrl + "  " + (body == null ? "" : body));
      // Write errors are logged and swallowed, and the request still goes on to read a response.
      if (body != null) {
        OutputStream outputStream;

        try {
          outputStream = connection.getOutputStream();
          String encryptedBody = plain ? body : AesCipher.encryptToBase64(body, encryptKey, encryptIv);
          outputStream.write(encryptedBody.getBytes());
          outputStream.close();
        } catch (Exception e) {
          Logger.logError(e);
        }
      }
    } else if (!plain) {
      signHeader = CryptoUtils.sign(urlParamsToSign);
      connection.setRequestProperty("sign", signHeader);
      Logger.logInfo(requestUrl + "  " + (body == null ? "" : body));
    }

    responseCode = connection.getResponseCode();
    // Statuses from 200 to 399 count as success. Any other status throws before the body is read,
    // and responseCode is already set for the failure callback.
    if (responseCode < 200 || responseCode >= 400) {
      String msg = connection.getResponseMessage();
      Logger.logError(String.format("url = %s , sc = %s,%s", url, responseCode, msg));
      throw new IllegalStateException(String.format("sc = %s,%s", responseCode, msg));
    }

    String res;

    if (downloadFile != null) {
      // Download into a timestamped temp file next to the target, then rename it
      File tempFile = new File(downloadFile.getParent(), String.format("%d_%s",
          System.currentTimeMillis(), downloadFile.getName()));
      // The streams are held in fields so that onFinish closes them even when the copy throws.
      outputStream = new FileOutputStream(tempFile);
      inputStream = connection.getInputStream();
      connection.getInputStream();
      byte[] buffer = new byte[1024];
      int read;
      while ((read = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, read);
      }
      outputStream.flush();
      res = downloadFile.getAbsolutePath();
      tempFile.renameTo(downloadFile);
    } else {
      inputStream = connection.getInputStream();
      reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

      StringBuilder result = new StringBuilder("");
      String line;
      // readLine drops line breaks, so a multi-line body is joined into one string before it is
      // decrypted.
      while ((line = reader.readLine()) != null) {
        result.append(line);
      }
      res = result.toString();
    }

    final String encryptedResponse = res;

    // A download hands on the saved file's path, which is not encrypted.
    final String decrypted = plain || downloadFile != null ? encryptedResponse : AesCipher.decryptBase64(encryptedResponse, encryptKey, encryptIv);

    // Off the main thread, callOnMain chooses between posting to the main looper and calling
    // directly; on the main thread the callback is called inline.
    if (callback != null) {
      Logger.logInfo(decrypted);
      if (Looper.myLooper() != Looper.getMainLooper()) {
        if (callOnMain) {
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
              callback.onSuccess(responseCode, decrypted);
            }
          });
        } else {
          callback.onSuccess(responseCode, decrypted);
        }
      } else {
        callback.onSuccess(responseCode, decrypted);
      }
    }
  }

  /**
   * The failure listener is stored on the io pool's options rather than on this task, and it
   * reports failures with the same thread rule as success.
   */
  public void executeAsync(boolean onMain) {
    this.callOnMain = onMain;
    ThreadPool executor = Executors.ioPool;
    executor.getOptions().listener = new TaskListener() {
      @Override public void onSuccess(String message) {
      }

      @Override public void onFailure(final String message, final Throwable error) {
        if (callback != null) {
          if (Looper.myLooper() != Looper.getMainLooper()) {
            if (callOnMain) {
              new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                  callback.onFailure(responseCode, error);
                }
              });
            } else {
              callback.onFailure(responseCode, error);
            }
          } else {
            callback.onFailure(responseCode, error);
          }
        }
      }

      @Override public void onStart(String message) {
      }
    };
    executor.execute(this);
  }

  /**
   * execute still queues the task on the io pool, and its callbacks run on the worker thread.
   */
  public void execute() {
    executeAsync(false);
  }

  /**
   * Reports a failure with the last responseCode, 0 when no status was read, and chooses the
   * thread the same way as success does.
   */
  @Override public void onError(final Throwable error) {
    if (callback != null) {
      if (Looper.myLooper() != Looper.getMainLooper()) {
        if (callOnMain) {
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
              callback.onFailure(responseCode, error);
            }
          });
        } else {
          callback.onFailure(responseCode, error);
        }
      } else {
        callback.onFailure(responseCode, error);
      }
    }
  }

  /**
   * The output stream is closed first, then the reader before its input stream, and finally the
   * connection is dropped.
   */
  @Override public void onFinish() {
    closeQuietly(outputStream);
    closeQuietly(reader);
    closeQuietly(inputStream);
    if (connection != null) connection.disconnect();
  }

  public interface Callback {
    /**
     * For downloads, response is the target file's path; otherwise it is the body, decrypted
     * unless plain is set.
     */
    void onSuccess(int responseCode, String response);

    void onFailure(int responseCode, Throwable error);
  }
}
