package imagetarget;

import imagetransition.TransitionAnimation;

/**
 * Receives what ImageLoader loaded, on the main thread.
 */
public abstract class SimpleTarget<R> {
    public abstract void onResourceReady(R resource, TransitionAnimation<? super R> transition);
}
