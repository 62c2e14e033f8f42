/*
 * Fills the list layout of notes with NoteAdapter's color codes. Each row shows a color swatch,
 * the title, the time, a body preview and, for notes with a reminder, the reminder strip.
 * Checklist notes load their items from the database and preview at most five, with finished items
 * struck through and recolored; other notes show their content text. Reminders are fetched on each
 * bind and cached on the note. Row taps are not handled here but passed by position to a
 * NoteItemListener registered through setItemListener.
 */
package draleria.note.com.draleria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import draleria.note.com.draleria.R;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.model.CheckListItem;
import draleria.note.com.draleria.model.NoteItem;
import draleria.note.com.draleria.model.ReminderModel;

public class NoteListViewAdapter extends BaseAdapter {

    Context context;
    DataBaseWrapper dbWrapper;
    LayoutInflater mInflater;
    ArrayList<NoteItem> listNote = new ArrayList<>();
    /**
     * Optional; while it is null, tapping a row does nothing.
     */
    NoteItemListener itemListener;
    public NoteListViewAdapter(ArrayList<NoteItem> listNote, Context context) {
        this.context = context;
        this.listNote = listNote;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dbWrapper = new DataBaseWrapper(context);
    }
    @Override
    public int getCount() {
        return listNote.size();
    }

    @Override
    public Object getItem(int i) {
        return listNote.get(i);
    }

    @Override
    public long getItemId(int i) {
        return listNote.get(i).getId();
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_note, viewGroup, false);
        }
        NoteItem item = (NoteItem) getItem(i);
        Button btn_color = convertView.findViewById(R.id.item_note_lv_btn_color);
        TextView tv_title = convertView.findViewById(R.id.item_note_lv_tv_title);
        LinearLayout layout_content = convertView.findViewById(R.id.item_lv_note_layout_content);
        // Clears the preview lines left from the note this recycled row showed before.
        layout_content.removeAllViews();
        TextView tv_time = convertView.findViewById(R.id.item_note_lv_tv_time);
        // Concatenating with an empty string makes a null title or time show as the text "null"
        // rather than passing null.
        tv_title.setText(item.getTitle() + "");
        tv_time.setText(item.getTime() + "");
        View layout_reminder = convertView.findViewById(R.id.item_lv_note_layout_reminder);
        ImageView img_alarm = convertView.findViewById(R.id.item_lv_note_img_alarm);
        TextView tv_time_reminder = convertView.findViewById(R.id.item_lv_note_tv_time_reminder);
        TextView tv_date_reminder = convertView.findViewById(R.id.item_lv_note_tv_date_reminder);
        TextView tv_black = convertView.findViewById(R.id.item_lv_note_tv_black);
        // Uses the color codes defined on NoteAdapter. Any other value leaves the swatch's
        // previous background in place.
        switch (item.getColor()){
            case NoteAdapter.BLUE:
                btn_color.setBackgroundResource(R.color.blue);
                break;
            case NoteAdapter.GREEN:
                btn_color.setBackgroundResource(R.color.green);
                break;
            case NoteAdapter.GREY:
                btn_color.setBackgroundResource(R.color.grey);
                break;
            case NoteAdapter.ORANGE:
                btn_color.setBackgroundResource(R.color.orange);
                break;
            case NoteAdapter.RED:
                btn_color.setBackgroundResource(R.color.red);
                break;
            case NoteAdapter.VIOLET:
                btn_color.setBackgroundResource(R.color.violet);
                break;
        }
        ArrayList<CheckListItem> listCheckList = null;
        // Type 2 is a checklist note. Its items are read from the database on every bind and
        // stored on the note.
        if (item.getType() == 2) {
            int id = item.getId();
            try {
                listCheckList.clear();
            } catch (Exception ex) {
            }
            listCheckList = dbWrapper.getListCheckList(id);
            item.setCheckList(listCheckList);
            for (int j = 0; j < listCheckList.size(); j++) {
                TextView valueTV = new TextView(context);
                // Show at most five items, then an ellipsis
                if (j == 5){
                    // For seven items, five lines are drawn, the sixth slot becomes this ellipsis,
                    // and the loop ends. Five or fewer items get no ellipsis.
                    valueTV.setText("...");
                    valueTV.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    valueTV.setTextColor(context.getResources().getColor(R.color.black));
                    layout_content.addView(valueTV);
                    break;
                }
                valueTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_note_gv));
                valueTV.setText(listCheckList.get(j).getContent());
                valueTV.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                // Finished and open items use the same two colors as ViewCheckListAdapter. The
                // else branch clears only the strike-through bit.
                if (listCheckList.get(j).isFinish()) {
                    valueTV.setPaintFlags(valueTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    valueTV.setTextColor(Color.parseColor("#9c9c9c"));

                } else {
                    valueTV.setPaintFlags(valueTV.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                    valueTV.setTextColor(Color.parseColor("#000000"));

                }
                layout_content.addView(valueTV);

            }

        } else {
            // A non-checklist note shows its full content in one black text view.
            String noteStr = item.getContentList();
            TextView valueTV = new TextView(context);
            valueTV.setText(noteStr);
            valueTV.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            valueTV.setTextColor(context.getResources().getColor(R.color.black));
            valueTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_note_gv));
            layout_content.addView(valueTV);
        }
        // tv_black is shown and hidden together with the reminder strip.
        if (item.isReminder()){
            tv_black.setVisibility(View.VISIBLE);
            layout_reminder.setVisibility(View.VISIBLE);
            // The returned reminder is used directly, so a note flagged as having a reminder needs
            // a matching reminder row.
            ReminderModel reminderModel = dbWrapper.getReminderWithParent(item.getId());
            item.setReminderModel(reminderModel);
            if (reminderModel.isAlarm()){
                img_alarm.setImageResource(R.mipmap.bell_lag_black_icon);
            } else {
                img_alarm.setImageResource(R.mipmap.none_bell_black_icon);
            }
            // The month is shown plus one with no zero padding: a stored day 3 and month 4 give
            // 3/5/ and the year, and hour 9 with minute 5 gives 9:5.
            tv_date_reminder.setText(reminderModel.getDay() + "/" + (reminderModel.getMonth()+1) + "/" + reminderModel.getYear());
            tv_time_reminder.setText(reminderModel.getHour() + ":" + reminderModel.getMinute());
        } else {
            tv_black.setVisibility(View.GONE);
            layout_reminder.setVisibility(View.GONE);
        }


        // itemListener is read at click time, so setItemListener can be called after the rows are
        // bound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null){
                    itemListener.onClick(i);
                }
            }
        });


        return convertView;
    }

    public void setItemListener(NoteItemListener itemListener){
        this.itemListener = itemListener;
    }

    /**
     * Callback for row taps; onClick receives the adapter position of the tapped note.
     */
    public interface NoteItemListener{
        void onClick(int position);
    }
}
