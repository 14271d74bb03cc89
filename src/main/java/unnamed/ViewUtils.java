/*
 * Both methods recurse to the topmost View ancestor before doing their own step, so ancestors are
 * applied first. The global mapping prepends, for each parent, the removal of its scroll, then the
 * view's left and top offset, then the view's own matrix. The local mapping appends the inverse of
 * each step in the same top-down order.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

/**
 * Maps a matrix between a view's own coordinates and the window's, through each parent's
 * position, scroll and transformation matrix.
 */
public class ViewUtils {

    /**
     * Makes {@code matrix} map the view's local coordinates to window coordinates before what it
     * did already.
     */
    public static void transformMatrixToGlobal(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        // Recursion stops at the first parent that is not a View, such as the view root, so the
        // window's own placement on screen is not included.
        if (parent instanceof View) {
            View vp = (View) parent;
            transformMatrixToGlobal(vp, matrix);
            // A child laid out at a given top appears shifted by its parent's scroll. With scrollY
            // 50 and top 200, the child starts 150 below the parent's origin.
            matrix.preTranslate(-vp.getScrollX(), -vp.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        Matrix viewMatrix = view.getMatrix();
        if (!viewMatrix.isIdentity()) {
            matrix.preConcat(viewMatrix);
        }
    }

    /**
     * Makes {@code matrix} map window coordinates to the view's local coordinates after what it
     * did already.
     */
    public static void transformMatrixToLocal(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View vp = (View) parent;
            transformMatrixToLocal(vp, matrix);
            matrix.postTranslate(vp.getScrollX(), vp.getScrollY());
        }
        matrix.postTranslate(-view.getLeft(), -view.getTop());
        Matrix viewMatrix = view.getMatrix();
        if (!viewMatrix.isIdentity()) {
            Matrix inverse = new Matrix();
            // A matrix that cannot be inverted, such as a scale of 0, is skipped, so the result
            // leaves out that view's transform.
            if (viewMatrix.invert(inverse)) {
                matrix.postConcat(inverse);
            }
        }
    }
}
