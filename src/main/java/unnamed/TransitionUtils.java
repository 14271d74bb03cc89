package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class TransitionUtils {

    /**
     * Creates an ImageView holding a snapshot of {@code view}, laid out at the view's bounds
     * mapped into the coordinate space of {@code sceneRoot}.
     */
    public static View createSnapshot(ViewGroup sceneRoot, View view, View viewInHierarchy) {
        Matrix matrix = new Matrix();
        // Cancels the scroll of viewInHierarchy before the view's coordinates are mapped.
        matrix.setTranslate(-viewInHierarchy.getScrollX(), -viewInHierarchy.getScrollY());
        // Maps to global coordinates first, then into sceneRoot's coordinates; the two calls must
        // stay in this order.
        ViewUtils.transformMatrixToGlobal(view, matrix);
        ViewUtils.transformMatrixToLocal(sceneRoot, matrix);

        // Bounds of the view after applying the matrix.
        RectF tmpBounds = new RectF(0, 0, view.getWidth(), view.getHeight());
        matrix.mapRect(tmpBounds);
        int bitmapLeft = Math.round(tmpBounds.left);
        int bitmapTop = Math.round(tmpBounds.top);
        int bitmapRight = Math.round(tmpBounds.right);
        int bitmapBottom = Math.round(tmpBounds.bottom);

        ImageView copy = new ImageView(view.getContext());
        // The bitmap may be smaller than the laid-out bounds, so CENTER_CROP scales it back up to
        // fill them.
        copy.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = renderToBitmap(view, matrix, tmpBounds);
        // A null bitmap leaves the copy empty, but it is still measured and laid out at the
        // bounds.
        if (bitmap != null) {
            copy.setImageBitmap(bitmap);
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(bitmapRight - bitmapLeft, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(bitmapBottom - bitmapTop, View.MeasureSpec.EXACTLY);
        copy.measure(widthSpec, heightSpec);
        copy.layout(bitmapLeft, bitmapTop, bitmapRight, bitmapBottom);
        return copy;
    }

    private static Bitmap renderToBitmap(View view, Matrix matrix, RectF bounds) {
        // Draws the view into a bitmap sized to the bounds, scaled down if its area exceeds MAX_IMAGE_SIZE.
        // Returns null when the bounds are empty.
        Bitmap bitmap = null;
        int bitmapCaptureWidth = Math.round(bounds.width());
        int bitmapCaptureHeight = Math.round(bounds.height());
        if (bitmapCaptureWidth > 0 && bitmapCaptureHeight > 0) {
            // Example: 2048 × 1024 = 2,097,152 pixels, so scale = 1,048,576 / 2,097,152 = 0.5,
            // giving a 1024 × 512 bitmap.
            float scale = Math.min(1f, MAX_IMAGE_SIZE / ((float) (bitmapCaptureWidth * bitmapCaptureHeight)));
            // Compound assignment truncates the scaled float back to int.
            bitmapCaptureWidth *= scale;
            bitmapCaptureHeight *= scale;
            // Changes the caller's matrix: first the bounds' top-left corner is moved to the
            // bitmap origin, then the result is scaled.
            matrix.postTranslate(-bounds.left, -bounds.top);
            matrix.postScale(scale, scale);
            // ARGB_8888 uses 4 bytes per pixel, so a bitmap at the size cap takes 4 MiB.
            bitmap = Bitmap.createBitmap(bitmapCaptureWidth, bitmapCaptureHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.concat(matrix);
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Merges two Animators together. One or both may be null, and the return value will be the one
     * that is non-null, or null if both are null.
     */
    public static Animator mergeAnimators(Animator animator1, Animator animator2) {
        if (animator1 == null) {
            return animator2;
        } else if (animator2 == null) {
            return animator1;
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            return animatorSet;
        }
    }

    // Largest snapshot bitmap area, in pixels.
    private static final int MAX_IMAGE_SIZE = 1024 * 1024;

    /**
     * Interpolates the nine matrix values one by one. The arrays and tempMatrix are reused, so the
     * returned Matrix is overwritten by the next call.
     */
    public static class MatrixEvaluator implements TypeEvaluator {
        final float[] startValues = new float[9];
        final float[] endValues = new float[9];
        final Matrix tempMatrix = new Matrix();

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Matrix) startValue, (Matrix) endValue);
        }

        public Matrix interpolate(float fraction, Matrix startValue, Matrix endValue) {
            startValue.getValues(startValues);
            endValue.getValues(endValues);
            for (int i = 0; i < 9; i++) {
                float diff = endValues[i] - startValues[i];
                // The result is written back into endValues, which the next call refills from
                // endValue.
                endValues[i] = startValues[i] + (fraction * diff);
            }
            tempMatrix.setValues(endValues);
            return tempMatrix;
        }
    }
}
