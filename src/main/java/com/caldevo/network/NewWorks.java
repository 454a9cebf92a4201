package com.caldevo.network;

import com.caldevo.module.home.HomeBanner;
import com.caldevo.module.myant.Category;
import com.caldevo.module.myant.News;
import com.caldevo.module.myant.TouGu;
import com.caldevo.module.myant.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * SOAP 1.2 client of dataservice.asmx. Every method posts the envelope built by the caller to
 * NetWorkUtils.BASEURL (moved by the caldevo.server setting, see NetWorkUtils.serverUrl) and
 * reads the answer with SoapParser. The calls block, so callers run them off the main thread.
 * An HTTP error or a soap Fault is thrown; lists are never null.
 */
public class NewWorks {

    /**
     * Used as both the connect and the read timeout, in milliseconds (10 000 ms each).
     */
    private static final int TIMEOUT = 10 * 1000;

    public static BaseObject ConnectNetWorksBaseObject(String soap) throws Exception {
        return SoapParser.STATUS.parse(post(soap));
    }

    /** Throws when the answer holds no user. */
    public static UserInfo ConnectNetWorksUserInfo(String soap) throws Exception {
        return SoapParser.USER_INFO.UserInfoParse(post(soap));
    }

    /** Article columns onto the banner's own names. */
    public static List<HomeBanner> ConnectNetWorksBanner(String soap) throws Exception {
        // Renames apply before the setter lookup: the column img_url fills setImgUrl, not
        // setImg_url.
        return new SoapParser<>(HomeBanner.class)
                .map("title", "Titles")
                .map("img_url", "ImgUrl")
                .map("update_time", "UpdateTime")
                .parseList(post(soap));
    }

    public static List<News> ConnectNetWorksNews(String soap) throws Exception {
        return new SoapParser<>(News.class).parseList(post(soap));
    }

    public static List<Category> ConnectNetWorksCategory(String soap) throws Exception {
        return new SoapParser<>(Category.class).parseList(post(soap));
    }

    public static List<TouGu> ConnectNetWorksTouGu(String soap) throws Exception {
        return new SoapParser<>(TouGu.class).parseList(post(soap));
    }

    /**
     * Posts the envelope and returns the whole answer. On an HTTP error the body is read for a
     * soap Fault, whose reason goes into the thrown message.
     */
    private static InputStream post(String soap) throws Exception {
        // Resolved on every call, so a changed caldevo.server setting applies to the next request.
        HttpURLConnection conn = (HttpURLConnection) new URL(NetWorkUtils.serverUrl(NetWorkUtils.BASEURL)).openConnection();
        try {
            // Encoded once so the fixed length below is the exact number of bytes written.
            byte[] body = soap.getBytes("UTF-8");
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            // Sends a Content-Length header instead of chunking; the bytes written must equal
            // body.length.
            conn.setFixedLengthStreamingMode(body.length);
            conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // A non-200 answer has its body only on the error stream, not on getInputStream.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                String reason = "";
                InputStream error = conn.getErrorStream();
                if (error != null) {
                    try {
                        // read throws on a soap Fault and its message becomes the reason. A body
                        // that is not SOAP also throws "not a soap answer". A parsed body without
                        // a fault leaves the reason empty.
                        SoapParser.read(new ByteArrayInputStream(readAll(error)));
                    } catch (Exception e) {
                        reason = ": " + e.getMessage();
                    }
                }
                throw new IOException("HTTP " + status + " from " + conn.getURL() + reason);
            }
            // Buffered in full because the finally below disconnects before the caller reads.
            return new ByteArrayInputStream(readAll(conn.getInputStream()));
        } finally {
            // Runs on every path, including the thrown HTTP error.
            conn.disconnect();
        }
    }

    /**
     * Closes the stream even when a read fails part way.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
