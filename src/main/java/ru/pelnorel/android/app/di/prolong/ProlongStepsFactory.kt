/*
 * Builds the step list for the prolong flow and holds the date picker calendar used by it;
 * ProlongModule keeps one factory and reads both from it.
 */
package ru.pelnorel.android.app.di.prolong

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.domain.buyflow.CouponInteractor
import ru.pelnorel.android.app.domain.checkout.PolicyPaymentInteractor
import ru.pelnorel.android.app.presentation.buyflow.StepModel
import ru.pelnorel.android.app.presentation.prolong.date.DatePickerCalendar

class ProlongStepsFactory {
    /**
     * Created once per factory, so every read returns the same calendar instance.
     */
    val dateStepper = DatePickerCalendar()

    /**
     * Renewal gives two steps, pay then payment; otherwise the date step comes first, giving
     * three, e.g. false yields date, pay, payment.
     */
    fun buildSteps(isRenew: Boolean): List<StepModel> {
        val steps = ArrayList<StepModel>()
        if (isRenew) {
            steps.add(StepModel(R.string.payments_title, "prolong_flow_pay"))
            steps.add(StepModel(R.string.payment, "buy_flow_step_payment"))
        } else {
            steps.add(StepModel(R.string.policy_creation_step_prolongation_dates, "prolong_flow_date"))
            steps.add(StepModel(R.string.payments_title, "prolong_flow_pay"))
            steps.add(StepModel(R.string.payment, "buy_flow_step_payment"))
        }
       return steps
    }

    /**
     * Returns the same object seen as a CouponInteractor; the cast holds only when the given
     * implementation also implements that interface, else ClassCastException.
     */
    fun toBuyFlowInteractor(prolongInteractor: PolicyPaymentInteractor): CouponInteractor {
        return prolongInteractor as CouponInteractor
    }
}
