/*
 * Checks the constraint-solver helpers ConstraintTerm and Fraction, the Rect and Matrix animation
 * evaluators, and the view mapping, snapshot and animator merging in ViewUtils and
 * TransitionUtils, along with AESHelper's hex conversions. The view tests share one scene built by
 * viewInScrolledParent, so the expected points and bounds there are sums of its offsets and
 * scroll.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.constraint.solver.LinearSystem;
import android.support.constraint.solver.SolverVariable;
import android.view.View;
import android.widget.FrameLayout;

import com.pelmevan.misbrilliant.AESHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void constraintTermTakesTheSystemsVariableAndPrintsItsSignAndCoefficient() {
        LinearSystem system = new LinearSystem();
        ConstraintTerm unit = new ConstraintTerm(system, 1, "width", SolverVariable.Type.UNRESTRICTED);
        ConstraintTerm three = new ConstraintTerm(system, 3, "width", SolverVariable.Type.UNRESTRICTED);
        assertEquals("width", unit.getVariable().getName());
        // Two terms built on one system with the same name get the very same SolverVariable.
        assertSame(unit.getVariable(), three.getVariable());
        assertEquals("width", unit.toString());
        // A coefficient of 1 is left out of the text, and 3 is printed before the name.
        assertEquals("3 width", three.toString());
        assertEquals("+", three.getSign());

        Fraction shared = three.getCoefficient();
        // negate returns the term itself and flips the Fraction object in place, so the reference
        // taken before it now equals -3.
        assertSame(three, three.negate());
        assertEquals("-", three.getSign());
        assertEquals(new Fraction(-3), shared);
        // The text is unchanged after negating: the sign is only given by getSign.
        assertEquals("3 width", three.toString());
        assertEquals("width", unit.negate().toString());
    }

    @Test
    public void fractionSignEqualityAndValue() {
        assertTrue(new Fraction(0).isNonNegative());
        assertTrue(!new Fraction(-2).isNonNegative());
        assertTrue(new Fraction(-1).isMinusOne());
        assertEquals(new Fraction(4), new Fraction(-4).negate());
        assertTrue(!new Fraction(4).equals(new Fraction(5)));
        assertTrue(!new Fraction(4).equals("4"));
        assertEquals(-4f, new Fraction(-4).toFloat(), 0);
        // toString prints the magnitude only and prints nothing for a magnitude of one, like a
        // coefficient before a variable.
        assertEquals("", new Fraction(-1).toString());
        assertEquals("7", new Fraction(-7).toString());
    }

    @Test
    public void rectEvaluatorInterpolatesEachSideIntoANewOrTheReusedRect() {
        Rect start = new Rect(0, 0, 10, 20);
        Rect end = new Rect(10, 20, 30, 41);
        Rect made = (Rect) new RectEvaluator().evaluate(0.5f, start, end);
        // Each side moves halfway: left 0→10 gives 5, right 10→30 gives 20, and bottom 20→41 gives
        // 30.5, which is stored as 30 in the int Rect.
        assertEquals(new Rect(5, 10, 20, 30), made);
        // Without a Rect to reuse, every evaluate call returns a new Rect.
        assertNotSame(made, new RectEvaluator().evaluate(0.5f, start, end));

        Rect reused = new Rect();
        RectEvaluator evaluator = new RectEvaluator(reused);
        // The Rect given to the constructor is filled and returned, so at fraction 1 it equals
        // end.
        assertSame(reused, evaluator.evaluate(1f, start, end));
        assertEquals(end, reused);
    }

    /** A 400x400 scene with a parent at (20, 30) scrolled down by 10, holding a 50x40 view at (5, 40). */
    private View viewInScrolledParent(FrameLayout sceneRoot) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(RuntimeEnvironment.getApplication());
        parent.addView(view);
        sceneRoot.addView(parent);
        sceneRoot.layout(0, 0, 400, 400);
        parent.layout(20, 30, 220, 230);
        view.layout(5, 40, 55, 80);
        // Scrolling the parent down by 10 moves its child up by 10 on screen, which is why the
        // expected y values subtract it.
        parent.scrollTo(0, 10);
        return view;
    }

    @Test
    public void viewUtilsMapsThroughTheParentsOffsetScrollAndTheViewsMatrix() {
        FrameLayout sceneRoot = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = viewInScrolledParent(sceneRoot);
        view.setTranslationX(7);
        Matrix toGlobal = new Matrix();
        ViewUtils.transformMatrixToGlobal(view, toGlobal);
        float[] point = {1, 2};
        toGlobal.mapPoints(point);
        // x is 20 (parent) + 5 (view) + 7 (translation) + 1 = 33, and y is 30 − 10 (scroll) + 40 +
        // 2 = 62.
        assertArrayEquals(new float[]{20 + 5 + 7 + 1, 30 - 10 + 40 + 2}, point, 0);

        Matrix toLocal = new Matrix();
        ViewUtils.transformMatrixToLocal(view, toLocal);
        toLocal.mapPoints(point);
        // The local matrix undoes the global one; the tolerance allows for float error in the
        // inverse.
        assertArrayEquals(new float[]{1, 2}, point, 0.001f);
    }

    @Test
    public void snapshotIsLaidOutAtTheViewsBoundsInTheSceneRoot() {
        FrameLayout sceneRoot = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = viewInScrolledParent(sceneRoot);
        View copy = TransitionUtils.createSnapshot(sceneRoot, view, view);
        // left 20 + 5 = 25 and top 30 − 10 + 40 = 60, keeping the view's 50x40 size.
        assertEquals(new Rect(25, 60, 75, 100), new Rect(copy.getLeft(), copy.getTop(), copy.getRight(), copy.getBottom()));
    }

    @Test
    public void mergeAnimatorsKeepsTheOneGivenOrPlaysBothTogether() {
        Animator a = ValueAnimator.ofInt(0, 1);
        Animator b = ValueAnimator.ofInt(1, 2);
        // With at most one animator given, no set is made: null or that same animator comes back.
        assertNull(TransitionUtils.mergeAnimators(null, null));
        assertSame(a, TransitionUtils.mergeAnimators(a, null));
        assertSame(b, TransitionUtils.mergeAnimators(null, b));
        AnimatorSet both = (AnimatorSet) TransitionUtils.mergeAnimators(a, b);
        assertEquals(2, both.getChildAnimations().size());
    }

    @Test
    public void matrixEvaluatorInterpolatesTheNineValues() {
        Matrix end = new Matrix();
        end.setScale(3, 5);
        end.postTranslate(10, 20);
        Matrix half = (Matrix) new TransitionUtils.MatrixEvaluator().evaluate(0.5f, new Matrix(), end);
        float[] values = new float[9];
        half.getValues(values);
        // Each of the nine entries moves halfway from the identity: scale 1→3 gives 2, 1→5 gives
        // 3, and translation 0→10 and 0→20 gives 5 and 10.
        assertArrayEquals(new float[]{2, 0, 5, 0, 3, 10, 0, 0, 1}, values, 0.001f);
    }

    @Test
    public void hexHelpersRoundTripTextAndBytes() {
        assertEquals("48692D3F", AESHelper.toHex("Hi-?"));
        assertEquals("Hi-?", AESHelper.fromHex("48692D3F"));
        byte[] bytes = {0, -1, 127, -128, 16};
        // Each byte is written as two upper-case digits read as unsigned, so -1 gives FF and 0
        // gives 00.
        assertEquals("00FF7F8010", AESHelper.toHex(bytes));
        // toByte accepts lower-case digits too.
        assertArrayEquals(bytes, AESHelper.toByte("00ff7F8010"));
        assertEquals("", AESHelper.toHex((byte[]) null));
    }
}
