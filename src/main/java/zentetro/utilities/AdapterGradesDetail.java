package zentetro.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zentetro.R;
import zentetro.models.V2.StudentGradeSubject;

import java.util.List;

/**
 * List adapter showing one row per subject of a period, with its grade under its name.
 */
public class AdapterGradesDetail extends BaseAdapter {

    private List<StudentGradeSubject> Subjects;
    private Context context;

    public AdapterGradesDetail(List<StudentGradeSubject> Subjects, Context context) {
        this.Subjects = Subjects;
        this.context = context;
    }

    @Override
    public int getCount() {
        return Subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return Subjects.get(position);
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

        StudentGradeSubject subject = Subjects.get(position);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView detail = (TextView) view.findViewById(R.id.detail);
        title.setText(subject.getName());
        detail.setText(subject.getGrade());

        return view;
    }
}
