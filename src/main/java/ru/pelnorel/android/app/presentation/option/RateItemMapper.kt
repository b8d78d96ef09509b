/*
 * Flattens an AdditionalOption into an OptionModel field by field and ignores the extra parameter.
 */
package ru.pelnorel.android.app.presentation.option

import javax.inject.Inject
import ru.pelnorel.android.app.data.factory.Converter
import ru.pelnorel.android.app.entity.AdditionalOption
import ru.pelnorel.android.app.ui.buyflow.rate.OptionModel

class RateItemMapper @Inject constructor() : Converter<AdditionalOption, OptionModel> {

    /**
     * Only the currency's code string reaches the model, not the currency object itself.
     */
    override fun convert(item: AdditionalOption, additionalParameter: Any?): OptionModel =
        OptionModel(
            item.id,
            item.title,
            item.description,
            item.price,
            item.basePrice,
            item.currency.currencyCode,
            item.isEnable,
            item.canBeChange,
            item.analyticsName
        )
}
