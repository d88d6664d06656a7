/*
 * Click listener whose behaviour depends on kind. The MenuState constructor builds one
 * MenuItemBuilder from the view's context and the menu title, and each click sends that item to
 * the window callback. Kinds 0 and 1 move a calendar navigator by a number of months taken from
 * the recycler view's layout manager.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Calendar;

public final class ClickActionListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object state;

    /**
     * The builder is made once here, so every click sends the same item object.
     */
    public ClickActionListener(MenuState menuState) {
        this.kind = 2;
        this.target = menuState;
        Context context = menuState.view.getContext();
        CharSequence charSequence = menuState.title;
        MenuItemBuilder menuItemBuilder = new MenuItemBuilder();
        menuItemBuilder.numericModifiers = 4096;
        menuItemBuilder.alphabeticModifiers = 4096;
        menuItemBuilder.iconTintList = null;
        menuItemBuilder.iconTintMode = null;
        menuItemBuilder.hasIconTint = false;
        menuItemBuilder.hasIconTintMode = false;
        menuItemBuilder.flags = 16;
        menuItemBuilder.context = context;
        menuItemBuilder.title = charSequence;
        this.state = menuItemBuilder;
    }

    public ClickActionListener(CalendarNavigator calendarNavigator, com.google.android.material.datepicker.c calendarSource, int n) {
        this.kind = n;
        this.target = calendarNavigator;
        this.state = calendarSource;
    }

    @Override
    public final void onClick(View view) {
        int n = this.kind;
        Object object = this.state;
        Object object2 = this.target;
        switch (n) {
            default: {
                MenuState menuState = (MenuState)object2;
                Window.Callback windowCallback = menuState.windowCallback;
                // Clicks are dropped while there is no window callback or the menu is not yet
                // prepared.
                if (windowCallback == null || !menuState.menuPrepared) {
                    return;
                }
                windowCallback.onMenuItemSelected(0, (MenuItemBuilder)object);
                return;
            }
            case 0: {
                object2 = (CalendarNavigator)object2;
                n = ((LinearLayoutManager)((CalendarNavigator)object2).recyclerView.getLayoutManager()).W0();
                // Calendar field 2 is MONTH, so kind 0 shows the month that lies n - 1 months
                // after the source calendar's month, where n comes from the layout manager's W0().
                Calendar calendar = CalendarUtils.copyOf(((com.google.android.material.datepicker.c)object).d.O.O);
                calendar.add(2, n - 1);
                ((CalendarNavigator)object2).showMonth(new CalendarDay(calendar));
                return;
            }
            // Kind 1 falls out of the switch into the code below, which uses V0() and adds n + 1
            // months instead.
            case 1: 
        }
        object2 = (CalendarNavigator)object2;
        n = ((LinearLayoutManager)((CalendarNavigator)object2).recyclerView.getLayoutManager()).V0();
        Calendar calendar = CalendarUtils.copyOf(((com.google.android.material.datepicker.c)object).d.O.O);
        calendar.add(2, n + 1);
        ((CalendarNavigator)object2).showMonth(new CalendarDay(calendar));
    }
}
