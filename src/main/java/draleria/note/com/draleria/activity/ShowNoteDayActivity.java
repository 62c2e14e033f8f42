/*
 * Shows the notes of one calendar day, passed in as a CalendarDay extra, in either a grid or a
 * list, and lets the user open a note or start creating a new note or checklist. onCreate reads
 * the extras, wires the header buttons, closes the add menu and then calls loadNote. loadNote
 * queries DataBaseWrapper according to startFrom and hands the result to chooseAdapterListView.
 * The shared Global.mode_view picks the grid (1) or the list (any other value) and is saved to
 * preferences on every toggle. Each screen launched from here for a result makes onActivityResult
 * call loadNote again, so the shown notes follow database changes.
 */
package draleria.note.com.draleria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

import draleria.note.com.draleria.R;
import draleria.note.com.draleria.adapter.NoteAdapter;
import draleria.note.com.draleria.adapter.NoteListViewAdapter;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.global.Global;
import draleria.note.com.draleria.model.NoteItem;

/**
 * Implements the list adapter's item listener, so in list mode taps arrive at onClick(int) rather
 * than at a ListView item listener.
 */
public class ShowNoteDayActivity extends Activity implements NoteListViewAdapter.NoteItemListener {
    ImageView img_add, img_back, img_mode_view;
    TextView tv_date;
    GridView gv_note;
    ListView lv_note;
    NoteAdapter adapter;
    NoteListViewAdapter adapterLv;
    /**
     * Every click listener reads this field at click time, so when loadNote replaces it, listeners
     * installed earlier index the new list; positions match only while the shown adapter was built
     * from this same list.
     */
    ArrayList<NoteItem> listNote = new ArrayList<>();
    /**
     * Tracks whether the add menu is open; every path that closes the menu resets it, so the add
     * button's next click toggles the right way.
     */
    boolean showCreate = false;
    ImageView img_add_note, img_add_check_list;
    TextView tv_add_note, tv_add_check_list;

