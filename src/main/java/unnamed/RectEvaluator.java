package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Rect;
import android.support.annotation.RequiresApi;

/**
 * Evaluates rectangles.
 */
@RequiresApi(14)
public class RectEvaluator implements TypeEvaluator {

    /**
     * When null, every call allocates a new Rect.
     */
    private Rect reusedRect;

    /**
     * Constructs a RectEvaluator that returns a new Rect on every call to
     * {@link #evaluate(float, Object, Object)}.
     */
    public RectEvaluator() {
    }

    /**
     * Constructs a RectEvaluator that modifies and returns {@code reuseRect} in {@link #evaluate(float, Object,
     * Object)} calls. The value returned from {@link #evaluate(float, Object, Object)} should not be cached because it
     * will change over time as the object is reused on each call.
     *
     * <p>This evaluator can be used to minimize the number of Rect allocations when animating over
     * {@code Rects}.
     *
     * @param reuseRect A Rect to be modified and returned by evaluate.
     */
    public RectEvaluator(Rect reuseRect) {
        // The caller's Rect is kept by reference and overwritten on every evaluate.
        reusedRect = reuseRect;
    }

    /**
     * This function returns the result of linearly interpolating the start and end Rect values,
     * with {@code fraction} representing the proportion between the start and end Rect values.
     * The calculation is a simple parametric calculation on each of the separate components in the
     * Rect objects (left, top, right, and bottom).
     *
     * <p>If {@link #RectEvaluator(Rect)} was used to construct this RectEvaluator, the object returned
     * will be the {@code reuseRect} passed into the constructor.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start Rect
     * @param endValue   The end Rect
     * @return A linear interpolation between the start and end values, given the {@code fraction}
     * parameter.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Rects or the casts throw ClassCastException.
        return interpolate(fraction, ((Rect) startValue), ((Rect) endValue));
    }

    /**
     * This function returns the result of linearly interpolating the start and end Rect values,
     * with {@code fraction} representing the proportion between the start and end Rect values.
     * The calculation is a simple parametric calculation on each of the separate components in the
     * Rect objects (left, top, right, and bottom).
     *
     * <p>If {@link #RectEvaluator(Rect)} was used to construct this RectEvaluator, the object returned
     * will be the {@code reuseRect} passed into the constructor.
     *
     * @param fraction     The fraction from the starting to the ending values
     * @param startRect The start Rect
     * @param endRect   The end Rect
     * @return A linear interpolation between the start and end values, given the {@code fraction}
     * parameter.
     */
    public Rect interpolate(float fraction, Rect startRect, Rect endRect) {
        // The int cast truncates toward zero, so left 0 → 10 at fraction 0.55 gives 5, not 6. A
        // fraction outside 0 to 1 extrapolates past the end points.
        final int left = startRect.left + (int) ((endRect.left - startRect.left) * fraction);
        final int top = startRect.top + (int) ((endRect.top - startRect.top) * fraction);
        final int right = startRect.right + (int) ((endRect.right - startRect.right) * fraction);
        final int bottom = startRect.bottom + (int) ((endRect.bottom - startRect.bottom) * fraction);
        Rect rect;
        if (reusedRect == null) {
            rect = new Rect(left, top, right, bottom);
        } else {
            // Every call returns this same instance, so an earlier result changes when evaluate
            // runs again.
            rect = reusedRect;
            rect.set(left, top, right, bottom);
        }
        return rect;
    }
}
