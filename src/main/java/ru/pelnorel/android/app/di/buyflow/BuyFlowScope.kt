package ru.pelnorel.android.app.di.buyflow

import javax.inject.Scope

/**
 * One instance for the life of one buy flow's BuyFlowComponent.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class BuyFlowScope
