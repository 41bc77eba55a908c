package zentetro.utilities;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import zentetro.R;
import zentetro.models.V2.StudentPendingPaymentsResponse;

import java.util.List;

/**
 * List adapter showing one row per pending payment: its concept, then its amount and due date.
 */
public class AdapterPendingPayment extends ItemAdapter<StudentPendingPaymentsResponse> {

    public AdapterPendingPayment(List<StudentPendingPaymentsResponse> Payments, Context context) {
        super(Payments, context, R.layout.item_detail);
    }

    @Override
    void bind(View view, StudentPendingPaymentsResponse payment) {
        ((TextView) view.findViewById(R.id.title)).setText(payment.getConcept());
        ((TextView) view.findViewById(R.id.detail)).setText(String.format("$%.2f  %s", payment.getAmount(), payment.getDueDate()));
    }
}
