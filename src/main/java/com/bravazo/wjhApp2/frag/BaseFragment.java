/*
 * Abstract base for the address-step fragments, providing a no-op update() from
 * UpdateFragmentListener that subclasses can override; onSaveInstanceState only calls up to
 * Fragment.
 */
package com.bravazo.wjhApp2.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bravazo.wjhApp2.inter.UpdateFragmentListener;

public abstract class BaseFragment  extends Fragment  implements UpdateFragmentListener{
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void update() {

    }

}
