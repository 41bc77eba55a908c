/*
 * Adapts a list of grade periods to rows of the item_grade layout, filling each row's title with
 * the period's name.
 */
package zentetro.utilities;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import zentetro.R;
import zentetro.models.V2.StudentGradePeriods;

import java.util.List;

public class AdapterGrades extends ItemAdapter<StudentGradePeriods> {

    public  AdapterGrades (List<StudentGradePeriods> Periods, Context context) {
        super(Periods, context, R.layout.item_grade);
    }

    @Override
    void bind(View view, StudentGradePeriods grade) {

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(grade.getName());
    }


}
