/*
 * Holds an integer rate and a speaker string, which must not be null at construction. Two configs
 * are equal when both fields match, and the hash is built from those same fields.
 */
package sound;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("All")
public final class RateConfig {
    private final int rate;
    private final String speaker;

    public RateConfig(int rate, String speaker) {
        Intrinsics.checkNotNullParameter(speaker, "speaker");
        this.rate = rate;
        this.speaker = speaker;
    }

    public final int getRate() {
        return rate;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof RateConfig) {
                RateConfig config = (RateConfig)other;
                // The speaker is compared with Intrinsics.areEqual, and hashCode below uses the same two fields,
                // so equal configs hash alike.
                if (this.rate == config.rate && Intrinsics.areEqual(this.speaker, config.speaker)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * The hash is rate * 31 plus the speaker's hash. For example, rate 5 with a speaker hash of 10
     * gives 155 + 10 = 165.
     */
    public int hashCode() {
        int rateValue = this.rate;
        byte nullHash = 0;
        int result = rateValue * 31;
        String speaker = this.speaker;
        if (speaker != null) {
            int speakerHash = speaker.hashCode();
            return result + speakerHash;
        } else {
            return result + nullHash;
        }
    }

    public String toString() {
        return "RateConfig(rate=" + this.rate + ", speaker=" + this.speaker + ")";
    }
}
