/*
 * Shows every stored note from DataBaseWrapper.getListAllNote, either as a grid or a list
 * depending on Global.mode_view, with a floating add button that expands into "add note" and "add
 * checklist" shortcuts. onAttach keeps the MainActivity, and onActivityCreated registers this
 * fragment with it as the mode-change listener. onResume closes the add menu, reloads the notes
 * and wires the add button. Tapping a note opens the note or checklist detail screen depending on
 * its type. Returning from a detail screen (request 1) or an add screen (request 2) reloads the
 * list. listNote is the shared state: both adapters and every click handler index into it by
 * position.
 */
package draleria.note.com.draleria.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import draleria.note.com.draleria.R;
import draleria.note.com.draleria.activity.AddCheckListActivity1;
import draleria.note.com.draleria.activity.AddNoteActivity1;
import draleria.note.com.draleria.activity.MainActivity;
import draleria.note.com.draleria.activity.ModeView;
import draleria.note.com.draleria.activity.ViewCheckListDetailActivity;
import draleria.note.com.draleria.activity.ViewNoteDetailActivity;
import draleria.note.com.draleria.adapter.NoteAdapter;
import draleria.note.com.draleria.adapter.NoteListViewAdapter;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.global.Global;
import draleria.note.com.draleria.model.NoteItem;

