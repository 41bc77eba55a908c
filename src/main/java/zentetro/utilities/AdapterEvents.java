package zentetro.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zentetro.R;
import zentetro.models.V2.StudentActivitiesResponse;

import java.util.List;

/**
 * List adapter showing one row per month that has activities, as its year and month name.
 */
public class AdapterEvents extends BaseAdapter {

    private GlobalFunctions gf = new GlobalFunctions();
    private List<StudentActivitiesResponse> Months;
    private Context context;

    public AdapterEvents(List<StudentActivitiesResponse> Months, Context context) {
        this.Months = Months;
        this.context = context;
    }

    @Override
    public int getCount() {
        return Months.size();
    }

    @Override
    public Object getItem(int position) {
        return Months.get(position);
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
            view = inflater.inflate(R.layout.item_grade, null);
        }

        StudentActivitiesResponse month = Months.get(position);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(month.getYear() + " " + gf.monthName(month.getMonth()));

        return view;
    }
}
