/*
 * Settings screen with four colour buttons, green, orange, blue and red, for the app theme. When
 * the view is created it hides the activity's view-mode toggle and puts a tick on the button
 * matching the current Global.color_ui. A click clears every tick, ticks the chosen button,
 * repaints the activity's top menu and fragment title bar, writes a numeric code under "color" in
 * the "Note" shared preferences, and sets Global.color_ui to the matching colour resource.
 */
package draleria.note.com.draleria.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import draleria.note.com.draleria.R;
import draleria.note.com.draleria.global.Global;

public class FragmentSetup extends Fragment implements View.OnClickListener {
    Button btn_green, btn_orange, btn_blue, btn_red;
    /**
     * Numeric colour code saved to preferences: 1 green, 2 orange, 3 blue, 4 red.
     */
    int color = 3;
    View title_main, title_fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup, container, false);
        btn_green = view.findViewById(R.id.activity_setup_btn_green);
        btn_orange = view.findViewById(R.id.activity_setup_btn_orange);
        btn_blue = view.findViewById(R.id.activity_setup_btn_blue);
        btn_red = view.findViewById(R.id.activity_setup_btn_red);
        btn_green.setOnClickListener(this);
        btn_orange.setOnClickListener(this);
        btn_blue.setOnClickListener(this);
        btn_red.setOnClickListener(this);
        // Both title bars are views of the host activity, so they are found there and repainted
        // directly on each click.
        title_main = getActivity().findViewById(R.id.top_menu);
        title_fragment = getActivity().findViewById(R.id.fragment_main_title);
        ImageView img_mode_view = getActivity().findViewById(R.id.activity_main_img_mode_view);
        img_mode_view.setVisibility(View.GONE);
        // Clears all four labels first, so the chain below leaves at most one tick.
        updateButton();
        // If Global.color_ui matches none of the four colours, no button gets a tick.
        if (Global.color_ui == R.color.green) {
            btn_green.setText(getText(R.string.tick));
        } else if (Global.color_ui == R.color.orange) {
            btn_orange.setText(getText(R.string.tick));
        } else if (Global.color_ui == R.color.blue) {
            btn_blue.setText(getText(R.string.tick));
        } else if (Global.color_ui == R.color.red) {
            btn_red.setText(getText(R.string.tick));
        }
        return view;
    }

    public void onClick(View v) {
        // Buttons are matched by identity against the stored fields. Every branch keeps the same
        // order: clear ticks, tick the chosen button, then set both bars, the preference code and
        // Global.color_ui to that colour.
        if (v == btn_green) {
            color = 1;
            updateButton();
            btn_green.setText(getText(R.string.tick));
            title_main.setBackgroundResource(R.color.green);
            title_fragment.setBackgroundResource(R.color.green);
            saveColorUi(color);
            Global.color_ui = R.color.green;
        } else if (v == btn_orange) {
            color = 2;
            updateButton();
            btn_orange.setText(getText(R.string.tick));
            title_main.setBackgroundResource(R.color.orange);
            title_fragment.setBackgroundResource(R.color.orange);
            Global.color_ui = R.color.orange;
            saveColorUi(color);
        } else if (v == btn_blue) {
            color = 3;
            updateButton();
            btn_blue.setText(getText(R.string.tick));
            title_main.setBackgroundResource(R.color.blue);
            title_fragment.setBackgroundResource(R.color.blue);
            Global.color_ui = R.color.blue;
            saveColorUi(color);
        } else if (v == btn_red) {
            color = 4;
            updateButton();
            btn_red.setText(getText(R.string.tick));
            title_main.setBackgroundResource(R.color.red);
            title_fragment.setBackgroundResource(R.color.red);
            Global.color_ui = R.color.red;
            saveColorUi(color);
        }
    }

    public void onStop() {
        super.onStop();


    }

    /**
     * Empties every label; callers then set the tick on one button, so exactly one shows.
     */
    private void updateButton() {
        btn_green.setText("");
        btn_orange.setText("");
        btn_blue.setText("");
        btn_red.setText("");
    }

    /**
     * Writes to the private "Note" preferences file under key "color"; commit writes synchronously
     * before returning.
     */
    private void saveColorUi(int color) {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("Note", Context.MODE_PRIVATE).edit();
        editor.putInt("color", color);
        editor.commit();
    }
}
