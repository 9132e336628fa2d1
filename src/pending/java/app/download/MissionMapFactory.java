/*
 * Builds the empty concurrent map that MissionManager uses to track running batches by id. The map
 * is created on its first use.
 */
package app.download;

import collections.Lambda;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import model.DownloadMission;

import functions.Function0;

final class MissionMapFactory extends Lambda<ConcurrentHashMap<Long, List<? extends DownloadMission>>> implements Function0<ConcurrentHashMap<Long, List<? extends DownloadMission>>> {
    public static final MissionMapFactory INSTANCE = new MissionMapFactory();

    MissionMapFactory() {
        super(0);
    }

    @Override
    public final ConcurrentHashMap<Long, List<? extends DownloadMission>> invoke() {
        // Copying an empty HashMap means the map starts with no entries.
        return new ConcurrentHashMap<>(new HashMap());
    }
}
