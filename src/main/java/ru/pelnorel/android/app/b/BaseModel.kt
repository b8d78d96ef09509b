package ru.pelnorel.android.app.b

/**
 * Marker base class with no members; subclasses carry their own state.
 */
abstract class BaseModel
