package com.google.android.exoplayer.text;

import java.util.List;

/**
 * A cue listener interface.
 */
public interface CueListener {

  /**
   * Called with the current list of cues.
   *
   * @param cues A list of cues active for the current time.
   */
  void onCues(List<Cue> cues);

}
