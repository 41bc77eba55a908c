package zentetro.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zentetro.R;
import zentetro.models.V2.StudentActivityResponse;

import java.util.List;

/**
 * List adapter showing one row per activity of a month, with its title and its date as
 * day/month/year.
 */
public class AdapterEventsDetail extends BaseAdapter {

    private List<StudentActivityResponse> Activities;
    private Context context;

    public AdapterEventsDetail(List<StudentActivityResponse> Activities, Context context) {
        this.Activities = Activities;
        this.context = context;
    }

    @Override
    public int getCount() {
        return Activities.size();
    }

    @Override
    public Object getItem(int position) {
        return Activities.get(position);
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

        StudentActivityResponse activity = Activities.get(position);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView detail = (TextView) view.findViewById(R.id.detail);
        title.setText(activity.getTitle());
        detail.setText(activity.getDay() + "/" + activity.getMonth() + "/" + activity.getYear());

        return view;
    }
}
