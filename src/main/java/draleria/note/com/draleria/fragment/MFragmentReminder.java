/*
 * Shows the reminder notes read from DataBaseWrapper in a grid or a list, chosen by
 * Global.mode_view, and opens a detail screen for the tapped item. A floating add button toggles
 * an overlay with two buttons that start note or checklist creation. onAttach keeps the host
 * MainActivity, onActivityCreated registers for view-mode changes, and onResume resets the
 * overlay, reloads the data and installs the toggle. Returning from creation (request 2) rebuilds
 * the adapters, while returning from a detail screen (request 1) refills the existing list in
 * place.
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

public class MFragmentReminder extends Fragment implements ModeView, NoteListViewAdapter.NoteItemListener {
    GridView gv_note;
    ListView lv_note;
    ImageView img_add;
    NoteAdapter adapter;
    NoteListViewAdapter adapterLv;
    /**
     * Holds the rows behind whichever adapter is active; the click handlers index into it by
     * position, so it must stay in step with the adapter.
     */
    ArrayList<NoteItem> listNote;

    View layout_main;
    View title_main;
    View title_fragment;
    /**
     * True while the add overlay is open; kept in step with showOrHideAdd by every caller, and
     * read by the img_add toggle.
     */
    boolean showCreate = false;

    ImageView img_add_note;
    ImageView img_add_check_list;
    TextView tv_add_check_list;
    TextView tv_add_note;
    View layout_tranferent;
    DataBaseWrapper dbWrapper;
    /**
     * Set in onActivityCreated and passed to the adapters, so chooseAdapterListView must not run
     * before that point.
     */
    private Context context;
    /**
     * Cast in onAttach, so the host activity has to be a MainActivity or attaching throws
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
        dbWrapper = new DataBaseWrapper(getActivity());
        layout_main = view.findViewById(R.id.activity_general_layout_main);

        // The slide animations are loaded once here and reused by showOrHideAdd, which onResume
        // calls, so they exist before the first toggle.
        slideUpLong = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_long);
        slideUpShort = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_short);
        slideDownShort = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_short);
        slideDownLong = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_long);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment so that MainActivity can call onModeChangeListener when the user
        // switches between grid and list.
        mainActivity.setModeViewChange2(this);
        this.context = getActivity();
    }

    /**
     * Replaces listNote with the database's reminder notes and rebuilds the adapter. If the query
     * returns null, no adapter is built and listNote stays null. Exceptions are printed and
     * swallowed, leaving the previous adapter on screen.
     */
    private void loadNote() {
        listNote = new ArrayList<>();
        try {
            listNote = dbWrapper.getListNoteReminder();
            if (listNote != null)
                chooseAdapterListView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh adapter for the current mode and hides the other view. In grid mode (1) item
     * taps come through the GridView's OnItemClickListener; in any other mode they come through
     * the adapter's NoteItemListener, which calls onClick(int) below.
     */
    private void chooseAdapterListView() {
        if (Global.mode_view == 1) {
            lv_note.setVisibility(View.GONE);
            gv_note.setVisibility(View.VISIBLE);
            adapter = new NoteAdapter(listNote, context);
            gv_note.setAdapter(adapter);
            gv_note.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NoteItem item = listNote.get(position);
                    // Type 1 opens the plain note detail; every other type is treated as a
                    // checklist. Both use request code 1, which onActivityResult answers with an
                    // in-place refresh.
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
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Scrolling while the overlay is open closes it; the checklist button's
                    // visibility serves as the open test.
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
            adapterLv.setItemListener(this);
            lv_note.setAdapter(adapterLv);
            lv_note.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (img_add_check_list.getVisibility() == View.VISIBLE) {
                        showOrHideAdd(2);
                        showCreate = false;
                    }
                }
            });
        }
    }

    // status 1 shows the add-note / add-checklist buttons, any other value hides them
    private void showOrHideAdd(int status) {
        // Opening plays the short slide on the note controls and the long one on the checklist
        // controls, turns the add button 45 degrees and darkens the overlay.
        if (status == 1) {
            AlphaAnimation alpha = new AlphaAnimation(0.2f, 0.2f);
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
            layout_tranferent.setBackgroundColor(Color.parseColor("#D9000000"));

            // Taps on the notes are blocked while the overlay is open; closing restores them
            // through setEventClickItem.
            if (Global.mode_view == 1) {
                gv_note.setOnItemClickListener(null);
                gv_note.setEnabled(false);
            } else {
                lv_note.setOnItemClickListener(null);
                lv_note.setEnabled(false);
            }
            // Both creation buttons close the overlay first and use request code 2 with startFrom
            // 1, so onActivityResult reloads from the database on return.
            img_add_note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrHideAdd(2);
                    showCreate = false;
                    Intent intent = new Intent(getActivity(), AddNoteActivity1.class);
                    intent.putExtra("startFrom", 1);
                    startActivityForResult(intent, 2);
                }
            });
            img_add_check_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrHideAdd(2);
                    showCreate = false;
                    Intent intent = new Intent(getActivity(), AddCheckListActivity1.class);
                    intent.putExtra("startFrom", 1);
                    startActivityForResult(intent, 2);
                }
            });
        } else {
            // Closing plays the slide-down animations even if the buttons were already hidden,
            // which happens on every onResume.
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 1.0f);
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

            // The overlay keeps its visibility but gets a fully transparent background.
            layout_tranferent.setBackgroundColor(Color.parseColor("#00FFFFFF"));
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

    private Animation slideUpLong;
    private Animation slideUpShort;
    private Animation slideDownShort;
    private Animation slideDownLong;

    /**
     * animationId is the rotation's animation resource. The duration is forced to 500 ms whatever
     * the resource says.
     */
    private void rotateView(View view, int animationId) {
        // The AnimationSet is built with shareInterpolator false, so the loaded animation keeps
        // its own interpolator. setFillAfter(true) leaves the view at its final rotation after the
        // animation ends.
        Animation animRotate = AnimationUtils.loadAnimation(getActivity(), animationId);
        AnimationSet s = new AnimationSet(false);
        animRotate.setDuration(500);
        s.addAnimation(animRotate);
        s.setFillAfter(true);
        view.startAnimation(s);
    }

    /**
     * Reinstalls the grid item-click listener and both scroll listeners whatever the current mode,
     * restoring what showOrHideAdd(1) removed.
     */
    private void setEventClickItem() {
        gv_note.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (img_add_check_list.getVisibility() == View.VISIBLE) {
                    showOrHideAdd(2);
                    showCreate = false;
                }
            }
        });

        lv_note.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (img_add_check_list.getVisibility() == View.VISIBLE) {
                    showOrHideAdd(2);
                    showCreate = false;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 (creation) goes through loadNote, which builds new adapters. Any other
        // code, such as 1 from a detail screen, refills listNote in place and notifies whichever
        // adapters exist.
        if (requestCode == 2) {
            loadNote();
        } else {
            ArrayList<NoteItem> list = dbWrapper.getListNoteReminder();
            // Clearing and refilling keeps the same list instance that was given to the adapters'
            // constructors instead of assigning a new one.
            listNote.clear();
            listNote.addAll(list);
            if (adapter != null)
                adapter.notifyDataSetChanged();
            if (adapterLv != null)
                adapterLv.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the overlay closed and the flag false before reloading, so each return to the
        // screen starts with the add buttons hidden.
        showOrHideAdd(2);
        showCreate = false;
        loadNote();
        // The add button toggles the overlay; showCreate decides which direction the next tap
        // goes.
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // getContext() is null while the fragment is detached, and in that case no views or
        // adapters are touched. Otherwise the current listNote is shown again in the newly
        // selected mode.
        if (getContext() != null)
            chooseAdapterListView();
    }

    @Override
    public void onClick(int positon) {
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
