/*
 * Lists saved user accounts for a login picker, showing at most the first four and marking the
 * first as the always-login account. Each row has a clear icon that opens a confirmation dialog.
 * Confirming deletes that user from the stored user file, removes it from the backing list and
 * refreshes the adapter, so the next saved account moves up into view. getData exposes the same
 * list object that the adapter reads and edits.
 */
package com.cybenia.user.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.common.util.Utils;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.UserInfo;
import com.cybenia.user.view.ui.dialog.TipsDialog;

import java.util.List;

public class SelectItemAdapter extends BaseAdapter {

    private List<UserInfo> list;
    private Activity context = null;

    public SelectItemAdapter(Activity context, List<UserInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Caps the row count at 4 even when the list holds more, and a null list gives 0 rows; with 6
     * saved users, rows 0 to 3 are shown.
     */
    public int getCount() {
        if (list == null) return 0;
        if (list.size() > 4) {
            return 4;
        }
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the list field itself, so edits made through it or by a delete show up in the
     * adapter.
     */
    public List<UserInfo> getData() {
        return this.list;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserInfo info = list.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Utils.ResUtil.getResId(context, "layout", "google_login_select_item"),
                    null);
            viewHolder = new ViewHolder();
            viewHolder.clearAccount = convertView
                    .findViewById(Utils.ResUtil.getResId(context, "id", "gowan_login_select_account_clear"));
            viewHolder.username = convertView
                    .findViewById(Utils.ResUtil.getResId(context, "id", "gowan_login_select_account_username"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //始终登入帳號
        String alwaysLoginLabel = GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(
                GameSdkImpl.getInstance().mApplicationContext, "string" , "ald_always_login"));
        // The label is read through the SDK's application context rather than the row's activity;
        // only row 0 gets it appended, as "name (label)".
        if (position == 0){
            viewHolder.username.setText(info.getUserName() + " (" + alwaysLoginLabel + ")");
        }else{
            viewHolder.username.setText(info.getUserName());
        }
        // A new listener is set on every bind, replacing the one left from the view's previous
        // row, so a recycled row's icon acts on the position it now shows.
        viewHolder.clearAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(context, context.getString(Utils.ResUtil.getResId(context,
                        "string", "ald_tip")), context.getString(Utils.ResUtil.getResId(context, "string",
                        "ald_delete_account_tip")), context.getString(Utils.ResUtil.getResId(context, "string", "ald_delete")),
                        context.getString(Utils.ResUtil.getResId(context, "string", "ald_cancel")));
                dialog.setOnActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The user is removed from storage before the in-memory list;
                        // notifyDataSetChanged then redraws the rows and getCount applies the cap
                        // again.
                        Utils.UserFileUtil.getInstance(context).deleteUser(list.get(position), context);
                        list.remove(position);
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView username;
        ImageView clearAccount;
    }

}
