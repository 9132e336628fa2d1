/*
 * Holds a voice name and rank; ordering, equality and hashing all use the name alone, ignoring
 * letter case.
 */
package com.zj.lib.tts;

public class VoiceItem implements Comparable<VoiceItem> {

    private final String name;
    private final int rank;

    public VoiceItem(String str, int i) {
        name = str;
        rank = i;
    }

    /**
     * For example, "Alice" and "alice" compare as 0, so they are equal and hash alike; a null name
     * throws NullPointerException.
     */
    public int compareTo(VoiceItem lockableSoundItem) {
        return name.compareToIgnoreCase(lockableSoundItem.name);
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof VoiceItem)) {
            return false;
        } else {
            return compareTo((VoiceItem) obj) == 0;
        }
    }

    public int hashCode() {
        return name.toLowerCase().hashCode();
    }
}
