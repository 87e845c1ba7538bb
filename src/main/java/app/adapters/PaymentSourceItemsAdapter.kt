/*
 * Lists accounts of four payment-source kinds in one adapter and keeps their ticks in step with
 * the view model. Each bind takes a name, a second line, a logo and an upid from the item
 * according to its kind. The row is ticked only if that upid is the view model's current source. A
 * tap writes the selection into the view model before onSelectionChanged runs, so any redraw the
 * owner triggers already reads the new state.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SinglePaymentOptionItemBinding
import com.bumptech.glide.Glide
import com.dorbetor.mobile.models.v2.payment_source.AssociatedBankAccount
import com.dorbetor.mobile.models.v2.payment_source.AssociatedCard
import com.dorbetor.mobile.models.v2.payment_source.AssociatedOyesAccount
import com.dorbetor.mobile.models.v2.payment_source.AssociatedRenreZo
import com.dorbetor.mobile.v2.viewmodel.bank.PaymentOptionViewModel

/**
 * The accounts of one payment source group. Ticking one makes it the view model's payment source
 * (by its upid) and tells the owner, which redraws every group so only that one stays ticked.
 */
class PaymentSourceItemsAdapter<T>(
    private val items: List<T>,
    private val context: Context,
    private val viewModel: PaymentOptionViewModel,
    private val onSelectionChanged: () -> Unit
) : RecyclerView.Adapter<PaymentSourceItemsAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(SinglePaymentOptionItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // name, second line, logo and upid of the item, whatever kind of source it is
        val (name, detail, logo, upid) = when (val item = items[position]) {
            is AssociatedBankAccount -> listOf(item.nickname, item.accountNo, item.logo, item.upid)
            is AssociatedCard -> listOf(item.nickname, item.cardNo, item.logo, item.upid)
            is AssociatedRenreZo -> listOf(item.nickname, item.availableAmount, item.logo, item.upid)
            is AssociatedOyesAccount -> listOf(item.nickname, item.accountNo, item.logo, item.upid)
            else -> listOf(null, null, null, null)
        }
        // For an item of any other kind, all four values are null, so the texts are empty and
        // Glide is given no logo.
        holder.binding.nameText.text = name
        holder.binding.balanceText.text = detail
        Glide.with(context).load(logo).into(holder.binding.logoImage)
        // Ticked only when a selection exists and the upids match, so before the first tap no row
        // is ticked even if an id happens to match.
        holder.binding.checkBox.isChecked = viewModel.paymentOptionSelected && upid == viewModel.paymentSourceId
        // One action serves both the box and the row, so either tap selects in the same way. A
        // null upid is stored as an empty string.
        val select = {
            viewModel.paymentSourceId = upid.orEmpty()
            viewModel.paymentOptionSelected = true
            onSelectionChanged()
        }
        holder.binding.checkBox.setOnClickListener { select() }
        holder.itemView.setOnClickListener { select() }
    }

    override fun getItemCount() = items.size

    class ItemViewHolder(val binding: SinglePaymentOptionItemBinding) : RecyclerView.ViewHolder(binding.root)
}
