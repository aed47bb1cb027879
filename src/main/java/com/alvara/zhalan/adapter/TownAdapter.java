/*
 * Shows a ranked list of units. Each row has a circular icon loaded with Glide and a title, and
 * the first three positions also get a pair of rank images. The adapter copies the initial bean's
 * entries into its own list when it is built. From then on, binding, counting, addAll and
 * clearData read or change only that copy, never the bean's list. The pid given at construction
 * decides which local drawable Glide shows when an icon fails to load.
 */
package com.alvara.zhalan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvara.zhalan.R;
import com.alvara.zhalan.bean.UnitIndexBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TownAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private static final String TAG = "NewsListAdapter";

    public UnitIndexBean unitIndexBean;

    private Context context;
    /**
     * This is the adapter's private copy of the entries. The rows follow this list, not
     * unitIndexBean.getData(), so edits made through the public bean are not displayed.
     */
    private List<UnitIndexBean.DataBean> list =new ArrayList();
    private String pid;
    public TownAdapter(Context context, UnitIndexBean unitIndexBean,String pid){
        this.context=context;
        this.unitIndexBean = unitIndexBean;
        this.pid = pid;
        // unitIndexBean and its data list must be non-null here, since getData() is called on the
        // bean and ArrayList.addAll throws on a null collection.
        list.addAll(unitIndexBean.getData());
        inflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new TownAdapter.Holder(inflater.inflate(R.layout.item_fragment_town, parent, false));
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TownAdapter.Holder h = (TownAdapter.Holder) holder;
        UnitIndexBean.DataBean dataBean=list.get(position);

        // Visibility is reset on every bind because holders are recycled. A holder first bound at
        // position 0 and reused at position 7 would otherwise still show the rank images.
        if(position == 0||position == 1||position == 2){
            h.item_fragment_town_bg.setVisibility(View.VISIBLE);
            h.item_fragment_town_fg.setVisibility(View.VISIBLE);
        }else{
            h.item_fragment_town_bg.setVisibility(View.GONE);
            h.item_fragment_town_fg.setVisibility(View.GONE);
        }
        // Positions 0, 1 and 2 each get their own back and front image pair; later positions fall
        // to default because their images are already hidden.
        switch (position){
            case 0:
                h.item_fragment_town_bg.setImageResource(R.drawable.bg_diyiming_hou);
                h.item_fragment_town_fg.setImageResource(R.drawable.bg_diyiming_qian);
                break;
            case 1:
                h.item_fragment_town_bg.setImageResource(R.drawable.bg_dierming_hou);
                h.item_fragment_town_fg.setImageResource(R.drawable.bg_dierming_qian);
                break;
            case 2:
                h.item_fragment_town_bg.setImageResource(R.drawable.bg_disanming_hou);
                h.item_fragment_town_fg.setImageResource(R.drawable.bg_disanming_qian);
                break;
            default:
                break;
        }

        // One exact title is shown with a line break before its last three characters; every other
        // title is shown unchanged. getTitle() must be non-null for this equals call.
        if (dataBean.getTitle().equals("萨马街鄂温克民族乡")){
            h.tv.setText("萨马街鄂温克\n民族乡");
        }else{
            h.tv.setText(dataBean.getTitle());
        }


        // Loads the icon as a bitmap into the circular view; if loading fails, the drawable that
        // getDrawId picks for this adapter's pid is shown instead.
        Glide.with(context)
                .load(dataBean.getIcon())
                .asBitmap()
                .error(getDrawId())
                .into(h.iv);






    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    class  Holder extends RecyclerView.ViewHolder{
        private CircleImageView iv;
        private TextView tv;
        private LinearLayout item_fragment_town;
        private ImageView item_fragment_town_bg,item_fragment_town_fg;
        public Holder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.item_fragment_town_iv);
            tv = itemView.findViewById(R.id.item_fragment_town_tv);
            item_fragment_town = itemView.findViewById(R.id.item_fragment_town);
            item_fragment_town_bg = itemView.findViewById(R.id.item_fragment_town_bg);
            item_fragment_town_fg = itemView.findViewById(R.id.item_fragment_town_fg);
        }
    }

    /**
     * 根据区域id设置默认图片
     * @return id
     */
    private int getDrawId() {
        // Stays 0 when pid matches none of the four cases. For example, pid "-2" yields town_logo,
        // while "-1" and "-4" both yield city_logo. pid must be non-null because equals is called
        // on it.
        int drawId = 0;
        if (pid.equals("-1")) {
            drawId = R.drawable.city_logo;
        } else if (pid.equals("-2")) {
            drawId = R.drawable.town_logo;
        } else if (pid.equals("-3")) {
            drawId = R.drawable.street_logo;
        } else if (pid.equals("-4")) {
            drawId = R.drawable.city_logo;
        }
        return drawId;
    }
    /**
     * Appends to the private copy; a bean whose data is null adds nothing but still triggers a
     * redraw.
     */
    public void addAll(UnitIndexBean unitIndexBean){
        if (unitIndexBean!=null){
            if (unitIndexBean.getData()!=null){
                this.list.addAll(unitIndexBean.getData());
            }
            notifyDataSetChanged();
        }
    }
    /**
     * Clears only the private copy and leaves unitIndexBean's own list as it is; if that field is
     * null, nothing happens.
     */
    public void clearData(){
        if (unitIndexBean!=null&&list!=null){
            list.clear();
            notifyDataSetChanged();
        }
    }



    private OnButtonClickListener onButtonClickListener = null;


    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener){
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener{
        void onClicks(int i);
    }



}
