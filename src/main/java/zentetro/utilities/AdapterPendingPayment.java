package zentetro.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zentetro.R;
import zentetro.models.V2.StudentPendingPaymentsResponse;

import java.util.List;

/**
 * List adapter showing one row per pending payment: its concept, then its amount and due date.
 */
public class AdapterPendingPayment extends BaseAdapter {

    private List<StudentPendingPaymentsResponse> Payments;
    private Context context;

    public AdapterPendingPayment(List<StudentPendingPaymentsResponse> Payments, Context context) {
        this.Payments = Payments;
        this.context = context;
    }

    @Override
    public int getCount() {
        return Payments.size();
    }

    @Override
    public Object getItem(int position) {
        return Payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_detail, null);
        }

        StudentPendingPaymentsResponse payment = Payments.get(position);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView detail = (TextView) view.findViewById(R.id.detail);
        title.setText(payment.getConcept());
        detail.setText(String.format("$%.2f  %s", payment.getAmount(), payment.getDueDate()));

        return view;
    }
}
