/*
 * Lists saved users by name in an ArrayAdapter whose rows can be narrowed by typed text, with a
 * delete button on each row. getView reuses row views through a ViewHolder kept in the view's tag
 * and rebinds position and name on every call. The name filter builds its matches in
 * performFiltering, and publishResults swaps them into the adapter's rows. A ButtonClickListener
 * set through setButtonClickListener receives the tapped view and the row position.
 */
package com.meltavex.sdk;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;

import com.meltavex.sdk.callback.ButtonClickListener;
import com.meltavex.sdk.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows start as a copy of the list passed to the constructor; the filter searches that list and
 * shows its matches, and count, items and views read the rows shown.
 */
public class UserListAdapter extends ArrayAdapter {
    private List<User> userList;
    private Context context;
    private ButtonClickListener mButtonClickListener;

    public UserListAdapter(Context context, List<User> userList) {
        super(context, R.layout.item_quick_login_user_list, new ArrayList<>(userList));
        this.context = context;
        // The list is held by reference, so later changes the caller makes to it affect filtering
        // but not the rows already shown until a filter runs again.
        this.userList = userList;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int i) {
        return super.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new view gets a holder stored in its tag, and a recycled view gets its holder back.
        // Position and name are reset on every call because a recycled view may have shown another
        // row.
        if (view == null) {
            view = View.inflate(context, R.layout.item_quick_login_user_list, null);
            holder = new ViewHolder(view, position);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.position = position;
        holder.setData((User) getItem(position));
        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // Drop-down rows use the same layout and binding as normal rows.
        return getView(position, view, parent);
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return ((User) resultValue).getUsername();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Case-insensitive prefix match on the user name. A null constraint (the text cleared)
            // matches every user.
            if (constraint != null) {
                List<User> userList = new ArrayList<>();
                for (User user : UserListAdapter.this.userList) {
                    // Typing "al" keeps "Alice" and "ALBERT" but not "Sal"; toLowerCase uses the
                    // default locale.
                    if (user.getUsername().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        userList.add(user);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = userList;
                filterResults.count = userList.size();
                return filterResults;
            } else {
                // Recurses with the empty string, which every name starts with.
                return performFiltering("");
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<User> filteredList = (ArrayList<User>) results.values;
            // When nothing matches, the rows shown stay as they were, so typing "zz" leaves the
            // previous matches listed.
            if (results.count > 0) {
                clear();
                for (User user : filteredList) {
                    add(user);
                }
                notifyDataSetChanged();
            }
        }
    };

    class ViewHolder {
        AppCompatTextView userNameView;
        ImageView closeBtn;
        int position;

        ViewHolder(View view, final int position) {
            userNameView = view.findViewById(R.id.tv_itemQuickLogin_username);
            closeBtn = view.findViewById(R.id.bt_itemQuickLogin_delete);
            // The delete handler is attached only if a listener is already set when this holder is
            // built. It reports ViewHolder.this.position, which getView updates on reuse, rather
            // than the position captured here.
            if (mButtonClickListener != null) {
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mButtonClickListener.onButtonClick(view, ViewHolder.this.position);
                    }
                });
            }
        }

        public void setData(User user) {
            userNameView.setText(user.getUsername());
        }
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.mButtonClickListener = buttonClickListener;
    }
}
