/*
 * Backs the editable checklist on the add or edit screen, where each row shows an item's text and
 * a delete button. The adapter keeps the caller's list by reference, so a row removed here is also
 * gone from the caller's list. The type given at construction decides whether a deletion also
 * reaches the database.
 */
package draleria.note.com.draleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import draleria.note.com.draleria.R;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.model.CheckListItem;

public class AddCheckListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater mInflater;
    ArrayList<CheckListItem> listCheckList = new ArrayList<CheckListItem>();
    DataBaseWrapper dataBaseWrapper;
    /**
     * Stays 1 with the two-argument constructor. Only the value 2 makes deletes reach the
     * database.
     */
    int type = 1;

    public AddCheckListAdapter(Context context, ArrayList<CheckListItem> listCheckList) {
        this.context = context;
        this.listCheckList = listCheckList;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataBaseWrapper = new DataBaseWrapper(context);
    }

    public AddCheckListAdapter(Context context, ArrayList<CheckListItem> listCheckList, int type) {
        this.context = context;
        this.listCheckList = listCheckList;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
        dataBaseWrapper = new DataBaseWrapper(context);
    }

    @Override
    public int getCount() {
        return listCheckList.size();
    }

    @Override
    public Object getItem(int position) {
        return listCheckList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return listCheckList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_check_list_add, parent, false);
        }
        // position is final so the delete handler removes the row this view was last bound for.
        // notifyDataSetChanged rebinds the rows, and each handler then gets its new position.
        final CheckListItem item = (CheckListItem) getItem(position);
        TextView tv_content = convertView.findViewById(R.id.item_check_list_add_tv_content);
        ImageView img_delete = convertView.findViewById(R.id.item_check_list_add_img_delete);
        tv_content.setText(item.getContent());

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a three-item list, deleting row 1 leaves the old items 0 and 2, which rebind
                // as positions 0 and 1.
                listCheckList.remove(position);
                notifyDataSetChanged();
                // Items of an existing note are also removed from the database
                if (type == 2) {
                    dataBaseWrapper.deleteOneCheckListId(item);
                }
            }
        });
        return convertView;
    }

}
