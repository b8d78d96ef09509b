/*
 * Stateless singleton that turns a Rate into a RatePriceModel with a formatted insurance amount
 * and a selection flag.
 */
package ru.pelnorel.android.app.presentation.option

import ru.pelnorel.android.app.data.factory.Converter
import ru.pelnorel.android.app.entity.Rate
import ru.pelnorel.android.app.presentation.buyflow.format.CurrencyFormatter
import ru.pelnorel.android.app.ui.buyflow.rate.RatePriceModel

object RateSummaryMapper : Converter<Rate, RatePriceModel> {

    /**
     * A null additionalParameter keeps item.isSelect. Any other value overrides it and must be a
     * Boolean, or the cast throws ClassCastException.
     */
    override fun convert(item: Rate, additionalParameter: Any?): RatePriceModel =
        RatePriceModel(
            item.id,
            CurrencyFormatter.formatAmount(item.insuranceAmount, item.insuranceCurrency.currencyCode),
            if (additionalParameter == null) item.isSelect else additionalParameter as Boolean
        )
}
