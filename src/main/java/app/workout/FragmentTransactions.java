/*
 * Static helpers that add, replace, show, hide and remove fragments in ViewIds.fragmentContainer,
 * each in its own transaction. switchFragmentWithDirection picks among them. With animation
 * checking on, it replaces the container and passes the direction in the switch_direction
 * argument. Otherwise it removes the old fragment and either adds the new one or, if it is already
 * added, shows it. Every helper prints and swallows any exception instead of throwing.
 */
package app.workout;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.workout.action.BaseWorkoutFragment;
import res.ViewIds;

public class FragmentTransactions {

  /**
   * Add (not Replace) the input Fragment into the fragment container.
   */
  public static void addFragment(FragmentManager fm,
                                 Fragment frag,
                                 String fragmentTag) {

    try {
      // The back-stack pop is evaluated first, so it always runs and executes at once. If it
      // popped anything, or the fragment is already added or a fragment holds the tag, frag is
      // hidden before the add.
      if (fm.popBackStackImmediate(fragmentTag, 0) || frag.isAdded()
          || fm.findFragmentByTag(fragmentTag) != null) {

        hideFragmentNow(fm, frag);
      }
      FragmentTransaction transaction = fm.beginTransaction();
      transaction.add(ViewIds.fragmentContainer,
           frag,
          fragmentTag);
      transaction.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void popAndRemoveFragment(FragmentManager fm,
                                          Fragment frag) {
    try {
      FragmentTransaction transaction = fm.beginTransaction();
      transaction.setTransition(-1);
      transaction.remove(frag);
      transaction.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void hideFragment(FragmentManager fm,
                                  Fragment frag) {
    try {
      FragmentTransaction transaction = fm.beginTransaction();
      transaction.hide(frag);
      transaction.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static void hideFragmentNow(FragmentManager fm,
                                     Fragment frag) {
    try {
      FragmentTransaction transaction = fm.beginTransaction();
      transaction.hide(frag);
      // Unlike hideFragment, this commit allows state loss.
      transaction.commitAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void replaceFragment(FragmentManager fm, Fragment frag,
                                     String title) {
    try {
      FragmentTransaction transaction = fm.beginTransaction();

      // Replacing removes the fragments currently in the container and adds frag with title as its
      // tag.
      transaction.replace(ViewIds.fragmentContainer, frag, title);
      transaction.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only shows frag; nothing is popped or replaced.
   */
  public static void popAndReplaceFragment(FragmentManager manager,
                                           Fragment frag) {

    try {

      FragmentTransaction transaction = manager.beginTransaction();
      transaction.setTransition(-1);
      transaction.show(frag);
      transaction.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void switchFragment(FragmentManager
      manager, BaseWorkoutFragment old,
      BaseWorkoutFragment workoutFragment,
      boolean checkAnimation) {
    switchFragmentWithDirection(manager, old, workoutFragment, checkAnimation, 0);
  }

  /**
   * direction is used only on the animated path; the other paths ignore it.
   */
  public static void switchFragmentWithDirection(FragmentManager
      manager, BaseWorkoutFragment old,
      BaseWorkoutFragment workoutFragment,
      boolean checkAnimation, int direction) {

    try {
      if (checkAnimation) {

        Bundle bundle = new Bundle();
        bundle.putInt("switch_direction", direction);
        // The new bundle replaces any arguments the fragment already had.
        workoutFragment.setArguments(bundle);
        replaceFragment(manager, workoutFragment,  workoutFragment.getTitle());
      } else if (!workoutFragment.isAdded()) {
        // When the new fragment is not yet added, old is removed and the new one added under its
        // title, in two separate transactions.
        popAndRemoveFragment(manager, old);
        addFragment(manager,  workoutFragment,  workoutFragment.getTitle());
      } else {
        // When the new fragment is already added, one transaction removes old and shows it.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(-1);
        transaction.remove(old);
        transaction.show(workoutFragment);
        transaction.commit();

      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

}
