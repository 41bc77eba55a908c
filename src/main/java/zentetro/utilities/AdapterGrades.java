package zentetro.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zentetro.R;
import zentetro.models.V2.StudentGradePeriods;

import java.util.List;

/**
 * List adapter showing one row per grade period, with only the period's name.
 */
public class AdapterGrades extends BaseAdapter {

    private List<StudentGradePeriods> Periods;
    private Context context;

    public  AdapterGrades (List<StudentGradePeriods> Periods, Context context) {
        // The list is kept by reference, not copied, so the caller's later changes show up after
        // notifyDataSetChanged.
        this.Periods = Periods;
        this.context = context;
    }

    @Override
    public int getCount() {
        return Periods.size();
    }

    @Override
    public Object getItem(int position) {
        return Periods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // A recycled row is reused as is. A new one is inflated only when none is offered.
        if( view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_grade, null);
        }

        StudentGradePeriods grade = Periods.get(position);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(grade.getName());

        return view;
    }


}
