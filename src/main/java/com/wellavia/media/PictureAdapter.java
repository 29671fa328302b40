/*
 * Grid adapter for picture beans that shows square thumbnails and switches between a viewing mode
 * and a multi-select delete mode. Each row's checked state lives in conIsCheck, keyed by list
 * position; initDate, called by the constructor and by update, resets every position to false. In
 * viewing mode a tap copies every path into image_path and opens ImageShowActivity at the tapped
 * path; in select mode it toggles that row's box. A long press enters select mode, checks the row
 * and reports to the OnAdapterEventListener. Each checkbox change reports the whole map to the
 * static CallbackSelectImgNum.
 */
package com.wellavia.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureAdapter extends BaseAdapter {
    private Context context;
    private List<Bean> mList;
    private LayoutInflater mInflater;
    private boolean isShow = false;
    private ViewHolder viewHolder;
    private StateListDrawable checkDrawable;
    private boolean isDelState = false;
    private OnAdapterEventListener adapterEventListener;
    /**
     * Static, so it is shared by every adapter instance. It is called with no null check, so
     * setListener must run before any box changes in select mode.
     */
    private static CallbackSelectImgNum callbackSelectNum;
    /**
     * Must hold a key for every position from 0 to size - 1, because getView unboxes
     * conIsCheck.get(position) directly.
     */
    private Map<Integer, Boolean> conIsCheck;
    /**
     * Sized to the list in the constructor and in update, and filled only when a thumbnail is
     * tapped in viewing mode.
     */
    private String[] image_path = null;
    private Resources resources;
    private String packageName;

    public interface CallbackSelectImgNum {
        void getCallbackSelectImgNum(Map<Integer, Boolean> conIsCheck);
    }

    public static void setListener(CallbackSelectImgNum calbackListener) {
        callbackSelectNum = calbackListener;
    }

    /**
     * isShow picks the starting mode; drawable may be null, and then the checkbox keeps its
     * default look.
     */
    public PictureAdapter(Context context, List<Bean> mList, boolean isShow,
                          StateListDrawable drawable) {
        this.context = context;
        this.mList = mList;
        this.isShow = isShow;
        this.checkDrawable = drawable;
        image_path = new String[mList.size()];
        resources = context.getResources();
        packageName = context.getPackageName();
        conIsCheck = new HashMap<Integer, Boolean>();

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initDate();
    }

    @Override
    public int getCount() {
        int s = 0;
        // A null or empty list both give a count of 0.
        if (mList != null && mList.size() > 0) {
            s = mList.size();
        }
        return s;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are looked up once per inflated row and kept in the holder stored as the row's
        // tag, so recycled rows skip the lookups.
        if (convertView == null) {
            // The layout and the view ids are resolved by name from the app package at runtime.
            convertView = mInflater.inflate(
                    resources.getIdentifier("item", "layout", packageName),
                    null);
            holder = new ViewHolder();

            holder.item_Relatlayout = (RelativeLayout) convertView
                    .findViewById(resources.getIdentifier("item_Relatlayout", "id", packageName));
            holder.imageView = (ImageView) convertView
                    .findViewById(resources.getIdentifier("imageView", "id", packageName));
            holder.playBtn = (TextView) convertView
                    .findViewById(resources.getIdentifier("play_tub", "id", packageName));
            holder.del_box = (CheckBox) convertView
                    .findViewById(resources.getIdentifier("del_ckBox", "id", packageName));
            holder.playBtn.setVisibility(View.GONE);
            if (checkDrawable != null) {
                // Each box gets its own drawable built from the shared constant state, so rows do
                // not share one drawable's check state.
                holder.del_box.setButtonDrawable(checkDrawable.getConstantState().newDrawable());
            }
            // Each thumbnail side is a quarter of the screen width: a 1080 px wide screen gives
            // 270 px squares, four per row.
            int width = Util.getScreanWith(context);
            Util.dp2px(context, 1);
            RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) holder.imageView
                    .getLayoutParams();
            ps.width = width / 4;
            ps.height = width / 4;
            holder.imageView.setLayoutParams(ps);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            viewHolder = holder;
        }

        final Bean bean = mList.get(position);

        // Loads the thumbnail from a file URI through ImageLoader, with display options from Util.
        ImageLoader.getInstance().displayImage(
                "file:///" + bean.getLocationPath(),
                holder.imageView, Util.getUserLogoImageOption(context));

        if (isShow) {
            holder.del_box.setVisibility(View.VISIBLE);
            // isDelState follows isShow on every bind, and the click handler reads it to choose
            // between opening and toggling.
            isDelState = true;
            // The listener captures this row's position. Because it is attached before setChecked
            // below, restoring a recycled box can fire it, writing the same value back and calling
            // the callback.
            holder.del_box
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                conIsCheck.put(position, true);
                            } else {
                                conIsCheck.put(position, false);
                            }
                            callbackSelectNum.getCallbackSelectImgNum(conIsCheck);
                        }
                    });
        } else {
            // When hidden, a recycled checkbox drops the listener that holds its old row's
            // position, so setChecked below fires nothing.
            holder.del_box.setOnCheckedChangeListener(null);
            holder.del_box.setVisibility(View.GONE);
            isDelState = false;
        }

        // Restores the row's box from the map, so a recycled view shows the state of its new
        // position, not its old one.
        if (conIsCheck.get(position)) {
            holder.del_box.setChecked(true);
        } else {
            holder.del_box.setChecked(false);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isDelState) {
                    // Copies paths in list order; this relies on image_path being as long as
                    // mList, which update keeps true.
                    for (int i = 0; i < mList.size(); i++) {
                        image_path[i] = mList.get(i).getLocationPath();
                    }
                    Intent intent = new Intent();
                    intent.setClass(context, ImageShowActivity.class);
                    intent.putExtra("image_path", image_path);
                    // The viewer opens on the first entry equal to this path, so when two entries
                    // share a path the first one wins.
                    intent.putExtra("position", bean.getLocationPath());
                    context.startActivity(intent);
                } else {
                    // In select mode setChecked already fires the listener, which writes the map
                    // and reports; the put that follows writes the same value again.
                    if (holder.del_box.isChecked()) {
                        holder.del_box.setChecked(false);
                        conIsCheck.put(position, false);
                    } else {
                        holder.del_box.setChecked(true);
                        conIsCheck.put(position, true);
                    }
                }
            }
        });
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // setShow refreshes every row into select mode; this row's box is also shown and
                // checked directly.
                setShow(true);
                holder.del_box.setVisibility(View.VISIBLE);
                holder.del_box.setChecked(true);
                conIsCheck.put(position, true);
                // Requires a listener registered through addOnAdapterEventListener; it passes no
                // view, the position and PICTURE_BEAN.
                adapterEventListener.onItemLongClickListener(null, position, Bean.PICTURE_BEAN);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        return convertView;
    }

    /**
     * For 3 items this leaves {0=false, 1=false, 2=false}, which getView needs for every position.
     */
    public void initDate() {
        conIsCheck.clear();
        for (int i = 0; i < mList.size(); i++) {
            conIsCheck.put(i, false);
        }
    }

    public void setShow(boolean sign) {
        this.isShow = sign;
        notifyDataSetChanged();
    }

    /**
     * For a null list the old map and path array are kept, while getCount returns 0.
     */
    public void update(List<Bean> lists) {
        this.mList = lists;
        if (lists != null) {
            // keep the selection map and path array sized to the new list
            image_path = new String[lists.size()];
            initDate();
        }
        notifyDataSetChanged();
    }

    public void setDrawable() {
    }

    /**
     * Returns the live map, not a copy, so the caller sees later changes and can change it.
     */
    public Map<Integer, Boolean> getConIsCheck() {
        return conIsCheck;
    }

    /**
     * Clears every selection but does not refresh the views; a later notifyDataSetChanged or
     * rebind updates the boxes.
     */
    public void setConIsCheck() {
        initDate();
    }

    public void addOnAdapterEventListener(OnAdapterEventListener adapterEventListener) {
        this.adapterEventListener = adapterEventListener;
    }

    class ViewHolder {
        RelativeLayout item_Relatlayout;
        ImageView imageView = null;
        TextView playBtn = null;
        CheckBox del_box = null;
    }

    public void showLog(String str) {
        Log.i("ABC", "-" + str);
    }
}
