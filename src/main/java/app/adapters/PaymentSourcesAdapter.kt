/*
 * Lists payment sources, each row showing a title and a nested list of one kind of account.
 * onBindViewHolder clears the row and then checks the bank account, card, renreZo and oyes lists
 * in that order. For each non-empty list it sets the title and a new PaymentSourceItemsAdapter
 * that shares the view model. Each nested adapter gets a callback that refreshes this whole outer
 * list.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PaymentOptionListItemBinding
import com.dorbetor.mobile.models.v2.payment_source.IpayPaymentSources
import com.dorbetor.mobile.v2.viewmodel.bank.PaymentOptionViewModel

class PaymentSourcesAdapter(
    private val paymentSources: List<IpayPaymentSources>,
    private val context: Context,
    private val viewModel: PaymentOptionViewModel
) : RecyclerView.Adapter<PaymentSourcesAdapter.PaymentSourcesViewHolder>() {

    override fun onBindViewHolder(holder: PaymentSourcesViewHolder, position: Int) {
        // Clearing first matters because holders are recycled; without it a row could keep the
        // title and nested list of an earlier source.
        holder.binding.tvTitle.text = ""
        holder.binding.rvAccounts.adapter = null

        // The checks do not exclude each other, so when several lists are non-empty each later one
        // overwrites the title and adapter. For example, a source with both cards and oyes
        // accounts shows "Oyes Accounts".
        if (paymentSources[position].bankAccounts != null && paymentSources[position].bankAccounts!!.size > 0) {
            holder.binding.tvTitle.text = "Bank Accounts"
            holder.binding.rvAccounts.layoutManager = LinearLayoutManager(context)
            // A new nested adapter is built on every bind. Its trailing lambda calls
            // notifyDataSetChanged on this outer adapter, so every row is rebound whenever the
            // nested adapter invokes it.
            holder.binding.rvAccounts.adapter = PaymentSourceItemsAdapter(paymentSources[position].bankAccounts!!, context, viewModel) {
                notifyDataSetChanged()
            }
        }

        if (paymentSources[position].cards != null && paymentSources[position].cards!!.size > 0) {
            holder.binding.tvTitle.text = "Cards"
            holder.binding.rvAccounts.layoutManager = LinearLayoutManager(context)
            holder.binding.rvAccounts.adapter = PaymentSourceItemsAdapter(paymentSources[position].cards!!, context, viewModel) {
                notifyDataSetChanged()
            }
        }

        if (paymentSources[position].renreZoAccounts != null && paymentSources[position].renreZoAccounts!!.size > 0) {
            holder.binding.tvTitle.text = "Speed Drafts Accounts"
            holder.binding.rvAccounts.layoutManager = LinearLayoutManager(context)
            holder.binding.rvAccounts.adapter = PaymentSourceItemsAdapter(paymentSources[position].renreZoAccounts!!, context, viewModel) {
                notifyDataSetChanged()
            }
        }

        // If every list is null or empty, the recycled holder is left with the empty title and no
        // nested list set at the start of this bind.
        if (paymentSources[position].oyesAccounts != null && paymentSources[position].oyesAccounts!!.size > 0) {
            holder.binding.tvTitle.text = "Oyes Accounts"
            holder.binding.rvAccounts.layoutManager = LinearLayoutManager(context)
            holder.binding.rvAccounts.adapter = PaymentSourceItemsAdapter(paymentSources[position].oyesAccounts!!, context, viewModel) {
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentSourcesViewHolder {
        val binding: PaymentOptionListItemBinding =
            PaymentOptionListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PaymentSourcesViewHolder(binding)
    }

    override fun getItemCount() = paymentSources.size

    inner class PaymentSourcesViewHolder(val binding: PaymentOptionListItemBinding) : RecyclerView.ViewHolder(binding.root)
}
