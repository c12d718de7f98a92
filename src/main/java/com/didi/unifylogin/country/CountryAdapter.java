package com.didi.unifylogin.country;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;
import com.didi.unifylogin.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The countries by name, under a header row for each first letter.
 */
public class CountryAdapter extends BaseAdapter {
    private final Context context;
    private final List<Object> rows = new ArrayList<>();

    public CountryAdapter(List<CountryListResponse.CountryRule> countries, Context context) {
        this.context = context;
        setData(countries);
    }

    public void setData(List<CountryListResponse.CountryRule> countries) {
        List<CountryListResponse.CountryRule> sorted = new ArrayList<>(countries);
        Collections.sort(sorted, (a, b) -> String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name)));
        rows.clear();
        String section = null;
        for (CountryListResponse.CountryRule rule : sorted) {
            String letter = getSection(rule);
            if (!letter.equals(section)) {
                section = letter;
                rows.add(letter);
            }
            rows.add(rule);
        }
    }

    private static String getSection(CountryListResponse.CountryRule rule) {
        return rule.name == null || rule.name.isEmpty() ? "#" : rule.name.substring(0, 1).toUpperCase();
    }

    public boolean isHeader(int position) {
        return rows.get(position) instanceof String;
    }

    /**
     * The header letter of the section the row belongs to.
     */
    public String getSectionTitle(int position) {
        for (int i = position; i >= 0; i--) {
            if (isHeader(i)) {
                return (String) rows.get(i);
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = DensityUtils.dp2px(context, 12);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        Object item = rows.get(position);
        if (item instanceof String) {
            row.setText((String) item);
            row.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            CountryListResponse.CountryRule rule = (CountryListResponse.CountryRule) item;
            row.setText(rule.name + "  " + rule.calling_code);
            row.setTypeface(Typeface.DEFAULT);
        }
        return row;
    }
}
