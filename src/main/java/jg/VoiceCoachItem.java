package jg;

import com.cytevex.widget.setting.view.GroupDescriptor;

import java.util.ArrayList;

/**
 * One voice of the coach voice list (VoiceCoachAdapter). type: 0 = the phone's TTS engine (its
 * settings rows expand under it while selected), 1 = the recorded male voice, 3 = the recorded
 * female voice. status: 10 = selectable, 11 = selected, 12 = not downloaded, 13 = downloading.
 * playState: 0 = no sample, 1 = sample ready, 2 = sample playing.
 */
public class VoiceCoachItem {
    public int type;
    public int iconRes;
    public String title;
    public int status;
    public int playState;
    /**
     * The TTS settings rows shown under the type 0 voice. Null until it is set.
     */
    public ArrayList<GroupDescriptor> containerItems;

    /**
     * status and playState start at 0, outside their listed values, so the caller must set them.
     */
    public VoiceCoachItem(int type, int iconRes, String title) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
    }
}
