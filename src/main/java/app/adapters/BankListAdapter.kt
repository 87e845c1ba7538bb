/*
 * Shows a list of banks, each row with its logo loaded by Glide and its name, and tapping a row
 * sends that bank to the add-account screen. Rows are inflated from the view-binding layout in
 * onCreateViewHolder and filled in onBindViewHolder, and a click goes through handleItemClick to
 * startAddBankAccount.
 */
package app.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AddBankAccountItemBinding
import com.bumptech.glide.Glide
import com.dorbetor.mobile.models.v2.bank.Bank
import com.dorbetor.mobile.v2.view.bank.ActAddBankAccount
import com.dorbetor.mobile.v2.view.bank.ActBankList

class BankListAdapter(private val banks: List<Bank>, private val context: Context) :
    RecyclerView.Adapter<BankListAdapter.BankViewHolder>() {

    private fun startAddBankAccount(bank: Bank) {
        // The context passed to the adapter must be an ActBankList, or this cast throws; that
        // activity also supplies the request code under which it later receives the add-account
        // result.
        val act = context as ActBankList
        val intent = Intent(context, ActAddBankAccount::class.java)
        intent.putExtra("BANK", bank)
        act.startActivityForResult(intent, act.bankRequestCode)
    }

    override fun onBindViewHolder(holder: BankViewHolder, position: Int) {
        val item: Bank? = banks[position]
        Glide.with(context).load(item?.logoImagePath).into(holder.binding.bankImage)
        holder.binding.bankNameText.text = item?.name
        // The listener captures the position as it was at bind time, so a click looks up the bank
        // at that index.
        holder.itemView.setOnClickListener { view -> handleItemClick(position, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankViewHolder {
        val binding = AddBankAccountItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BankViewHolder(binding)
    }

    override fun getItemCount() = banks.size

    inner class BankViewHolder(val binding: AddBankAccountItemBinding) : RecyclerView.ViewHolder(binding.root)

    private fun handleItemClick(position: Int, view: View?) {
        val item = banks[position]
        startAddBankAccount(item)
    }
}
