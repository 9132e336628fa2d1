/*
 * Abstract fragment base that inflates the subclass layout and runs the subclass setup hooks once
 * the host activity is created. onCreateView inflates getLayoutResId without attaching it to the
 * container. onActivityCreated then calls initViews before initData, and by then getView and
 * findView return the inflated view.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
   public boolean initialized = false;

   protected final <T extends View> T findView(int id) {
      // Returns null whenever getView() returns null, so callers must check.
      return this.getView() != null ? this.getView().findViewById(id) : null;
   }

   public abstract int getLayoutResId();

   public abstract void initData();

   public abstract void initViews();

   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.initViews();
      this.initData();
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      return inflater.inflate(this.getLayoutResId(), container, false);
   }

   public void onDestroyView() {
      super.onDestroyView();
   }

   public void onPause() {
      super.onPause();
   }

   public void onResume() {
      super.onResume();
   }
}
