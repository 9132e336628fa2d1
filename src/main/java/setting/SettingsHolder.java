package setting;

import com.cytevex.widget.setting.view.ContainerView;

/**
 * The screen a settings handler works for: its row container and its loading indicator.
 * (settings.SettingsHolder is this interface.)
 */
public interface SettingsHolder {
    ContainerView getContainerView();

    /**
     * true shows the loading indicator, false hides it.
     */
    void setLoading(boolean loading);
}