    private Animation slideUpLong;
    private Animation slideUpShort;
    private Animation slideDownShort;
    private Animation slideDownLong;
    View layout_tranferent, title_fragment;
    View layout_main, title_main;
    CalendarDay day = null;
    DataBaseWrapper dbWrapper;
    int currentDay;
    int currentMonth;
    int currentYear;
    /**
     * Bundle.getInt gives 0 for a missing "startFrom" key, and loadNote's default case then leaves
     * the list empty.
     */
    int startFrom = 1;//quet toan bo, 2 chi trong ngay, 3 theo nhac nho


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_note_in_day);
        initView();
        // Extras are read after initView because tv_date must already be bound; any exception here
        // is caught and ignored, leaving startFrom and day at their defaults.
        try {
            Intent i=getIntent();
            startFrom=i.getExtras().getInt("startFrom");
            day = i.getExtras().getParcelable("calender");
            // The month is shown plus one, so day 5 with month 0 prints as "5 - 1 - " followed by
            // the year.
            tv_date.setText(day.getDay() + " - " + (day.getMonth()+1) + " - " + day.getYear());
        } catch (Exception ex) {

        }

        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped only after the call; scroll listeners and the menu's own
                // buttons also close the menu and reset it.
                if (showCreate == false) {
                    showOrHideAdd(1);
                    showCreate = true;
                } else {
                    showOrHideAdd(2);
                    showCreate = false;
                }
            }
        });

        img_mode_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 is the grid, and any other value switches to 1, so the toggle cycles
                // between 1 and 2; the view is rebuilt before the new mode is persisted.
                if (Global.mode_view == 1) {
                    Global.mode_view = 2;
                    chooseAdapterListView();
                    saveModeView(2);
                } else {
                    Global.mode_view = 1;
                    chooseAdapterListView();
                    saveModeView(1);
                }
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Closing the menu first hides the add buttons, clears the overlay tint and installs the
        // grid click and scroll listeners, all before any notes are loaded.
        showOrHideAdd(2);
        loadNote();

    }

    /**
     * Binds the views, loads the four slide animations and creates the database wrapper; the
     * header background and the mode icon are taken from Global.
     */
    private void initView() {
        tv_date = findViewById(R.id.activity_show_note_tv_day);
        gv_note = findViewById(R.id.activity_show_gv_note);
        lv_note = findViewById(R.id.activity_show_lv_note);
        img_add = findViewById(R.id.activity_show_note_img_add);
        title_main = findViewById(R.id.activity_show_note_layout_title);
        title_main.setBackgroundResource(Global.color_ui);
        img_back = findViewById(R.id.activity_show_note_btn_back);
        img_mode_view = findViewById(R.id.activity_show_note_img_move_view);
        img_mode_view.setVisibility(View.VISIBLE);
        img_add_check_list = findViewById(R.id.activity_show_note_img_add_checklist);
        img_add_note = findViewById(R.id.activity_show_note_img_add_note);
        tv_add_check_list = findViewById(R.id.activity_show_note_tv_add_check_list);
        tv_add_note = findViewById(R.id.activity_show_note_tv_add_note);
        layout_main = findViewById(R.id.activity_show_note_layout_main);
        slideUpLong = AnimationUtils.loadAnimation(this, R.anim.slide_up_long);
        slideUpShort = AnimationUtils.loadAnimation(this, R.anim.slide_up_short);
        slideDownShort = AnimationUtils.loadAnimation(this, R.anim.slide_down_short);
        slideDownLong = AnimationUtils.loadAnimation(this, R.anim.slide_down_long);
        layout_tranferent = findViewById(R.id.activity_show_layout_tranferent);
        dbWrapper = new DataBaseWrapper(ShowNoteDayActivity.this);
        // The icon shows the mode the toggle will switch to: the list icon while the grid is
        // shown, the grid icon otherwise.
        if (Global.mode_view == 1) {
            img_mode_view.setImageResource(R.mipmap.list_icon);
        } else {
            img_mode_view.setImageResource(R.mipmap.grid_icon);
        }
    }

    /**
     * commit writes synchronously, so the mode is stored under "mode_view" in the private "Note"
     * preferences before the method returns.
     */
    private void saveModeView(int mode) {
        SharedPreferences settings = getSharedPreferences("Note", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("mode_view", mode);
        editor.commit();
    }

    private void loadNote() {
        // The list is replaced rather than cleared, so adapters built earlier keep their old list
        // until chooseAdapterListView builds new ones.
        listNote = new ArrayList<>();

        // Each mode calls a different query with the same day, month and year; any other value
        // leaves the list empty.
        switch (startFrom){
            case 1:
                listNote = dbWrapper.getNoteAllDay(day.getDay(), day.getMonth(), day.getYear());
                break;
            case 2:
                listNote=dbWrapper.getNoteDay(day.getDay(),day.getMonth(),day.getYear());
                break;
            case 3:
                listNote=dbWrapper.getNoteReminderDay(day.getDay(),day.getMonth(),day.getYear());
                break;
            default:
                break;
        }


        // A null result becomes an empty list so the adapters and click listeners never receive
        // null; both branches then rebuild the adapter.
        if (listNote == null) {
            listNote = new ArrayList<>();
            chooseAdapterListView();
        } else {
            chooseAdapterListView();
        }
    }

    /**
     * Shows one of the two views and builds a fresh adapter over the current listNote on every
     * call, so it also serves as the refresh step after loadNote or a mode toggle.
     */
    private void chooseAdapterListView() {
        if (Global.mode_view == 1) {
            lv_note.setVisibility(View.GONE);
            gv_note.setVisibility(View.VISIBLE);
            img_mode_view.setImageResource(R.mipmap.list_icon);
            adapter = new NoteAdapter(listNote, ShowNoteDayActivity.this);
            gv_note.setAdapter(adapter);
            gv_note.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Type 1 opens the plain note viewer and every other type opens the checklist
                    // viewer; request code 1 here and 2 elsewhere both make onActivityResult
                    // reload.
                    NoteItem item = listNote.get(position);
                    if (item.getType() == 1) {
                        Intent i = new Intent(ShowNoteDayActivity.this, ViewNoteDetailActivity.class);
                        i.putExtra("noteItem", item);
                        i.putExtra("position", position);
                        startActivityForResult(i, 1);
                    } else {
                        Intent i = new Intent(ShowNoteDayActivity.this, ViewCheckListDetailActivity.class);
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
                    // While the menu's checklist button is visible, any scroll of the notes closes
                    // the menu.
                    if (img_add_check_list.getVisibility() == View.VISIBLE) {
                        showOrHideAdd(2);
                        showCreate = false;
                    }
                }
            });
        } else {
            gv_note.setVisibility(View.GONE);
            lv_note.setVisibility(View.VISIBLE);
            img_mode_view.setImageResource(R.mipmap.grid_icon);
            // No AdapterView item listener is set on the list; taps reach onClick(int) through the
            // adapter's listener instead.
            adapterLv = new NoteListViewAdapter(listNote, ShowNoteDayActivity.this);
            adapterLv.setItemListener(ShowNoteDayActivity.this);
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


    //an hien cai add, 1 la hien, 2 la an
    private void showOrHideAdd(int status) {
        // Opening slides the labels and buttons up with a short and a long animation, rotates the
        // add icon, tints the overlay and disables the visible note view so taps reach only the
        // menu.
        if (status == 1) {
            AlphaAnimation alpha = new AlphaAnimation(0.2F, 0.2F);
            alpha.setDuration(20); // Make animation instant
            alpha.setFillAfter(true); // Tell it to persist after the animation ends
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

            if (Global.mode_view == 1) {
                // The grid item listener is removed here, and setEventClickItem installs it again
                // when the menu closes.
                gv_note.setOnItemClickListener(null);
                gv_note.setEnabled(false);
            } else {
                lv_note.setOnItemClickListener(null);
                lv_note.setEnabled(false);
            }

            // Both create actions close the menu first, then pass the shown day with startFrom 3;
            // request code 1 makes onActivityResult reload the list when the user returns.
            img_add_note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrHideAdd(2);
                    showCreate = false;
                    Intent intent = new Intent(ShowNoteDayActivity.this, AddNoteActivity1.class);
                    intent.putExtra("calendarDay", day);
                    intent.putExtra("startFrom", 3);
                    startActivityForResult(intent, 1);
                }
            });

            img_add_check_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrHideAdd(2);
                    showCreate = false;
                    Intent intent = new Intent(ShowNoteDayActivity.this, AddCheckListActivity1.class);
                    intent.putExtra("calendarDay", day);
                    intent.putExtra("startFrom", 3);
                    startActivityForResult(intent, 1);
                }
            });
        } else {
            // Closing plays the slide-down animations, rotates the add icon with the other
            // rotation resource and restores click handling on the visible view.
            AlphaAnimation alpha = new AlphaAnimation(1.0F, 1.0F);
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
            rotateView(img_add, R.anim.image_rotate_90);
            // Only the overlay's background changes here; its visibility is left as it is.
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

    /**
     * animationId is the rotation's animation resource. The duration is forced to 500 ms.
     * Fill-after on the set keeps the icon in its rotated pose.
     */
    private void rotateView(View view, int animationId) {
        Animation animRotate = AnimationUtils.loadAnimation(this, animationId);
        // Create animation set
        AnimationSet s = new AnimationSet(false);
        animRotate.setDuration(500);
        s.addAnimation(animRotate);
        s.setFillAfter(true);
        view.startAnimation(s);
    }

    /**
     * Reinstalls the grid item listener that was cleared when the menu opened, and sets the scroll
     * listeners on both views again; grid taps from this listener use request code 2.
     */
    private void setEventClickItem() {
        gv_note.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoteItem item = listNote.get(position);
                if (item.getType() == 1) {
                    Intent i = new Intent(ShowNoteDayActivity.this, ViewNoteDetailActivity.class);
                    i.putExtra("noteItem", item);
                    i.putExtra("position", position);
                    startActivityForResult(i, 2);
                } else {
                    Intent i = new Intent(ShowNoteDayActivity.this, ViewCheckListDetailActivity.class);
                    i.putExtra("noteItem", item);
                    i.putExtra("position", position);
                    startActivityForResult(i, 2);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, including a cancel, triggers a reload for request codes 1 and 2, so edits
        // and deletions made in the detail screens are shown on return.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 || requestCode == 2) {
            loadNote();
        }
    }

    @Override
    public void onBackPressed() {
        // Hands the shown day back to the caller under "date" with RESULT_OK before finishing.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("date", day);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(int positon) {
        // Called by NoteListViewAdapter in list mode; positon indexes listNote, the list the
        // adapter was built from, and the viewer is chosen by type as in the grid.
        NoteItem item = listNote.get(positon);
        if (item.getType() == 1) {
            Intent i = new Intent(ShowNoteDayActivity.this, ViewNoteDetailActivity.class);
            i.putExtra("noteItem", item);
            i.putExtra("position", positon);
            startActivityForResult(i, 2);
        } else {
            Intent i = new Intent(ShowNoteDayActivity.this, ViewCheckListDetailActivity.class);
            i.putExtra("noteItem", item);
            i.putExtra("position", positon);
            startActivityForResult(i, 2);
        }
    }
}
