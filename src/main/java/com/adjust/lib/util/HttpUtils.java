/*
 * Minimal HttpURLConnection client for form-encoded POST requests and query-string GET requests,
 * returning the body as a string. The public post overloads fill in defaults (UTF-8, 30-second
 * connect and read timeouts, no extra headers) and all lead to sendPost, while get builds its URL
 * from the parameters. Both paths share openConnection, buildQuery and readResponse. Checked
 * exceptions are rethrown undeclared through @SneakyThrows, so callers see network errors as
 * exceptions rather than as a null result.
 */
package com.adjust.lib.util;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

public abstract class HttpUtils {

  public static String post(String url, Map<String, String> params) {
    // Both timeouts are in milliseconds, so 30000 means 30 seconds.
    return post(url, params, 30000, 30000);
  }

  public static String get(String url) {
    return get(url,null);
  }

  public static String post(String url, Map<String, String> params,int connectTimeout,int readTimeout) {
    return post(url, params, "UTF-8",connectTimeout,readTimeout);
  }

  public static String post(String url, Map<String, String> params, String charset,int connectTimeout,int readTimeout) {
    return post(url, params, charset, connectTimeout, readTimeout,null);
  }

  @SneakyThrows
  public static String post(String url,
                            Map<String, String> params,
                            String charset,
                            int connectTimeout,
                            int readTimeout,
                            Map<String, String> headerParams) {

    String ctype = "application/x-www-form-urlencoded;charset=" + charset;

    String query = buildQuery(params, charset);

    // When buildQuery returns null, this empty array becomes the body.
    byte[] content = {};

    if (query != null) {
      content = query.getBytes(charset);
    }

    return sendPost(url, ctype, content, connectTimeout, readTimeout,headerParams);
  }

  @SneakyThrows
  private static String sendPost(String url,
                                 String ctype,
                                 byte[] content,
                                 int connectTimeout,
                                 int readTimeout,
                                 Map<String, String> headerParams) {
    HttpURLConnection conn = null;
    OutputStream out = null;
    String rsp = null;
    try {
      conn = openConnection(new URL(url), "POST", ctype, headerParams);
      // Timeouts are set before getOutputStream, because that call opens the connection.
      conn.setConnectTimeout(connectTimeout);
      conn.setReadTimeout(readTimeout);
      out = conn.getOutputStream();
      out.write(content);
      rsp = readResponse(conn);
    } catch (IOException e) {
      throw e;
    } finally {
      if (out != null) {
        out.close();
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return rsp;
  }

  public static String get(String url, Map<String, String> params) {

    return get(url, params, "UTF-8");
  }

  /**
   * No timeouts are set here, so the connection's defaults apply.
   */
  public static String get(String url, Map<String, String> params, String charset) {
    HttpURLConnection conn = null;
    String rsp = null;

    try {
      String ctype = "application/x-www-form-urlencoded;charset=" + charset;
      String query = buildQuery(params, charset);

      // No extra headers are added; the content type is still sent even though a GET has no body.
      conn = openConnection(buildUrl(url, query), "GET", ctype, null);

      rsp = readResponse(conn);
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }

    return rsp;
  }

  @SneakyThrows
  private static HttpURLConnection openConnection(URL url, String method, String ctype, Map<String, String> headerParams) {


    HttpURLConnection conn = null;


    conn = (HttpURLConnection) url.openConnection();

    conn.setRequestMethod(method);
    conn.setDoInput(true);

    // Only GET disables output; every other method may write a body.
    if (method.equalsIgnoreCase("GET")) {
      conn.setDoOutput(false);
    } else {
      conn.setDoOutput(true);
    }

    conn.setRequestProperty("Content-Type", ctype);

    //设置自定义请求头
    if (headerParams != null) {
      Set<Map.Entry<String, String>> headerEntries = headerParams.entrySet();
      // Each entry replaces any earlier value for the same header name, including Content-Type.
      for (Map.Entry<String, String> entity : headerEntries) {
        conn.setRequestProperty(entity.getKey(), entity.getValue());
      }
    }
    return conn;
  }

  @SneakyThrows
  private static URL buildUrl(String url, String query) {
    URL resurl = null;
    try {
      resurl = new URL(url);


      if (!TextUtils.isEmpty(query)) {


        String query_url = "";

        if (StringUtil.isEmpty(resurl.getQuery())) {
          if (url.endsWith("?")) {
            query_url = url + query;
          } else {
            query_url = url + "?" + query;
          }
        } else {
          if (url.endsWith("&")) {
            query_url = url + query;
          } else {
            query_url = url + "&" + query;
          }
        }

        Logger.log("HttpUtils", "query url>>>" + query_url);

        resurl = new URL(query_url);
      }
    } catch (Throwable e) {
      throw e;
    }
    return resurl;
  }

  @SneakyThrows
  public static String buildQuery(Map<String, String> params, String charset) {
    String query = null;
    if (params == null || params.isEmpty()) {
      query = null;
    } else {
      StringBuilder queryBuilder = new StringBuilder();

      boolean hasParam = false;

      for (Map.Entry<String, String> entry : params.entrySet()) {

        String name = entry.getKey();
        String value = entry.getValue();

        if (StringUtil.allNotEmpty(name, value)) {
          if (hasParam) {
            queryBuilder.append("&");
          } else {
            hasParam = true;
          }
          queryBuilder.append(name).append("=").append(URLEncoder.encode(value, charset));
        }
      }
      query = queryBuilder.toString();
    }
    return query;
  }

  @SneakyThrows
  protected static String readResponse(HttpURLConnection conn) {
    // The charset comes from the response Content-Type and falls back to UTF-8.
    String charset = parseCharset(conn.getContentType());
    conn.getErrorStream();
    // getInputStream throws an IOException for error statuses, and that exception propagates to
    // the caller.
    return readStream(conn.getInputStream(), charset);
  }


  @SneakyThrows
  private static String readStream(InputStream stream, String charset) {
    try {
      InputStreamReader reader = new InputStreamReader(stream, charset);
      StringBuilder response = new StringBuilder();
      final char[] buff = new char[1024];
      int read = 0;
      // Reads 1024-char chunks until the end of the stream, where read returns -1.
      while ((read = reader.read(buff)) > 0) {
        response.append(buff, 0, read);
      }
      return response.toString();
    } finally {
      // The stream is closed even when decoding throws.
      if (stream != null) {
        stream.close();
      }
    }
  }

  /**
   * Example: text/html; charset=ISO-8859-1 yields ISO-8859-1. The first parameter starting with
   * charset ends the search, and an empty or missing value after it keeps UTF-8.
   */
  private static String parseCharset(String contentType) {
    String result = "UTF-8";
    if (!StringUtil.isEmpty(contentType)) {
      String[] params = contentType.split(";");
      for (String param : params) {
        param = param.trim();
        if (param.startsWith("charset")) {
          String[] pair = param.split("=", 2);
          if (pair.length == 2) {
            if (!StringUtil.isEmpty(pair[1])) {
              result = pair[1].trim();
            }
          }
          return result;
        }
      }
    }
    return result;
  }
}
