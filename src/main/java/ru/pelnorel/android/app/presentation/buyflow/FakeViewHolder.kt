/*
 * Holder with no binding logic, used for the placeholder row.
 */
package ru.pelnorel.android.app.presentation.buyflow

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class FakeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
