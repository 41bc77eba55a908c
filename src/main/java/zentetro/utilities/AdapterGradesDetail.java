package zentetro.utilities;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import zentetro.R;
import zentetro.models.V2.StudentGradeSubject;

import java.util.List;

/**
 * List adapter showing one row per subject of a period, with its grade under its name.
 */
public class AdapterGradesDetail extends ItemAdapter<StudentGradeSubject> {

    public AdapterGradesDetail(List<StudentGradeSubject> Subjects, Context context) {
        super(Subjects, context, R.layout.item_detail);
    }

    @Override
    void bind(View view, StudentGradeSubject subject) {
        ((TextView) view.findViewById(R.id.title)).setText(subject.getName());
        ((TextView) view.findViewById(R.id.detail)).setText(subject.getGrade());
    }
}
