package zentetro.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zentetro.R;
import zentetro.models.V2.NotificationResponse;

import java.util.List;

/**
 * List adapter for notifications. Each row shows the subject, an asterisk when the notification is
 * new, and the date as day/month/year.
 */
public class AdapterNotifications extends BaseAdapter {

    private GlobalFunctions gf = new GlobalFunctions();
    private List<NotificationResponse> Notifications;
    private Context context;

    public AdapterNotifications (List<NotificationResponse> Notifications, Context context) {
        this.Notifications = Notifications;
        this.context = context;
    }

    @Override
    public int getCount() {
        return Notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return Notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_notification, null);
        }


        NotificationResponse notification = Notifications.get(position);


        TextView title = (TextView) view.findViewById(R.id.title);
        TextView isnew = (TextView) view.findViewById(R.id.isnew);
        TextView date = (TextView) view.findViewById(R.id.date);
        TextView isnewdummy = (TextView) view.findViewById(R.id.isnewdummy);

        // Both branches set the marker, because a recycled row may still show the previous item's
        // asterisk.
        if(notification.getNew()) {
            isnew.setText("*");
        } else {
            isnew.setText(" ");
        }

        isnewdummy.setText(" ");
        title.setText(notification.getSubject());

        // Parts are joined as returned, with no padding added. For example, 5, 3 and 2024 give
        // "5/3/2024".
        String fDate =  notification.getDay() + "/" + notification.getMonth() + "/" + notification.getYear();
        date.setText(fDate);

        return view;
    }
}
