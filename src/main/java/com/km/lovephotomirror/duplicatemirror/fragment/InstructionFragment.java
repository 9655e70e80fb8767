/*
 * Shows one line of instruction text in a small panel. onCreateView sets either the message passed
 * in its arguments or a default cut message. showHint later swaps the text by cut type: 0 smart, 1
 * straight, 2 circle, 3 rectangle, with any other value ignored. showHint writes to the view made
 * in onCreateView, so it must only be called after the fragment's view exists.
 */
package com.km.lovephotomirror.duplicatemirror.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.lovephotomirror.R;

public class InstructionFragment extends Fragment {

    private View rootView;

    private TextView instructionText;

    /**
     * Creates the fragment without arguments, so onCreateView shows the default cut message.
     */
    public static InstructionFragment newInstance() {
        return new InstructionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_fragment_instruction,
                container, false);

        instructionText = (TextView) rootView
                .findViewById(R.id.textViewActivityStickerInfoSticker);
        String msg = getString(R.string.label_screen_1_cut_message);
        // When getArguments() is non-null, its "msgForInstruction" value replaces the default cut message.
        if (getArguments() != null)
            msg = getArguments().getString("msgForInstruction");

        // If the arguments lack the key, getString returns null and the text view shows nothing.
        instructionText.setText(msg);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    // Show instructions related selected option
    public void showHint(int btnType) {

        switch (btnType) {

            case 0:
                instructionText
                        .setText(getString(R.string.hint_text_smart_cut));

                break;

            case 1:
                instructionText
                        .setText(getString(R.string.hint_text_straight_cut));

                break;
            case 2:
                instructionText
                        .setText(getString(R.string.hint_text_circle_cut));

                break;

            case 3:
                instructionText
                        .setText(getString(R.string.hint_text_rectangle_cut));

                break;

            default:
                break;

        }
    }

}
