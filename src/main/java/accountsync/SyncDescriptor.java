package accountsync;

import androidx.core.lg.sync.SyncStatus;

import com.cytevex.widget.setting.base.RowDescriptor;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * The account (backup and sync) row of the settings: account id, avatar, title and the last sync
 * state. Shown by com.zj.lib.setting.view.AccountRowView: avatar from iconUrl with the icon as
 * placeholder, the title, the account id under it, and an arrow.
 */
public class SyncDescriptor extends RowDescriptor {
    private String accountId;
    /**
     * Placeholder until setIcon replaces it; getPlaceholder hands it to the row.
     */
    private int icon = R.drawable.icon_user_default;
    private String title;
    private SyncStatus syncStatus;
    private int rightIconRes = R.drawable.ic_mine_arrow;

    public SyncDescriptor(int id) {
        super(id);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getPlaceholder() {
        return icon;
    }

    /** No caller has an avatar address, so the row shows the placeholder icon. */
    public String getIconUrl() {
        return null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The row's subtitle is the account id, null until setAccountId is called.
     */
    public String getSubTitle() {
        return accountId;
    }

    public int getRightIconRes() {
        return rightIconRes;
    }

    public void setSyncStatus(SyncStatus syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Null until setSyncStatus is called; the row has no default state.
     */
    public SyncStatus getSyncState() {
        return syncStatus;
    }
}
