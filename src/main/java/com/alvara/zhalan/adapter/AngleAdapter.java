/*
 * Binds a list of DataBean posts to a RecyclerView, one item_angle_parent row each, showing
 * author, unit, text, time, like state and count, up to three photos and a nested ListView of
 * comments. onBindViewHolder rebuilds the post text as a SpannableStringBuilder. It colors every
 * occurrence of each @mention listed in the post and the first occurrence of its topic, and
 * tapping the topic opens ViewingAngleActivity with the topic id. Taps on the comment, like and
 * photo views go by row position to three listener interfaces, which the owner registers through
 * the setters. addAll and clearData change the shared list in place and refresh every row.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvara.zhalan.R;
import com.alvara.zhalan.bean.DataBean;
import com.alvara.zhalan.view.Clickable;
import com.alvara.zhalan.viewingAngle.ViewingAngleActivity;

import java.util.List;

public class AngleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final String TAG = "NewsListAdapter";
    /**
     * The list reference passed to the constructor is stored as is, so addAll and clearData change
     * that same list object.
     */
    private List<DataBean> dataBeanList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The three listener fields stay null until the matching setter runs.
     */
    private AngleAdapter.OnButton1ClickListener onButton1ClickListener;
    private AngleAdapter.OnButton2ClickListener onButton2ClickListener;
    private OnButton3ClickListener onButton3ClickListener;
    public AngleAdapter(Context context, List<DataBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        return new Holder(inflater.inflate(R.layout.item_angle_parent, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        final Holder holder = (Holder) viewHolder;
        final DataBean dataBean = dataBeanList.get(i);
        holder.itemAngleParentName.setText(dataBean.getUsers_name());
        // The unit is wrapped in parentheses, so a unit "Sales" shows as "(Sales)".
        holder.itemAngleParentUnit.setText("("+dataBean.getUsers_unit()+")");
        holder.itemAngleParentContent.setText(dataBean.getContent());
        // The text is read back from the view so that offsets found in content line up with the
        // characters of ss, which is built from the same string.
        final String content = holder.itemAngleParentContent.getText().toString();
        final SpannableStringBuilder ss = new SpannableStringBuilder(holder.itemAngleParentContent.getText().toString());
        // getUsers_at() is dereferenced here, so each bean needs a non-null mention list, which
        // may be empty.
        Log.e(TAG, "onBindViewHolder: "+dataBean.getUsers_at().size() );
        if (dataBean.getUsers_at().size() != 0){
            for (DataBean.UsersAtBean usersAtBean : dataBean.getUsers_at()){
                Log.e(TAG, "onBindViewHolder: @"+usersAtBean.getUsername() );
                if (content.contains("@"+usersAtBean.getUsername())){
                    // Example: content "hi @bo and @bo" with tag "@bo" colors 3 to 6 here, then
                    // the loop finds 11 and colors 11 to 14, and the next search finds nothing and
                    // breaks.
                    int start = content.indexOf("@"+usersAtBean.getUsername());
                    int end = ("@"+usersAtBean.getUsername()).length()+start;
                    ss.setSpan(new ForegroundColorSpan(Color.BLUE),
                            start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Colors each later occurrence in turn, each search starting near the end of
                    // the previous match, and stops once no further occurrence is found.
                    while (true){
                        if ( content.indexOf("@"+usersAtBean.getUsername(),end-1) != -1){
                            int start1 = content.indexOf("@"+usersAtBean.getUsername(),end);
                            end = ("@"+usersAtBean.getUsername()).length()+start1;
                            ss.setSpan(new ForegroundColorSpan(Color.BLUE),
                                    start1, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }else {
                            break;
                        }
                    }
                }
            }

        }
        // The topic must be non-empty and present in the text, and only its first occurrence is
        // colored and made tappable.
        if (!TextUtils.isEmpty(dataBean.getTopic()) && content.contains(dataBean.getTopic())){
            final int start = content.indexOf(dataBean.getTopic());
            final int end = dataBean.getTopic().length()+start;
            ss.setSpan(new ForegroundColorSpan(Color.BLUE),
                    start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            try {
                // The Clickable span covers the same range as the blue color, and the intent
                // carries topic_id as a string made by concatenating with an empty string.
                ss.setSpan(new Clickable(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ViewingAngleActivity.class);
                        intent.putExtra("topic_id","" + dataBean.getTopic_id());
                        context.startActivity(intent);
                        Log.e(TAG, "onClick: "+dataBean.getTopic() );
                    }
                }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (Exception e1){
                // If setting the click span throws, the trace is printed and the row still binds,
                // with the topic colored but not tappable.
                e1.printStackTrace();
            }

        }
        // Replaces the plain text set earlier with the styled copy.
        holder.itemAngleParentContent.setText(ss);
        // LinkMovementMethod routes touches on the text to the clickable spans it holds, which the
        // topic tap depends on.
        holder.itemAngleParentContent.setMovementMethod(LinkMovementMethod.getInstance());
        // is_like equal to 1 picks icon_dianzan_o, and any other value picks icon_dianzan.
        holder.itemAngleParentDianzan.setImageResource(dataBean.getIs_like() == 1 ? R.drawable.icon_dianzan_o : R.drawable.icon_dianzan);
        holder.itemAngleParentTime.setText(dataBean.getCreate_time());
        // The concatenation turns the count into a string before setText.
        holder.item_angle_parent_count.setText(""+dataBean.getCount_likes());
        // The comment adapter is set before the null check; a null comment list counts as empty.
        holder.adapter = new MyAdapter(dataBean.getComments(),  context);
        holder.item_angle_parent_list.setAdapter(holder.adapter);
        // The list is shown only when the post has at least one comment, and otherwise it is GONE.
        if (dataBean.getComments() != null && dataBean.getComments().size() != 0){
            holder.item_angle_parent_list.setVisibility(View.VISIBLE);
            holder.adapter = new MyAdapter(dataBean.getComments(),  context);
            holder.item_angle_parent_list.setAdapter(holder.adapter);
        }else {
            holder.item_angle_parent_list.setVisibility(View.GONE);
        }
        // Each lambda captures the bound position i and calls its listener field with no null
        // check, so the setters must run before the user taps.
        holder.itemAngleParentPinglun.setOnClickListener(v -> onButton1ClickListener.onClicks(v, i));
        holder.itemAngleParentDianzan.setOnClickListener(v -> onButton2ClickListener.onClicks(v, i));
        // The photo slots pass fixed indexes 0, 1 and 2, matching the photo list positions loaded
        // into them below.
        holder.itemAngleParentPhoto1.setOnClickListener(v -> onButton3ClickListener.onClicks(v, i, 0));
        holder.itemAngleParentPhoto2.setOnClickListener(v -> onButton3ClickListener.onClicks(v, i, 1));
        holder.itemAngleParentPhoto3.setOnClickListener(v -> onButton3ClickListener.onClicks(v, i, 2));
        // getPhotos() must be non-null. Example: 5 photos take the default branch, so the first
        // three load and the rest are not shown, while 0 photos hides all three slots.
        int photoCount = dataBean.getPhotos().size();
        if (photoCount != 0){
            switch (photoCount){
                case 1:
                    holder.itemAngleParentPhoto1.setVisibility(View.VISIBLE);
                    holder.itemAngleParentPhoto2.setVisibility(View.GONE);
                    holder.itemAngleParentPhoto3.setVisibility(View.GONE);
                    // Each Glide load uses the photo entry's toString() as the source and
                    // center-crops it into the slot.
                    Glide.with(context).load(dataBean.getPhotos().get(0).toString()).centerCrop().into(holder.itemAngleParentPhoto1);
                    break;
                case 2:
                    holder.itemAngleParentPhoto1.setVisibility(View.VISIBLE);
                    holder.itemAngleParentPhoto2.setVisibility(View.VISIBLE);
                    holder.itemAngleParentPhoto3.setVisibility(View.GONE);
                    Glide.with(context).load(dataBean.getPhotos().get(0).toString()).centerCrop().into(holder.itemAngleParentPhoto1);
                    Glide.with(context).load(dataBean.getPhotos().get(1).toString()).centerCrop().into(holder.itemAngleParentPhoto2);
                    break;
                default:
                    holder.itemAngleParentPhoto1.setVisibility(View.VISIBLE);
                    holder.itemAngleParentPhoto2.setVisibility(View.VISIBLE);
                    holder.itemAngleParentPhoto3.setVisibility(View.VISIBLE);
                    Glide.with(context).load(dataBean.getPhotos().get(0).toString()).centerCrop().into(holder.itemAngleParentPhoto1);
                    Glide.with(context).load(dataBean.getPhotos().get(1).toString()).centerCrop().into(holder.itemAngleParentPhoto2);
                    Glide.with(context).load(dataBean.getPhotos().get(2).toString()).centerCrop().into(holder.itemAngleParentPhoto3);
                    break;
            }
        }else {
                holder.itemAngleParentPhoto1.setVisibility(View.GONE);
                holder.itemAngleParentPhoto2.setVisibility(View.GONE);
                holder.itemAngleParentPhoto3.setVisibility(View.GONE);
        }
    }
    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    /**
     * Null input is ignored; otherwise the beans are appended and every row is rebound.
     */
    public void addAll(List<DataBean> dataBeans) {
        if (dataBeans != null) {
            dataBeanList.addAll(dataBeans);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list in place and rebinds, leaving the adapter ready for addAll.
     */
    public void clearData() {
        if (null != dataBeanList) {
            dataBeanList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Finds each row view once when the holder is created; adapter keeps the comment adapter last
     * set for this row.
     */
    class Holder extends RecyclerView.ViewHolder {
        private TextView itemAngleParentUnit;
        private TextView itemAngleParentName;
        private TextView itemAngleParentContent;
        private TextView itemAngleParentTime;
        private ImageView itemAngleParentPhoto1;
        private ImageView itemAngleParentPhoto2;
        private ImageView itemAngleParentPhoto3;
        private ImageView itemAngleParentPinglun;
        private ImageView itemAngleParentDianzan;
        private LinearLayout item_angle_parent_photo_layout;
        private ListView item_angle_parent_list;
        private TextView item_angle_parent_count;
        private MyAdapter adapter;

        public Holder(View itemView) {
            super(itemView);

            itemAngleParentUnit = (TextView) itemView.findViewById(R.id.item_angle_parent_unit);
            item_angle_parent_list = (ListView) itemView.findViewById(R.id.item_angle_parent_list);
            itemAngleParentName = (TextView) itemView.findViewById(R.id.item_angle_parent_name);
            itemAngleParentTime = (TextView) itemView.findViewById(R.id.item_angle_parent_time);
            itemAngleParentPhoto1 = (ImageView) itemView.findViewById(R.id.item_angle_parent_photo1);
            itemAngleParentPhoto2 = (ImageView) itemView.findViewById(R.id.item_angle_parent_photo2);
            itemAngleParentPhoto3 = (ImageView) itemView.findViewById(R.id.item_angle_parent_photo3);
            itemAngleParentContent = (TextView) itemView.findViewById(R.id.item_angle_parent_content);
            itemAngleParentPinglun = (ImageView) itemView.findViewById(R.id.item_angle_parent_pinglun);
            itemAngleParentDianzan = (ImageView) itemView.findViewById(R.id.item_angle_parent_dianzan);
            item_angle_parent_photo_layout = (LinearLayout) itemView.findViewById(R.id.item_angle_parent_photo_layout);
            item_angle_parent_count = (TextView)itemView.findViewById(R.id.item_angle_parent_count);
        }
    }

    //自定义ListView的适配器
    public class MyAdapter extends BaseAdapter {
        private Context context;
        /**
         * This comment list feeds the nested ListView, and getCount treats a null list as zero
         * rows.
         */
        private List<DataBean.CommentsBean> list;

        public MyAdapter(List<DataBean.CommentsBean> list, Context context) {
            this.list = list;
            this.context = context;
        }


        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow row order and not the comment itself.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated and tagged with a new ChildHolder only when no recycled view is
            // offered; a recycled view reuses the holder from its tag, so every view handed back
            // must have been tagged here.
            ChildHolder holder = null;
            View view = null;
            //convertView是item的布局控件
            if (convertView == null) {
                //通过LayoutInflater 来将一个布局解析成一个item对象
                LayoutInflater mInflater = LayoutInflater.from(context);
                // Inflated with a null root, so the child layout's own root layout params are not
                // applied against the ListView.
                view = mInflater.inflate(R.layout.item_angle_child,null);
                holder = new ChildHolder();
                assignViews(holder, view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ChildHolder) view.getTag();
            }
            // A full-width colon is appended to the name, so X shows as "X：".
            holder.itemAngleChildName.setText(list.get(position).getName()+"：");
            holder.itemAngleChildContent.setText(list.get(position).getContent());
            return view;
        }
        private void assignViews(ChildHolder holder, View view) {
            holder.itemAngleChildName = (TextView) view.findViewById(R.id.item_angle_child_name);
            holder.itemAngleChildContent = (TextView) view.findViewById(R.id.item_angle_child_content);
        }
        class ChildHolder {
            private TextView itemAngleChildName;
            private TextView itemAngleChildContent;

        }
    }
    /**
     * This replaces any earlier listener, and the row lambdas read the field at tap time, so a
     * later call also affects rows already bound.
     */
    public void setOnButton1ClickListener(AngleAdapter.OnButton1ClickListener onButton1ClickListener) {
        this.onButton1ClickListener = onButton1ClickListener;
    }

    public void setOnButton2ClickListener(AngleAdapter.OnButton2ClickListener onButton2ClickListener) {
        this.onButton2ClickListener = onButton2ClickListener;
    }

    public void setOnButton3ClickListener(OnButton3ClickListener onButton3ClickListener) {
        this.onButton3ClickListener = onButton3ClickListener;
    }


    /**
     * Called when a row's comment icon is tapped, with that row's position.
     */
    public interface OnButton1ClickListener {
        public void onClicks(View v, int position);
    }

    /**
     * Called when a row's like icon is tapped, with that row's position.
     */
    public interface OnButton2ClickListener {
        public void onClicks(View v, int position);
    }

    public interface OnButton3ClickListener {
        /**
         * position is the row and photoIndex is the tapped photo index, 0 to 2.
         */
        public void onClicks(View v, int position, int photoIndex);
    }
}
