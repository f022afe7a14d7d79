/*
 * Wraps android.widget.PopupMenu so a view can show a menu and report the choice through Listener.
 * The show overloads differ only in where the items come from: an XML menu resource, that resource
 * plus extra strings, a List, or an array. Each call builds and shows a new popup anchored to the
 * stored view, and nothing is kept between calls. Strings added through Menu.add all share the
 * default id, so the listener should tell those items apart by the title it receives.
 */
package com.lorritro.icescream7.Utils.PopupMenu;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import java.util.List;

public class PopupMenu {

    private Context context;
    private View anchor;

    public PopupMenu(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    /**
     * menu is a menu resource id that is inflated into the new popup.
     */
    public void show(int menu, Listener listener) {
        android.widget.PopupMenu popup = new android.widget.PopupMenu(context,anchor);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(menu, popup.getMenu());

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(item -> {
            if (listener != null) {
                listener.onItemSelected(item, item.getTitle().toString());
            }
            // Returning true marks the click as handled; the listener may be null, in which case
            // the click is just consumed.
            return true;

        });

        popup.show();//showing popup menu

    }

    /**
     * Extra strings are appended after the inflated items, in list order; extraItens must be
     * non-null.
     */
    public void show(int menu, List<String> extraItens, Listener listener) {
        android.widget.PopupMenu popup = new android.widget.PopupMenu(context,anchor);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(menu, popup.getMenu());

        for (String extraIten : extraItens) {
            popup.getMenu().add(extraIten);
        }

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(item -> {
            if (listener != null) {
                listener.onItemSelected(item, item.getTitle().toString());
            }
            return true;

        });

        popup.show();//showing popup menu

    }

    /**
     * Builds the menu only from the given strings, with no XML resource.
     */
    public void show(List<String> itens, Listener listener) {
        android.widget.PopupMenu popup = new android.widget.PopupMenu(context,anchor);

        for (String extraIten : itens) {
            popup.getMenu().add(extraIten);
        }

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(item -> {
            if (listener != null) {
                listener.onItemSelected(item, item.getTitle().toString());
            }
            return true;

        });

        popup.show();//showing popup menu
    }

    /**
     * Same as the List overload but takes an array, which must be non-null.
     */
    public void show(String[] itens, Listener listener) {
        android.widget.PopupMenu popup = new android.widget.PopupMenu(context,anchor);

        for (String extraIten : itens) {
            popup.getMenu().add(extraIten);
        }

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(item -> {
            if (listener != null) {
                listener.onItemSelected(item, item.getTitle().toString());
            }
            return true;

        });

        popup.show();//showing popup menu
    }
}
