package app.alridor;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * View ids of the exit-card dialog layout.
 */
final class AlriDorIds {
    /**
     * Must match the ids in the exit-card layout.
     */
    static final int exit_title = R.id.exit_title;
    static final int ad_card = R.id.ad_card;
    static final int ad_container = R.id.ad_container;
    static final int loading_container = R.id.loading_container;
    static final int ad_loading = R.id.ad_loading;

    /**
     * Holds constants only; never instantiated.
     */
    private AlriDorIds() {
    }
}
