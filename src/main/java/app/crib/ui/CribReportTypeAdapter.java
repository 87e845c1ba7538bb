/*
 * Shows each available CRIB report type with its name, its formatted amount and a shared icon, and
 * opens the report-generation screen on tap. The adapter keeps the type list and one CRIBResponse,
 * and passes that response with the tapped type so the next screen receives both.
 */
package app.crib.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.crib.CRIBResponse;
import com.dorbetor.mobile.models.crib.CribReportType;
import com.dorbetor.mobile.ui.crib.ActCrib;
import com.dorbetor.mobile.ui.crib.ActCribReportGeneration;

import app.format.MoneyFormat;

import java.util.ArrayList;

class CribReportTypeAdapter extends RecyclerView.Adapter<CribReportTypeAdapter.TypeViewHolder>{
    ArrayList<CribReportType> reportTypes;
    Context context;
    CRIBResponse cribResponse;

    /**
     * The context must be an ActCrib, because binding casts it to resolve the icon by name and to
     * start the next screen.
     */
    public CribReportTypeAdapter(Context context, ArrayList<CribReportType> reports, CRIBResponse cribResponse){
        this.context = context;
        this.reportTypes = reports;
        this.cribResponse = cribResponse;
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.crib_report_item,parent,false);

        return new TypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TypeViewHolder holder, final int position) {
        ActCrib activity = (ActCrib) context;
        // Every row gets the same drawable, looked up by name through the activity.
        holder.icon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "myreport")));

        holder.nameText.setText(reportTypes.get(position).getReportName());
        // The amount is formatted by MoneyFormat and prefixed with the rs string and a space.
        holder.amountText.setText(context.getString(R.string.rs) + " " + MoneyFormat.formatAmount(reportTypes.get(position).getReportAmount()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActCrib activity = (ActCrib) context;
                Intent intent = new Intent(context, ActCribReportGeneration.class);
                // Both extras are objects, so CribReportType and CRIBResponse must be Serializable
                // or Parcelable for these calls to compile.
                intent.putExtra("reportType", reportTypes.get(position));
                intent.putExtra("cribResponse", cribResponse);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return reportTypes.size();
    }

    class TypeViewHolder extends RecyclerView.ViewHolder{
        TextView nameText, amountText;
        ImageView icon;

        public TypeViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tvReportName);
            amountText = itemView.findViewById(R.id.tvReportAmount);
            icon = itemView.findViewById(R.id.ivIcon);
        }
    }
}
