package sound;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class NameTipList {

    private final List<String> nameList;
    private final List<String> tipList;
    /**
     * The timestamp has no setter, so it stays at the constructor value.
     */
    private long timestamp;
    private final boolean enabled;

    public NameTipList(long timestamp, List<String> nameList, List<String> tipList, boolean enabled) {
        // Both lists are checked up front by Intrinsics.checkNotNullParameter under their parameter names. The lists are
        // stored as given, not copied.
        Intrinsics.checkNotNullParameter(nameList, "nameList");
        Intrinsics.checkNotNullParameter(tipList, "tipList");
        this.timestamp = timestamp;
        this.nameList = nameList;
        this.tipList = tipList;
        this.enabled = enabled;
    }


    public final long getTimestamp() {
        return timestamp;
    }

    public final List<String> getNameList() {
        return nameList;
    }

    public final List<String> getTipList() {
        return tipList;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
