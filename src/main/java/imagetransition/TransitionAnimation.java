package imagetransition;

/**
 * A transition for a loaded resource; the loader passes none.
 */
public interface TransitionAnimation<R> {
}
