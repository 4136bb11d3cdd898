/*
 * Reports read progress to a ProgressListener. The constructor reports the length once, before any
 * read. source() wraps the inner source once in a ForwardingSource that adds each read's byte
 * count to a running total and calls onProgress after every read, including the last.
 */
package cn.quaderex.okhttp.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装响应体，读取时回报下载进度
 */
public class ProgressResponseBody extends ResponseBody {

    public interface ProgressListener {
        /**
         * @param totalBytes 已读取的字节数
         * @param done       是否读完
         */
        void onProgress(long totalBytes, boolean done);

        void onLength(long length);
    }

    private final ResponseBody responseBody;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
        // contentLength is -1 when the server gives no length, and that value is passed on
        // unchanged.
        listener.onLength(responseBody.contentLength());
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Cached, so repeated source() calls share one buffer and one running total; a second
        // wrapper would start counting at zero again.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // At end of stream read returns -1, which adds nothing. That call reports done
                    // with the final total, e.g. 500 then 500 and true for a 500-byte body.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    listener.onProgress(totalBytesRead, bytesRead == -1);
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
