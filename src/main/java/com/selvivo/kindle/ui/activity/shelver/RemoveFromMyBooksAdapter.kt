/*
 * Shows a single "remove from my books" row whose tap opens a confirmation dialog. Only the
 * positive button runs the removal callback passed in by the caller. The dialog is built on every
 * tap from the row's own context, so it always uses the host the row is attached to.
 */
package com.selvivo.kindle.ui.activity.shelver

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.R
import com.selvivo.kindle.databinding.RemoveFromMyBooksBinding
import com.selvivo.kindle.factories.GoodDialogBuilderFactory

class RemoveFromMyBooksAdapter(private val removeBookFromShelves: () -> Unit) :
    RecyclerView.Adapter<RemoveFromMyBooksViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RemoveFromMyBooksViewHolder {
        val removeFromMyBooksBinding = RemoveFromMyBooksBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false)
        return RemoveFromMyBooksViewHolder(removeFromMyBooksBinding)
    }

    override fun getItemCount(): Int {
        // Always one row; binding ignores the position.
        return 1
    }

    override fun onBindViewHolder(
        holder: RemoveFromMyBooksViewHolder,
        position: Int,
    ) {
        // setOnClickListener replaces any earlier listener, so rebinding never stacks dialogs on
        // one tap.
        holder.binding.removeFromMyBooks.setOnClickListener {
            val context = holder.binding.root.context
            val builder = GoodDialogBuilderFactory.makeDialogBuilder(context)

            // Cancel only dismisses the dialog with no side effect; Remove is the sole path to
            // removeBookFromShelves.
            builder
                .setTitle(
                    context.getString(R.string.remove_book_confirmation_title)
                )
                .setMessage(
                    context.getString(R.string.remove_book_confirmation_message)
                )
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.cancel()
                }
                .setPositiveButton(R.string.remove) { _, _ ->
                    removeBookFromShelves()
                }
                .show()
        }
    }
}
