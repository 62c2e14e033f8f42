/*
 * Fills the grid of note cards. Each card is tinted by the note's color code and shows its time,
 * its title, a reminder strip when the note has one, and a preview of the body. Checklist notes
 * (type 2) preview up to five items loaded from the database, with finished ones struck through;
 * other notes show their content text in a single view. Reminders and checklist items are read
 * from the database on every bind and stored back on the note object. NoteListViewAdapter uses the
 * same color codes.
 */
package draleria.note.com.draleria.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import draleria.note.com.draleria.R;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.model.CheckListItem;
import draleria.note.com.draleria.model.NoteItem;
import draleria.note.com.draleria.model.ReminderModel;

public class NoteAdapter extends BaseAdapter {
    Context context;
    DataBaseWrapper dbWrapper;
    LayoutInflater mInflater;
    ArrayList<NoteItem> listNote = new ArrayList<>();
    /**
     * Color codes stored on notes. getView maps each code to a color resource.
     */
    public static final int GREEN = 1;
    public static final int ORANGE = 2;
    public static final int BLUE = 3;
    public static final int RED = 4;
    public static final int GREY = 5;
    public static final int VIOLET = 6;
    public NoteAdapter(ArrayList<NoteItem> listNote, Context context) {
        this.listNote = listNote;
        this.context = context;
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
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_note, parent, false);
        }
        NoteItem note = (NoteItem) getItem(i);
        TextView tv_time = convertView.findViewById(R.id.item_note_time);
        TextView tv_title = convertView.findViewById(R.id.item_note_title);
        View layout_reminder = convertView.findViewById(R.id.item_note_layout_reminder);
        TextView tv_hour = convertView.findViewById(R.id.item_note_tv_hour);
        TextView tv_date = convertView.findViewById(R.id.item_note_tv_date);
        LinearLayout layout_content = convertView.findViewById(R.id.item_note_gv_layout_content);
        ImageView img_reminder = convertView.findViewById(R.id.item_note_img_reminder);
        // A recycled card still holds the previous note's preview lines, so they are cleared
        // before new ones are added.
        layout_content.removeAllViews();
        View layout = convertView.findViewById(R.id.item_note_layout);
        // There is no default case, so a code outside 1 to 6 keeps whatever background the view
        // already had; on a recycled card that is the previous note's color.
        switch (note.getColor()) {
            case NoteAdapter.BLUE:
                layout.setBackgroundResource(R.color.blue);
                break;
            case NoteAdapter.GREEN:
                layout.setBackgroundResource(R.color.green);
                break;
            case NoteAdapter.GREY:
                layout.setBackgroundResource(R.color.grey);
                break;
            case NoteAdapter.ORANGE:
                layout.setBackgroundResource(R.color.orange);
                break;
            case NoteAdapter.RED:
                layout.setBackgroundResource(R.color.red);
                break;
            case NoteAdapter.VIOLET:
                layout.setBackgroundResource(R.color.violet);
                break;
        }

        tv_time.setText(note.getTime());
        tv_title.setText(note.getTitle());
        ArrayList<CheckListItem> listCheckList = null;
        if (note.isReminder()) {
            // The reminder is re-read on each bind and cached on the note, so the strip below
            // always shows what the database holds now.
            ReminderModel reminder = dbWrapper.getReminderWithParent(note.getId());
            note.setReminderModel(reminder);
        }
        if (note.isReminder()) {
            layout_reminder.setVisibility(View.VISIBLE);
            // Any exception while filling the reminder texts is swallowed, and the strip stays
            // visible with whatever text it already held.
            try {
                tv_hour.setText(note.getReminderModel().getHour() + " : " + note.getReminderModel().getMinute());
                // The month is shown plus one, so a stored 4 appears as 5. Hour and minute are
                // joined with spaces and no padding, giving for example 9 : 5.
                tv_date.setText(note.getReminderModel().getDay() + "/" + (note.getReminderModel().getMonth()+1) + "/" + note.getReminderModel().getYear());
                if (note.getReminderModel().isAlarm()) {
                    img_reminder.setImageResource(R.mipmap.bell_mid_icon);
                } else {
                    img_reminder.setImageResource(R.mipmap.none_bell_icon);
                }
            } catch (Exception ex) {

            }

        } else {
            layout_reminder.setVisibility(View.GONE);
        }

        // Type 2 marks a checklist note; every other type falls through to the plain-text preview.
        if (note.getType() == 2) {
            int id = note.getId();

            try {
                listCheckList.clear();
            } catch (Exception ex) {
            }
            // The loaded items are also stored on the note through setCheckList.
            listCheckList = dbWrapper.getListCheckList(id);
            note.setCheckList(listCheckList);
            for (int j = 0; j < listCheckList.size(); j++) {
                TextView valueTV = new TextView(context);
                // Show at most five items, then an ellipsis
                if (j == 5){
                    // With seven items, indexes 0 to 4 are drawn, index 5 becomes this ellipsis,
                    // and the loop stops. A list of exactly five gets no ellipsis.
                    valueTV.setText("...");
                    valueTV.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    valueTV.setTextColor(context.getResources().getColor(R.color.white));
                    layout_content.addView(valueTV);
                    break;
                }
                // The ellipsis view above skips this call, so only item lines use the
                // textsize_note_gv dimension.
                valueTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_note_gv));
                valueTV.setText(listCheckList.get(j).getContent());
                valueTV.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                valueTV.setTextColor(context.getResources().getColor(R.color.white));
                // Finished items get the strike-through bit. The else branch clears only that bit
                // with a mask and leaves the other paint flags as they are.
                if (listCheckList.get(j).isFinish()) {
                    valueTV.setPaintFlags(valueTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                } else {
                    valueTV.setPaintFlags(valueTV.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));

                }
                layout_content.addView(valueTV);

            }

        } else {
            // The whole content string goes into one white text view, and no line limit is set
            // here.
            String noteStr = note.getContentList();
            TextView valueTV = new TextView(context);
            valueTV.setText(noteStr);
            valueTV.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            valueTV.setTextColor(context.getResources().getColor(R.color.white));
            valueTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_note_gv));
            layout_content.addView(valueTV);
        }

        return convertView;
    }
}
