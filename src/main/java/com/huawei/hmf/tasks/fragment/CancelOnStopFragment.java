/*
 * Fragment that holds weak references to pending results and, when it stops, cancels each one that
 * is still alive and then forgets them all. onStop locks the list itself, so code that adds
 * entries should lock it too.
 */
package com.huawei.hmf.tasks.fragment;

import android.app.Fragment;

import com.huawei.hmf.tasks.ExecuteResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public final class CancelOnStopFragment extends Fragment {
   public final List<WeakReference<ExecuteResult<?>>> pendingResults = new ArrayList<WeakReference<ExecuteResult<?>>>();

   static {
      new WeakHashMap<Object, Object>();
   }

   /**
    * Cancels every still referenced pending result once the host stops.
    */
   @Override
   public final void onStop() {
      super.onStop();
      synchronized (pendingResults) {
         for (WeakReference<ExecuteResult<?>> weakRef : pendingResults) {
            ExecuteResult<?> pendingResult = weakRef.get();
            if (pendingResult != null) {
               pendingResult.cancel();
            }
         }
         // Results registered after this clear are cancelled only by a later stop.
         pendingResults.clear();
      }
   }
}
