/*
 * Stand-in for the library JDAddressSelector (chihane.jdaddressselector, not served here).
 * A cascading address list: a row of level tabs (省份 / 城市 / 区县 / 街道) above a ListView of the
 * current level. Tapping an item selects it and asks the provider for the next level; when a
 * level comes back null or empty (or after the street level) the listener gets the chosen
 * province, city, county and street (missing levels null). Tapping a tab goes back to that level.
 */
package chihane.jdaddressselector;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the cascading picker in code as a row of four tabs over a ListView. setAddressProvider
 * clears all levels and asks for provinces. Each reply goes through receive, which runs on the
 * main thread, either directly or posted to the Handler. receive stores and shows the level, or
 * calls finish when the list is null or empty, except that an empty province level is shown as an
 * empty list. select records the choice at the shown level, clears every deeper level and requests
 * the next level by the item's type; a Street or any other type calls finish. setAddressProvider
 * must be called before select.
 */
public class AddressSelector {
    private static final int PROVINCE = 0, CITY = 1, COUNTY = 2, STREET = 3;
    private static final String[] HINTS = {"请选择", "请选择", "请选择", "请选择"};
    private static final int SELECTED_COLOR = Color.parseColor("#167C76");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinearLayout view;
    private final TextView[] tabs = new TextView[4];
    private final ListView listView;
    private final ArrayAdapter<Object> adapter;

    private AddressProvider addressProvider;
    private OnAddressSelectedListener listener;

    private final List<Object>[] levels = new List[4];
    private final Object[] chosen = new Object[4];
    private int level = PROVINCE;

    public AddressSelector(Context context) {
        this.context = context;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);

        LinearLayout tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            int pad = dp(10);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (levels[index] != null) showLevel(index);
                }
            });
            tabs[i] = tab;
            tabRow.addView(tab);
        }
        view.addView(tabRow, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<Object>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                select(adapter.getItem(position));
            }
        });
        view.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        updateTabs();
    }

    private int dp(int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }

    public View getView() {
        return view;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void setAddressProvider(AddressProvider addressProvider) {
        this.addressProvider = addressProvider;
        for (int i = 0; i < 4; i++) {
            levels[i] = null;
            chosen[i] = null;
        }
        level = PROVINCE;
        addressProvider.provideProvinces(new AddressProvider.AddressReceiver<Province>() {
            @Override
            public void send(List<? extends Province> data) {
                receive(PROVINCE, data);
            }
        });
    }

    /** The items of the level shown now. */
    public List<Object> getCurrentItems() {
        return levels[level] == null ? new ArrayList<Object>() : new ArrayList<>(levels[level]);
    }

    /** Selects item of the level shown now, as a tap on its row does. */
    public void select(Object item) {
        if (item == null) return;
        chosen[level] = item;
        for (int i = level + 1; i < 4; i++) {
            chosen[i] = null;
            levels[i] = null;
        }
        if (item instanceof Province) {
            final int id = ((Province) item).id;
            addressProvider.provideCitiesWith(id, new AddressProvider.AddressReceiver<City>() {
                @Override
                public void send(List<? extends City> data) {
                    receive(CITY, data);
                }
            });
        } else if (item instanceof City) {
            addressProvider.provideCountiesWith(((City) item).id, new AddressProvider.AddressReceiver<County>() {
                @Override
                public void send(List<? extends County> data) {
                    receive(COUNTY, data);
                }
            });
        } else if (item instanceof County) {
            addressProvider.provideStreetsWith(((County) item).id, new AddressProvider.AddressReceiver<Street>() {
                @Override
                public void send(List<? extends Street> data) {
                    receive(STREET, data);
                }
            });
        } else {
            finish();
        }
    }

    private void receive(final int target, final List<?> data) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (data == null || data.isEmpty()) {
                    if (target == PROVINCE) {
                        levels[PROVINCE] = new ArrayList<>();
                        showLevel(PROVINCE);
                    } else {
                        finish();
                    }
                    return;
                }
                levels[target] = new ArrayList<Object>(data);
                showLevel(target);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.post(r);
    }

    private void showLevel(int target) {
        level = target;
        adapter.clear();
        if (levels[target] != null) adapter.addAll(levels[target]);
        adapter.notifyDataSetChanged();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < 4; i++) {
            TextView tab = tabs[i];
            boolean reachable = i == 0 || chosen[i - 1] != null && levels[i] != null;
            tab.setVisibility(reachable ? View.VISIBLE : View.GONE);
            tab.setText(chosen[i] != null ? String.valueOf(chosen[i]) : HINTS[i]);
            tab.setTextColor(i == level ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    private void finish() {
        updateTabs();
        if (listener != null) {
            listener.onAddressSelected((Province) chosen[PROVINCE], (City) chosen[CITY],
                    (County) chosen[COUNTY], (Street) chosen[STREET]);
        }
    }
}
