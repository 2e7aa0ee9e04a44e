/*
 * Reuses History's list screen with the favourites as its data and hides the clear button. A long
 * press on a row opens a delete dialog instead of opening the entry. Deleting removes the entry's
 * item id from the stored favourites and writes the list back. It also drops the row from the
 * shown dataset.
 */
package com.melrenex.dictlibrary.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.util.FavHistUtils;

import java.util.List;

/**
 * The favourites, listed and opened as History lists history; a long press deletes one.
 */
public class Favourite extends History {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.hbtn_clear).setVisibility(View.GONE);
        // Returning true consumes the long press, so the row's ordinary click does not also fire.
        getListView().setOnItemLongClickListener((parent, view, position, id) -> {
            delete(position, view);
            return true;
        });
    }

    @Override
    protected List<String> getList() {
        return FavHistUtils.getFavourite();
    }

    private void delete(final int position, View row) {
        final CharSequence[] items = {getResources().getString(R.string.delete), getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is titled with the text the row shows in textView2.
        builder.setTitle(((TextView) row.findViewById(R.id.textView2)).getText());
        builder.setItems(items, (dialog, which) -> {
            if (which == 0) {
                List<String> favList = FavHistUtils.getFavourite();
                // getItemId gives a String, so this is List.remove(Object). The first equal id
                // leaves the list, and an id that is not there leaves it unchanged.
                favList.remove(dataset.get(position).getItemId());
                FavHistUtils.deleteFav(favList);
                // Both the stored list and the shown dataset are changed, so the row disappears
                // without a reload.
                dataset.remove(position);
                ((ArrayAdapter<?>) getListAdapter()).notifyDataSetChanged();
            }
        });
        builder.show();
    }
}
