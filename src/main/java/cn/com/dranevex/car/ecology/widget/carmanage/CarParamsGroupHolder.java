/*
 * Holds one group header row of a grouped list: it inflates item_car_params_group and shows a
 * BrandGroup's title in the txt_letter view. Only onBindViewHolderGroup does any work. The item
 * bind and click callbacks are empty, and both long-click callbacks return false.
 */
package cn.com.dranevex.car.ecology.widget.carmanage;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder;
import com.brivetec.moon.sdk.app.base.adapter.holders.IViewHolderGroup;

import cn.com.dranevex.car.ecology.R;

import unnamed.BrandGroup;

public class CarParamsGroupHolder extends AbsViewHolder implements IViewHolderGroup<BrandGroup> {

    public TextView mTxtItemLetter;

    public CarParamsGroupHolder(Context context, @Nullable ViewGroup parent) {
        super(context, parent, R.layout.item_car_params_group);
        // Looked up once here so that binding a group only has to set the text.
        mTxtItemLetter = (TextView) itemView.findViewById(R.id.txt_letter);
    }


    @Override
    public void onBindViewHolder(Object object) {

    }

    @Override
    public void onBindViewHolderGroup(BrandGroup object) {
        mTxtItemLetter.setText(object.getTitle());
    }

    @Override
    public void onClick(int pos, Object data) {

    }

    @Override
    public boolean onLongClick(int pos, Object data) {
        return false;
    }

    @Override
    public void onClickGroup(int pos, BrandGroup data) {

    }

    @Override
    public boolean onLongClickGroup(int pos, BrandGroup data) {
        return false;
    }
}
