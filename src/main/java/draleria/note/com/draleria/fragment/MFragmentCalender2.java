/*
 * Shows a month calendar that marks the days holding events and opens a day view when a date is
 * tapped. onCreateView inflates the layout and builds the database wrapper. onResume then selects
 * today, wires the date and month listeners and decorates the month on screen. Each redraw,
 * whether on resume, on a month change or on return from the day view, asks the database for one
 * month's event days and adds a blue EventDecorator over them.
 */
package draleria.note.com.draleria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.Calendar;
import java.util.HashSet;

import draleria.note.com.draleria.R;
import draleria.note.com.draleria.activity.ShowNoteDayActivity;
import draleria.note.com.draleria.custom.EventDecorator;
import draleria.note.com.draleria.database.DataBaseWrapper;

public class MFragmentCalender2 extends Fragment {
    MaterialCalendarView calendarView;
    DayViewDecorator day;
    EventDecorator events;
    /**
     * Holds the event days of the most recently drawn month; each redraw replaces it with a new
     * set from the database.
     */
    HashSet<CalendarDay> days = new HashSet<>();
    DataBaseWrapper dbWrapper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mfragment_calender,container,false);
        dbWrapper = new DataBaseWrapper(getActivity());
        calendarView = view.findViewById(R.id.calendarView);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to this screen and updateEventDraw only adds decorators,
        // so the old ones are cleared first to keep them from stacking up across resumes, and the
        // month on screen is drawn again.
        calendarView.removeDecorators();
        CalendarDay currentDay = CalendarDay.from(Calendar.getInstance());

        calendarView.setDateSelected(currentDay,true);

        // A tap on any date opens the day view with the tapped CalendarDay under "calender";
        // request code 1 is the one onActivityResult checks for.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                Intent i = new Intent(getActivity(), ShowNoteDayActivity.class);
                i.putExtra("calender", date);
                i.putExtra("startFrom",1);
                startActivityForResult(i, 1);
            }
        });


        // Month and year come from the page the widget shows, not from today, so a month the user
        // paged to is drawn again on resume.
        int currentMonth = calendarView.getCurrentDate().getMonth();
        int currentYear = calendarView.getCurrentDate().getYear();

        updateEventDraw(currentMonth,currentYear);

        // Paging adds a decorator for the new month; decorators of earlier months stay added until
        // the next onResume clears them.
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
              int month =  date.getMonth();
                int year = date.getYear();
                updateEventDraw(month,year);

            }
        });






    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1){
            // The day view hands back the date it showed under "date", and that date's month is
            // redrawn.
            CalendarDay day= data.getExtras().getParcelable("date");
         int month =  day.getMonth();
            int year = day.getYear();
            updateEventDraw(month,year);

        }
    }

    /**
     * Adds a decorator without removing the previous one, so callers rely on onResume's
     * removeDecorators to reset the widget.
     */
    private void updateEventDraw(int currentMonth, int currentYear) {
       days= dbWrapper.getDaysEvent(currentMonth, currentYear);
        events = new EventDecorator(getResources().getColor(R.color.blue),days);

        calendarView.addDecorator(events);
    }
}
