/*
 * Binds each account's user name into a one-text row, reading straight from the bean's data list.
 * The adapter keeps the caller's bean, so addAll and clearData change that same list and then
 * refresh every row.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.bean.AccountIndexBean;

/**
 * Shows account user names from an AccountIndexBean; its data list is shared and changed in place.
 */
public class AccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Public and shared: outside changes to its list show after notifyDataSetChanged.
     */
    public AccountIndexBean accountIndexBean;
    private Context context;

    public AccountAdapter(Context context, AccountIndexBean accountIndexBean) {
        this.context = context;
        this.accountIndexBean = accountIndexBean;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the topic list row layout and its name view.
        return new Holder(inflater.inflate(R.layout.item_topic_index, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder h = (Holder) holder;
        h.textView.setText(accountIndexBean.getData().get(position).getUsername());
    }

    @Override
    public int getItemCount() {
        // getData() must be non-null by now, or counting throws.
        return accountIndexBean.getData().size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView textView;

        public Holder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_topic_index_name);
        }
    }

    /**
     * Appends the given page's rows to the held list; a null bean changes nothing.
     */
    public void addAll(AccountIndexBean accountIndexBean) {
        if (accountIndexBean != null) {
            this.accountIndexBean.getData().addAll(accountIndexBean.getData());
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list in place rather than dropping it, so a later addAll has a list to fill.
     */
    public void clearData() {
        if (accountIndexBean != null && accountIndexBean.getData() != null) {
            accountIndexBean.getData().clear();
            notifyDataSetChanged();
        }
    }
}
