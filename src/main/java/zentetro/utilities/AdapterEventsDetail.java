package zentetro.utilities;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import zentetro.R;
import zentetro.models.V2.StudentActivityResponse;

import java.util.List;

/**
 * List adapter showing one row per activity of a month, with its title and its date as
 * day/month/year.
 */
public class AdapterEventsDetail extends ItemAdapter<StudentActivityResponse> {

    public AdapterEventsDetail(List<StudentActivityResponse> Activities, Context context) {
        super(Activities, context, R.layout.item_detail);
    }

    @Override
    void bind(View view, StudentActivityResponse activity) {
        ((TextView) view.findViewById(R.id.title)).setText(activity.getTitle());
        ((TextView) view.findViewById(R.id.detail)).setText(activity.getDay() + "/" + activity.getMonth() + "/" + activity.getYear());
    }
}
