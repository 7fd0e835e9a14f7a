package unnamed;

import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okio.BufferedSource;

/**
 * Handles incoming HTTP/2 frames.
 */
public interface Http2Handler {
  /**
   * incoming request on a stream.
   */
  boolean onRequest(int streamId, List<Header> headerBlock);

  /**
   * header frame for either client or server.
   */

  boolean onHeaders(int streamId, List<Header> headerBlock,
    boolean in_finished);

  /**
   * data frame for either client or server.
   */

  boolean onData(int streamId, BufferedSource in,
    int inFinished, boolean flush) throws IOException;

  /**
   * reset a streaming resource specified by streamId.
   */
  void onRstStream(int streamId, ErrorCode errorCode);

  // An empty no-op handler
  Http2Handler NO_OP = new Http2Handler() {
    // NO_OP accepts every frame by returning true and keeps no state.
    @Override public boolean onRequest(int streamId, List<Header> headerBlock) {
      return true;
    }

    @Override
    public boolean onHeaders(int streamId, List<Header> headerBlock, boolean in_finished) {
      return true;
    }

    @Override public boolean onData(int streamId, BufferedSource in, int inFinished, boolean flush)
        throws IOException {
      // The data is skipped rather than left unread; inFinished is used as the byte count.
      in.skip(inFinished);
      return true;
    }

    @Override public void onRstStream(int streamId, ErrorCode errorCode) {
    }
  };
}