public class MFragmentAll extends Fragment implements ModeView, NoteListViewAdapter.NoteItemListener {
    private Animation slideDownLong, slideUpLong, slideDownShort, slideUpShort;
    GridView gv_note;
    ImageView img_add, img_add_check_list, img_add_note;
    View layout_tranferent, layout_main;
    DataBaseWrapper dbWrapper;
    ArrayList<NoteItem> listNote;
    NoteAdapter adapter;
    TextView tv_add_note, tv_add_check_list;
    /**
     * True while the add menu is open; the add button toggles on it, and every path that closes
     * the menu sets it back to false.
     */
    boolean showCreate = false;
    View title_main, title_fragment;
    NoteListViewAdapter adapterLv;
    ListView lv_note;
    Context context;
    /**
     * Set by casting the context in onAttach, so attaching to any other activity type throws
     * ClassCastException.
     */
    private MainActivity mainActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mfragment_all, container, false);
        gv_note = view.findViewById(R.id.activity_general_gv_note);
        lv_note = view.findViewById(R.id.activity_general_lv_note);
        img_add = view.findViewById(R.id.activity_general_img_add);
        img_add_check_list = view.findViewById(R.id.activity_general_img_add_checklist);
        img_add_note = view.findViewById(R.id.activity_general_img_add_note);
        tv_add_check_list = view.findViewById(R.id.activity_general_tv_add_check_list);
        tv_add_note = view.findViewById(R.id.activity_general_tv_add_note);
        layout_tranferent = view.findViewById(R.id.activity_general_layout_tranferent);
        // Every reload of notes goes through this wrapper.
        dbWrapper = new DataBaseWrapper(getActivity());
        layout_main = view.findViewById(R.id.activity_general_layout_main);
        // The note shortcut and its label use the short slides and the checklist shortcut and its
        // label use the long ones, so the two rows move separately.
        slideUpLong = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_long);
        slideUpShort = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_short);
        slideDownShort = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_short);
        slideDownLong = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_long);
        return view;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Needs mainActivity from onAttach; after this the activity can call back
        // onModeChangeListener.
        mainActivity.setModeViewChange(this);
    }

    /**
     * Replaces listNote with a fresh query and rebuilds the adapter; if the query returns null, no
     * adapter is built.
     */
    private void loadNote() {
        listNote = new ArrayList<>();
        listNote = dbWrapper.getListAllNote();
        if (listNote != null) {
            chooseAdapterListView();
        }
    }

    /**
     * Mode 1 shows the GridView with NoteAdapter and a grid item listener; any other mode shows
     * the ListView with NoteListViewAdapter, whose row taps come back through onClick(int). A new
     * adapter is built from the current listNote on each call.
     */
    public void chooseAdapterListView() {
        if (Global.mode_view == 1) {
            lv_note.setVisibility(View.GONE);
            gv_note.setVisibility(View.VISIBLE);
            adapter = new NoteAdapter(listNote, context);
            gv_note.setAdapter(adapter);
            gv_note.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    NoteItem item = listNote.get(position);
                    // Type 1 opens the plain note detail; any other type is treated as a
                    // checklist.
                    if (item.getType() == 1) {

                        Intent i = new Intent(getActivity(), ViewNoteDetailActivity.class);
                        i.putExtra("noteItem", item);
                        i.putExtra("position", position);
                        // Request code 1 makes onActivityResult reload the notes when the detail
                        // screen closes.
                        startActivityForResult(i, 1);
                    } else {
                        Intent i = new Intent(getActivity(), ViewCheckListDetailActivity.class);
                        i.putExtra("noteItem", item);
                        i.putExtra("position", position);
                        startActivityForResult(i, 1);
                    }
                }
            });
            gv_note.setOnScrollListener(new AbsListView.OnScrollListener() {

                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                // A visible checklist shortcut means the add menu is open, so any scroll closes
                // it.
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    if (img_add_check_list.getVisibility() == View.VISIBLE) {
                        showOrHideAdd(2);
                        showCreate = false;
                    }

                }
            });
        } else {
            gv_note.setVisibility(View.GONE);
            lv_note.setVisibility(View.VISIBLE);
            adapterLv = new NoteListViewAdapter(listNote, context);
            // List rows report taps through the NoteItemListener interface instead of an item
            // click listener.
            adapterLv.setItemListener(this);
            lv_note.setAdapter(adapterLv);
            lv_note.setOnScrollListener(new AbsListView.OnScrollListener() {

                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    if (img_add_check_list.getVisibility() == View.VISIBLE) {
                        showOrHideAdd(2);
                        showCreate = false;
                    }

                }
            });
        }
    }

    /**
     * Status 1 opens the add menu; any other value closes it. Opening slides the shortcuts and
     * labels up, plays image_rotate_45 on the add button, darkens the overlay and disables the
     * visible note view so taps cannot reach notes behind the menu. Closing slides them down,
     * plays image_rotate_90, clears the overlay, re-enables the view and restores item clicks
     * through setEventClickItem.
     */
    private void showOrHideAdd(int status) {
        if (status == 1) {
            final AlphaAnimation alpha = new AlphaAnimation(0.2f, 0.2f);
            alpha.setDuration(20);
            alpha.setFillAfter(true);
            tv_add_note.startAnimation(slideUpShort);
            tv_add_check_list.startAnimation(slideUpLong);
            img_add_note.startAnimation(slideUpShort);
            img_add_check_list.startAnimation(slideUpLong);
            tv_add_note.setVisibility(View.VISIBLE);
            tv_add_check_list.setVisibility(View.VISIBLE);
            img_add_note.setVisibility(View.VISIBLE);
            img_add_check_list.setVisibility(View.VISIBLE);
            rotateView(img_add, R.anim.image_rotate_45);
            layout_tranferent.setVisibility(View.VISIBLE);
            // #D9000000 is black at about 85 percent opacity (0xD9 is 217 of 255), drawn over the
            // notes.
            layout_tranferent.setBackgroundColor(Color.parseColor("#D9000000"));
            if (Global.mode_view == 1) {
                // The grid loses both its item listener and its enabled state; setEventClickItem
                // restores the listener when the menu closes.
                gv_note.setOnItemClickListener(null);
                gv_note.setEnabled(false);
            } else {
                lv_note.setOnItemClickListener(null);
                lv_note.setEnabled(false);
            }
            img_add_note.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // Closes the menu first, so the overlay is gone when this screen comes back.
                    showOrHideAdd(2);
                    showCreate = false;
                    Intent intent = new Intent(getActivity(), AddNoteActivity1.class);
                    // startFrom 1 goes to the add screen, and request code 2 makes
                    // onActivityResult reload the notes on return.
                    intent.putExtra("startFrom", 1);
                    startActivityForResult(intent, 2);
                }
            });
            img_add_check_list.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    showOrHideAdd(2);
                    showCreate = false;
                    Intent intent = new Intent(getActivity(), AddCheckListActivity1.class);
                    intent.putExtra("startFrom", 1);
                    startActivityForResult(intent, 2);
                }
            });
        } else {
            final AlphaAnimation alpha = new AlphaAnimation(1f, 1f);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            tv_add_note.startAnimation(slideDownShort);
            tv_add_check_list.startAnimation(slideDownLong);
            img_add_note.startAnimation(slideDownShort);
            img_add_check_list.startAnimation(slideDownLong);
            tv_add_note.setVisibility(View.GONE);
            tv_add_check_list.setVisibility(View.GONE);
            img_add_note.setVisibility(View.GONE);
            img_add_check_list.setVisibility(View.GONE);
            rotateView(img_add, R.anim.image_rotate_90);
            // Fully transparent, so the list is no longer darkened, although layout_tranferent
            // itself stays visible.
            layout_tranferent.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            // Puts back the grid item listener removed when the menu opened; the ListView needs
            // none because its taps come through the adapter listener.
            setEventClickItem();
            if (Global.mode_view == 1) {
                gv_note.setVisibility(View.VISIBLE);
                gv_note.setEnabled(true);
            } else {
                lv_note.setVisibility(View.VISIBLE);
                lv_note.setEnabled(true);
            }
        }
    }

    /**
     * Wraps the loaded animation in a set with fillAfter so the button keeps its final pose; the
     * resource's own duration is replaced by 500 ms.
     */
    private void rotateView(View view, int animationId) {
        Animation animRotate = AnimationUtils.loadAnimation(getActivity(), animationId);
        AnimationSet s = new AnimationSet(false);
        animRotate.setDuration(500);
        s.addAnimation(animRotate);
        s.setFillAfter(true);
        view.startAnimation(s);
    }

    /**
     * Sets the same grid item and scroll behaviour as chooseAdapterListView, and also sets a
     * scroll listener on the ListView, so both views close the menu on scroll once this has run.
     */
    private void setEventClickItem() {
        gv_note.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                NoteItem item = listNote.get(position);
                if (item.getType() == 1) {
                    Intent i = new Intent(getActivity(), ViewNoteDetailActivity.class);
                    i.putExtra("noteItem", item);
                    i.putExtra("position", position);
                    startActivityForResult(i, 1);
                } else {
                    Intent i = new Intent(getActivity(), ViewCheckListDetailActivity.class);
                    i.putExtra("noteItem", item);
                    i.putExtra("position", position);
                    startActivityForResult(i, 1);
                }
            }
        });
        gv_note.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if (img_add_check_list.getVisibility() == View.VISIBLE) {

                    showOrHideAdd(2);
                    showCreate = false;
                }
            }
        });
        lv_note.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if (img_add_check_list.getVisibility() == View.VISIBLE) {
                    showOrHideAdd(2);
                    showCreate = false;
                }
            }
        });
    }

    /**
     * Requests 1 and 2 rebuild the adapters through loadNote whatever the resultCode. Any other
     * code refills listNote in place from a new query and notifies whichever adapters exist.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 || requestCode == 1) {
            loadNote();
        } else {
            ArrayList<NoteItem> list = dbWrapper.getListAllNote();
            listNote.clear();
            listNote.addAll(list);
            if (adapter != null) {
                adapter.notifyDataSetChanged();

            }
            if (adapterLv != null) {
                adapterLv.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closing the menu before the reload means the screen always comes back with the menu
        // closed and item clicks enabled.
        showOrHideAdd(2);
        showCreate = false;
        loadNote();
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on showCreate: the first tap opens the menu and sets it true, the next
                // tap closes it and sets it false.
                if (!showCreate) {
                    showOrHideAdd(1);
                    showCreate = true;
                } else {
                    showOrHideAdd(2);
                    showCreate = false;
                }
            }
        });
    }


    @Override
    public void onModeChangeListener() {
        try {
            // The rebuild runs only while the fragment still has a context, since
            // chooseAdapterListView needs the fragment's views.
            if (getContext() != null) {
                chooseAdapterListView();
            }
        } catch (Exception ex) {

        }

    }

    @Override
    public void onClick(int positon) {
        // positon is the row index from NoteListViewAdapter and is used to index listNote, which
        // chooseAdapterListView gave that adapter.
        NoteItem item = listNote.get(positon);
        if (item.getType() == 1) {
            Intent i = new Intent(getActivity(), ViewNoteDetailActivity.class);
            i.putExtra("noteItem", item);
            i.putExtra("position", positon);
            startActivityForResult(i, 1);
        } else {
            Intent i = new Intent(getActivity(), ViewCheckListDetailActivity.class);
            i.putExtra("noteItem", item);
            i.putExtra("position", positon);
            startActivityForResult(i, 1);
        }
    }
}
