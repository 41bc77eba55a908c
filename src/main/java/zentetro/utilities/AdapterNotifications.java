/*
 * Adapts notifications to rows of the item_notification layout. Each row shows the subject, an
 * asterisk when the notification is new, and its date as day/month/year.
 */
package zentetro.utilities;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import zentetro.R;
import zentetro.models.V2.NotificationResponse;

import java.util.List;

public class AdapterNotifications extends ItemAdapter<NotificationResponse> {

    private GlobalFunctions gf = new GlobalFunctions();

    public AdapterNotifications (List<NotificationResponse> Notifications, Context context) {
        super(Notifications, context, R.layout.item_notification);
    }

    @Override
    void bind(View view, NotificationResponse notification) {

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView isnew = (TextView) view.findViewById(R.id.isnew);
        TextView date = (TextView) view.findViewById(R.id.date);
        TextView isnewdummy = (TextView) view.findViewById(R.id.isnewdummy);

        // Both branches set the marker text, so a row never keeps an asterisk from an earlier
        // bind.
        if(notification.getNew()) {
            isnew.setText("*");
        } else {
            isnew.setText(" ");
        }

        isnewdummy.setText(" ");
        title.setText(notification.getSubject());

        // The parts are joined exactly as the getters return them, with no padding or reordering.
        String fDate =  notification.getDay() + "/" + notification.getMonth() + "/" + notification.getYear();
        date.setText(fDate);
    }
}
