/*
 * Lists the notes that have no reminder as either a grid or a list, chosen by Global.mode_view,
 * and runs a pop-up add menu for creating a note or a checklist. onAttach keeps the host
 * MainActivity, and onActivityCreated registers this fragment with it for view-mode changes.
 * onResume closes the menu, reloads the notes and wires the add button. Item taps open a detail
 * screen chosen by note type with request code 1, and the menu starts the creation screens with
 * request code 2. onActivityResult uses that code to choose between a full reload and an in-place
 * refresh of the shared list.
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

import java.io.IOException;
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

/**
 * ModeView delivers view-mode switches to onModeChangeListener, and NoteItemListener delivers
 * list-row taps to onClick(int).
 */
public class MFragmentNote extends Fragment implements ModeView, NoteListViewAdapter.NoteItemListener{
    /**
     * Set by a cast in onAttach, so the host must be a MainActivity or attaching throws
     * ClassCastException; onActivityCreated depends on it being set.
     */
    private MainActivity mainActivity;
    Context context;
    GridView gv_note;
    /**
     * Shared by both adapters and every click handler; positions index straight into it, and
     * onActivityResult refills this same object so the adapters see the new rows.
     */
    ArrayList<NoteItem> listNote;
    NoteAdapter adapter;
    NoteListViewAdapter adapterLv ;
    DataBaseWrapper dbWrapper;
    ImageView img_add_note, img_add, img_add_check_list;
    TextView tv_add_note, tv_add_check_list;
    View layout_main, layout_tranferent,title_fragment, title_main;
    /**
     * True while the add menu is open; each path that closes the menu resets it, and the add
     * button reads it to decide whether to open or close.
     */
    boolean showCreate=false;

    ListView lv_note;


    /**
     * Loaded once in onCreateView and reused on every open and close; the long animations drive
     * the checklist row and the short ones the note row.
     */
    private Animation slideUpLong;
    private Animation slideDownLong;

