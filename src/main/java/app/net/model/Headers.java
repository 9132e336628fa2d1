package app.net.model;

import java.util.Collections;
import java.util.Map;

public interface Headers {
  /**
   * NONE is not a LazyHeaders, so it never equals DEFAULT, even when DEFAULT's map is empty.
   */
  @Deprecated Headers NONE =
      new Headers() {
        @Override
        public Map<String, String> getHeaders() {
          return Collections.emptyMap();
        }
      };

  Headers DEFAULT = new LazyHeaders.Builder().build();

  /**
   * Returns a map of header names to header values.
   */
  Map<String, String> getHeaders();
}
