/*
 * Adds nothing to the parent activity; the permission-result override only forwards to the parent.
 */
package app.base;

public abstract class BaseActivity extends base.BaseActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
