/*
 * Builds the MissionManager for its lazy instance holder, passing null as the constructor marker.
 */
package app.download;

import collections.Lambda;

import functions.Function0;

final class InstanceFactory extends Lambda<MissionManager> implements Function0<MissionManager> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    InstanceFactory() {
        super(0);
    }

    @Override
    public final MissionManager invoke() {
        return new MissionManager(null);
    }
}
