/*
 * Wraps a FragmentManager so that each call replaces a container's fragment in a back-stack
 * transaction and records each distinct fragment it has shown.
 */
package app.guide;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentNavigator {
    private FragmentManager fragmentManager = null;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private Map<Integer, BaseFragment> fragmentMap = new HashMap<>();

    public FragmentNavigator(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void addFragment(BaseFragment fragment, int id) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(id, fragment);
        // Adding to the back stack with no name lets Back undo this replace.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        // The membership check keeps one list entry per instance, but the transaction still runs
        // when the same fragment is shown again.
        if (!fragments.contains(fragment)){
            fragments.add(fragment);
        }
    }
}
