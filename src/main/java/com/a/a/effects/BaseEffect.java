package com.a.a.effects;

import com.ixbetor.livefx.FrameListener;

/**
 * Effect base class including common boilerplate
 */
public abstract class BaseEffect implements FrameListener {

    /**
     * Empty by default; subclasses that own resources override this to release them.
     */
    @Override
    public void onDone() {
    }

}
