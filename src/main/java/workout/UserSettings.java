package workout;

/**
 * 用户设置类（单例）
 */
public class UserSettings {
    public static UserSettings instance;
    
    // 存储昵称和UID，默认为空
    public String nickname = "";
    public String userId = "";
    // The simple class name of the screen last created, set by base.BaseActivity.
    public String currentPage = "";
    
    /**
     * 获取UserSettings的单例实例
     * @return UserSettings实例
     */
    public static UserSettings getInstance() {
        // The null check and assignment are not synchronized, so two threads calling this at once
        // can each build an instance.
        if (instance == null) {
            instance = new UserSettings();
        }
        return instance;
    }
}
