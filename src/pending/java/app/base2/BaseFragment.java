package app.base2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.d_2;

public abstract class BaseFragment extends d_2 {
   public boolean initialized = false;

   protected final View findView(int id) {
      // Returns null whenever l0() returns null, so callers must check.
      return this.l0() != null ? this.l0().findViewById(id) : null;
   }

   public abstract int getLayoutId();

   public abstract void initData();

   public abstract void initViews();

   public void A0(Bundle savedInstanceState) {
      super.A0(savedInstanceState);
      // initViews always runs before initData.
      this.initViews();
      this.initData();
   }

   public void H0(Bundle savedInstanceState) {
      super.H0(savedInstanceState);
   }

   public View L0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false, so the view comes back unattached to container.
      return inflater.inflate(this.getLayoutId(), container, false);
   }

   public void O0() {
      super.O0();
   }

   public void X0() {
      super.X0();
   }

   public void b1() {
      super.b1();
   }
}
