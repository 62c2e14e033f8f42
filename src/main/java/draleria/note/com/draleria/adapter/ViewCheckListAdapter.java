/*
 * Backs a read-only checklist in which each row has a checkbox and the item's text. Ticking or
 * unticking a box flips the item's finished flag in memory, restyles the text with strike-through
 * and a color, and writes the new state to the database by item id. The same styling runs on every
 * bind, so a recycled row matches the item it now shows.
 */
package draleria.note.com.draleria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import draleria.note.com.draleria.R;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.model.CheckListItem;

public class ViewCheckListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater mInflater;
    ArrayList<CheckListItem> checkListItems = new ArrayList<CheckListItem>();
    DataBaseWrapper dbWrapper;

    public ViewCheckListAdapter(Context context, ArrayList<CheckListItem> checkListItems) {
        this.context = context;
        this.checkListItems = checkListItems;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dbWrapper = new DataBaseWrapper(context);
    }

    @Override
    public int getCount() {
        return checkListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return checkListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return checkListItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_check_list_view, parent, false);
        }
        final CheckListItem item = (CheckListItem) getItem(position);
        CheckBox cb = convertView.findViewById(R.id.item_check_list_cb_finish);
        final TextView tv_content = convertView.findViewById(R.id.item_check_list_view_tv_content);
        // The checked state is set from the model on each bind, because a recycled checkbox keeps
        // the previous row's state.
        if (item.isFinish()) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }
        // The listener is replaced on each bind so a click acts on this row's item. The handler
        // reads item.isFinish() at click time, not the checkbox state.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isFinish()) {
                    // The model, the text style and the database are all updated here, so the row
                    // and any later reload agree without a rebind.
                    item.setIsFinish(false);
                    tv_content.setPaintFlags(tv_content.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                    tv_content.setTextColor(Color.parseColor("#000000"));
                    dbWrapper.updateFinishCheckList(item.getId(), false);
                } else {
                    item.setIsFinish(true);
                    tv_content.setPaintFlags(tv_content.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    tv_content.setTextColor(Color.parseColor("#9c9c9c"));
                    dbWrapper.updateFinishCheckList(item.getId(), true);
                }
            }
        });
        tv_content.setText(item.getContent());
        // This applies the same styling as the click handler, so a finished item looks the same
        // whether it was just ticked or loaded that way. The else branch clears only the
        // strike-through bit.
        if (item.isFinish()) {
            tv_content.setPaintFlags(tv_content.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_content.setTextColor(Color.parseColor("#9c9c9c"));
        } else {
            tv_content.setPaintFlags(tv_content.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
            tv_content.setTextColor(Color.parseColor("#000000"));
        }

        return convertView;
    }

}
