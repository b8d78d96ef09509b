package ru.pelnorel.android.app.ui.onboarding

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.pelnorel.android.app.ui.onboarding.interpolators.Blink
import ru.pelnorel.android.app.ui.onboarding.interpolators.FadeOut
import ru.pelnorel.android.app.ui.onboarding.interpolators.PulseWithTail
import ru.pelnorel.android.app.ui.onboarding.interpolators.ToggleKeyframeInterpolator

/** The onboarding's scroll-driven curves: segments, shared boundaries, progress past the last point. */
class OnBoardingCurvesTest {

    @Test
    fun segmentsSharedBoundariesAndProgressPastTheEnd() {
        val blink = Blink()
        assertEquals(0.65f, blink.getInterpolation(0.05f), 1e-4f)
        // 0.1 ends the rise and starts the hold: the earlier segment answers.
        assertEquals(1f, blink.getInterpolation(0.1f), 1e-4f)
        assertEquals(0.3f, blink.getInterpolation(0.8f), 1e-4f)
        // Past its last point (0.1) FadeOut keeps its last function.
        assertEquals(0.3f, FadeOut().getInterpolation(0.5f), 1e-4f)
    }

    @Test
    fun goButtonAppearsMidwayUnlessTheExtraKeyframesAreSkipped() {
        assertEquals(0.5f, ToggleKeyframeInterpolator(false).getInterpolation(0.45f), 1e-4f)
        assertEquals(0f, ToggleKeyframeInterpolator(true).getInterpolation(0.45f), 1e-4f)
        assertEquals(0.5f, ToggleKeyframeInterpolator(true).getInterpolation(0.95f), 1e-4f)
    }

    @Test
    fun thePulseFadesBackFromFullToItsRestBetweenHalfwayAndNineTenths() {
        val pulse = PulseWithTail()
        assertEquals(1f, pulse.getInterpolation(0.5f), 1e-4f)
        assertEquals(0.65f, pulse.getInterpolation(0.7f), 1e-4f)
        assertEquals(0.3f, pulse.getInterpolation(0.9f), 1e-4f)
    }
}
