/*
 * Shows cars in a RecyclerView using the adapter_select_cars_dialog row layout. Each row has a
 * head image, plate with state, a model/weight/type line and a checkbox; the entry with id "-1"
 * shows only a no-car text. The adapter does not change selections itself. A row tap sends the
 * row's current position to OnCarSelectedListener, and each checkbox reflects the selections map,
 * which callers reach through getSelections and fill with position → car id. Binding only reads
 * that map.
 */
package com.zx.yiqianyiwlpt.adapter.selectcars;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.MyCarsBean;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.image.ImageTransform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCarsAdapter extends RecyclerView.Adapter{

    private final Activity activity;
    private final List<MyCarsBean.MyCarsItemBean> cars;

    /**
     * Maps adapter position to selected car id. A row is checked only when the id stored at its
     * position equals the row's own id, so an entry whose id no longer matches leaves the row
     * unchecked.
     */
    private Map<Integer,String> selections;


    public SelectCarsAdapter(Activity activity, List<MyCarsBean.MyCarsItemBean> cars){
        this.activity=activity;
        this.cars=cars;
        selections=new HashMap<>();
    }

    /**
     * Returns plate(state), with the plate in the theme text colour and the bracketed state in the
     * given colour, or an empty builder if either part is blank. For example, with
     * single-character brackets, a 7-character plate and a 3-character state make a 12-character
     * text, coloured [0,7) and [7,12).
     */
    private SpannableStringBuilder buildPlateSpan(String plate, String state, int blue){
        SpannableStringBuilder builder=new SpannableStringBuilder();
        if(StringUtil.isBlank(plate)||StringUtil.isBlank(state)){
            return builder;
        }
        builder.append(plate).append(activity.getString(R.string.left_bracket))
                .append(state).append(activity.getString(R.string.right_bracket));
        builder.setSpan(new ForegroundColorSpan(AppUtil.getColorRes(R.color.theme_text_color)), 0,
                plate.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // +2 covers the two brackets around the state
        builder.setSpan(new ForegroundColorSpan(blue), plate.length(),
                plate.length()+state.length()+2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateCarView(parent,viewType);
    }

    public CarViewHolder onCreateCarView(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(activity).inflate(R.layout.adapter_select_cars_dialog,parent,false);
        return new CarViewHolder(view);
    }

    public Map<Integer, String> getSelections() {
        return selections;
    }

    public class CarViewHolder extends RecyclerView.ViewHolder{

        private final TextView plateText;
        private final TextView typesText;
        private final CheckBox checkBox;
        private final LinearLayout contentLayout;
        private final ImageView carIcon;
        private final TextView noCarText;

        public CarViewHolder(View view){
            super(view);
            contentLayout= (LinearLayout) view.findViewById(R.id.contentLL);
            carIcon= (ImageView) view.findViewById(R.id.carIconIV);
            noCarText= (TextView) view.findViewById(R.id.noCarTV);
            plateText = (TextView) view.findViewById(R.id.myCarNumAndStateTV);
            typesText = (TextView) view.findViewById(R.id.myCarTypesTV);
            checkBox= (CheckBox) view.findViewById(R.id.checkboxCB);


            // Set once when the holder is created and reads getPosition() at click time, so it
            // reports the row's current position rather than one captured at bind. Taps are
            // ignored while no listener is set.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick2(getPosition());
                    }
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCarView((CarViewHolder) holder, position);
    }

    public void bindCarView(CarViewHolder holder, int position) {
        MyCarsBean.MyCarsItemBean car=cars.get(position);
        String carId=car.getId();
        // an id of "-1" marks the "no car" entry
        if("-1".equals(carId)){
            // Visibility is set in both branches because one holder can be reused between the
            // no-car entry and real cars.
            holder.contentLayout.setVisibility(View.GONE);
            holder.carIcon.setVisibility(View.GONE);
            holder.noCarText.setVisibility(View.VISIBLE);
        }else {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.carIcon.setVisibility(View.VISIBLE);
            holder.noCarText.setVisibility(View.GONE);
            StringBuilder typesBuilder=new StringBuilder();
            String model=car.getVehicleModelName();
            String weight=car.getActualWeight();
            String type=car.getVehicleTypeName();
            // The types line is built only when model, weight and type are all non-blank;
            // otherwise the empty string clears any old text. The model name loses its last
            // character before the m suffix, so "ABC" becomes "AB". The parts are then joined as
            // model m / weight kg / type, using the sprit separator.
            if(!StringUtil.isBlank(model)&&!StringUtil.isBlank(weight)&&!StringUtil.isBlank(type)){
                typesBuilder.append(model.substring(0,model.length()-1));
                typesBuilder.append(activity.getString(R.string.m));
                typesBuilder.append(activity.getString(R.string.sprit));
                typesBuilder.append(weight);
                typesBuilder.append(activity.getString(R.string.kg));
                typesBuilder.append(activity.getString(R.string.sprit));
                typesBuilder.append(type);
            }
            holder.typesText.setText(typesBuilder.toString());
            String url=car.getVehicleHeadImgPicFullUrl();
            // With a URL, Picasso loads it and falls back to the truck drawable on error; without
            // one it loads the truck drawable directly. Both paths apply ImageTransform and fit.
            if(!StringUtil.isBlank(url)){
                Picasso.with(activity).load(url).error(R.drawable.truck).transform(new ImageTransform())
                        .fit().into(holder.carIcon);
            }else{
                Picasso.with(activity).load(R.drawable.truck).transform(new ImageTransform()).fit().into(holder.carIcon);
            }

            holder.plateText.setText(buildPlateSpan(car.getPlateNumber(),car.getDisplayStateName(), AppUtil.getColorRes(R.color.theme_button_text_blue)));
        }
        // This check also runs for the no-car entry, which is checked when the selection at its
        // position is "-1".
        String selected=selections.get(position);
        if(!StringUtil.isBlank(selected)&&selected.equals(carId)){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
    }


    public interface OnCarSelectedListener {
        void onItemClick2(int position);
}

    @Override
    public int getItemCount() {
        return cars.size();
    }

    /**
     * Public field that can also be set through setListener; null means taps are ignored.
     */
    public OnCarSelectedListener listener;

    public void setListener(OnCarSelectedListener listener) {
        this.listener = listener;
    }
}
