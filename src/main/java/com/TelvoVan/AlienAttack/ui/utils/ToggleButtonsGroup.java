/*
 * Makes a set of toggle buttons behave like radio buttons. The group registers itself as the
 * checked-change listener of each button added to it. When a button is checked, the group unchecks
 * the others; when unchecking a button would leave none checked, the group checks it again. An
 * optional outer listener hears of every change that is kept. Because addButton replaces the
 * button's own listener, a button can belong to only one group.
 */
package com.TelvoVan.AlienAttack.ui.utils;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class ToggleButtonsGroup implements CompoundButton.OnCheckedChangeListener {

    private CompoundButton.OnCheckedChangeListener mListener = null;

    private ArrayList<ToggleButton> mButtons = new ArrayList<ToggleButton>();

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
        mListener = l;
    }

    public void addButton(ToggleButton btn) {
        btn.setOnCheckedChangeListener(this);
        mButtons.add(btn);
    }

    public ToggleButton getSelectedButton() {
        for (ToggleButton b : mButtons) {
            if (b.isChecked()) {
                return b;
            }
        }
        // Returns null only while no added button is checked, for example before any of them has
        // been checked.
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Buttons are matched by view id, so buttons sharing one id would not uncheck each
            // other.
            uncheckOtherButtons(buttonView.getId());
            if (mListener != null) {
                mListener.onCheckedChanged(buttonView, isChecked);
            }
        } else {
            // Keep at least one button of the group checked
            if (!anyButtonChecked()) {
                // Re-checking calls this method again with isChecked true; the others are already
                // unchecked, so the only effect is that the outer listener is told of the check.
                buttonView.setChecked(true);
            } else {
                if (mListener != null) {
                    mListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        }
    }

    private boolean anyButtonChecked() {
        for (ToggleButton b : mButtons) {
            if (b.isChecked()) {
                return true;
            }
        }

        return false;
    }

    private void uncheckOtherButtons(int current_button_id) {
        for (ToggleButton b : mButtons) {
            if (b.getId() != current_button_id) {
                b.setChecked(false);
            }
        }
    }

}
