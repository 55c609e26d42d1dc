// Replacement of BaseRecyclerViewAdapterHelper 2.x's BaseAnimation (not served by any registry): only the members this app calls.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
