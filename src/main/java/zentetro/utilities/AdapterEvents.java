package zentetro.utilities;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import zentetro.R;
import zentetro.models.V2.StudentActivitiesResponse;

import java.util.List;

/**
 * List adapter showing one row per month that has activities, as its year and month name.
 */
public class AdapterEvents extends ItemAdapter<StudentActivitiesResponse> {

    private GlobalFunctions gf = new GlobalFunctions();

    public AdapterEvents(List<StudentActivitiesResponse> Months, Context context) {
        super(Months, context, R.layout.item_grade);
    }

    @Override
    void bind(View view, StudentActivitiesResponse month) {
        ((TextView) view.findViewById(R.id.title)).setText(month.getYear() + " " + gf.monthName(month.getMonth()));
    }
}