    private Animation slideUpShort;
    private Animation slideDownShort;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mfragment_all,container,false);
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



        slideUpLong = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_up_long);
        slideUpShort = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_up_short);

        slideDownShort = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_short);
        slideDownLong = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_down_long);


        return view;


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Registers for view-mode changes; this needs mainActivity, which onAttach sets earlier in
        // the lifecycle.
        mainActivity.setModeViewChange1(this);

    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    /**
     * Makes sure the database exists, then loads the notes into a new list and builds a fresh
     * adapter for it. On a null result the views keep their old adapter, and an IOException is
     * only printed.
     */
    private void loadNote(int mode_view){

        listNote = new ArrayList<NoteItem>();
        try {
            dbWrapper.createDataBase();
            listNote =dbWrapper.getListNoReminder();
            if(listNote!=null){
                chooseAdapterListView();
            }




        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Mode 1 shows the grid and hides the list; any other value does the reverse. The grid handles
     * taps with its own item listener, while list rows report taps through adapterLv to
     * onClick(int). Both views get a scroll listener that closes the add menu.
     */
    private void chooseAdapterListView(){
        if (Global.mode_view == 1){
            lv_note.setVisibility(View.GONE);
            gv_note.setVisibility(View.VISIBLE);
            adapter = new NoteAdapter(listNote,context);
            gv_note.setAdapter(adapter);

            gv_note.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    NoteItem item = listNote.get(position);
                    if(item.getType()==1) {
                        Intent i = new Intent(getActivity(), ViewNoteDetailActivity.class);
                        i.putExtra("noteItem", item);
                        i.putExtra("position", position);

                        startActivityForResult(i, 1);
                    }else{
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
                    // The checklist button is VISIBLE only while the menu is open, so its
                    // visibility stands in for the menu state here.
                    if(img_add_check_list.getVisibility()==View.VISIBLE){
                        showOrHideAdd(2);
                        showCreate=false;
                    }
                }
            });
        }else{
            gv_note.setVisibility(View.GONE);
            lv_note.setVisibility(View.VISIBLE);
            adapterLv = new NoteListViewAdapter(listNote,context);
            adapterLv.setItemListener(this);
            lv_note.setAdapter(adapterLv);

            lv_note.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if(img_add_check_list.getVisibility()==View.VISIBLE){
                        showOrHideAdd(2);
                        showCreate=false;
                    }
                }
            });

        }
    }



    // status 1 shows the add menu, any other value hides it
    private void showOrHideAdd(int status){
        AlphaAnimation alpha;
        if(status==1) {




           alpha = new AlphaAnimation(0.2F,0.2F);
            alpha.setDuration(20);
            alpha.setFillAfter(true);

            // Each row's label and icon share one animation, so the pair moves together.
            tv_add_note.startAnimation(slideUpShort);
            tv_add_check_list.startAnimation(slideUpLong);
            img_add_note.startAnimation(slideUpShort);
            img_add_check_list.startAnimation(slideUpLong);

            tv_add_note.setVisibility(View.VISIBLE);
            tv_add_check_list.setVisibility(View.VISIBLE);
            img_add_note.setVisibility(View.VISIBLE);
            img_add_check_list.setVisibility(View.VISIBLE);

            // Opening turns the add icon with image_rotate_45; closing uses image_rotate_90.
            rotateView(img_add,R.anim.image_rotate_45);
            layout_tranferent.setVisibility(View.VISIBLE);
            // The overlay is made visible and dimmed to cover the notes while the menu is open;
            // closing sets it to a transparent color.
            layout_tranferent.setBackgroundColor(Color.parseColor("#D9000000"));
            // The active view is disabled and the grid's item listener dropped, so taps on the
            // dimmed notes open nothing; setEventClickItem puts the grid listener back on close.
            if (Global.mode_view == 1) {
                gv_note.setOnItemClickListener(null);
                gv_note.setEnabled(false);
            }else{
                lv_note.setOnItemClickListener(null);
                lv_note.setEnabled(false);
            }


            // Each menu button closes the menu before it starts its creation screen with request
            // code 2, which onActivityResult answers with a full reload.
            img_add_note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrHideAdd(2);
                    showCreate =false;
                    Intent intent = new Intent(getActivity(), AddNoteActivity1.class);
                    intent.putExtra("startFrom", 1);
                    startActivityForResult(intent, 2);

                }
            });

            img_add_check_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrHideAdd(2);
                    showCreate =false;
                    Intent intent = new Intent(getActivity(), AddCheckListActivity1.class);
                    intent.putExtra("startFrom", 1);
                    startActivityForResult(intent, 2);

                }
            });
        }else{
            alpha = new AlphaAnimation(1.0F,1.0F);
            alpha.setDuration(0); // Make animation instant
            alpha.setFillAfter(true); // Tell it to persist after the animation ends
            tv_add_note.startAnimation(slideDownShort);
            tv_add_check_list.startAnimation(slideDownLong);
            img_add_note.startAnimation(slideDownShort);
            img_add_check_list.startAnimation(slideDownLong);
            tv_add_note.setVisibility(View.GONE);
            tv_add_check_list.setVisibility(View.GONE);
            img_add_note.setVisibility(View.GONE);
            img_add_check_list.setVisibility(View.GONE);
            rotateView(img_add,R.anim.image_rotate_90);
            layout_tranferent.setBackgroundColor(Color.parseColor("#00FFFFFF"));

            // Restores the grid tap handling removed on open and reattaches the close-on-scroll
            // listeners to both views.
            setEventClickItem();
            // Only the view that matches the current mode is shown and enabled again.
            if (Global.mode_view == 1) {
                gv_note.setVisibility(View.VISIBLE);
                    gv_note.setEnabled(true);

            }else{
                lv_note.setVisibility(View.VISIBLE);
                lv_note.setEnabled(true);
            }


        }

    }

    /**
     * animationId is the rotation's animation resource. The duration is forced to 500
     * ms, and fill-after keeps the end rotation so the add icon stays turned.
     */
    private void rotateView(View view,int animationId){
        Animation animRotate = AnimationUtils.loadAnimation(getActivity(),animationId);
        AnimationSet s = new AnimationSet(false);
        animRotate.setDuration(500);

        s.addAnimation(animRotate);
        s.setFillAfter(true);

        view.startAnimation(s);
    }

    /**
     * Wires grid taps and both scroll listeners whatever the mode, so the view not on screen is
     * ready too. Taps route by type: 1 opens the note detail, anything else the checklist detail,
     * each with the item, its position and request code 1.
     */
    private void setEventClickItem(){
        gv_note.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                NoteItem item = listNote.get(position);
                if(item.getType()==1) {
                    Intent i = new Intent(getActivity(), ViewNoteDetailActivity.class);
                    i.putExtra("noteItem", item);
                    i.putExtra("position", position);

                    startActivityForResult(i, 1);
                }else{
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
                if(img_add_check_list.getVisibility()==View.VISIBLE){
                    showOrHideAdd(2);
                    showCreate=false;
                }
            }
        });

        lv_note.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(img_add_check_list.getVisibility()==View.VISIBLE){
                    showOrHideAdd(2);
                    showCreate=false;
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 comes from a creation screen and leads to a full reload with new adapters. Any
        // other code, such as 1 from a detail screen, reloads the rows into the existing listNote
        // and notifies whichever adapters have been built, skipping a null one.
        if(requestCode == 2){
            loadNote(Global.mode_view);
        }else {

            ArrayList<NoteItem> list = dbWrapper.getListNoReminder();
            listNote.clear();
            listNote.addAll(list);
            if(adapter!=null)
                adapter.notifyDataSetChanged();
            if(adapterLv!=null){
                adapterLv.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts with the menu closed, which also re-enables the active view, before
        // the notes are reloaded.
        showOrHideAdd(2);
        showCreate = false;

        loadNote(Global.mode_view);
        // Toggles on showCreate: a first tap opens the menu, a second closes it.
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(showCreate==false) {
                    showOrHideAdd(1);
                    showCreate = true;
                }else{
                    showOrHideAdd(2);
                    showCreate =false;

                }
            }
        });


    }

    @Override
    public void onModeChangeListener() {
        // getContext is null once the fragment is detached; otherwise the adapters are rebuilt
        // from the current listNote with no database read.
        if(getContext()!=null)
            chooseAdapterListView();

    }

    @Override
    public void onClick(int positon) {
        NoteItem item = listNote.get(positon);
        if(item.getType()==1) {
            Intent i = new Intent(getActivity(), ViewNoteDetailActivity.class);
            i.putExtra("noteItem", item);
            i.putExtra("position", positon);

            startActivityForResult(i, 1);
        }else{
            Intent i = new Intent(getActivity(), ViewCheckListDetailActivity.class);
            i.putExtra("noteItem", item);
            i.putExtra("position", positon);

            startActivityForResult(i, 1);
        }
    }
}
