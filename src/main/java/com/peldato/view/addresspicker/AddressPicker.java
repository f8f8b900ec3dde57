/*
 * Holds a list of Province entries and the indices of the last chosen province and city.
 * setSelectedItem or a confirmed dialog sets those indices. show builds a new dialog on each call
 * and starts both wheels at them. On the positive button it stores the wheel values back and
 * reports the names to the listener, which must be set before the user confirms.
 */
package com.peldato.view.addresspicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Picks a province and one of its cities from the list read from the city.json asset, in a
 * dialog with two wheels. The city wheel follows the chosen province.
 */
public class AddressPicker {

    private final Activity activity;
    private final List<Province> data;
    private int selectedProvince;
    private int selectedCity;
    private OnAddressPickListener onAddressPickListener;

    public AddressPicker(Activity activity, List<Province> data) {
        this.activity = activity;
        this.data = data;
    }

    /**
     * Starts the wheels at the given names; a name not in the list leaves its wheel at the first
     * entry.
     */
    public void setSelectedItem(String province, String city) {
        // The first matching province name wins; if none matches, both indices keep their earlier
        // values.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).name.equals(province)) {
                selectedProvince = i;
                int c = data.get(i).cities.indexOf(city);
                // indexOf gives -1 for an unknown city, which becomes the first city.
                selectedCity = c < 0 ? 0 : c;
                return;
            }
        }
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.onAddressPickListener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker provincePicker = new NumberPicker(activity);
        final NumberPicker cityPicker = new NumberPicker(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(provincePicker, lp);
        // Copies the params so each wheel owns its own; width 0 with weight 1 splits the row into
        // two equal halves.
        layout.addView(cityPicker, new LinearLayout.LayoutParams(lp));

        String[] names = new String[data.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = data.get(i).name;
        }
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(names.length - 1);
        provincePicker.setDisplayedValues(names);
        provincePicker.setWrapSelectorWheel(false);
        provincePicker.setValue(selectedProvince);
        // The city wheel must be filled for the chosen province before its value is set, since
        // NumberPicker clamps setValue to the current range.
        fillCities(cityPicker, selectedProvince);
        cityPicker.setValue(selectedCity);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new province replaces the city list and returns the wheel to its first city,
                // since the old index may not exist in the new list.
                fillCities(cityPicker, newVal);
                cityPicker.setValue(0);
            }
        });

        new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored back so the next show() opens at the confirmed choice.
                        selectedProvince = provincePicker.getValue();
                        selectedCity = cityPicker.getValue();
                        Province p = data.get(selectedProvince);
                        onAddressPickListener.onAddressPicked(p.name, p.cities.get(selectedCity));
                    }
                })
                .show();
    }

    private void fillCities(NumberPicker cityPicker, int province) {
        List<String> cities = data.get(province).cities;
        // The old names must go before the range shrinks, or the picker rejects the new range.
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        // The range runs from 0 to count-1, matching the list indices read on confirm.
        cityPicker.setMaxValue(cities.size() - 1);
        cityPicker.setDisplayedValues(cities.toArray(new String[cities.size()]));
        cityPicker.setWrapSelectorWheel(false);
    }

    /**
     * One entry of city.json: {"name": "广东", "cities": ["广州", "深圳", …]}.
     */
    public static class Province {
        private String name;
        private List<String> cities;
    }

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city);
    }
}
